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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:vip:query:only, one of the user's cards
 * (RefreshDate, the card screen's refresh button). A get &lt;uvid/&gt;&lt;uid/&gt; answers that
 * "uservip" row of that uid in the dw:user:vip form
 * (&lt;userVips&gt;&lt;userVip&gt;...&lt;/userVip&gt;&lt;/userVips&gt;); an unknown or deleted
 * card gives an empty list.
 */
public class UserVipQueryOnlyHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:vip:query:only";

	private static final List<String> SKIP = Arrays.asList("username", "deleted");

	public UserVipQueryOnlyHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("userVips", NAMESPACE);
		for (Map<String, String> row : store.findAll("uservip", "uvid", Iq.text(query, "uvid"))) {
			if (!"1".equals(row.get("deleted")) && row.get("uid") != null && row.get("uid").equals(Iq.text(query, "uid"))) {
				b.startInnerElement("userVip", NAMESPACE);
				Iq.fields(b, NAMESPACE, row, SKIP);
				b.endInnerElement();
			}
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
