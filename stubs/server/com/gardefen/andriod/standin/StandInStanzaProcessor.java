package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.BindException;

/**
 * Stand-in for the maker's XMPP/HTTP server: the stanza processor. It replaces Vysper 0.7's
 * QueuedStanzaProcessor (a 10-thread pool with no order per session), so each session's
 * stanzas are handled one by one in arrival order on MINA's I/O thread.
 * <p>
 * It also takes the chat messages an authenticated user sends to an address outside this
 * server (FeedBackActivity's feedback@service.example, sent with the bare user name as "from",
 * which Vysper would refuse) and keeps them as "feedback" rows (to, from, body, time).
 * Other messages that name their sender by the bare user name (UserRosterChatActivity's chat)
 * get the session's address as "from", as the maker's server stamps it.
 * <p>
 * After dw:user:login (UserLoginHandler) the app logs in with Smack on the same stream. Such a
 * SASL auth is taken as on a fresh TLS stream: the login's resource is unbound, so the session
 * keeps the one Smack binds. A failed auth leaves the stream as dw:user:login left it.
 */
public class StandInStanzaProcessor extends ProtocolWorker {

	private final StandInStore store;

	public StandInStanzaProcessor(StandInStore store) {
		this.store = store;
	}

	@Override
	public void processStanza(ServerRuntimeContext ctx, SessionContext session, Stanza stanza,
			SessionStateHolder stateHolder) {
		if (isOutsideMessage(ctx, session, stanza, stateHolder)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("to", stanza.getTo().getFullQualifiedName());
			row.put("from", session.getInitiatingEntity().getNode());
			String body = "";
			for (XMLElement e : stanza.getInnerElements()) {
				if ("body".equals(e.getName())) {
					body = Iq.text(e);
				}
			}
			row.put("body", body);
			row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("feedback", row);
			return;
		}
		if (isOwnBareName(session, stanza, stateHolder)) {
			stanza = StanzaBuilder.createForwardStanza(stanza, session.getInitiatingEntity(), stanza.getTo());
		}
		boolean saslAfterLogin = session != null && "auth".equals(stanza.getName())
				&& session.getAttribute(UserLoginHandler.NAMESPACE) != null
				&& stateHolder.getState() == SessionState.AUTHENTICATED;
		if (saslAfterLogin) {
			ctx.getResourceRegistry().unbindSession(session);
			stateHolder.setState(SessionState.ENCRYPTED);
		}
		super.processStanza(ctx, session, stanza, stateHolder);
		// If the repeated auth did not reach AUTHENTICATED, the state is put back and a resource
		// is bound again. If it did, the login marker is cleared, so a later auth is handled
		// normally.
		if (saslAfterLogin && stateHolder.getState() != SessionState.AUTHENTICATED) {
			stateHolder.setState(SessionState.AUTHENTICATED);
			try {
				session.bindResource();
			} catch (BindException e) {
				throw new IllegalStateException(e);
			}
		} else if (saslAfterLogin) {
			session.putAttribute(UserLoginHandler.NAMESPACE, null);
		}
	}

	private static boolean isOwnBareName(SessionContext session, Stanza stanza, SessionStateHolder stateHolder) {
		Entity from = stanza.getFrom();
		return session != null && "message".equals(stanza.getName()) && from != null && from.getNode() == null
				&& stateHolder.getState() == SessionState.AUTHENTICATED && !session.isServerToServer()
				&& from.getDomain().equals(session.getInitiatingEntity().getNode());
	}

	private static boolean isOutsideMessage(ServerRuntimeContext ctx, SessionContext session, Stanza stanza,
			SessionStateHolder stateHolder) {
		if (session == null || !"message".equals(stanza.getName()) || stanza.getTo() == null
				|| stateHolder.getState() != SessionState.AUTHENTICATED || session.isServerToServer()) {
			return false;
		}
		Entity to = stanza.getTo();
		String domain = ctx.getServerEnitity().getDomain();
		// Subdomains such as conference.im.example count as local, so their messages go on to
		// Vysper and are not kept as feedback.
		return !to.getDomain().equals(domain) && !to.getDomain().endsWith("." + domain);
	}
}
