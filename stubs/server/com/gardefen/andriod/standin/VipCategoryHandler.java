package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:vip:category, the featured card collections of
 * a city (HotMerchantVipCollocionXMPPClient). A get &lt;citycode/&gt; answers the
 * "vipcollection" rows of that city (all when empty or 0) as
 * &lt;MerchantHotVips&gt;&lt;MerchantHotVip&gt;&lt;vname/&gt;&lt;imageSrc/&gt;&lt;colloctionid/&gt;...
 */
public class VipCategoryHandler extends DwHandler {

	public static final String NAMESPACE = "dw:vip:category";

	public VipCategoryHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		String citycode = Iq.text(Iq.query(stanza), "citycode");
		boolean all = citycode == null || citycode.length() == 0 || "0".equals(citycode);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("MerchantHotVips", NAMESPACE);
		for (Map<String, String> row : store.rows("vipcollection")) {
			if (all || citycode.equals(row.get("citycode"))) {
				b.startInnerElement("MerchantHotVip", NAMESPACE);
				Iq.fields(b, NAMESPACE, row, java.util.Arrays.asList("citycode"));
				b.endInnerElement();
			}
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
