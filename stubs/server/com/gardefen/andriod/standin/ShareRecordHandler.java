package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:share.
 * <ul>
 * <li>get &lt;uid/&gt;&lt;vid/&gt;&lt;startRow/&gt;&lt;endRow/&gt;&lt;version/&gt;: who shared
 * VIP card vid (the "vipshare" rows of that vid: sid, suid, username, time), rows
 * startRow..endRow, as &lt;shares&gt;&lt;share&gt;fields&lt;/share&gt;...&lt;/shares&gt;
 * (FriendSharedRecordIQProvider).</li>
 * </ul>
 */
public class ShareRecordHandler extends DwHandler {

	public static final String NAMESPACE = "dw:share";

	public ShareRecordHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE).startInnerElement("shares", NAMESPACE);
		for (Map<String, String> row : PagedRows.page(query, store.findAll("vipshare", "vid", Iq.text(query, "vid")))) {
			b.startInnerElement("share", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, Arrays.asList("vid"));
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
