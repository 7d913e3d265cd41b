package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:vip, the user's own cards (MyVipXMPPClient
 * from MyVipActivity and UpdateVipData). A get &lt;uid/&gt;[&lt;cid/&gt;]&lt;key/&gt;&lt;startRow/&gt;&lt;endRow/&gt;
 * answers the "uservip" rows of that uid, of merchant category cid when given, whose mname or
 * vname holds key (deleted ones left out), rows startRow..endRow (inclusive), as
 * &lt;userVips&gt;&lt;userVip&gt;&lt;uvid/&gt;...UserVip fields...&lt;/userVip&gt;&lt;/userVips&gt;.
 */
public class UserVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:vip";

	private static final List<String> SKIP = Arrays.asList("username", "deleted");

	public UserVipHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String cid = Iq.text(query, "cid");
		String key = Iq.text(query, "key");
		int start = number(Iq.text(query, "startRow"), 0);
		int end = number(Iq.text(query, "endRow"), Integer.MAX_VALUE - 1);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : store.findAll("uservip", "uid", Iq.text(query, "uid"))) {
			if ("1".equals(row.get("deleted"))) {
				continue;
			}
			if (cid != null && cid.length() > 0 && !cid.equals(row.get("cid"))) {
				continue;
			}
			if (key != null && key.length() > 0 && !contains(row.get("mname"), key) && !contains(row.get("vname"), key)) {
				continue;
			}
			found.add(row);
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userVips", NAMESPACE);
		for (int i = Math.max(start, 0); i <= end && i < found.size(); i++) {
			b.startInnerElement("userVip", NAMESPACE);
			Iq.fields(b, NAMESPACE, found.get(i), SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	private static boolean contains(String value, String key) {
		return value != null && value.contains(key);
	}

	private static int number(String text, int none) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return none;
		}
	}
}
