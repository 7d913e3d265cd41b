/*
 * Shared setup for the tests of the MyVipActivity card screen. start() launches StandInServer and
 * reports a connected Wi-Fi network. login() stores a current user and logs in the shared XMPP
 * connection. open() builds the screen from loginIntent(). The list helpers read card rows back
 * out of its adapter, and waitFor() polls until a condition holds. Tests call start, then login,
 * then open; stop() undoes all of it, including the static fields the app keeps between tests.
 */
package com.gardefen.andriod.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/** Shared setup of the card tests: the stand-in, demo01 logged in, and the main screen. */
class VipTestSupport {
	/**
	 * Set by start(); stop() calls server.stop() on it, so stop() needs start() to have run first.
	 */
	StandInServer server;

	void start() throws Exception {
		// start() returns the running server, which the field keeps; the keystore comes from the
		// test classpath.
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the shadow ConnectivityManager of the test application a connected Wi-Fi
		// NetworkInfo, so asking it for TYPE_WIFI returns a connected network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * What a login leaves behind for a user: the stored user and a connection logged in as the
	 * app's re-login does it, so the main screen starts no second login of its own.
	 */
	void login(int uid, String username) throws Exception {
		User user = new User();
		user.setUid(uid);
		user.setUsername(username);
		// Writes the user to the database that CurrentUserDBHelper opens under this name and
		// version, where later code reads the current user.
		new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).saveCurrentUser(user, "demo123", "1");
		// The static credentials are set before the login below, and stop() clears them again.
		XMPPClient.currentUserName = username;
		XMPPClient.currentPassword = "demo123";
		// Logs in the connection that XMPPClient.getConnection() shares, which is the same one
		// stop() closes through XMPPClient.disconnect().
		XMPPClient.getConnection().login(username, "demo123", "acard_android_chinamobileplat_2.5.1");
	}

	void stop() {
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		// Static flags a test may have changed are put back to their starting values, because
		// static fields outlive each test's application.
		DWConstants.GAME_OPEN = "1";
		DWConstantVariable.ISMYVIPREFRASH = false;
		DWConstantVariable.isUpLoadVip = false;
		// the app's one database handle is static: the next test gets a new app data folder
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
		// The server stops last, after the client has disconnected from it.
		server.stop();
	}

	/** The intent LoginXMPPClient sends after a login. */
	static Intent loginIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
		intent.putExtra("isFirst", true);
		intent.putExtra("islogin", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	static ActivityController<MyVipActivity> open(Intent intent) {
		// setup() runs the activity through create, start, post-create, resume and visible, so its
		// views exist when this returns.
		return Robolectric.buildActivity(MyVipActivity.class, intent).setup();
	}

	static ListView cardList(MyVipActivity activity) {
		// If the layout has no view with this id, findViewById gives null and getListView() throws
		// a NullPointerException.
		return ((com.gardefen.andriod.activity.PullDownViewForMyVip) activity.findViewById(R.id.pulldownview))
				.getListView();
	}

	/** The card names the list shows (rows that are cards: they have a vname). */
	static List<String> shownCards(MyVipActivity activity) {
		ListAdapter adapter = cardList(activity).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items that are not a Map, or that have no vname, are skipped. For example, five
			// items of which three are maps with a vname give three names, in adapter order.
			if (item instanceof Map && ((Map<?, ?>) item).get("vname") != null) {
				names.add(String.valueOf(((Map<?, ?>) item).get("vname")));
			}
		}
		return names;
	}

	@SuppressWarnings("unchecked")
	static WeakHashMap<String, Object> card(MyVipActivity activity, String vname) {
		ListAdapter adapter = cardList(activity).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// The first matching row wins, and a null vname throws here. The cast to WeakHashMap
			// is checked at run time, so a row held in another Map type throws ClassCastException.
			if (item instanceof Map && vname.equals(((Map<?, ?>) item).get("vname"))) {
				return (WeakHashMap<String, Object>) item;
			}
		}
		return null;
	}

	/** The list position (header rows counted) of the card with that name, or -1. */
	static int position(MyVipActivity activity, String vname) {
		ListAdapter adapter = cardList(activity).getAdapter();
		// Indexes count every adapter item, card or not, so a card after one non-card row gets
		// index 1.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Map && vname.equals(((Map<?, ?>) item).get("vname"))) {
				return i;
			}
		}
		return -1;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Runs the main looper's queued work between checks and sleeps 50 ms, giving background
		// threads time to deliver. The loop gives up after 20000 ms.
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last idle and check after the deadline, so a condition that becomes true in that
		// final run still passes; otherwise assertTrue fails the test.
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}
}
