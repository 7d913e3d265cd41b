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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:share.
 * <ul>
 * <li>set (&lt;uid/&gt;&lt;vway/&gt;&lt;type/&gt;&lt;content/&gt;&lt;source/&gt;&lt;username/&gt;
 * &lt;longitude/&gt;&lt;latitude/&gt;): logs a "share" row and awards the points of the
 * "shareaward" row for that vway and type (or for that vway with no type; none is 0), added to
 * the user's levelPoint. Reply
 * &lt;query&gt;&lt;award&gt;&lt;integral&gt;n&lt;/integral&gt;&lt;/award&gt;&lt;/query&gt;,
 * award and integral adjacent, as ShateIQProvider reads it.</li>
 * <li>get &lt;mcid&gt;N&lt;/mcid&gt;: the merchant's "shareset" row as
 * &lt;shareset&gt;&lt;sid/&gt;&lt;onoff/&gt;&lt;sharetext/&gt;&lt;integral/&gt;&lt;mcid/&gt;&lt;/shareset&gt;
 * (an empty query when it has none).</li>
 * </ul>
 */
public class UserShareHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:share";

	public UserShareHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		Map<String, String> share = new LinkedHashMap<String, String>();
		for (XMLElement e : query.getInnerElements()) {
			share.put(e.getName(), Iq.text(e));
		}
		String vway = share.get("vway");
		String type = share.get("type");
		long integral = 0;
		synchronized (store) {
			Map<String, String> award = null;
			for (Map<String, String> row : store.findAll("shareaward", "vway", vway)) {
				String rowType = row.get("type") == null ? "" : row.get("type");
				if (rowType.equals(type) || (award == null && rowType.length() == 0)) {
					award = row;
				}
			}
			if (award != null) {
				integral = toLong(award.get("integral"));
			}
			Map<String, String> user = store.find("user", "uid", share.get("uid"));
			if (user == null) {
				user = currentUser(session);
			}
			if (user != null && integral > 0) {
				Map<String, String> points = new LinkedHashMap<String, String>();
				points.put("levelPoint", Long.toString(toLong(user.get("levelPoint")) + integral));
				store.update("user", "username", user.get("username"), points);
			}
			share.put("integral", Long.toString(integral));
			store.insert("share", share);
		}
		return Iq.result(stanza, NAMESPACE).startInnerElement("award", NAMESPACE)
				.startInnerElement("integral", NAMESPACE).addText(Long.toString(integral)).endInnerElement()
				.endInnerElement().endInnerElement().build();
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		Map<String, String> shareset = store.find("shareset", "mcid", Iq.text(Iq.query(stanza), "mcid"));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		if (shareset != null) {
			b.startInnerElement("shareset", NAMESPACE);
			Iq.fields(b, NAMESPACE, shareset, null);
			b.endInnerElement();
		}
		return b.endInnerElement().build();
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
