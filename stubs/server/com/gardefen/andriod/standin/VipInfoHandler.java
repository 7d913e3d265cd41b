package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:vip:info, one merchant card (VipInfoXMPPClient
 * from PopMenu and MerchantVIPImageActivity). A get &lt;vid/&gt; answers the "merchantvip" row
 * as &lt;vip&gt;...Vip fields...&lt;/vip&gt; (showmsg keeps its form template as markup); an
 * unknown vid gets error 404.
 */
public class VipInfoHandler extends DwHandler {

	public static final String NAMESPACE = "dw:vip:info";

	public VipInfoHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		Map<String, String> row = store.find("merchantvip", "vid", Iq.text(Iq.query(stanza), "vid"));
		if (row == null) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("vip", NAMESPACE);
		Iq.fields(b, NAMESPACE, row, MerchantVipHandler.SKIP);
		return b.endInnerElement().endInnerElement().build();
	}
}
