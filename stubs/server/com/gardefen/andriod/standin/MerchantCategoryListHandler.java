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
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:category, the merchant categories
 * (MerchantCategoryXMPPClient, sent when the app holds none). A get answers every
 * "merchantcategory" row as
 * &lt;merchantCategorys&gt;&lt;merchantCategory&gt;&lt;cid/&gt;&lt;name/&gt;&lt;imageSrc/&gt;&lt;/merchantCategory&gt;&lt;/merchantCategorys&gt;.
 */
public class MerchantCategoryListHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:category";

	private static final List<String> FIELDS = Arrays.asList("cid", "name", "imageSrc");

	public MerchantCategoryListHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("merchantCategorys", NAMESPACE);
		for (Map<String, String> row : store.rows("merchantcategory")) {
			b.startInnerElement("merchantCategory", NAMESPACE);
			for (String field : FIELDS) {
				b.startInnerElement(field, NAMESPACE);
				if (row.get(field) != null && row.get(field).length() > 0) {
					b.addText(row.get(field));
				}
				b.endInnerElement();
			}
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}
