package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:symbol, the AR image targets (ArSymbolXMPPClient;
 * nothing in the app requests it yet).
 * <ul>
 * <li>get &lt;version/&gt;: every "symbol" row as
 * &lt;symbols&gt;&lt;symbol&gt;&lt;sid/&gt;&lt;pic/&gt;&lt;content/&gt;&lt;mcid/&gt;&lt;mname/&gt;&lt;/symbol&gt;&lt;/symbols&gt;
 * (ArSymbolIQProvider).</li>
 * </ul>
 */
public class ArSymbolsHandler extends DwHandler {

	public static final String NAMESPACE = "dw:symbol";

	public ArSymbolsHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("symbols", NAMESPACE);
		for (Map<String, String> row : store.rows("symbol")) {
			b.startInnerElement("symbol", NAMESPACE);
			Iq.fields(b, NAMESPACE, row, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
