package com.gardefen.andriod.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:prized, the recent winners of every wheel
 * (MerchantLotteryXMPPClient). A get &lt;startRow/&gt;&lt;endRow/&gt; answers those rows of the
 * "userprize" rows, newest first, each as
 * &lt;userPrize&gt;&lt;upid/&gt;&lt;prizedesc&gt;"user 抽中了 prize"&lt;/prizedesc&gt;&lt;/userPrize&gt;
 * inside &lt;userPrizes&gt; (MerchantLotteryListIQProvider).
 */
public class UserPrizedHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:prized";

	public UserPrizedHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		List<Map<String, String>> rows = store.rows("userprize");
		Collections.reverse(rows);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userPrizes", NAMESPACE);
		for (Map<String, String> row : PagedRows.page(Iq.query(stanza), rows)) {
			Map<String, String> user = store.find("user", "uid", row.get("uid"));
			Map<String, String> winner = new LinkedHashMap<String, String>();
			winner.put("upid", row.get("upid"));
			winner.put("prizedesc", (user == null ? row.get("uid") : user.get("username")) + " 抽中了 " + row.get("name"));
			b.startInnerElement("userPrize", NAMESPACE);
			Iq.fields(b, NAMESPACE, winner, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
