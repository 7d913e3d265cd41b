package com.gardefen.andriod.standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: account binding (a mail address or a phone number)
 * in "binding" rows (id, uid, type mail|mobile, account, code, status: 0 the code was sent,
 * 1 bound, 2 cancelled), at most one row per uid and type. The code that the maker's server
 * would mail or text stays in the row's code field, where a test reads it.
 * <ul>
 * <li>dw:user:binding get &lt;uid/&gt;&lt;type/&gt;: &lt;query&gt;&lt;userBinding&gt;uid, type,
 * account, status&lt;/userBinding&gt;&lt;/query&gt; (UserBindingIQProvider), or an empty query when
 * there is none (or it was cancelled).</li>
 * <li>dw:user:binding set &lt;uid/&gt;&lt;type/&gt;&lt;account/&gt;: a new code, status 0; the
 * same reply as get. No account: 406 error.</li>
 * <li>dw:user:binding:confirm set &lt;uid/&gt;&lt;type/&gt;&lt;code/&gt;: the right code makes it
 * bound (empty query, ShateIQProvider); a wrong code is a 406 error, nothing waiting a 404.</li>
 * <li>dw:user:binding:cancel set &lt;uid/&gt;&lt;type/&gt;: status 2, an empty query
 * (UserBindingIQProvider); nothing bound or waiting is a 404 error.</li>
 * </ul>
 */
public class UserBindingHandlers {

	public static final String TABLE = "binding";
	public static final String WAIT_CODE = "0";
	public static final String BOUND = "1";
	public static final String CANCELLED = "2";

	/** Row fields never sent to the app. */
	private static final List<String> PRIVATE = Arrays.asList("id", "code");

	private static final Random RANDOM = new Random();

	private UserBindingHandlers() {
	}

	/** The binding row of that user and type, or null. */
	public static Map<String, String> find(StandInStore store, String uid, String type) {
		for (Map<String, String> row : store.findAll(TABLE, "uid", uid)) {
			if (type != null && type.equals(row.get("type"))) {
				return row;
			}
		}
		return null;
	}

	/** A result in ns with the row as &lt;userBinding/&gt;, or an empty query for no row. */
	static Stanza reply(IQStanza stanza, String ns, Map<String, String> row) {
		StanzaBuilder b = Iq.result(stanza, ns);
		// A cancelled row is answered like no row, so a get after a cancel gives an empty query.
		if (row != null && !CANCELLED.equals(row.get("status"))) {
			b.startInnerElement("userBinding", ns);
			Iq.fields(b, ns, row, PRIVATE);
			b.endInnerElement();
		}
		return b.endInnerElement().build();
	}

	public static class Binding extends DwHandler {
		public Binding(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:binding";
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			return reply(stanza, getNamespace(), find(store, Iq.text(query, "uid"), Iq.text(query, "type")));
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			String uid = Iq.text(query, "uid");
			String type = Iq.text(query, "type");
			String account = Iq.text(query, "account");
			if (uid == null || type == null || account == null || account.trim().length() == 0) {
				return Iq.error(stanza, 406, "modify", "not-acceptable");
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("account", account.trim());
			// Codes are six digits with leading zeros, so 42 becomes 000042. Each set makes a new
			// code that replaces any earlier one.
			fields.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
			fields.put("status", WAIT_CODE);
			// Locking the store makes the find and the insert or update one step, so two sets for
			// the same uid and type cannot both insert a row.
			synchronized (store) {
				Map<String, String> row = find(store, uid, type);
				if (row == null) {
					row = new LinkedHashMap<String, String>();
					row.put("id", store.nextId(TABLE, "id"));
					row.put("uid", uid);
					row.put("type", type);
					row.putAll(fields);
					store.insert(TABLE, row);
				} else {
					store.update(TABLE, "id", row.get("id"), fields);
				}
			}
			return reply(stanza, getNamespace(), find(store, uid, type));
		}
	}

	public static class Confirm extends DwHandler {
		public Confirm(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:binding:confirm";
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			String code = Iq.text(query, "code");
			synchronized (store) {
				Map<String, String> row = find(store, Iq.text(query, "uid"), Iq.text(query, "type"));
				if (row == null || !WAIT_CODE.equals(row.get("status"))) {
					return Iq.error(stanza, 404, "cancel", "item-not-found");
				}
				if (code == null || !code.trim().equals(row.get("code"))) {
					return Iq.error(stanza, 406, "modify", "not-acceptable");
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("status", BOUND);
				fields.put("code", "");
				store.update(TABLE, "id", row.get("id"), fields);
			}
			return Iq.result(stanza, getNamespace()).endInnerElement().build();
		}
	}

	public static class Cancel extends DwHandler {
		public Cancel(StandInStore store) {
			super(store);
		}

		@Override
		public String getNamespace() {
			return "dw:user:binding:cancel";
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement query = Iq.query(stanza);
			synchronized (store) {
				Map<String, String> row = find(store, Iq.text(query, "uid"), Iq.text(query, "type"));
				if (row == null || CANCELLED.equals(row.get("status"))) {
					return Iq.error(stanza, 404, "cancel", "item-not-found");
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("status", CANCELLED);
				fields.put("code", "");
				store.update(TABLE, "id", row.get("id"), fields);
			}
			return Iq.result(stanza, getNamespace()).endInnerElement().build();
		}
	}
}
