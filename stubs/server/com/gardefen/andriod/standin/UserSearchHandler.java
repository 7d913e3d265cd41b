package com.gardefen.andriod.standin;

import java.util.ArrayList;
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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:search.
 * <ul>
 * <li>get &lt;keyword/&gt;&lt;startRow/&gt;&lt;endRow/&gt;: the users whose username or name
 * contains the keyword, rows startRow..endRow, as
 * &lt;users&gt;&lt;user&gt;fields&lt;/user&gt;...&lt;/users&gt; (UserSearchListIQProvider).</li>
 * </ul>
 */
public class UserSearchHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:search";

	private static final List<String> PRIVATE = Arrays.asList("password", "channel");

	public UserSearchHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String keyword = Iq.text(query, "keyword");
		keyword = keyword == null ? "" : keyword.trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> user : store.rows("user")) {
			if (contains(user.get("username"), keyword) || contains(user.get("name"), keyword)) {
				found.add(user);
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE).startInnerElement("users", NAMESPACE);
		for (Map<String, String> user : PagedRows.page(query, found)) {
			b.startInnerElement("user", NAMESPACE);
			Iq.fields(b, NAMESPACE, user, PRIVATE);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}

	private static boolean contains(String value, String keyword) {
		return value != null && value.contains(keyword);
	}
}
