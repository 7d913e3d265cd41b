package com.gardefen.andriod.standin;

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
 * Stand-in for the maker's XMPP/HTTP server: dw:user:profile.
 * <ul>
 * <li>get by &lt;username&gt;, &lt;uid&gt;, &lt;mail&gt; or &lt;mobile&gt; (the first given
 * that matches a "user" row): &lt;query&gt;&lt;user&gt;the row's fields&lt;/user&gt;&lt;/query&gt;,
 * user first and no whitespace, as UserProfileIQProvider reads it; an unknown user is
 * &lt;query&gt;&lt;message&gt;text&lt;/message&gt;&lt;/query&gt;.</li>
 * <li>set &lt;uid&gt;N&lt;/uid&gt; and the fields, bare or inside &lt;user&gt; (as
 * XMLBeanUtil.converModelTXml writes the User): stores the fields sent into user N (never its
 * uid, username or password).</li>
 * </ul>
 */
public class UserProfileHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:profile";

	/** Row fields never sent to the app. */
	private static final List<String> PRIVATE = Arrays.asList("password", "channel");

	/** Fields a profile set does not change. */
	private static final List<String> FIXED = Arrays.asList("uid", "username", "password", "channel");

	public UserProfileHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		Map<String, String> user = null;
		for (String key : new String[] { "username", "uid", "mail", "mobile" }) {
			String value = Iq.text(query, key);
			if (user == null && value != null && value.length() > 0) {
				user = store.find("user", key, value);
			}
		}
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		if (user == null) {
			b.startInnerElement("message", NAMESPACE).addText("用户不存在").endInnerElement();
		} else {
			b.startInnerElement("user", NAMESPACE);
			Iq.fields(b, NAMESPACE, user, PRIVATE);
			b.endInnerElement();
		}
		return b.endInnerElement().build();
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String uid = Iq.text(query, "uid");
		XMLElement source = query;
		for (XMLElement e : query.getInnerElements()) {
			if ("user".equals(e.getName())) {
				source = e;
			}
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (XMLElement e : source.getInnerElements()) {
			if (!FIXED.contains(e.getName())) {
				fields.put(e.getName(), Iq.text(e));
			}
		}
		if (store.update("user", "uid", uid, fields) == 0) {
			return Iq.error(stanza, 404, "cancel", "item-not-found");
		}
		return Iq.emptyResult(stanza);
	}
}
