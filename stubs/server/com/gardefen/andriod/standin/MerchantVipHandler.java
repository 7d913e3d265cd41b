package com.gardefen.andriod.standin;

import java.util.ArrayList;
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
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:vip, the merchants' cards a user can
 * apply for (MerchantVipXMPPClient from MerchantVIPActivity). A get
 * &lt;uid/&gt;&lt;cid/&gt;[&lt;searchkey/&gt;]&lt;version/&gt;[&lt;citycode/&gt;]&lt;startRow/&gt;&lt;endRow/&gt;
 * answers the "merchantvip" rows of category cid (all when empty), whose mname, vname or mcid
 * holds searchkey, of city citycode when sent, rows startRow..endRow (inclusive), as
 * &lt;vips&gt;&lt;vip&gt;...Vip fields...&lt;/vip&gt;&lt;/vips&gt;.
 */
public class MerchantVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:vip";

	/** Row fields that are the stand-in's own and not Vip fields. */
	static final List<String> SKIP = Arrays.asList("citycode", "autoapprove");

	public MerchantVipHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String cid = Iq.text(query, "cid");
		String key = Iq.text(query, "searchkey");
		String citycode = Iq.text(query, "citycode");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : store.rows("merchantvip")) {
			if (cid != null && cid.length() > 0 && !cid.equals(row.get("cid"))) {
				continue;
			}
			if (citycode != null && citycode.length() > 0 && !citycode.equals(row.get("citycode"))) {
				continue;
			}
			if (key != null && key.length() > 0 && !has(row.get("mname"), key) && !has(row.get("vname"), key)
					&& !key.equals(row.get("mcid"))) {
				continue;
			}
			found.add(row);
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("vips", NAMESPACE);
		for (Map<String, String> row : PagedRows.page(query, found)) {
			b.startInnerElement("vip", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	private static boolean has(String value, String key) {
		return value != null && value.contains(key);
	}
}
