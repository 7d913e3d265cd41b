package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:stats. A set (&lt;uid/&gt;&lt;type/&gt;
 * &lt;oid/&gt;&lt;count/&gt;&lt;time/&gt;, or just &lt;type/&gt;) is logged as a "stats" row
 * of the stream's user; the reply's &lt;result&gt; is the sum of the counts logged for that
 * type and oid.
 */
public class UserStatsHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:stats";

	public UserStatsHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("username", username(session));
		for (XMLElement e : query.getInnerElements()) {
			row.put(e.getName(), Iq.text(e));
		}
		if (!row.containsKey("count")) {
			row.put("count", "1");
		}
		long total = 0;
		synchronized (store) {
			store.insert("stats", row);
			for (Map<String, String> logged : store.findAll("stats", "type", row.get("type"))) {
				String oid = logged.get("oid") == null ? "" : logged.get("oid");
				if (oid.equals(row.get("oid") == null ? "" : row.get("oid"))) {
					try {
						total += Long.parseLong(logged.get("count"));
					} catch (NumberFormatException e) {
						// a count the app left empty
					}
				}
			}
		}
		return Iq.result(stanza, NAMESPACE).startInnerElement("result", NAMESPACE)
				.addText(Long.toString(total)).endInnerElement().endInnerElement().build();
	}
}
