package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:delete:operate.
 * <ul>
 * <li>set &lt;type/&gt;&lt;delid/&gt;: marks the row with that id deleted ("deleted"=1) in the
 * table of the type (TABLES: type, table, id field); the lists of that table leave such rows
 * out. An unknown type or id is an item-not-found error. Reply: an empty query.</li>
 * </ul>
 */
public class DeleteOperateHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:delete:operate";

	/** type, table, id field */
	private static final String[][] TABLES = { { "DeleteRecommend", "recommend", "rid" }, { "UserVip", "uservip", "uvid" },
			{ "DeleteUserUploadVip", "useruploadvip", "upvid" },
			{ "DeleteUserPrize", "userprize", "upid" } };

	public DeleteOperateHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String type = Iq.text(query, "type");
		for (String[] t : TABLES) {
			if (t[0].equals(type)) {
				Map<String, String> deleted = new LinkedHashMap<String, String>();
				deleted.put("deleted", "1");
				if (store.update(t[1], t[2], Iq.text(query, "delid"), deleted) > 0) {
					return Iq.result(stanza, NAMESPACE).endInnerElement().build();
				}
			}
		}
		return Iq.error(stanza, 404, "cancel", "item-not-found");
	}
}
