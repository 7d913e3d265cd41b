package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: the external address books (MSN, mail).
 * <ul>
 * <li>dw:user:ext:provider set &lt;uid/&gt;&lt;pid/&gt;&lt;account/&gt;&lt;password/&gt;&lt;issyn/&gt;:
 * stores an "extprovider" row (uid, pid, account; the password is not kept). Reply: an empty
 * query (ShateIQProvider).</li>
 * <li>dw:user:ext:friends get &lt;uid/&gt;&lt;account/&gt;[&lt;extFriend/&gt;]&lt;startRow/&gt;&lt;endRow/&gt;:
 * the "extfriend" rows of that account (username, mail, msn), rows startRow..endRow, as
 * &lt;users&gt;&lt;user&gt;...&lt;/user&gt;&lt;/users&gt; (UserExtFriendsListIQProvider).</li>
 * <li>dw:user:ext:invite set &lt;to/&gt;&lt;msn/&gt;&lt;mail/&gt;&lt;password/&gt;&lt;message/&gt;:
 * logs an "extinvite" row (to, msn, mail, message). Reply: an empty query.</li>
 * </ul>
 */
public class UserExtHandlers {

	private UserExtHandlers() {
	}

	public static class Provider extends DwHandler {
		public Provider(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:ext:provider";
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			store.insert("extprovider", fields(Iq.query(stanza), "uid", "pid", "account"));
			return Iq.result(stanza, getNamespace()).endInnerElement().build();
		}
	}

	public static class Friends extends DwHandler {
		public Friends(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:ext:friends";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			String ns = getNamespace();
			StanzaBuilder b = Iq.result(stanza, ns).startInnerElement("users", ns);
			for (Map<String, String> row : PagedRows.page(query, store.findAll("extfriend", "account", Iq.text(query, "account")))) {
				b.startInnerElement("user", ns);
				Iq.fields(b, ns, row, java.util.Arrays.asList("account"));
				b.endInnerElement();
			}
			return b.endInnerElement().endInnerElement().build();
		}
	}

	public static class Invite extends DwHandler {
		public Invite(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:ext:invite";
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			store.insert("extinvite", fields(Iq.query(stanza), "to", "msn", "mail", "message"));
			return Iq.result(stanza, getNamespace()).endInnerElement().build();
		}
	}

	static Map<String, String> fields(XMLElement query, String... names) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String name : names) {
			row.put(name, Iq.text(query, name));
		}
		return row;
	}
}
