package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:discount:details, one coupon
 * (UserDiscountXMPPClient). A get &lt;uid/&gt;&lt;mcdid&gt;D&lt;/mcdid&gt; answers the whole
 * "discount" row of D as &lt;merchantDiscounts&gt;&lt;merchantDiscount&gt;fields&lt;/merchantDiscount&gt;&lt;/merchantDiscounts&gt;
 * (UserDiscountListIQProvider); an unknown D is an item-not-found error.
 */
public class DiscountDetailsHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:discount:details";

	public DiscountDetailsHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		Map<String, String> discount = store.find("discount", "mcdid", Iq.text(Iq.query(stanza), "mcdid"));
		if (discount == null) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchantDiscounts", NAMESPACE).startInnerElement("merchantDiscount", NAMESPACE);
		Iq.fields(b, NAMESPACE, discount, null);
		return b.endInnerElement().endInnerElement().endInnerElement().build();
	}
}
