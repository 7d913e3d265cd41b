package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Stand-in for the maker's XMPP/HTTP server: in-band registration (jabber:iq:register set, as
 * SignUpXMPPClient sends it) making a "user" row: username, password, name, and the email
 * field, which the app uses as its channel tag (ending ":phone" for a phone sign-up, whose user
 * name is the phone number). A name that exists is a 409 conflict error.
 * <p>
 * On an authenticated stream (SASL or dw:user:login) the same set is a password change, as
 * Smack's AccountManager.changePassword sends it: the stream user's row gets the new password,
 * which dw:user:login and SASL then check.
 */
public class RegisterHandler extends InBandRegistrationHandler {

	private final StandInStore store;

	public RegisterHandler(StandInStore store) {
		this.store = store;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String username = Iq.text(query, "username");
		String password = Iq.text(query, "password");
		if (username == null || username.trim().length() == 0 || password == null
				|| password.trim().length() == 0 || username.indexOf('@') >= 0) {
			return Iq.error(stanza, 406, "modify", "not-acceptable");
		}
		if (session != null && session.getState() == SessionState.AUTHENTICATED
				&& session.getInitiatingEntity() != null) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("password", password);
			if (store.update("user", "username", session.getInitiatingEntity().getNode(), fields) == 0) {
				return Iq.error(stanza, 404, "cancel", "item-not-found");
			}
			return Iq.emptyResult(stanza);
		}
		synchronized (store) {
			if (store.find("user", "username", username) != null) {
				return Iq.error(stanza, 409, "cancel", "conflict");
			}
			String channel = Iq.text(query, "email");
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("uid", store.nextId("user", "uid"));
			row.put("username", username);
			row.put("password", password);
			row.put("name", Iq.text(query, "name") == null ? "" : Iq.text(query, "name"));
			row.put("mobile", channel != null && channel.endsWith(":phone") ? username : "");
			row.put("channel", channel == null ? "" : channel);
			row.put("levelPoint", "0");
			store.insert("user", row);
		}
		return Iq.emptyResult(stanza);
	}
}
