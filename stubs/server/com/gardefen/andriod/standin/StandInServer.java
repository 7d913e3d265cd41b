/*
 * Builds a Vysper XMPP server and an HTTP side over one in-memory StandInStore. The constructor
 * must seed the store before start runs. start swaps in the ordered stanza processor right after
 * server.start, and only then adds the register, vCard, MUC and dw modules.
 */
package com.gardefen.andriod.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server, on Apache Vysper 0.7 and the JDK's HTTP server.
 * <p>
 * XMPP: domain im.example (the app connects to chat-server.example:5222, which the JVM's
 * hosts-file setting points at 127.0.0.1), loopback only, STARTTLS with the given keystore,
 * SASL PLAIN, in-band registration, roster and presence subscriptions, vCards, messages
 * (feedback to feedback@service.example is kept), multi-user chat at conference.im.example
 * with non-anonymous rooms, and the maker's dw:* namespaces (DwModule). Stanzas are handled in
 * arrival order. HTTP: see StandInHttp. One store (StandInStore) seeded from
 * stubs/server/standin-data.xml holds all data; tests read and extend it through
 * {@link #store()}.
 * <p>
 * Its TLS side must run TLS 1.2 (-Djdk.tls.server.protocols=TLSv1.2): with TLS 1.3 MINA 2.0.2
 * stalls after the handshake. Tests start it after Robolectric has set up the security
 * providers, with Conscrypt off (@ConscryptMode(OFF), start/stop in @Before/@After).
 * <p>
 * Alone: java -Djdk.tls.server.protocols=TLSv1.2 -cp &lt;test class path&gt;
 * com.gardefen.andriod.standin.StandInServer [keystore [password [data file]]]
 */
public class StandInServer {

	public static final String DOMAIN = "im.example";
	public static final String MUC_SUBDOMAIN = "conference";
	public static final int XMPP_PORT = DWConstants.CYRARIA_PORT;
	public static final String DATA_FILE = "stubs/server/standin-data.xml";
	public static final String KEYSTORE_FILE = "target/test-classes/standin/keystore.p12";
	public static final String KEYSTORE_PASSWORD = "standin-pass";

	private final StandInStore store = new StandInStore();
	private final StandInAccounts accounts = new StandInAccounts(store);
	private final XMPPServer server = new XMPPServer(DOMAIN);
	private final StandInHttp http = new StandInHttp(store);
	private int httpPort;

	/**
	 * Seeds the store from the data file: the system property standin.data, else
	 * stubs/server/standin-data.xml under the working directory, else /standin-data.xml on the
	 * class path.
	 */
	public StandInServer() throws Exception {
		File file = new File(System.getProperty("standin.data", DATA_FILE));
		InputStream in = file.isFile() ? new FileInputStream(file)
				: StandInServer.class.getResourceAsStream("/standin-data.xml");
		if (in == null) {
			throw new IllegalStateException("stand-in data file not found: " + file.getAbsolutePath());
		}
		try {
			store.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Starts XMPP on 127.0.0.1:xmppPort and HTTP on 127.0.0.1:httpPort (0 = the JVM's
	 * http.proxyPort if set, else any free port; when http.proxyHost is not set, this sets
	 * http.proxyHost/http.proxyPort so the app's HTTP requests come here).
	 */
	public StandInServer start(int xmppPort, InputStream keystore, String keystorePassword, int httpPort)
			throws Exception {
		OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
		storage.add(accounts);
		storage.add(new StandInRosterManager());
		server.setStorageProviderRegistry(storage);
		server.setTLSCertificateInfo(keystore, keystorePassword);
		server.addEndpoint(new LoopbackTcpEndpoint(xmppPort));
		server.start(); // adds service discovery and roster
		processStanzasInOrder();
		server.addModule(new RegisterModule(store));
		server.addModule(new VcardModule(store));
		server.addModule(new StandInMucModule(MUC_SUBDOMAIN, new NonAnonymousConference("Conference")));
		server.addModule(new DwModule(store, accounts));

		this.httpPort = http.start(httpPort != 0 ? httpPort : Integer.getInteger("http.proxyPort", 0));
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(this.httpPort));
		}
		return this;
	}

	/** Starts on the app's port 5222, HTTP as in {@link #start(int, InputStream, String, int)}. */
	public StandInServer start(InputStream keystore, String keystorePassword) throws Exception {
		return start(XMPP_PORT, keystore, keystorePassword, 0);
	}

	/**
	 * Vysper 0.7 hands every incoming stanza to a 10-thread pool (QueuedStanzaProcessor), so two
	 * stanzas of one session can be handled out of order or at once. Put in the plain
	 * ProtocolWorker (StandInStanzaProcessor) so each session's stanzas are handled one by one,
	 * in arrival order. The field has no setter in 0.7.
	 */
	private void processStanzasInOrder() throws Exception {
		Field f = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
		f.setAccessible(true);
		Object queued = f.get(server.getServerRuntimeContext());
		f.set(server.getServerRuntimeContext(), new StandInStanzaProcessor(store));
		Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
		executor.setAccessible(true);
		((ExecutorService) executor.get(queued)).shutdown();
	}

	/**
	 * Stops while no app thread in this JVM is connecting (XMPPClient connects under its class
	 * lock): a connect cut by the stop stalls a minute in Smack, then takes the next server.
	 */
	public void stop() {
		synchronized (XMPPClient.class) {
			http.stop();
			server.stop();
		}
	}

	public StandInStore store() {
		return store;
	}

	public int httpPort() {
		return httpPort;
	}

	/**
	 * A server push: sends each session of the user (after SASL or dw:user:login) a message
	 * from the server carrying &lt;x xmlns="namespace"&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/x&gt;
	 * (MessageService acts by that namespace, e.g. userVipConsume, deliverPrise) and, when body
	 * is not null, a &lt;body&gt;. Returns how many sessions it went to.
	 */
	public int push(String username, String namespace, Map<String, String> fields, String body) {
		EntityImpl to = new EntityImpl(username, DOMAIN, null);
		StanzaBuilder b = new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT);
		b.addAttribute("from", DOMAIN).addAttribute("to", to.getFullQualifiedName()).addAttribute("type", "normal");
		if (body != null) {
			b.startInnerElement("body", NamespaceURIs.JABBER_CLIENT).addText(body).endInnerElement();
		}
		b.startInnerElement("x", namespace);
		Iq.fields(b, namespace, fields == null ? new LinkedHashMap<String, String>() : fields, null);
		b.endInnerElement();
		Stanza message = b.build();
		int n = 0;
		// Writes straight to each live session's response writer, with no routing and no offline
		// store, so a user with no session gets nothing and the count is 0.
		for (SessionContext session : server.getServerRuntimeContext().getResourceRegistry().getSessions(to)) {
			session.getResponseWriter().write(message);
			n++;
		}
		return n;
	}

	/**
	 * Marks a payment order (an "order" row made by the HTTP side) paid, and credits it as the
	 * pay server would (PaidOrders: the bought card or the top-up, pushed to the user).
	 */
	public void markPaid(String orderid) {
		Map<String, String> status = new LinkedHashMap<String, String>();
		status.put("status", "paid");
		store.update("order", "orderid", orderid, status);
		new PaidOrders(store, this).credit(store.find("order", "orderid", orderid));
	}

	/** Runs the stand-in alone: [keystore [password [data file]]]; stops on Ctrl-C. */
	public static void main(String[] args) throws Exception {
		if (System.getProperty("jdk.tls.server.protocols") == null) {
			System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
		}
		if (args.length > 2) {
			System.setProperty("standin.data", args[2]);
		}
		String keystore = args.length > 0 ? args[0] : KEYSTORE_FILE;
		String password = args.length > 1 ? args[1] : KEYSTORE_PASSWORD;
		final StandInServer standIn = new StandInServer();
		InputStream in = new FileInputStream(keystore);
		try {
			standIn.start(in, password);
		} finally {
			in.close();
		}
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				standIn.stop();
			}
		});
		System.out.println("stand-in up: XMPP " + DOMAIN + " on 127.0.0.1:" + XMPP_PORT + ", HTTP on 127.0.0.1:"
				+ standIn.httpPort() + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + standIn.httpPort() + ")");
		Thread.currentThread().join();
	}
}
