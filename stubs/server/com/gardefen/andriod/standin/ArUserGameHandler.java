package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:game, the AR gifts users give each other
 * (ArPresentXMPPClient). A "usergame" row is one gift to one recipient: ugid, mgid, gid, gname,
 * pic, bigpic, mcid, mname, mrid, rname, prize, customContent, customImage, fromuid, fromname,
 * fromnick, touid, toname, time.
 * <ul>
 * <li>get &lt;uid&gt;U&lt;/uid&gt;&lt;type&gt;T&lt;/type&gt;&lt;startRow/&gt;&lt;endRow/&gt;:
 * newest first, rows startRow..endRow of the gifts U received (T 0: tuid/tusername are the
 * giver's uid and nick) or gave (T 1: tuid empty, tusername the recipient), each with
 * &lt;uid&gt;U&lt;/uid&gt;, as
 * &lt;usergames&gt;&lt;usergame&gt;mgid ugid gid gname pic bigpic mname uid username rname prize
 * customContent customImage tuid tusername time&lt;/usergame&gt;&lt;/usergames&gt;
 * (ArPresentIQProvider; ArPresentDBHelper tells the two lists apart by the empty tuid).</li>
 * <li>set &lt;mgid/&gt;&lt;uid/&gt;&lt;mrid/&gt;&lt;customContent/&gt;&lt;customImage/&gt;&lt;tuid&gt;{tuid:[{n:"user"},...]}&lt;/tuid&gt;&lt;nick/&gt;:
 * one row per known recipient user name, each pushed to the recipient as a message with
 * &lt;x xmlns="pushUserOnlineGive"/&gt; and a body. A gift with a price is given only against an
 * order of that mgid by that uid (HTTP side, type 2) marked paid and not used yet (the order is
 * then marked used); otherwise nothing is given. The reply lists the rows given, as the giver's
 * list (type 1) shows them; an empty list means nothing was given.</li>
 * </ul>
 */
public class ArUserGameHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:game";

	public static final String PUSH_NAMESPACE = "pushUserOnlineGive";

	private static final Pattern RECIPIENT = Pattern.compile("n:\"([^\"]*)\"");

	public ArUserGameHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String uid = Iq.text(query, "uid");
		boolean received = "0".equals(Iq.text(query, "type"));
		List<Map<String, String>> rows = store.findAll("usergame", received ? "touid" : "fromuid", uid);
		Collections.reverse(rows);
		return reply(stanza, PagedRows.page(query, rows), uid, received);
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String uid = Iq.text(query, "uid");
		Map<String, String> giver = store.find("user", "uid", uid);
		Map<String, String> game = store.find("merchantgame", "mgid", Iq.text(query, "mgid"));
		List<Map<String, String>> given = new ArrayList<Map<String, String>>();
		if (giver == null || game == null || !paid(game, uid)) {
			return reply(stanza, given, uid, false);
		}
		Map<String, String> merchant = store.find("merchant", "mcid", game.get("mcid"));
		Map<String, String> room = store.find("merchantroom", "mrid", Iq.text(query, "mrid"));
		String nick = Iq.text(query, "nick");
		if (nick == null || nick.length() == 0) {
			nick = giver.get("username");
		}
		Matcher m = RECIPIENT.matcher(String.valueOf(Iq.text(query, "tuid")));
		while (m.find()) {
			Map<String, String> recipient = store.find("user", "username", m.group(1));
			if (recipient == null) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("ugid", store.nextId("usergame", "ugid"));
			row.put("mgid", game.get("mgid"));
			row.put("gid", game.get("gid"));
			row.put("gname", game.get("name"));
			row.put("pic", game.get("pic"));
			row.put("bigpic", game.get("bigpic"));
			row.put("mcid", game.get("mcid"));
			row.put("mname", merchant == null ? "" : merchant.get("name"));
			row.put("mrid", Iq.text(query, "mrid"));
			row.put("rname", room == null ? "" : room.get("name"));
			row.put("prize", game.get("prize"));
			row.put("customContent", Iq.text(query, "customContent"));
			row.put("customImage", Iq.text(query, "customImage"));
			row.put("fromuid", uid);
			row.put("fromname", giver.get("username"));
			row.put("fromnick", nick);
			row.put("touid", recipient.get("uid"));
			row.put("toname", recipient.get("username"));
			row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			given.add(store.insert("usergame", row));
			push(ctx, row);
		}
		return reply(stanza, given, uid, false);
	}

	/** Free gifts always; a priced one against an unused paid order of this gift by this user. */
	private boolean paid(Map<String, String> game, String uid) {
		double prize;
		try {
			prize = Double.parseDouble(game.get("prize"));
		} catch (Exception e) {
			prize = 0;
		}
		if (prize <= 0) {
			return true;
		}
		for (Map<String, String> order : store.findAll("order", "mgid", game.get("mgid"))) {
			if (uid.equals(order.get("uid")) && "paid".equals(order.get("status"))) {
				Map<String, String> used = new LinkedHashMap<String, String>();
				used.put("status", "used");
				store.update("order", "orderid", order.get("orderid"), used);
				return true;
			}
		}
		return false;
	}

	private Stanza reply(IQStanza stanza, List<Map<String, String>> rows, String uid, boolean received) {
		Map<String, String> user = store.find("user", "uid", uid);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("usergames", NAMESPACE);
		for (Map<String, String> row : rows) {
			Map<String, String> out = new LinkedHashMap<String, String>();
			for (String key : new String[] { "mgid", "ugid", "gid", "gname", "pic", "bigpic", "mname" }) {
				out.put(key, row.get(key));
			}
			out.put("uid", uid);
			out.put("username", user == null ? "" : user.get("username"));
			for (String key : new String[] { "rname", "prize", "customContent", "customImage" }) {
				out.put(key, row.get(key));
			}
			out.put("tuid", received ? row.get("fromuid") : "");
			out.put("tusername", received ? row.get("fromnick") : row.get("toname"));
			out.put("time", row.get("time"));
			b.startInnerElement("usergame", NAMESPACE);
			Iq.fields(b, NAMESPACE, out, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	/** The message a recipient's sessions get for a gift (MessageService shows its body). */
	private void push(ServerRuntimeContext ctx, Map<String, String> row) {
		EntityImpl to = new EntityImpl(row.get("toname"), StandInServer.DOMAIN, null);
		StanzaBuilder b = new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT);
		b.addAttribute("from", StandInServer.DOMAIN).addAttribute("to", to.getFullQualifiedName())
				.addAttribute("type", "normal");
		b.startInnerElement("body", NamespaceURIs.JABBER_CLIENT)
				.addText(row.get("fromnick") + "送给你" + row.get("gname")).endInnerElement();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("ugid", row.get("ugid"));
		fields.put("gname", row.get("gname"));
		fields.put("username", row.get("fromname"));
		b.startInnerElement("x", PUSH_NAMESPACE);
		Iq.fields(b, PUSH_NAMESPACE, fields, null);
		b.endInnerElement();
		Stanza message = b.build();
		for (SessionContext session : ctx.getResourceRegistry().getSessions(to)) {
			session.getResponseWriter().write(message);
		}
	}
}
