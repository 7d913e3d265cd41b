/*
 * Sets up and tears down everything the friends tests share. start clears the shared static
 * database, starts the server on a PKCS#12 keystore, reports a connected Wi-Fi network, and stores
 * demo01 (uid 1) as the logged-in user. stop undoes this in reverse: it drops connections, pending
 * XMPP callbacks and static flags, closes the database, then stops the server. The static helpers
 * drive screens. waitFor polls the main looper, openTab starts a tab's screen under its host, and
 * nextStarted and confirmDialog check what a click produced.
 */
package com.gardefen.andriod.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserRostersTabBarActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/** Shared setup of the friends tests: the stand-in, demo01 (uid 1) as the stored user, a peer. */
class FriendsTestSupport {
	/**
	 * Assigned by start. stop dereferences it, so stop must follow a start that succeeded.
	 */
	StandInServer server;
	/**
	 * Set only through peer(); it stays null when a test never opens the second user's connection.
	 */
	XMPPConnection peer;

	void start() throws Exception {
		// Closing before start drops a database left open by an earlier test that failed before
		// its stop.
		closeDatabase();
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The app checks connectivity before it makes requests, so a connected Wi-Fi network is
		// reported.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
		User me = new User();
		me.setUid(1);
		me.setUsername("demo01");
		me.setLevelPoint(10);
		// Stores demo01 with uid 1 as the current user; the recommendations and extprovider checks
		// in the tests rely on uid 1.
		new CurrentUserDBHelper(app, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION).saveCurrentUser(me,
				"demo123", "0");
		UserRostersTabBarActivity.ISEDIT = false;
	}

	void stop() {
		if (peer != null) {
			peer.disconnect();
		}
		XMPPClient.disconnect();
		// callbacks still waiting (a presence never answered) would time out into the next test
		ReflectionHelpers.<Map<?, ?>> getStaticField(XMPPClient.class, "callbackMap").clear();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		UserRostersTabBarActivity.ISEDIT = false;
		UserRostersTabBarActivity.TOPEDIT = null;
		DWConstantVariable.FavroitesDelButton = false;
		// The database is closed before the server stops, so no later test reuses this test's
		// handle.
		closeDatabase();
		server.stop();
	}

	/** The helpers' one static database outlives the test's files: rows of one test must not reach the next. */
	private static void closeDatabase() {
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
	}

	/** demo02 logged in on its own connection. */
	XMPPConnection peer() throws Exception {
		// Kept in the field so that stop disconnects it even if the test fails.
		peer = connect("demo02");
		return peer;
	}

	/** A user logged in on another device, configured as util/XMPPConnections configures the app's. */
	static XMPPConnection connect(String username) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("chat-server.example", StandInServer.XMPP_PORT);
		// TLS is required, so the connection fails unless the server's keystore-backed TLS
		// handshake succeeds.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(true);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// Logs in with the shared test password under the resource "peer", so it does not collide
		// with the app's own session resource.
		connection.login(username, "demo123", "peer");
		return connection;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds. Each pass idles the looper and sleeps 50 ms, so a condition
		// that holds after three passes returns in about 150 ms. After the loop, the condition is
		// checked once more, and a timeout surfaces as an AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}

	/**
	 * Robolectric does not run a TabActivity's embedded screens: the tab's own intent starts its
	 * screen, with the host as its parent (the screens build their dialogs on getParent()).
	 */
	static <T extends Activity> T openTab(UserRostersTabBarActivity host, String tag, Class<T> screen) {
		// The tab's content intent names the screen, and the assertion catches a tag that maps to
		// a different class.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// The parent must be set before setup, because the screens build dialogs on getParent()
		// while they are created.
		shadowOf(controller.get()).setParent(host);
		controller.setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	static ListView pullDownList(Activity activity) {
		// The list sits inside the PullDownView, which adds header and footer rows to its adapter
		// count.
		return ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
	}

	/** Presses the first button (confirm / accept) of the latest Dialog_Common. */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// dialog_but1 is the confirm button, and idling afterwards runs the work that the click
		// posted.
		dialog.findViewById(R.id.dialog_but1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The screen the app started last (from any activity), checked to be of that class. */
	static Intent nextStarted(Class<?> screen) {
		// Reading from the application's queue consumes the entry, so a second call sees the next
		// start or null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
