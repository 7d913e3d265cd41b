/*
 * Drives the settings screens under Robolectric against the test server held by
 * SettingsTestSupport to check password change and mail or phone binding from end to end. Each
 * test gets a started support in the member state, opens a screen through the settings list, types
 * into its fields and clicks. It then waits for the result toast before reading the server store,
 * the app's current user, XMPPClient's static password or a fresh XMPP login. The binding test
 * opens its screen twice, so the second screen must learn the state from the server.
 */
package com.gardefen.andriod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserSettingActivity;
import com.gardefen.andriod.activity.setting.AccountBindingActivity;
import com.gardefen.andriod.activity.setting.ChangePWDActivity;
import com.gardefen.andriod.standin.UserBindingHandlers;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/** Change password and account binding, from the settings menu. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own support
	 * object, started in setUp and stopped in tearDown.
	 */
	private final SettingsTestSupport support = new SettingsTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
		// Every test here runs in the member state, while FeedbackTest picks member or visitor per
		// test.
		support.member();
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs @After even when the test throws, so the support is stopped after failed
		// tests too.
		support.stop();
	}

	/**
	 * Reaches the change-password screen the way a user does: builds the settings screen, taps
	 * list row 5 and returns the activity that the tap started, typed as ChangePWDActivity.
	 */
	private static ChangePWDActivity changePassword() {
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 5);
		return SettingsTestSupport.open(settings, ChangePWDActivity.class);
	}

	/**
	 * Fills old, new and confirm and clicks submit in one step; passwordRulesRefuse reads the
	 * toast straight after this returns, so a refusal must be shown during the click itself.
	 */
	private static void typePasswords(ChangePWDActivity screen, String old, String fresh, String confirm) {
		((EditText) screen.findViewById(R.id.user_setting_old_pass)).setText(old);
		((EditText) screen.findViewById(R.id.user_setting_new_pass)).setText(fresh);
		((EditText) screen.findViewById(R.id.user_setting_cfm_pass)).setText(confirm);
		screen.findViewById(R.id.user_setting_button).performClick();
	}

	/** A new connection's SASL login, as the next start of the app makes it. */
	private static boolean canLogIn(String username, String password) throws Exception {
		// Builds a connection like the one the app opens on its next start, with TLS required and
		// SASL on, to the port the app takes from DWConstants.
		ConnectionConfiguration config = new ConnectionConfiguration("chat-server.example", DWConstants.CYRARIA_PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(true);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			// Logs in with resource "test"; a failed connect or login throws XMPPException and
			// yields false, while any other exception propagates and fails the test.
			connection.login(username, password, "test");
			return connection.isAuthenticated();
		} catch (XMPPException e) {
			return false;
		} finally {
			// Disconnects on every path, so the two logins in one test leave no connection open.
			connection.disconnect();
		}
	}

	/**
	 * Reads the password column of the demo01 row in the server's user table, which is what the
	 * server now holds regardless of the app's own state.
	 */
	private String serverPassword() {
		return support.server.store().find("user", "username", "demo01").get("password");
	}

	/** The new password is taken, stored, and works at the next login; the old one no longer. */
	@Test
	public void changedPasswordWorksAtNextLogin() throws Exception {
		ChangePWDActivity screen = changePassword();
		typePasswords(screen, "demo123", "newpass1", "newpass1");
		// The asserts below run only after the success toast appears, so they see the state the
		// screen reported as done.
		SettingsTestSupport.waitFor(SettingsTestSupport.toast(screen.getString(R.string.user_setting_pass_message_success)));
		assertTrue(screen.isFinishing());
		// Checks the new password in three places (the server store, the app's current user and
		// XMPPClient's static copy); the two logins then show that the server accepts it and
		// rejects demo123.
		assertEquals("newpass1", serverPassword());
		assertEquals("newpass1", SettingsTestSupport.currentUser().getCurrentUserPwd());
		assertEquals("newpass1", XMPPClient.currentPassword);
		assertTrue(canLogIn("demo01", "newpass1"));
		assertFalse(canLogIn("demo01", "demo123"));
	}

	/** A wrong old password, a mismatch, a length off 6-16 or an empty field each refuse. */
	@Test
	public void passwordRulesRefuse() throws Exception {
		// All six cases reuse one screen, and none may finish it, which the check after the loop
		// confirms.
		ChangePWDActivity screen = changePassword();
		// Each row is old, new, confirm and the expected toast; "abc12" has 5 characters, one
		// under 6, and the 17 letters a to q are one over 16.
		String[][] cases = {
				{ "wrong12", "newpass1", "newpass1", screen.getString(R.string.user_setting_cfm_same_old) },
				{ "demo123", "newpass1", "newpass2", screen.getString(R.string.user_setting_pass_no_same) },
				{ "demo123", "abc12", "abc12", screen.getString(R.string.password_min_length) },
				{ "demo123", "abcdefghijklmnopq", "abcdefghijklmnopq", screen.getString(R.string.password_max_length) },
				{ "", "newpass1", "newpass1", screen.getString(R.string.pwd_required) },
				{ "demo123", "", "", screen.getString(R.string.pwd_required) } };
		for (String[] c : cases) {
			// Clearing toasts first makes getTextOfLatestToast show only this case's refusal, not
			// one left over from the case before.
			ShadowToast.reset();
			typePasswords(screen, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A pause before the final checks gives a change started by any case time to reach the
		// store, so an unchanged demo123 shows that none got through.
		SettingsTestSupport.settle(300);
		assertFalse(screen.isFinishing());
		assertEquals("demo123", serverPassword());
		assertEquals("demo123", SettingsTestSupport.currentUser().getCurrentUserPwd());
	}

	/**
	 * bindMailConfirmAndCancel calls this twice, and each call builds a new settings screen and a
	 * new binding screen.
	 */
	private static AccountBindingActivity accountBinding() throws Exception {
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 6);
		AccountBindingActivity screen = SettingsTestSupport.open(settings, AccountBindingActivity.class);
		// the state of both bindings comes first
		SettingsTestSupport.settle(800);
		return screen;
	}

	/**
	 * Reads the button's label each time it is called, so waitFor sees label changes made after
	 * the condition was created.
	 */
	private static Callable<Boolean> buttonSays(final Button button, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(button.getText().toString());
			}
		};
	}

	/**
	 * Bind a mail address: the code is sent, a wrong code is refused, the right one binds
	 * it; the screen shows it bound when opened again, and cancel unbinds it.
	 */
	@Test
	public void bindMailConfirmAndCancel() throws Exception {
		AccountBindingActivity screen = accountBinding();
		View mailCode = screen.findViewById(R.id.account_binding_mail_confirm_text);
		// Both code fields start hidden, and only sending a code should reveal the mail one.
		assertEquals(View.GONE, mailCode.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.account_binding_phone_confirm_text).getVisibility());

		((EditText) screen.findViewById(R.id.account_binding_mail_text)).setText("me@mail.example");
		screen.findViewById(R.id.account_binding_mail_button).performClick();
		SettingsTestSupport.waitFor(SettingsTestSupport.toast(screen.getString(R.string.user_binding_message_set_binding)));
		assertEquals(View.VISIBLE, mailCode.getVisibility());
		// The store row is keyed by user "1" and kind "mail"; it must hold the typed address with
		// status WAIT_CODE until a code is confirmed.
		Map<String, String> row = UserBindingHandlers.find(support.server.store(), "1", "mail");
		assertEquals("me@mail.example", row.get("account"));
		assertEquals(UserBindingHandlers.WAIT_CODE, row.get("status"));

		((EditText) mailCode).setText("wrong");
		screen.findViewById(R.id.account_binding_mail_button_finally).performClick();
		SettingsTestSupport.waitFor(SettingsTestSupport.toast(screen.getString(R.string.user_binding_message_code_error)));
		assertEquals(UserBindingHandlers.WAIT_CODE, row.get("status"));

		((EditText) mailCode).setText(row.get("code"));
		screen.findViewById(R.id.account_binding_mail_button_finally).performClick();
		SettingsTestSupport.waitFor(SettingsTestSupport.toast(screen.getString(R.string.user_binding_message_confirm_binding)));
		Button mailButton = (Button) screen.findViewById(R.id.account_binding_mail_button);
		assertEquals(screen.getString(R.string.user_binding_cancel), mailButton.getText().toString());
		// Once the address is bound, the mail button reads as cancel and the code field hides
		// again.
		assertEquals(View.GONE, mailCode.getVisibility());

		// The newly opened screen must get the binding from the server: its button is awaited
		// until it reads as cancel, and the address field must be filled.
		AccountBindingActivity again = accountBinding();
		Button againButton = (Button) again.findViewById(R.id.account_binding_mail_button);
		SettingsTestSupport.waitFor(buttonSays(againButton, again.getString(R.string.user_binding_cancel)));
		assertEquals("me@mail.example",
				((EditText) again.findViewById(R.id.account_binding_mail_text)).getText().toString());
		// The same button now cancels: the store row turns CANCELLED and the label leaves the
		// cancel text.
		againButton.performClick();
		SettingsTestSupport.waitFor(SettingsTestSupport.toast(again.getString(R.string.user_binding_message_cancel_binding)));
		assertEquals(UserBindingHandlers.CANCELLED,
				UserBindingHandlers.find(support.server.store(), "1", "mail").get("status"));
		assertFalse(again.getString(R.string.user_binding_cancel).equals(againButton.getText().toString()));
	}

	/** A mail or phone number that fails its check is refused before anything is sent. */
	@Test
	public void badMailAndPhoneAreNotSent() throws Exception {
		AccountBindingActivity screen = accountBinding();
		((EditText) screen.findViewById(R.id.account_binding_mail_text)).setText("not-a-mail");
		screen.findViewById(R.id.account_binding_mail_button).performClick();
		// The refusal toast is read straight after the click with no wait, so both refusals happen
		// during the click, before any request.
		assertEquals(screen.getString(R.string.user_binding_message_input_mail), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.account_binding_mobile_text)).setText("12345");
		screen.findViewById(R.id.account_binding_mobile_button).performClick();
		assertEquals(screen.getString(R.string.user_binding_message_input_mobile), ShadowToast.getTextOfLatestToast());
		// After a pause, no mail or mobile row exists for user "1", which shows nothing reached
		// the server.
		SettingsTestSupport.settle(300);
		assertNull(UserBindingHandlers.find(support.server.store(), "1", "mail"));
		assertNull(UserBindingHandlers.find(support.server.store(), "1", "mobile"));
	}
}
