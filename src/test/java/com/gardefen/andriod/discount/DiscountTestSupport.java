/*
 * Brings up a fresh StandInServer from the test keystore, reports a connected Wi-Fi network,
 * stores demo01 as the current user and opens the XMPPClient connection. stop undoes each of these
 * and also clears the static flags the screens leave behind. waitFor is the polling loop every
 * test uses: it pumps the main looper so that results posted from background threads reach the
 * views. dialogMessage and clickDialog read and press the views of the latest Dialog_Common.
 */
package com.gardefen.andriod.discount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/** Shared setup of the coupon, prize, wheel and queue tests: the stand-in and demo01 logged in. */
class DiscountTestSupport {
	StandInServer server;

	void start() throws Exception {
		// DBHelper.db is static and outlives Robolectric's per-test application. Clearing it
		// before and after each test makes the next test open its own database.
		DBHelper.db = null;
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported as connected Wi-Fi. A test that needs to go offline overrides
		// this entry, as the friends search test does.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		new CurrentUserDBHelper(app, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION)
				.saveCurrentUser(user, "demo123", "1");
		// getConnection uses these static credentials, so they are set before the connection is
		// opened.
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
		XMPPClient.getConnection();
	}

	void stop() {
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		// Static delete-mode state from the favorites screen is reset here, so delete mode from
		// one test cannot leak into the next.
		DWConstantVariable.faveroitesdisDelButton = null;
		DWConstantVariable.FavroitesdisDelButton = false;
		server.stop();
		DBHelper.db = null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds. Each round runs the tasks already posted to the main looper,
		// then sleeps 50 ms to let background threads make progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last pump and check, so a timeout fails with the condition evaluated after all
		// posted work has run.
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}

	/** The message of the latest Dialog_Common, or null when none shows. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		// Returns null when the latest dialog is showing but has no dialog_message view.
		return message == null ? null : message.getText().toString();
	}

	/** Clicks a button (R.id.dialog_but1 / dialog_but2) of the latest Dialog_Common. */
	static void clickDialog(int buttonId) {
		// Throws if no dialog has been shown yet. Pumping the looper afterwards runs whatever the
		// button posted.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		ShadowLooper.idleMainLooper();
	}
}
