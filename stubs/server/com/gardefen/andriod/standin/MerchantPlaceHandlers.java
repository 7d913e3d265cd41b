package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: what a card's function rows list about its merchant.
 * Each get names the merchant as &lt;mcid&gt;M&lt;/mcid&gt; and pages with the inclusive
 * &lt;startRow/&gt;&lt;endRow/&gt;.
 * <ul>
 * <li>dw:merchant:all:branch: the "outlet" rows with pmcid M (mcid, pmcid, name, relationmobile,
 * longitude, latitude, location, addressName), nearest first from the request's
 * &lt;longitude/&gt;&lt;latitude/&gt; when it sends them, as
 * &lt;merchants&gt;&lt;merchant&gt;...&lt;/merchant&gt;&lt;/merchants&gt; (MerchantOutletIQProvider).</li>
 * <li>dw:vip:union:relation: the "union" rows with pmcid M (the alliance members: mcid, name,
 * servicedetail, location, relationmobile, longitude, latitude), in the same form
 * (MerchantUnionListIQProvider).</li>
 * <li>dw:merchant:magazine: the "magazine" rows of M (mmid, mcid, name, imagesrc, recTime,
 * contentsrc) as &lt;MerchantMagazines&gt;&lt;MerchantMagazine&gt;... (MagezineIQProvider).</li>
 * <li>dw:merchant:promotion: the "promotion" rows of M (mpid, mcid, productName, description,
 * imagesrc, starttime, endtime, scope, mname, location, relationmobile) as
 * &lt;promotions&gt;&lt;promotion&gt;... (MerchantPromotionIQProvider).</li>
 * </ul>
 */
public class MerchantPlaceHandlers {

	private MerchantPlaceHandlers() {
	}

	/** A result holding the rows as wrapper/item elements, fields with no whitespace. */
	static Stanza list(IQStanza stanza, String ns, String wrapper, String item, List<Map<String, String>> rows) {
		StanzaBuilder b = Iq.result(stanza, ns);
		b.startInnerElement(wrapper, ns);
		for (Map<String, String> row : rows) {
			b.startInnerElement(item, ns);
			Iq.fields(b, ns, row, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6378137;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	public static class Outlets extends DwHandler {
		public Outlets(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:merchant:all:branch";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(
					store.findAll("outlet", "pmcid", Iq.text(query, "mcid")));
			final double lon = number(String.valueOf(Iq.text(query, "longitude")));
			final double lat = number(String.valueOf(Iq.text(query, "latitude")));
			if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
				Collections.sort(rows, new Comparator<Map<String, String>>() {
					public int compare(Map<String, String> a, Map<String, String> b) {
						return Double.compare(away(a), away(b));
					}

					private double away(Map<String, String> row) {
						double d = distance(lon, lat, number(row.get("longitude")), number(row.get("latitude")));
						return Double.isNaN(d) ? Double.MAX_VALUE : d;
					}
				});
			}
			return list(stanza, getNamespace(), "merchants", "merchant", PagedRows.page(query, rows));
		}
	}

	public static class Union extends DwHandler {
		public Union(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:vip:union:relation";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			return list(stanza, getNamespace(), "merchants", "merchant",
					PagedRows.page(query, store.findAll("union", "pmcid", Iq.text(query, "mcid"))));
		}
	}

	public static class Magazine extends DwHandler {
		public Magazine(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:merchant:magazine";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			return list(stanza, getNamespace(), "MerchantMagazines", "MerchantMagazine",
					PagedRows.page(query, store.findAll("magazine", "mcid", Iq.text(query, "mcid"))));
		}
	}

	public static class Promotion extends DwHandler {
		public Promotion(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:merchant:promotion";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			return list(stanza, getNamespace(), "promotions", "promotion",
					PagedRows.page(query, store.findAll("promotion", "mcid", Iq.text(query, "mcid"))));
		}
	}
}
