package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:hot:vip, the cards of featured
 * collections (HotMerchantVipXMPPClient). A get &lt;colloctionid&gt;IDS&lt;/colloctionid&gt; (a
 * comma list) answers the "hotvip" rows (colloctionid, vid) of those collections, each with its
 * card's "merchantvip" fields, as &lt;MerchantHotVips&gt;&lt;MerchantHotVip&gt;&lt;vid/&gt;
 * &lt;vname/&gt;&lt;imageSrc/&gt;&lt;advtitle/&gt;&lt;mname/&gt;&lt;longitude/&gt;&lt;latitude/&gt;
 * &lt;colloctionid/&gt;...; colloctionid repeats the requested text, which the app files them by.
 */
public class MerchantHotVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:hot:vip";

	private static final List<String> FIELDS = Arrays.asList("vid", "vname", "imageSrc", "advtitle", "mname",
			"longitude", "latitude");

	public MerchantHotVipHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		String ids = Iq.text(Iq.query(stanza), "colloctionid");
		List<String> wanted = Arrays.asList(ids == null ? new String[0] : ids.split(","));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("MerchantHotVips", NAMESPACE);
		for (Map<String, String> hot : store.rows("hotvip")) {
			Map<String, String> card = store.find("merchantvip", "vid", hot.get("vid"));
			if (!wanted.contains(hot.get("colloctionid")) || card == null) {
				continue;
			}
			Map<String, String> out = new LinkedHashMap<String, String>();
			for (String f : FIELDS) {
				out.put(f, card.get(f));
			}
			out.put("colloctionid", ids);
			b.startInnerElement("MerchantHotVip", NAMESPACE);
			Iq.fields(b, NAMESPACE, out, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
