/*
 * Drives the app's own XMPP clients against a StandInServer. The asynchronous sign-up and profile
 * clients post their reply packets into a blocking queue, which the test polls with a 20-second
 * limit. The single test runs the account's life in order: register, a refused second
 * registration, the dw:user:login login that stores the current user, a SASL re-login from those
 * stored credentials, and a profile read. Each step needs the one before it.
 */
package com.gardefen.andriod.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.SignUpXMPPClient;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** An account on the server stand-in, through the app's own clients: register, both logins, profile. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StandInAccountTest {
	private StandInServer server;
	/**
	 * Callbacks may run on the connection's thread, so a thread-safe queue hands the packets to
	 * the test. A poll that times out returns null, and the chained getError() then throws, which
	 * fails the test.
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
	}

	@After
	public void stopServer() {
		// The connection and the static credentials are static, so they are cleared here or the
		// next test would reuse them.
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		server.stop();
	}

	@Test
	public void registerLogInWithTheDigestAndWithSaslThenReadTheProfile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// registerHandle only reports whether the request was sent; the outcome arrives as a
		// packet in the queue.
		assertTrue(new SignUpXMPPClient("newuser1", "新用户", "secret1", 0, callback).registerHandle());
		assertNull(replies.poll(20, TimeUnit.SECONDS).getError());
		// the same name again is a conflict
		assertTrue(new SignUpXMPPClient("newuser1", "新用户", "secret1", 0, callback).registerHandle());
		assertEquals(409, replies.poll(20, TimeUnit.SECONDS).getError().getCode());

		// dw:user:login, then the profile it reads is saved as the current user
		new LoginXMPPClient("newuser1", "secret1", 0, null, activity).startLoginThread();
		CurrentUserDBHelper users = new CurrentUserDBHelper(activity, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// The login thread reports to no callback here, so the stored current user is polled every
		// 100 ms for up to 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!"newuser1".equals(users.getCurrentUserName()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals("newuser1", users.getCurrentUserName());
		assertEquals("secret1", users.getCurrentUserPwd());

		// SASL on a new connection with the stored account, as MessageService re-logs in
		XMPPClient.disconnect();
		// reStarLogin logs in again from the stored name and password; it returns true only if the
		// connection then authenticates.
		assertTrue(new LoginXMPPClient(activity).reStarLogin());
		assertTrue(XMPPClient.connection.isAuthenticated());

		assertTrue(new UserProfileXMPPClient("newuser1", callback).handle(activity));
		UserProfilePacket profile = (UserProfilePacket) replies.poll(20, TimeUnit.SECONDS);
		assertNotNull(profile.getUser());
		assertEquals("新用户", profile.getUser().getName());
	}
}
