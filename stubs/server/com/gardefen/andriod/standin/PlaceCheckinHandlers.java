package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
 * Stand-in for the maker's XMPP/HTTP server: places and check-ins, over the "checkin" rows (uid,
 * username, content, created "yyyy-MM-dd HH:mm:ss", latitude, longitude, source = the place's
 * name, type) and the "place" rows (aid, name, longitude, latitude, location).
 * <ul>
 * <li>dw:user:checkin set &lt;uid/&gt; with &lt;aid/&gt; (a "place" row) or
 * &lt;address/&gt;&lt;longitude/&gt;&lt;latitude/&gt;&lt;location/&gt;, and &lt;content/&gt;:
 * adds a check-in of the stream's user, now. Reply: an empty query (ShateIQProvider).</li>
 * <li>dw:address:visitor get &lt;address/&gt;&lt;longitude/&gt;&lt;latitude/&gt;&lt;startRow/&gt;&lt;endRow/&gt;:
 * the check-ins at that place, newest first, as &lt;notices&gt;&lt;notice&gt;...
 * (VisitorIQProvider).</li>
 * <li>dw:address:dynamic:info get, same request: the place's manor, the user with the most
 * check-ins there (the earlier one on a tie), as
 * &lt;dynamics&gt;&lt;dynamic&gt;&lt;userName&gt;...&lt;/userName&gt;&lt;/dynamic&gt;&lt;/dynamics&gt;
 * (AddressDynamicIQProvider); no item when nobody checked in.</li>
 * <li>dw:user:notice get &lt;uid/&gt; or &lt;username/&gt;, paged: that user's check-ins, newest
 * first, as &lt;notices&gt;&lt;notice&gt;... (UserCheckinsListIQProvider).</li>
 * </ul>
 */
public class PlaceCheckinHandlers {

	static final String[] NOTICE_FIELDS = { "uid", "username", "content", "created", "latitude", "longitude",
			"source", "type" };

	private PlaceCheckinHandlers() {
	}

	/** Newest first: the rows as stored are oldest first. */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>(rows);
		Collections.reverse(copy);
		return copy;
	}

	static Stanza notices(IQStanza stanza, String ns, List<Map<String, String>> rows) {
		StanzaBuilder b = Iq.result(stanza, ns);
		b.startInnerElement("notices", ns);
		for (Map<String, String> row : rows) {
			Map<String, String> notice = new LinkedHashMap<String, String>();
			for (String field : NOTICE_FIELDS) {
				if (row.get(field) != null) {
					notice.put(field, row.get(field));
				}
			}
			b.startInnerElement("notice", ns);
			Iq.fields(b, ns, notice, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	public static class Checkin extends DwHandler {
		public Checkin(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:checkin";
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("uid", Iq.text(query, "uid"));
			row.put("username", username(session));
			row.put("content", Iq.text(query, "content"));
			row.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			Map<String, String> place = Iq.text(query, "aid") == null ? null
					: store.find("place", "aid", Iq.text(query, "aid"));
			if (place != null) {
				row.put("latitude", place.get("latitude"));
				row.put("longitude", place.get("longitude"));
				row.put("source", place.get("name"));
				row.put("location", place.get("location"));
			} else {
				row.put("latitude", Iq.text(query, "latitude"));
				row.put("longitude", Iq.text(query, "longitude"));
				row.put("source", Iq.text(query, "address"));
				row.put("location", Iq.text(query, "location"));
			}
			row.put("type", "1");
			store.insert("checkin", row);
			return Iq.result(stanza, getNamespace()).endInnerElement().build();
		}
	}

	public static class Visitors extends DwHandler {
		public Visitors(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:address:visitor";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			return notices(stanza, getNamespace(), PagedRows.page(query,
					newestFirst(store.findAll("checkin", "source", Iq.text(query, "address")))));
		}
	}

	public static class Manor extends DwHandler {
		public Manor(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:address:dynamic:info";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (Map<String, String> row : store.findAll("checkin", "source", Iq.text(query, "address"))) {
				Integer n = counts.get(row.get("username"));
				counts.put(row.get("username"), n == null ? 1 : n + 1);
			}
			String manor = null;
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				if (e.getKey() != null && (manor == null || e.getValue() > counts.get(manor))) {
					manor = e.getKey();
				}
			}
			StanzaBuilder b = Iq.result(stanza, getNamespace());
			b.startInnerElement("dynamics", getNamespace());
			if (manor != null) {
				b.startInnerElement("dynamic", getNamespace());
				b.startInnerElement("userName", getNamespace()).addText(manor).endInnerElement();
				b.endInnerElement();
			}
			return b.endInnerElement().endInnerElement().build();
		}
	}

	public static class Checkins extends DwHandler {
		public Checkins(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:notice";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			String username = Iq.text(query, "username");
			List<Map<String, String>> rows = username != null ? store.findAll("checkin", "username", username)
					: store.findAll("checkin", "uid", Iq.text(query, "uid"));
			return notices(stanza, getNamespace(), PagedRows.page(query, newestFirst(rows)));
		}
	}
}
