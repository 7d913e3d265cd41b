package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:discount, a merchant's coupon list
 * (MerchantDiscountXMPPClient). A get &lt;mcid&gt;M&lt;/mcid&gt;&lt;startRow/&gt;&lt;endRow/&gt;
 * answers rows startRow..endRow of M's "discount" rows, each as a summary (LIST_FIELDS; the full
 * coupon is dw:merchant:discount:details), as
 * &lt;merchantDiscounts&gt;&lt;merchantDiscount&gt;...&lt;/merchantDiscount&gt;&lt;/merchantDiscounts&gt;.
 */
public class MerchantDiscountHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:discount";

	static final List<String> LIST_FIELDS = Arrays.asList("mcdid", "mcid", "productName", "imageSrc",
			"useEndTimeStr");

	public MerchantDiscountHandler(StandInStore store) {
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
				store.findAll("discount", "mcid", Iq.text(query, "mcid")));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchantDiscounts", NAMESPACE);
		for (Map<String, String> row : page) {
			Map<String, String> summary = new LinkedHashMap<String, String>();
			for (String field : LIST_FIELDS) {
				summary.put(field, row.get(field));
			}
			b.startInnerElement("merchantDiscount", NAMESPACE);
			Iq.fields(b, NAMESPACE, summary, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
