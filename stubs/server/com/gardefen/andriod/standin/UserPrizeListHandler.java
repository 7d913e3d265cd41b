package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:prize, a user's prizes (UserPrizeXMPPClient).
 * <ul>
 * <li>get &lt;uid&gt;U&lt;/uid&gt;&lt;startRow/&gt;&lt;endRow/&gt;: U's "userprize" rows, newest
 * first and not deleted (dw:user:delete:operate DeleteUserPrize), rows startRow..endRow.</li>
 * <li>get &lt;upid&gt;P&lt;/upid&gt;&lt;uid&gt;U&lt;/uid&gt;: U's prize P (none when it is not
 * U's).</li>
 * </ul>
 * Reply &lt;userPrizes&gt;&lt;userPrize&gt;fields but "deleted"&lt;/userPrize&gt;&lt;/userPrizes&gt;
 * (UserPrizeListIQProvider).
 */
public class UserPrizeListHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:prize";

	private static final List<String> SKIP = Arrays.asList("deleted");

	public UserPrizeListHandler(StandInStore store) {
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
		String upid = Iq.text(query, "upid");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : store.findAll("userprize", "uid", uid)) {
			if (!"1".equals(row.get("deleted")) && (upid == null || upid.equals(row.get("upid")))) {
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userPrizes", NAMESPACE);
		for (Map<String, String> row : upid == null ? PagedRows.page(query, rows) : rows) {
			b.startInnerElement("userPrize", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
