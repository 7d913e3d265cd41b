package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.Roster;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:iq:roster.
 * <ul>
 * <li>get by &lt;uid&gt; or &lt;username&gt;: that user's roster as kept by the XMPP core
 * (jabber:iq:roster and presence subscriptions), one
 * &lt;item jid="u@im.example" name="..." [ask="subscribe"]/&gt; per contact that is a friend
 * either way or was asked by this user, as UserRosterListIQProvider reads it (attributes only).
 * The name is the roster item's, else the contact's profile name.</li>
 * </ul>
 */
public class RosterListHandler extends DwHandler {

	public static final String NAMESPACE = "dw:iq:roster";

	public RosterListHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String username = Iq.text(query, "username");
		if (username == null || username.length() == 0) {
			Map<String, String> user = store.find("user", "uid", Iq.text(query, "uid"));
			username = user == null ? null : user.get("username");
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		RosterManager rosters = (RosterManager) ctx.getStorageProvider(RosterManager.class);
		if (username != null && rosters != null) {
			try {
				Roster roster = rosters.retrieve(new EntityImpl(username, StandInServer.DOMAIN, null));
				for (RosterItem item : roster) {
					boolean asked = item.getAskSubscriptionType() == AskSubscriptionType.ASK_SUBSCRIBE;
					if (item.getSubscriptionType() == SubscriptionType.NONE && !asked) {
						continue;
					}
					String name = item.getName();
					if (name == null || name.length() == 0) {
						Map<String, String> contact = store.find("user", "username", item.getJid().getNode());
						name = contact == null ? null : contact.get("name");
					}
					b.startInnerElement("item", NAMESPACE).addAttribute("jid", item.getJid().getBareJID().getFullQualifiedName());
					if (name != null && name.length() > 0) {
						b.addAttribute("name", name);
					}
					if (asked) {
						b.addAttribute("ask", "subscribe");
					}
					b.endInnerElement();
				}
			} catch (Exception e) {
				return Iq.error(stanza, 500, "wait", "internal-server-error");
			}
		}
		return b.endInnerElement().build();
	}
}
