/*
 * Each merchantgame row whose mcid matches the request becomes one merchantgame element, written
 * field by field through Iq.fields with its mcid left out by SKIP.
 */
package com.gardefen.andriod.standin;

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
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:game, the gift shop of a merchant
 * (ArMerchantGameXMPPClient).
 * <ul>
 * <li>get &lt;mcid&gt;M&lt;/mcid&gt;&lt;startRow/&gt;&lt;endRow/&gt;&lt;version/&gt;: the
 * "merchantgame" rows of M, rows startRow..endRow, as
 * &lt;merchantgames&gt;&lt;merchantgame&gt;&lt;mgid/&gt;&lt;gid/&gt;&lt;name/&gt;&lt;pic/&gt;&lt;bigpic/&gt;&lt;prize/&gt;&lt;/merchantgame&gt;&lt;/merchantgames&gt;
 * (ArMerchantGameIQProvider).</li>
 * </ul>
 */
public class ArMerchantGamesHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:game";

	private static final List<String> SKIP = Arrays.asList("mcid");

	public ArMerchantGamesHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		List<Map<String, String>> rows = store.findAll("merchantgame", "mcid", Iq.text(query, "mcid"));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchantgames", NAMESPACE);
		for (Map<String, String> row : PagedRows.page(query, rows)) {
			b.startInnerElement("merchantgame", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
