package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;

/**
 * Stand-in for the maker's XMPP/HTTP server: the accounts Vysper checks (SASL PLAIN, delivery)
 * are the "user" rows of the store, so a user seeded, registered or added by a test logs in
 * both with dw:user:login and with SASL.
 */
public class StandInAccounts implements UserAuthorization, AccountManagement {

	private final StandInStore store;

	public StandInAccounts(StandInStore store) {
		this.store = store;
	}

	/** The user name of "name", "name@domain" or "name@domain/resource". */
	static String node(String jid) {
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	/** The user row of that name, or null. */
	public Map<String, String> user(String username) {
		return store.find("user", "username", username);
	}

	/** True when the user exists and the password is the stored one. */
	public boolean checkPassword(String username, String password) {
		Map<String, String> user = user(username);
		return user != null && password != null && password.equals(user.get("password"));
	}

	public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
		return checkPassword(jid.getNode(), passwordCleartext);
	}

	public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
		return checkPassword(node(username), passwordCleartext);
	}

	public void addUser(Entity username, String password) throws AccountCreationException {
		if (verifyAccountExists(username)) {
			throw new AccountCreationException("Account already exists");
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", store.nextId("user", "uid"));
		row.put("username", username.getNode());
		row.put("password", password);
		store.insert("user", row);
	}

	public void changePassword(Entity username, String password) throws AccountCreationException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("password", password);
		if (store.update("user", "username", username.getNode(), fields) == 0) {
			throw new AccountCreationException("Account does not exist");
		}
	}

	public boolean verifyAccountExists(Entity jid) {
		return user(jid.getNode()) != null;
	}
}
