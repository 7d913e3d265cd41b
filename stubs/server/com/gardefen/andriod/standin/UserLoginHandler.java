package com.gardefen.andriod.standin;

import java.security.MessageDigest;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationHandler;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.state.resourcebinding.BindException;

/**
 * Stand-in for the maker's XMPP/HTTP server: the maker's own login, dw:user:login, which
 * LoginXMPPClient sends on a TLS stream before any SASL:
 * &lt;query xmlns='dw:user:login'&gt;&lt;account/&gt;&lt;resource/&gt;&lt;digest/&gt;&lt;password/&gt;&lt;/query&gt;.
 * The digest is the SHA-1 hex of the stream id and the password (Smack's
 * StringUtils.hash(connectionID + password)); a right digest, or the right password, answers an
 * empty result and authenticates the stream as that user (a resource is bound, so later IQs,
 * messages and pushes on it are that user's). A wrong one is a 401 not-authorized error.
 * The app then logs in with Smack on the same stream (StandInStanzaProcessor), whose initial
 * presence has the requests held for the user (StandInRosterManager) handed on.
 * <p>
 * Vysper 0.7 lets only stream, SASL and in-band registration handlers work on a stream that is
 * not authenticated yet (ProtocolWorker and EncryptedProtocolWorker check
 * instanceof InBandRegistrationHandler), so this handler is one of those by kind.
 */
public class UserLoginHandler extends InBandRegistrationHandler {

	public static final String NAMESPACE = "dw:user:login";

	private final StandInAccounts accounts;

	public UserLoginHandler(StandInAccounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected boolean verifyNamespace(Stanza stanza) {
		return verifyInnerNamespace(stanza, NAMESPACE);
	}

	@Override
	public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext ctx, boolean isOutboundStanza,
			SessionContext session, SessionStateHolder stateHolder) {
		IQStanza iq = new IQStanza(stanza);
		if (iq.getIQType() != IQStanzaType.SET) {
			return new ResponseStanzaContainerImpl(Iq.error(iq, 400, "modify", "bad-request"));
		}
		XMLElement query = Iq.query(iq);
		String account = Iq.text(query, "account");
		String digest = Iq.text(query, "digest");
		String password = Iq.text(query, "password");
		if (account == null || !rightPassword(account, digest, password, session.getSessionId())) {
			return new ResponseStanzaContainerImpl(Iq.error(iq, 401, "auth", "not-authorized"));
		}
		if (stateHolder.getState() != SessionState.AUTHENTICATED) {
			session.setInitiatingEntity(new EntityImpl(account, ctx.getServerEnitity().getDomain(), null));
			stateHolder.setState(SessionState.AUTHENTICATED);
			try {
				session.bindResource();
			} catch (BindException e) {
				return new ResponseStanzaContainerImpl(Iq.error(iq, 500, "wait", "internal-server-error"));
			}
			session.putAttribute(NAMESPACE, account);
		}
		return new ResponseStanzaContainerImpl(Iq.emptyResult(iq));
	}

	private boolean rightPassword(String account, String digest, String password, String streamId) {
		String stored = accounts.user(account) == null ? null : accounts.user(account).get("password");
		if (stored == null) {
			return false;
		}
		if (digest != null && digest.equalsIgnoreCase(sha1Hex(streamId + stored))) {
			return true;
		}
		return stored.equals(password);
	}

	/** SHA-1 of the UTF-8 text as lower-case hex, as Smack's StringUtils.hash. */
	static String sha1Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
