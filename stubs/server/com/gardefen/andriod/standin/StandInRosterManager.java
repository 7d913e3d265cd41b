package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.OfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.Roster;
import org.apache.vysper.xmpp.modules.roster.RosterException;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.RosterSubscriptionMutator;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.stanza.PresenceStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: the rosters, kept in memory. Vysper 0.7's
 * removeContact does nothing, so a jabber:iq:roster remove (DeleteUserFriendsXMPPClient,
 * a rejected request) would leave the contact listed; this one removes it, and answers a
 * contact that is not (or no longer) in the roster with item-not-found.
 * <p>
 * Vysper 0.7 drops a subscribe to a user with no session. As its offline storage this one
 * keeps it as the user's roster item "pending in" (RFC 6121 3.1.3) and, at each initial
 * presence of the user, has Vysper deliver a subscribe from every contact still pending in. A contact's approval (subscribed) or refusal
 * (unsubscribed) to a user with no session updates the user's roster item for the contact, as
 * Vysper does for a user online: the pending ask is cleared, an approval adds "to".
 * RosterManager is named again: Vysper's storage registry takes only a class's own interfaces.
 */
public class StandInRosterManager extends MemoryRosterManager implements RosterManager, OfflineStorageProvider {

	public void receive(Stanza stanza) {
		String type = stanza.getAttributeValue("type");
		if (!"presence".equals(stanza.getName())) {
			return;
		}
		try {
			Entity user = stanza.getTo().getBareJID();
			RosterItem item = getContact(user, stanza.getFrom().getBareJID());
			if ("subscribe".equals(type)) {
				item = item != null ? item : new RosterItem(stanza.getFrom().getBareJID(), SubscriptionType.NONE);
				RosterSubscriptionMutator.getInstance().add(item, AskSubscriptionType.ASK_SUBSCRIBED);
			} else if (item != null && "subscribed".equals(type)) {
				RosterSubscriptionMutator.getInstance().add(item, SubscriptionType.TO);
			} else if (item != null && "unsubscribed".equals(type)) {
				RosterSubscriptionMutator.getInstance().remove(item, SubscriptionType.TO);
			} else {
				return;
			}
			addContact(user, item);
		} catch (RosterException e) {
			throw new RuntimeException(e);
		}
	}

	public Collection<Stanza> getStanzasForBareJID(String bareJID) {
		Entity user = EntityImpl.parseUnchecked(bareJID);
		List<Stanza> requests = new ArrayList<Stanza>();
		for (RosterItem item : retrieve(user)) {
			if (item.getAskSubscriptionType() == AskSubscriptionType.ASK_SUBSCRIBED) {
				requests.add(StanzaBuilder.createPresenceStanza(item.getJid(), user, null, PresenceStanzaType.SUBSCRIBE,
						null, null).build());
			}
		}
		return requests;
	}

	@Override
	public void removeContact(Entity jid, Entity contact) throws RosterException {
		Roster roster = jid == null ? null : retrieve(jid.getBareJID());
		if (roster != null && contact != null) {
			for (Iterator<RosterItem> it = roster.iterator(); it.hasNext();) {
				if (it.next().getJid().getBareJID().equals(contact.getBareJID())) {
					it.remove();
					return;
				}
			}
		}
		throw new RosterException("not in roster: " + contact);
	}
}
