package com.gardefen.andriod.standin;

import java.util.Map;

import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Stand-in for the maker's XMPP/HTTP server: base of the handlers of the maker's dw:*
 * namespaces, one subclass per namespace, all over the one store. A subclass names its
 * namespace and overrides handleGet / handleSet, computing the answer from the store and the
 * request (Iq has the reply helpers). These work on authenticated streams (after SASL or
 * dw:user:login).
 */
public abstract class DwHandler extends DefaultIQHandler {

	protected final StandInStore store;

	protected DwHandler(StandInStore store) {
		this.store = store;
	}

	/** The namespace of the request's &lt;query/&gt;. */
	public abstract String getNamespace();

	@Override
	protected boolean verifyNamespace(Stanza stanza) {
		return verifyInnerNamespace(stanza, getNamespace());
	}

	/** The user name the stream is authenticated as, or null. */
	protected String username(SessionContext session) {
		return session == null || session.getInitiatingEntity() == null ? null
				: session.getInitiatingEntity().getNode();
	}

	/** The "user" row of the stream's user, or null. */
	protected Map<String, String> currentUser(SessionContext session) {
		String username = username(session);
		return username == null ? null : store.find("user", "username", username);
	}
}
