package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:recommend.
 * <ul>
 * <li>set &lt;uid/&gt;&lt;phone/&gt;&lt;oid/&gt;&lt;ouid/&gt;&lt;type/&gt;: stores a
 * "recommend" row (rid, type, oid, uid, phone, ouid, username of the sender, recTime now) and
 * awards the points of the "recommendaward" row of that type (none: no award), added to the
 * sender's levelPoint. Reply &lt;query&gt;&lt;award&gt;&lt;integral&gt;n&lt;/integral&gt;&lt;/award&gt;&lt;/query&gt;
 * (FriendRecommendIQProvider), or an empty query without points. Type 2 gives the card: the
 * sender's "uservip" row uvid oid becomes the friend ouid's (item-not-found when either is not
 * there).</li>
 * <li>get &lt;uid/&gt;&lt;startRow/&gt;&lt;endRow/&gt;: the "recommend" rows whose ouid is uid,
 * newest first and not deleted (dw:user:delete:operate), rows startRow..endRow, as &lt;recommends&gt;&lt;recommend&gt;fields&lt;/recommend&gt;...
 * &lt;/recommends&gt;.</li>
 * </ul>
 */
public class UserRecommendHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:recommend";

	public UserRecommendHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		Map<String, String> sender = store.find("user", "uid", Iq.text(query, "uid"));
		if (sender == null) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		String type = Iq.text(query, "type");
		long integral = 0;
		synchronized (store) {
			if ("2".equals(type)) {
				Map<String, String> card = store.find("uservip", "uvid", Iq.text(query, "oid"));
				Map<String, String> friend = store.find("user", "uid", Iq.text(query, "ouid"));
				if (card == null || friend == null || !sender.get("uid").equals(card.get("uid"))) {
					return Iq.error(stanza, 404, "cancel", "item-not-found");
				}
				Map<String, String> owner = new LinkedHashMap<String, String>();
				owner.put("uid", friend.get("uid"));
				owner.put("username", friend.get("username"));
				store.update("uservip", "uvid", card.get("uvid"), owner);
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("rid", store.nextId("recommend", "rid"));
			row.put("type", type);
			row.put("oid", Iq.text(query, "oid"));
			row.put("uid", sender.get("uid"));
			row.put("phone", Iq.text(query, "phone"));
			row.put("ouid", Iq.text(query, "ouid"));
			row.put("username", sender.get("username"));
			row.put("recTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("recommend", row);
			Map<String, String> award = store.find("recommendaward", "type", type);
			if (award != null) {
				integral = Long.parseLong(award.get("integral").trim());
				Map<String, String> points = new LinkedHashMap<String, String>();
				long level = sender.get("levelPoint") == null ? 0 : Long.parseLong(sender.get("levelPoint").trim());
				points.put("levelPoint", Long.toString(level + integral));
				store.update("user", "uid", sender.get("uid"), points);
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		if (integral > 0) {
			b.startInnerElement("award", NAMESPACE).startInnerElement("integral", NAMESPACE)
					.addText(Long.toString(integral)).endInnerElement().endInnerElement();
		}
		return b.endInnerElement().build();
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>(
				store.findAll("recommend", "ouid", Iq.text(query, "uid")));
		java.util.Collections.reverse(mine);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE).startInnerElement("recommends", NAMESPACE);
		for (java.util.Iterator<Map<String, String>> i = mine.iterator(); i.hasNext();) {
			if ("1".equals(i.next().get("deleted"))) {
				i.remove();
			}
		}
		for (Map<String, String> row : PagedRows.page(query, mine)) {
			b.startInnerElement("recommend", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, java.util.Arrays.asList("deleted"));
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
