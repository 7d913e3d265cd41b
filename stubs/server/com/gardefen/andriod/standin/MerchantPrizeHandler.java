package com.gardefen.andriod.standin;

import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:prize, the prizes of a merchant's lucky
 * wheel (MerchantPrizeXMPPClient). A get &lt;mcid&gt;M&lt;/mcid&gt;&lt;startRow/&gt;&lt;endRow/&gt;
 * answers rows startRow..endRow of M's "prize" rows as
 * &lt;prizes&gt;&lt;prize&gt;fields&lt;/prize&gt;&lt;/prizes&gt; (MerchantPrizeIQProvider).
 */
public class MerchantPrizeHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:prize";

	public MerchantPrizeHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		List<Map<String, String>> page = PagedRows.page(query,
				store.findAll("prize", "mcid", Iq.text(query, "mcid")));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("prizes", NAMESPACE);
		for (Map<String, String> row : page) {
			b.startInnerElement("prize", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
