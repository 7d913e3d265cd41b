/*
 * Shared setup for the settings tests, which call start() before and stop() after each test.
 * start() runs StandInServer, marks the network up, sets the device id and mounts external
 * storage. stop() drops the connection and resets the app's static login, flag and database state
 * so the next test starts clean. member() and visitor() store a current user and log it in, so
 * they need start() first. The static helpers build the settings menu, tap rows, find views in
 * dialogs and drive Robolectric's main looper while waiting for asynchronous replies.
 */
package com.gardefen.andriod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.UserSettingActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * Shared setup of the settings tests: the stand-in, a logged-in member (demo01) or a visitor
 * (the device's anonymous account), and the settings menu opened with the intent MyVipActivity's
 * top_more sends.
 */
class SettingsTestSupport {

	/**
	 * Used as the device id, as the visitor's username and password, and as the key of the
	 * visitor's stats row.
	 */
	static final String DEVICE_ID = "860000000000006";

	/**
	 * Set by start(); stop() and the login helpers use it, so start() must come first.
	 */
	StandInServer server;

	void start() throws Exception {
		// Closes any handle an earlier test left open before this test uses the database.
		closeDatabase();
		// The keystore is read from the test resources.
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		network(true);
		Context app = RuntimeEnvironment.getApplication();
		// The permission is granted before the device id is set, so the app may read the id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// External storage is mounted so files under .dwcache can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	void stop() throws Exception {
		// Disconnects before the server goes down, then clears the static login fields so no later
		// test inherits this login.
		XMPPClient.disconnect();
		server.stop();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		DWConstantVariable.isloginOff = false;
		DWConstantVariable.isShare = false;
		// Clears the static alert flag so the next test reads the choice from the file.
		forgetAlertChoice();
		closeDatabase();
	}

	/** The app's one database handle is static: each test opens its own test's file. */
	static void closeDatabase() {
		if (DBHelper.db != null) {
			// The handle is nulled after closing, so the next helper opens a fresh one for the
			// next test's file.
			DBHelper.db.close();
			DBHelper.db = null;
		}
	}

	/** Drops the discount alert choice the settings screen keeps in memory (as a new start of the app). */
	static void forgetAlertChoice() throws Exception {
		// flag is read as a static int field; setInt with a null target works only for a static
		// field.
		Field flag = UserSettingActivity.class.getDeclaredField("flag");
		flag.setAccessible(true);
		flag.setInt(null, 0);
	}

	/** Wi-Fi and mobile both connected, or both down (what SystemUtil.isHaveNet reads). */
	static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		// Both network types get the same state and are marked available, so only the connected
		// state changes between true and false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
	}

	static CurrentUserDBHelper currentUser() {
		// Each call builds a new helper on the same database name, so every caller sees the same
		// stored rows.
		return new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
	}

	/** demo01 stored as a finished login leaves it, and logged in as MyVipActivity does on start. */
	void member() {
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		user.setName("演示用户");
		// demo123 has to match the server's account, since reStarLogin must return true.
		currentUser().saveCurrentUser(user, "demo123", "1");
		assertTrue(new LoginXMPPClient(RuntimeEnvironment.getApplication()).reStarLogin());
	}

	/** The device's anonymous account (name and password the IMEI, nickname 匿名), logged in. */
	void visitor() {
		// The server account is inserted first, so the login below can succeed.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", "6");
		row.put("username", DEVICE_ID);
		row.put("password", DEVICE_ID);
		row.put("name", "匿名");
		server.store().insert("user", row);
		User user = new User();
		user.setUid(6);
		user.setUsername(DEVICE_ID);
		user.setName("匿名");
		// The device id is also the visitor's password.
		currentUser().saveCurrentUser(user, DEVICE_ID, "1");
		assertTrue(new LoginXMPPClient(RuntimeEnvironment.getApplication()).reStarLogin());
	}

	/** The settings menu, started with the intent MyVipActivity's top_more sends. */
	static UserSettingActivity settings() {
		Intent intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
		// Built like the intent the menu is opened with, CLEAR_TOP included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
	}

	/** Taps a row of a list (position counted from 0). */
	static void tap(AdapterView<?> list, int position) {
		// Builds a fresh row view and fires the item click with that position's id; idling the
		// looper then runs work the click posted, such as showing a dialog.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the settings row with that one-based number, as the menu counts them. */
	static void tapRow(UserSettingActivity settings, int row) {
		// Row 1 is position 0.
		tap(settings.getListView(), row - 1);
	}

	/** Opens the screen the activity started last, checking it is of that class. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Takes the next started intent off the queue, so a second call sees the one after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The list inside the latest dialog (the Dialog_List choices). */
	static ListView dialogList() {
		return find(latestDialog().getWindow().getDecorView(), ListView.class);
	}

	static <T extends View> T find(View root, Class<T> type) {
		// Checks the root itself first, then the children depth-first in child order; returns null
		// when nothing matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds or 20 s pass. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before the deadline, so one that already holds returns at once;
		// a false one fails after 20000 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			// Sleeping lets background threads, such as server replies, run between idles.
			Thread.sleep(50);
		}
	}

	/** Idles the main looper for about that long (replies that change nothing visible). */
	static void settle(long millis) throws Exception {
		// settle(0) does nothing; settle(500) runs about ten idle-and-sleep rounds.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares only the latest toast; when no toast was shown, equals gets null and
				// the result is false.
				return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
