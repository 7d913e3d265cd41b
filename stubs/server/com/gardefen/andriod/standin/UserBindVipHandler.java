/*
 * Accepts a number only when a vipcard row for that vid lists it. The captcha is compared with
 * that row's captcha, which String.valueOf turns into "null" when the field is missing.
 */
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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:bind:vip, binding a card the user already
 * has at the merchant (UserBindVipXMPPClient). A set
 * &lt;uid/&gt;&lt;vnumber/&gt;&lt;captcha/&gt;&lt;isupload/&gt;&lt;vid/&gt;&lt;mcid/&gt;: a card
 * the user already holds gets error 503; a card number the merchant did not issue for vid
 * ("vipcard" rows), or a wrong captcha where the card asks for one (isupload 1), error 407.
 * Otherwise the card becomes a "uservip" row and the reply is
 * &lt;userVips&gt;&lt;userVip&gt;...&lt;/userVip&gt;&lt;/userVips&gt;.
 */
public class UserBindVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:bind:vip";

	public UserBindVipHandler(StandInStore store) {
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
		String vnumber = Iq.text(query, "vnumber");
		for (Map<String, String> row : store.findAll("uservip", "uid", uid)) {
			if (vid.equals(row.get("vid")) && !"1".equals(row.get("deleted"))) {
				return Iq.error(stanza, 503, "cancel", "service-unavailable");
			}
		}
		Map<String, String> card = store.find("merchantvip", "vid", vid);
		Map<String, String> issued = null;
		for (Map<String, String> row : store.findAll("vipcard", "vid", vid)) {
			if (row.get("vnumber").equals(vnumber)) {
				issued = row;
			}
		}
		if (card == null || issued == null
				|| ("1".equals(card.get("isUpload")) && !String.valueOf(issued.get("captcha")).equals(
						Iq.text(query, "captcha")))) {
			return Iq.error(stanza, 407, "auth", "not-authorized");
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uvid", store.nextId("uservip", "uvid"));
		row.put("vid", vid);
		row.put("uid", uid);
		row.put("username", username(session));
		row.put("mcid", card.get("mcid"));
		row.put("aid", card.get("aid"));
		row.put("cid", card.get("cid"));
		row.put("vname", card.get("vname"));
		row.put("mname", card.get("mname"));
		row.put("vnumber", vnumber);
		row.put("imageSrc", card.get("imageSrc"));
		row.put("barCodeType", card.get("barCodeType"));
		row.put("recStatus", "A");
		row.put("vway", "1");
		store.insert("uservip", row);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userVips", NAMESPACE).startInnerElement("userVip", NAMESPACE);
		Iq.fields(b, NAMESPACE, row, java.util.Arrays.asList("username"));
		return b.endInnerElement().endInnerElement().endInnerElement().build();
	}
}
