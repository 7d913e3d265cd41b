package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:contact.
 * <ul>
 * <li>get &lt;uid/&gt;&lt;startRow/&gt;&lt;endRow/&gt;: the phone numbers that belong to an
 * account (every other user's mobile), rows startRow..endRow, as
 * &lt;userContacts&gt;&lt;userContact&gt;&lt;phone/&gt;&lt;cuid/&gt;&lt;/userContact&gt;...
 * &lt;/userContacts&gt; (PhoneBookListIQProvider).</li>
 * </ul>
 */
public class UserContactHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:contact";

	public UserContactHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String uid = Iq.text(query, "uid");
		List<Map<String, String>> numbers = new ArrayList<Map<String, String>>();
		for (Map<String, String> user : store.rows("user")) {
			String mobile = user.get("mobile");
			if (mobile != null && mobile.length() > 0 && !user.get("uid").equals(uid)) {
				numbers.add(user);
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE).startInnerElement("userContacts", NAMESPACE);
		for (Map<String, String> user : PagedRows.page(query, numbers)) {
			b.startInnerElement("userContact", NAMESPACE);
			b.startInnerElement("phone", NAMESPACE).addText(user.get("mobile")).endInnerElement();
			b.startInnerElement("cuid", NAMESPACE).addText(user.get("uid")).endInnerElement();
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
