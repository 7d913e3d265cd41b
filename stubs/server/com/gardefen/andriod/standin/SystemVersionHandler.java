/*
 * Ignores the versionName sent and lists every version row, writing empty elements for missing or
 * empty fields.
 */
package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:system:version, the version check
 * (UpdateServiceUtil from MyVipBaseActivity). A get (&lt;versionName/&gt; = the installed one)
 * answers every "version" row as
 * &lt;versions&gt;&lt;version&gt;&lt;vid/&gt;&lt;versionName/&gt;&lt;url/&gt;&lt;description/&gt;&lt;gameOpen/&gt;&lt;/version&gt;&lt;/versions&gt;;
 * the app takes the last one (gameOpen "0" hides the AR game).
 */
public class SystemVersionHandler extends DwHandler {

	public static final String NAMESPACE = "dw:system:version";

	private static final List<String> FIELDS = Arrays.asList("vid", "versionName", "url", "description", "gameOpen");

	public SystemVersionHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("versions", NAMESPACE);
		for (Map<String, String> row : store.rows("version")) {
			b.startInnerElement("version", NAMESPACE);
			for (String field : FIELDS) {
				String value = row.get(field);
				b.startInnerElement(field, NAMESPACE);
				if (value != null && value.length() > 0) {
					b.addText(value);
				}
				b.endInnerElement();
			}
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
