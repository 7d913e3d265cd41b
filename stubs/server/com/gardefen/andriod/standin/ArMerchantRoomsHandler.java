package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:room, the AR rooms of a merchant
 * (ArMerchantRoomXMPPClient, after a room code "mcid:mrid" is scanned).
 * <ul>
 * <li>get &lt;mcid&gt;M&lt;/mcid&gt;&lt;version/&gt;: the "merchantroom" rows of M as
 * &lt;merchantrooms&gt;&lt;merchantroom&gt;&lt;mrid/&gt;&lt;name/&gt;&lt;/merchantroom&gt;&lt;/merchantrooms&gt;
 * (ArMerchantRoomIQProvider); a merchant the store does not hold gets an item-not-found
 * error.</li>
 * </ul>
 * Each room is the multi-user chat room ar_&lt;mrid&gt;@conference.im.example.
 */
public class ArMerchantRoomsHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:room";

	private static final List<String> SKIP = Arrays.asList("mcid");

	public ArMerchantRoomsHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String mcid = Iq.text(query, "mcid");
		if (store.find("merchant", "mcid", mcid) == null) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchantrooms", NAMESPACE);
		for (Map<String, String> row : store.findAll("merchantroom", "mcid", mcid)) {
			b.startInnerElement("merchantroom", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, SKIP);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
