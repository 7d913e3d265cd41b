package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant, one merchant (MerchantXMPPClient). A
 * get &lt;mcid&gt;M&lt;/mcid&gt; answers the "merchant" row of M as
 * &lt;merchants&gt;&lt;merchant&gt;fields&lt;/merchant&gt;&lt;/merchants&gt; (MerchantListIQProvider);
 * an unknown M gives an empty &lt;merchants/&gt;.
 */
public class MerchantInfoHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant";

	public MerchantInfoHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		Map<String, String> merchant = store.find("merchant", "mcid", Iq.text(Iq.query(stanza), "mcid"));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchants", NAMESPACE);
		if (merchant != null) {
			b.startInnerElement("merchant", NAMESPACE);
			Iq.fields(b, NAMESPACE, merchant, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
