package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:cache:date. A get
 * &lt;type&gt;T&lt;/type&gt;&lt;mcid&gt;M&lt;/mcid&gt; answers when the data of that kind for
 * merchant M last changed, from the "cachedate" row of that type and mcid:
 * &lt;query&gt;&lt;userCache&gt;&lt;type/&gt;&lt;mcid/&gt;&lt;lastLoadTime&gt;yyyy-MM-dd
 * HH:mm:ss&lt;/lastLoadTime&gt;&lt;/userCache&gt;&lt;/query&gt; (lastLoadTime empty when there
 * is no row).
 */
public class CacheDateHandler extends DwHandler {

	public static final String NAMESPACE = "dw:cache:date";

	public CacheDateHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String type = Iq.text(query, "type");
		String mcid = Iq.text(query, "mcid");
		Map<String, String> cache = new LinkedHashMap<String, String>();
		cache.put("type", type);
		cache.put("mcid", mcid);
		cache.put("lastLoadTime", "");
		for (Map<String, String> row : store.findAll("cachedate", "mcid", mcid)) {
			if (type != null && type.equals(row.get("type"))) {
				cache.put("lastLoadTime", row.get("lastLoadTime"));
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userCache", NAMESPACE);
		Iq.fields(b, NAMESPACE, cache, null);
		return b.endInnerElement().endInnerElement().build();
	}
}
