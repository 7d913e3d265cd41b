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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:ask:vip, applying for a merchant card
 * (ApplyVipXMPPClient). A set [&lt;uvid/&gt;]&lt;vid/&gt;&lt;uid/&gt;&lt;aid/&gt;&lt;mcid/&gt;
 * followed by the form's answers: a card the user holds or has applied for gets error 400 (a
 * re-apply, sent with uvid, is taken again); an unknown vid 404. A card whose "merchantvip" row
 * has autoapprove 1 becomes a "uservip" row (status A) at once and the reply's
 * &lt;message&gt; is "uvid,vnumber"; otherwise the request (every field sent) is kept as a
 * "vipask" row and the message is its askid.
 */
public class UserAskVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:ask:vip";

	public UserAskVipHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String uid = Iq.text(query, "uid");
		String vid = Iq.text(query, "vid");
		Map<String, String> card = store.find("merchantvip", "vid", vid);
		if (card == null) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		// Any uvid element skips the duplicate check, even one that matches no card.
		boolean reapply = Iq.text(query, "uvid") != null;
		if (!reapply && (held(uid, vid) || asked(uid, vid))) {
			return Iq.error(stanza, 400, "modify", "bad-request");
		}
		String message;
		if ("1".equals(card.get("autoapprove"))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			// The card number comes from the new id. For example, uvid 5 gives vnumber V5 and the
			// message "5,V5".
			String uvid = store.nextId("uservip", "uvid");
			row.put("uvid", uvid);
			row.put("vid", vid);
			row.put("uid", uid);
			row.put("username", username(session));
			row.put("mcid", card.get("mcid"));
			row.put("aid", card.get("aid"));
			row.put("cid", card.get("cid"));
			row.put("vname", card.get("vname"));
			row.put("mname", card.get("mname"));
			row.put("vnumber", "V" + uvid);
			row.put("imageSrc", card.get("imageSrc"));
			row.put("barCodeType", card.get("barCodeType"));
			row.put("recStatus", "A");
			row.put("vway", "0");
			store.insert("uservip", row);
			message = uvid + "," + row.get("vnumber");
		} else {
			Map<String, String> row = new LinkedHashMap<String, String>();
			message = store.nextId("vipask", "askid");
			row.put("askid", message);
			for (XMLElement e : query.getInnerElements()) {
				row.put(e.getName(), Iq.text(e));
			}
			store.insert("vipask", row);
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("message", NAMESPACE).addText(message).endInnerElement();
		return b.endInnerElement().build();
	}

	private boolean held(String uid, String vid) {
		for (Map<String, String> row : store.findAll("uservip", "uid", uid)) {
			if (vid.equals(row.get("vid")) && !"1".equals(row.get("deleted"))) {
				return true;
			}
		}
		return false;
	}

	private boolean asked(String uid, String vid) {
		for (Map<String, String> row : store.findAll("vipask", "uid", uid)) {
			if (vid.equals(row.get("vid"))) {
				return true;
			}
		}
		return false;
	}
}
