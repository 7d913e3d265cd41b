package com.gardefen.andriod.standin;

import java.util.Iterator;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.roster.Roster;
import org.apache.vysper.xmpp.modules.roster.RosterException;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;

/**
 * Stand-in for the maker's XMPP/HTTP server: the rosters, kept in memory. Vysper 0.7's
 * removeContact does nothing, so a jabber:iq:roster remove (DeleteUserFriendsXMPPClient,
 * a rejected request) would leave the contact listed; this one removes it, and answers a
 * contact that is not (or no longer) in the roster with item-not-found.
 */
public class StandInRosterManager extends MemoryRosterManager {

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
