package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:draw:prize, one spin of a merchant's lucky
 * wheel (DrawPrizeXMPPClient). A set &lt;mcid&gt;M&lt;/mcid&gt;&lt;uid&gt;U&lt;/uid&gt; draws:
 * M's "prize" rows are tried in order, each winning with its rate (percent) while delivered &lt;
 * total. A win adds one to delivered and stores a "userprize" row for U (upid, pid, uid, name,
 * code, barcodetype, effectiveday, effectivetime = now + effectiveday days, imagesrc, detail,
 * status 0, the merchant's mname/location/longitude/latitude, wintime now). Reply
 * &lt;query&gt;&lt;userPrize&gt;&lt;upid/&gt;&lt;pid/&gt;...&lt;/userPrize&gt;&lt;/query&gt;
 * (DrawPrizeIQProvider); no win is upid 0, pid -1. The daily limit is the app's own.
 */
public class DrawPrizeHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:draw:prize";

	private static final List<String> SKIP = Arrays.asList("deleted");

	private final Random random = new Random();

	public DrawPrizeHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String mcid = Iq.text(query, "mcid");
		Map<String, String> won = new LinkedHashMap<String, String>();
		won.put("upid", "0");
		won.put("pid", "-1");
		synchronized (store) {
			double r = random.nextDouble() * 100;
			double edge = 0;
			for (Map<String, String> prize : store.findAll("prize", "mcid", mcid)) {
				edge += number(prize.get("rate"));
				if (r < edge && number(prize.get("delivered")) < number(prize.get("total"))) {
					won = award(prize, mcid, Iq.text(query, "uid"));
					break;
				}
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userPrize", NAMESPACE);
		Iq.fields(b, NAMESPACE, won, SKIP);
		return b.endInnerElement().endInnerElement().build();
	}

	private Map<String, String> award(Map<String, String> prize, String mcid, String uid) {
		Map<String, String> delivered = new LinkedHashMap<String, String>();
		delivered.put("delivered", Integer.toString((int) number(prize.get("delivered")) + 1));
		store.update("prize", "pid", prize.get("pid"), delivered);
		Map<String, String> merchant = store.find("merchant", "mcid", mcid);
		if (merchant == null) {
			merchant = new LinkedHashMap<String, String>();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		int days = (int) number(prize.get("effectiveday"));
		Map<String, String> row = new LinkedHashMap<String, String>();
		String upid = store.nextId("userprize", "upid");
		row.put("upid", upid);
		row.put("pid", prize.get("pid"));
		row.put("uid", uid);
		row.put("name", prize.get("name"));
		row.put("code", Long.toString(880000000000L + Long.parseLong(upid)));
		row.put("barcodetype", prize.get("barcodetype"));
		row.put("effectiveday", Integer.toString(days));
		row.put("effectivetime", format.format(new Date(now + days * 24L * 3600 * 1000)));
		row.put("imagesrc", prize.get("imagesrc"));
		row.put("detail", prize.get("detail"));
		row.put("status", "0");
		row.put("mname", merchant.get("name"));
		row.put("location", merchant.get("location"));
		row.put("longitude", merchant.get("longitude"));
		row.put("latitude", merchant.get("latitude"));
		row.put("wintime", format.format(new Date(now)));
		return store.insert("userprize", row);
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
