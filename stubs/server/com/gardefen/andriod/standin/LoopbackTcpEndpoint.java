package com.gardefen.andriod.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;

/**
 * Stand-in for the maker's XMPP/HTTP server: its XMPP socket. Like Vysper's TCPEndpoint, but
 * bound to a loopback address only (TCPEndpoint binds 0.0.0.0): the one the app's host name
 * resolves to through the hosts file setting, so builds with their own hosts file (another
 * 127.x address) can each run a stand-in on the app's fixed port.
 */
public class LoopbackTcpEndpoint implements Endpoint {

	private final int port;
	private ServerRuntimeContext serverRuntimeContext;
	private NioSocketAcceptor acceptor;

	public LoopbackTcpEndpoint(int port) {
		this.port = port;
	}

	public void setServerRuntimeContext(ServerRuntimeContext serverRuntimeContext) {
		this.serverRuntimeContext = serverRuntimeContext;
	}

	public void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
		// Unlike Vysper's TCPEndpoint, whose chain has no CDATA handling, this chain puts
		// CdataFilter ahead of the XMPP codec, so the decoder only sees CDATA sections already
		// turned into escaped text.
		chain.addLast("cdata", new CdataFilter()); // after TLS (added first on STARTTLS)
		chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
		chain.addLast("loggingFilter", new StanzaLoggingFilter());
		acceptor.setFilterChainBuilder(chain);
		XmppIoHandlerAdapter adapter = new XmppIoHandlerAdapter();
		adapter.setServerRuntimeContext(serverRuntimeContext);
		acceptor.setHandler(adapter);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(bindAddress(), port));
	}

	private static InetAddress bindAddress() {
		try {
			InetAddress address = InetAddress.getByName("chat-server.example");
			if (address.isLoopbackAddress()) {
				return address;
			}
		} catch (IOException e) {
			// no mapping: plain loopback
		}
		return InetAddress.getLoopbackAddress();
	}

	public void stop() {
		if (acceptor != null) {
			// close the sessions at once: MINA 2.0.2's unbind otherwise waits for each TLS session's
			// close handshake, which can hang when the client is closing at the same moment
			acceptor.setCloseOnDeactivation(false);
			for (IoSession session : acceptor.getManagedSessions().values()) {
				session.close(true);
			}
			acceptor.unbind();
			// waits for the acceptor's thread, which closes the listening socket: until then a connect
			// is taken and reset, and Smack waits a minute for its stream
			acceptor.dispose(true);
		}
	}
}
