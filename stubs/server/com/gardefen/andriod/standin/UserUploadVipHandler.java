package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:upload:vip, the cards a user added from
 * photos (MyVipActivity, UpdateVipData, UserAddVIPInfoActivity, SynchroVipHandler).
 * <ul>
 * <li>get &lt;uid/&gt;[&lt;cid/&gt;]&lt;startRow/&gt;&lt;endRow/&gt;: the "useruploadvip" rows of
 * that uid (of category cid when given, deleted ones left out), rows startRow..endRow
 * (inclusive), as &lt;userUploadVips&gt;&lt;userUploadVip&gt;&lt;upvid/&gt;...&lt;/userUploadVip&gt;&lt;/userUploadVips&gt;.</li>
 * <li>set &lt;type&gt;SaveUserUploadVip&lt;/type&gt; with the card's fields: a new row with a new
 * upvid (the pictures' Base64 text is kept as "/upload/&lt;upvid&gt;_front.jpg" /
 * "_back.jpg"), answered with that row; &lt;type&gt;UpdateUserUploadVip&lt;/type&gt; with
 * &lt;upvid/&gt;: the row's fields replaced by the request's (item-not-found when there is no
 * such card of that uid), answered with the row.</li>
 * </ul>
 */
public class UserUploadVipHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:upload:vip";

	private static final List<String> SKIP = Arrays.asList("deleted", "type", "effective");

	public UserUploadVipHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String cid = Iq.text(query, "cid");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : store.findAll("useruploadvip", "uid", Iq.text(query, "uid"))) {
			if ("1".equals(row.get("deleted"))) {
				continue;
			}
			if (cid != null && cid.length() > 0 && !cid.equals(row.get("cid"))) {
				continue;
			}
			found.add(row);
		}
		return reply(stanza, PagedRows.page(query, found));
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String type = Iq.text(query, "type");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (XMLElement e : query.getInnerElements()) {
			fields.put(e.getName(), Iq.text(e));
		}
		synchronized (store) {
			if ("SaveUserUploadVip".equals(type)) {
				String upvid = store.nextId("useruploadvip", "upvid");
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("upvid", upvid);
				row.putAll(fields);
				row.put("upvid", upvid);
				row.put("frontImageSrc", picture(fields.get("frontImageSrc"), upvid + "_front"));
				row.put("oppositeImageSrc", picture(fields.get("oppositeImageSrc"), upvid + "_back"));
				return reply(stanza, Arrays.asList(store.insert("useruploadvip", row)));
			}
			if ("UpdateUserUploadVip".equals(type)) {
				String upvid = fields.get("upvid");
				Map<String, String> row = store.find("useruploadvip", "upvid", upvid);
				if (row != null && !"1".equals(row.get("deleted")) && row.get("uid").equals(fields.get("uid"))) {
					store.update("useruploadvip", "upvid", upvid, fields);
					return reply(stanza, Arrays.asList(store.find("useruploadvip", "upvid", upvid)));
				}
			}
		}
		return Iq.error(stanza, 404, "cancel", "item-not-found");
	}

	private static String picture(String base64, String name) {
		return base64 == null || base64.length() == 0 ? "" : "/upload/" + name + ".jpg";
	}

	private Stanza reply(IQStanza stanza, List<Map<String, String>> rows) {
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userUploadVips", NAMESPACE);
		for (Map<String, String> row : rows) {
			b.startInnerElement("userUploadVip", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
