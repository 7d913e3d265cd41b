/*
 * Checks XMPPClient against StandInServer. Before each test the server is started and the static
 * credentials are set; after each test the client disconnects, the credentials are cleared and the
 * server is stopped. Callbacks put reply packets into a blocking queue, which the test thread
 * polls with timeouts, so a missing reply fails the test instead of hanging it.
 */
package com.gardefen.andriod.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** XMPPClient's sending, routing by packet id and reply timeout, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class XMPPClientTest {
	private StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A thread-safe queue, so packets the callback adds on any thread can be polled with a timeout
	 * from the test thread.
	 */
	private final BlockingQueue<Packet> replies = new LinkedBlockingQueue<Packet>();
	private final XMPPCallbackInterface callback = new XMPPCallbackInterface() {
		@Override
		public void xmppCallback(Packet packet) {
			replies.add(packet);
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
	}

	@After
	public void stopServer() {
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		server.stop();
	}

	@Test
	public void eachReplyReachesTheCallbackOfItsPacket() throws Exception {
		UserProfileXMPPClient first = new UserProfileXMPPClient("demo02", callback);
		UserProfileXMPPClient second = new UserProfileXMPPClient("nobody", callback);
		// Both requests are sent before any reply is read, so both are outstanding at once and
		// each reply has to be matched to its own packet.
		assertTrue(first.handle(context));
		assertTrue(second.handle(context));

		// poll gives null after 20 s without a reply, which the assertNotNull lines below catch.
		UserProfilePacket a = (UserProfilePacket) replies.poll(20, TimeUnit.SECONDS);
		UserProfilePacket b = (UserProfilePacket) replies.poll(20, TimeUnit.SECONDS);
		assertNotNull(a);
		assertNotNull(b);
		// the stored credentials logged the shared connection in first
		assertTrue(XMPPClient.connection.isAuthenticated());
		// The order the replies arrive in is not fixed, so they are told apart by content. If the
		// first one polled has no user, it is the unknown user's reply and the second one is the
		// found user's.
		UserProfilePacket found = a.getUser() != null ? a : b;
		UserProfilePacket unknown = a.getUser() != null ? b : a;
		assertEquals("demo02", found.getUser().getUsername());
		assertNull(unknown.getUser());
		assertNotNull(unknown.getMessage());
		// No third packet within 300 ms shows that each request reached its callback exactly once.
		assertNull(replies.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aPacketWithNoReplyReportsFailureAfterTheTimeout() throws Exception {
		// Connects first, so the timeout set on connect is already in place before the shorter one
		// below replaces it.
		XMPPClient.getConnection();
		// XMPPConnections sets 20 s on connect; a short wait keeps the test short
		SmackConfiguration.setPacketReplyTimeout(500);
		try {
			// a presence gets no reply with its id
			assertTrue(new OperationFriendsXMPPClient("demo02", callback, "subscribed").handle(context));
			// The 10 s poll is well beyond the 500 ms reply timeout, so the failure report has
			// time to arrive.
			Packet packet = replies.poll(10, TimeUnit.SECONDS);
			assertTrue(packet instanceof AndroidIQPacket);
			assertFalse(((AndroidIQPacket) packet).isSucceed());
		} finally {
			// Restored in finally so that later tests in the same JVM get the 20 s timeout even
			// when an assertion above fails.
			SmackConfiguration.setPacketReplyTimeout(20000);
		}
	}
}
