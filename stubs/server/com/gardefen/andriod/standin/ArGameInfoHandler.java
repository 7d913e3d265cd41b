package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:game:info, one gift's detail
 * (ArGameInfoXMPPClient).
 * <ul>
 * <li>get &lt;gid&gt;G&lt;/gid&gt;&lt;version/&gt;: the "game" row of G as
 * &lt;game&gt;&lt;gid/&gt;&lt;name/&gt;&lt;detail/&gt;&lt;bigpic/&gt;&lt;customize&gt;1|0&lt;/customize&gt;&lt;/game&gt;
 * right inside the query (ArGameInfoIQProvider); an empty query for an unknown gift.</li>
 * </ul>
 */
public class ArGameInfoHandler extends DwHandler {

	public static final String NAMESPACE = "dw:game:info";

	public ArGameInfoHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		Map<String, String> game = store.find("game", "gid", Iq.text(Iq.query(stanza), "gid"));
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		if (game != null) {
			b.startInnerElement("game", NAMESPACE);
			Iq.fields(b, NAMESPACE, game, null);
			b.endInnerElement();
		}
		return b.endInnerElement().build();
	}
}
