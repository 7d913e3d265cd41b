/*
 * Gives each AR test a fresh StandInServer, a connected Wi-Fi network, demo01 stored as the
 * current user with matching XMPPClient credentials, and helpers that build screens from started
 * intents. start must run before any screen is built and stop after each test. stop finishes the
 * scanner screen and leaves the room before closing the connections, the server and the shared
 * database. Scanner frames reach the app through the stub.zxing.frame system property, which scan
 * writes and stop clears. demo02's connection is made on first use and reused by peerJoins.
 */
package com.gardefen.andriod.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.ArHomeActivity;
import com.gardefen.andriod.activity.MainTabActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shared setup of the AR tests: the stand-in, demo01 stored as the logged-in user, room codes
 * shown to the scanner stand-in's camera, and demo02 on its own connection.
 */
class ArTestSupport {
	/**
	 * Tests reach the server's store and push through this field.
	 */
	StandInServer server;
	/**
	 * Stays null until peer or peerJoins first connects demo02.
	 */
	private XMPPConnection peer;
	/**
	 * Controller of the current scanner screen, or null when none is open, in which case back does
	 * nothing.
	 */
	private ActivityController<ArHomeActivity> home;

	void start() throws Exception {
		// DBHelper.db is static; clearing it keeps the previous test's handle out of this one.
		DBHelper.db = null;
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected for the app's network checks.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		// Stores demo01 with uid 1 and its password as the logged-in user.
		new CurrentUserDBHelper(app, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION)
				.saveCurrentUser(user, "demo123", "1");
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
	}

	/** Back on the scanner screen, which then goes away. */
	void back() {
		if (home != null) {
			// The back key must be consumed and must finish the screen.
			assertTrue(home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(home.get().isFinishing());
			// The rest of the lifecycle is driven so the screen's onPause, onStop and onDestroy
			// run before the controller is dropped.
			home.pause().stop().destroy();
			home = null;
		}
	}

	/** The scanner screen paused, as when the user leaves it for another screen. */
	void pause() {
		// Only pauses; home is kept, so back and stop can still finish the screen.
		home.pause();
	}

	void stop() {
		// The screen is finished and the room left before the server stops, as both still use the
		// connection; the server stops only after every client is disconnected.
		back();
		ArMyFriendHandler.leaveRoom();
		// connectionID is static and would otherwise carry into the next test.
		ArMyFriendHandler.connectionID = "";
		System.clearProperty("stub.zxing.frame");
		if (peer != null) {
			peer.disconnect();
		}
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		server.stop();
		// The shared database is closed last and cleared, so the next start begins without it.
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
	}

	/** A PNG of the QR code holding text, as the camera would show it. */
	static String qr(String text) throws Exception {
		// Encodes the text as a 200 by 200 QR matrix.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				// Set modules become black pixels and the rest white.
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// Each code gets its own temporary file, removed when the JVM exits.
		File file = File.createTempFile("room", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	/**
	 * ArHomeActivity opened as MyVipActivity's AR button opens it, with the camera showing the
	 * given codes one after another; its surface is created as the system creates it.
	 */
	ArHomeActivity scan(String... codes) throws Exception {
		// Each code becomes a PNG path; scan("1:9", "1:5") yields two paths joined by
		// File.pathSeparator, read in that order as frames.
		List<String> frames = new ArrayList<String>();
		for (String code : codes) {
			frames.add(qr(code));
		}
		System.setProperty("stub.zxing.frame", String.join(File.pathSeparator, frames));
		// setup runs create, start and resume on the scanner screen.
		home = Robolectric.buildActivity(ArHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArHomeActivity.class)).setup();
		ArHomeActivity activity = home.get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView);
		// The surface callback is called by hand with the view's own holder; idling then runs what
		// it posts.
		activity.surfaceCreated(surface.getHolder());
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** demo01 in room ar_5 of merchant 1, with the scanner's toast seen. */
	ArHomeActivity enterRoom() throws Exception {
		// Merchant 1, room 5; the entry toast marks the room as joined.
		ArHomeActivity activity = scan("1:5");
		waitFor(() -> ShadowToast.showedToast("进入房间"));
		return activity;
	}

	/** demo02 logged in on its own connection, configured as util/XMPPConnections configures the app's. */
	XMPPConnection peer() throws Exception {
		// Uses required TLS and SASL, with the resource peer for demo02's session.
		ConnectionConfiguration config = new ConnectionConfiguration("chat-server.example", StandInServer.XMPP_PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(true);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("demo02", "demo123", "peer");
		return peer;
	}

	/** demo02 entering room ar_&lt;mrid&gt; with that nickname. */
	MultiUserChat peerJoins(String mrid, String nick) throws Exception {
		// Reuses demo02's connection if one exists; mrid "5" gives the room ar_5 on the conference
		// service.
		MultiUserChat muc = new MultiUserChat(peer == null ? peer() : peer, "ar_" + mrid + "@conference.im.example");
		muc.join(nick);
		return muc;
	}

	/** The screen a started intent opens, built and shown. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails unless an intent was started and it targets the expected screen.
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling runs work the new screen posted during setup.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * A tab of MainTabActivity: Robolectric does not run a TabActivity's embedded screens, so the
	 * tab's own intent starts its screen, with the host as its parent.
	 */
	static <T extends Activity> T openTab(MainTabActivity host, String tag, Class<T> screen) {
		// The tab spec's content intent names the screen the tab would show.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// The parent is set before setup, so the screen sees the host as its parent from onCreate
		// on.
		shadowOf(controller.get()).setParent(host);
		controller.setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** The message of the latest Dialog_Common shown. */
	static String dialogMessage() {
		// Fails when no dialog has been shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	/**
	 * Polls every 50 ms for up to 20 seconds, idling the main looper each time so posted callbacks
	 * run. After a final idle the condition is asserted, so a timeout fails the test rather than
	 * passing silently.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}
}
