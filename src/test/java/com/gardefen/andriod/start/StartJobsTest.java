/*
 * Each test starts a StandInServer, reports Wi-Fi as connected and gives the device a fixed id,
 * then walks one start-up job from the launcher: the guide, browsing as a visitor, logins,
 * registrations, push messages, exit and the message service. Static helpers set up state the app
 * finds at start (the "login" system row, a stored user) and build each next screen from the
 * intent the previous one recorded. The app's static connection, flags and database handle are
 * reset in tearDown so tests do not see each other's session. waitFor idles the main looper while
 * server calls run on other threads.
 */
package com.gardefen.andriod.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.PhoneRegisterActivity;
import com.gardefen.andriod.activity.PhoneRegisterEndActivty;
import com.gardefen.andriod.activity.PhoneRegisterVerificationActivity;
import com.gardefen.andriod.activity.RegisterActivity;
import com.gardefen.andriod.activity.RegisterTabBarAcivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserCitySelectActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.activity.SplashActivity;
import com.gardefen.andriod.activity.SplashSelectActivity;
import com.gardefen.andriod.activity.util.MyScrollLayout;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * The start of the app, one test a job, each from the launcher the way a user gets
 * there, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartJobsTest {

	/**
	 * Set as the telephony device id in setUp. browseOpensMainScreenAsVisitor expects a server
	 * user with exactly this name.
	 */
	static final String DEVICE_ID = "860000000000001";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The permission is granted before the id is set, so the app is allowed to read the device
		// id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	@After
	public void tearDown() {
		// The connection is closed before the server stops, then the static credentials, the start
		// flags and the account properties that tests set are put back.
		XMPPClient.disconnect();
		server.stop();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		DWConstantVariable.splashlogin = false;
		DWConstantVariable.securitycode = "";
		DWConstantVariable.weibologin = false;
		DWConstantVariable.weibotype = "";
		System.clearProperty("stub.sharesdk.account.SinaWeibo");
		System.clearProperty("stub.sharesdk.account.QZone");
		// the app's one database handle is static: the next test has a new database file
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
	}

	static Intent launcher() {
		// The same main or launcher intent a home-screen tap gives, aimed at SplashActivity.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
	}

	/** Idles the main looper until the condition holds or 20 s pass. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Unlike ShareTest's version, this one asserts inside the loop, so it fails at the first
		// check after 20 s and does no extra idle once the condition holds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** With no "login" row the guide pages; paging past its last page opens SplashSelectActivity. */
	@Test
	public void guidePagesOnToSelect() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		MyScrollLayout guide = (MyScrollLayout) splash.findViewById(R.id.ScrollLayout);
		// Four guide pages are indexed 0 to 3. Snapping to pages 1, 2 and 3 starts nothing;
		// snapping to 4, one past the last page, starts SplashSelectActivity and finishes the
		// splash.
		assertEquals(4, guide.getChildCount());
		for (int page = 1; page <= 3; page++) {
			guide.snapToScreen(page);
		}
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		guide.snapToScreen(4);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SplashSelectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** The "login" row a finished first run leaves (Location.setCity, LoginXMPPClient). */
	static void loginRow() {
		// With this "login" row present, the splash skips the guide and goes on at once, as
		// browseOpensMainScreenAsVisitor and registerTab rely on.
		new SystemDBHelper(RuntimeEnvironment.getApplication(), "SystemDBhelper", null, DWConstants.SQLLite_VERSION)
				.insertsys("2013-05-01 10:00:00", "login", "refresh");
	}

	/** A stored account, as a finished login leaves it. */
	static void storedUser(String name, String pwd, int uid) {
		// Only uid, name and password are stored here, the minimum the automatic start needs to
		// log in again.
		User user = new User();
		user.setUid(uid);
		user.setUsername(name);
		new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).saveCurrentUser(user, pwd, "1");
	}

	/** Waits for the activity to start another one and returns that intent. */
	static Intent started(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place while waiting, and get then consumes it, so a
				// later started() sees only newer intents.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails at once if the recorded intent targets another screen, instead of building the
		// wrong activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the main screen lists a card with that text. */
	static void waitForCard(MyVipActivity main, final String text) throws Exception {
		final ListView list = listOf(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches the text anywhere in the item's string form, not in one key, and treats
				// a missing adapter as not yet loaded.
				ListAdapter adapter = list.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					if (String.valueOf(adapter.getItem(i)).contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	static ListView listOf(Activity activity) {
		return ((com.gardefen.andriod.activity.PullDownViewForMyVip) activity.findViewById(R.id.pulldownview)).getListView();
	}

	/** "browse" signs the device up anonymously, logs in and opens the main screen as a visitor. */
	@Test
	public void browseOpensMainScreenAsVisitor() throws Exception {
		loginRow();
		// With the row present, the splash starts the select screen during setup, so the intent is
		// already recorded.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		SplashSelectActivity select = open(SplashSelectActivity.class, shadowOf(splash).getNextStartedActivity());
		select.findViewById(R.id.splashniming).performClick();
		Intent main = started(select);
		// The visitor goes to the main screen with islogin set, just as after a password login.
		assertTrue(main.getBooleanExtra("islogin", false));
		// The anonymous sign-up uses DEVICE_ID as its user name on the server.
		assertNotNull(server.store().find("user", "username", DEVICE_ID));
		MyVipActivity vip = open(MyVipActivity.class, main);
		// the visitor view: login button shown, sorting and AR hidden
		assertEquals(View.VISIBLE, vip.findViewById(R.id.top_login).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.top_delete).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.top_arentre).getVisibility());
	}

	/** A right password saves the user and opens the main screen, which lists the cards the server holds. */
	@Test
	public void passwordLoginShowsCards() throws Exception {
		loginRow();
		// Same path as the browse test, but through the login button.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		SplashSelectActivity select = open(SplashSelectActivity.class, shadowOf(splash).getNextStartedActivity());
		select.findViewById(R.id.splashlogin).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(select).getNextStartedActivity());
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		Intent next = started(login);
		assertEquals(MyVipActivity.class.getName(), next.getComponent().getClassName());
		// The user is saved locally before the main screen is checked for the server's cards.
		assertEquals("demo01", new CurrentUserDBHelper(login, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).getCurrentUserName());
		MyVipActivity main = open(MyVipActivity.class, next);
		waitForCard(main, "示例会员卡");
	}

	/** A wrong password gives the 401 toast and stays on the login screen. */
	@Test
	public void wrongPasswordToast() throws Exception {
		// "Form" "splash" is the extra the select screen gives the login screen, so it is built
		// here without walking there.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		// please_username_pwd_true is the toast the test expects for the server's 401 reply.
		final String expected = login.getString(R.string.please_username_pwd_true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No screen was started, so the user stays on the login form.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/** A stored account: the splash waits two seconds, then opens the main screen, logs in again and lists the cards. */
	@Test
	public void autoStartOpensMainScreenLoggedIn() throws Exception {
		loginRow();
		storedUser("demo01", "demo123", 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		// Nothing is started during setup, because the splash waits.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		// Advancing the looper clock by 2 s lets the splash's delayed start run.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent main = started(splash);
		// The automatic start passes isFirst, which the main screen gets only here.
		assertTrue(main.getBooleanExtra("isFirst", false));
		MyVipActivity vip = open(MyVipActivity.class, main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return XMPPClient.connection != null && XMPPClient.connection.isAuthenticated();
			}
		});
		// login hidden means the screen is in the logged-in view, not the visitor view.
		assertEquals(View.GONE, vip.findViewById(R.id.top_login).getVisibility());
		// the list and the device upload of the start are not lost to the re-login
		waitForCard(vip, "示例会员卡");
		// The device row with uid 1, demo01's stored uid, shows that the start's device upload
		// reached the server after the re-login.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("device", "uid", "1") != null;
			}
		});
	}

	/** The push service's bind reply is stored, and after a login the main screen uploads that id once. */
	@Test
	public void pushIdUploadedAfterLogin() throws Exception {
		loginRow();
		// The bind reply's channel_id chan7 and user_id user9 are joined with "#" into the device
		// id "chan7#user9" that the server row is later found by. It is sent before the login so
		// the id is stored first.
		Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("content", "{\"response_params\":{\"appid\":\"1\",\"channel_id\":\"chan7\",\"user_id\":\"user9\"}}".getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(bind);
		ShadowLooper.idleMainLooper();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		open(MyVipActivity.class, started(login));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("device", "deviceid", "chan7#user9") != null;
			}
		});
		// The uploaded row belongs to uid 1, demo01 on the server.
		assertEquals("1", server.store().find("device", "deviceid", "chan7#user9").get("uid"));
	}

	/** A tapped notification while none of the app's tasks runs opens the splash with its title. */
	@Test
	public void notificationClickOpensSplash() throws Exception {
		// The click arrives while no activity of the app is open, so the splash is started from
		// the application.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "会员日").putExtra("notification_content", "全场九折"));
		ShadowLooper.idleMainLooper();
		// With no activity open, the start is recorded on the application's shadow.
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("会员日", splash.getStringExtra("notification_title"));
	}

	/** On the first login (no "login" row yet) the city choice opens; a pick is stored and opens the main screen. */
	@Test
	public void firstLoginChoosesCity() throws Exception {
		// No loginRow here, so this counts as the first login and the city choice opens after it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		com.gardefen.andriod.activity.util.UserCityUtil.getUserCity(login);
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		UserCitySelectActivity city = open(UserCitySelectActivity.class, started(login));
		android.widget.GridView grid = (android.widget.GridView) city.findViewById(R.id.mainpage_gride);
		int pick = -1;
		// Takes the first grid entry whose text contains the city; the pick < 0 condition stops
		// the loop at the first match.
		for (int i = 0; i < grid.getAdapter().getCount() && pick < 0; i++) {
			if (String.valueOf(grid.getAdapter().getItem(i)).contains("北京")) {
				pick = i;
			}
		}
		assertTrue(pick >= 0);
		grid.performItemClick(null, pick, pick);
		Intent main = shadowOf(city).getNextStartedActivity();
		assertEquals(MyVipActivity.class.getName(), main.getComponent().getClassName());
		// selectCityValue reads back the stored choice, so the pick was saved before the main
		// screen was started.
		assertEquals("北京", com.gardefen.andriod.activity.util.CityUtil.selectCityValue(city));
	}

	/**
	 * The register tab host as the user reaches it (splash, select screen, "register") with the
	 * tab of that tag chosen, and the screen that tab holds.
	 */
	static Activity registerTab(String tag) {
		// The row makes the splash skip the guide, so the select screen and its register button
		// come straight away.
		loginRow();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		SplashSelectActivity select = open(SplashSelectActivity.class, shadowOf(splash).getNextStartedActivity());
		select.findViewById(R.id.splashregist).performClick();
		RegisterTabBarAcivity tabs = open(RegisterTabBarAcivity.class, shadowOf(select).getNextStartedActivity());
		// The account tab is the default; the phone tab is chosen through its radio button.
		if ("registerPhoneRadio_tab".equals(tag)) {
			((android.widget.RadioButton) tabs.findViewById(R.id.register_button1)).setChecked(true);
		}
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		// Robolectric starts no embedded tab screens: start the one with the intent the tab sets
		Class<? extends Activity> screen = "registerPhoneRadio_tab".equals(tag) ? PhoneRegisterActivity.class
				: RegisterActivity.class;
		// The screen is built with an intent from the tab host, the way the tab would start it.
		return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String dialogMessage() {
		// Reads the latest dialog's dialog_message view; it throws if no dialog has been shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/** Waits for a toast with that text. */
	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			// Any toast shown so far counts, not only the latest one.
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The account tab registers a new name on the server and logs in. */
	@Test
	public void accountRegistrationLogsIn() throws Exception {
		Activity register = registerTab("registerRadio_tab");
		type(register, R.id.username, "newuser1");
		type(register, R.id.password, "secret1");
		type(register, R.id.password_confirm, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		// The new name is on the server before the next screen is checked.
		Intent next = started(register);
		assertNotNull(server.store().find("user", "username", "newuser1"));
		// Either the city choice (no city stored yet) or the main screen is a correct next step,
		// because this test does not set a city.
		assertTrue(next.getComponent().getClassName().endsWith("UserCitySelectActivity")
				|| next.getComponent().getClassName().endsWith("MyVipActivity"));
	}

	/** The account fields' rules, each failure in its dialog, nothing sent. */
	@Test
	public void registrationFieldRules() throws Exception {
		Activity register = registerTab("registerRadio_tab");
		// Each row is a name, a password, a confirmation and the expected dialog text. Five
		// characters (abc12, 12345) are refused, while newuser2 and secret1 pass that check, so
		// the last row fails only on the mismatch.
		String[][] cases = { { "", "secret1", "secret1", register.getString(R.string.username_and_pwd_required) },
				{ "NewUser1", "secret1", "secret1", register.getString(R.string.username_not_chinese) },
				{ "abc12", "secret1", "secret1", register.getString(R.string.username_min_length) },
				{ "newuser2", "12345", "12345", register.getString(R.string.password_min_length) },
				{ "newuser2", "secret1", "secret2", register.getString(R.string.password_not_same) } };
		for (String[] c : cases) {
			type(register, R.id.username, c[0]);
			type(register, R.id.password, c[1]);
			type(register, R.id.password_confirm, c[2]);
			register.findViewById(R.id.btn_register).performClick();
			// The case's name is the assertion message, so a failure shows which row broke.
			assertEquals(c[0], c[3], dialogMessage());
		}
		// No case, not even the last one, may have reached the server.
		assertEquals(null, server.store().find("user", "username", "newuser2"));
	}

	/** A name the server already holds gives register_fail. */
	@Test
	public void takenNameGivesRegisterFail() throws Exception {
		Activity register = registerTab("registerRadio_tab");
		type(register, R.id.username, "demo01");
		type(register, R.id.password, "secret1");
		type(register, R.id.password_confirm, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		// demo01 is in the server's seed, so registering it again gives register_fail and starts
		// no screen.
		waitForToast(register.getString(R.string.register_fail));
		assertEquals(null, shadowOf(register).getNextStartedActivity());
	}

	/** The phone tab gets the code by HTTP, checks it, sets a password, registers and logs in. */
	@Test
	public void phoneRegistrationLogsIn() throws Exception {
		Activity phone = registerTab("registerPhoneRadio_tab");
		type(phone, R.id.phone_register_edit_text, "13800138000");
		phone.findViewById(R.id.phone_register_btn_next).performClick();
		// The code request runs before the next screen is started, so the looper is idled before
		// reading the intent.
		ShadowLooper.idleMainLooper();
		PhoneRegisterVerificationActivity verify = open(PhoneRegisterVerificationActivity.class,
				shadowOf(phone).getNextStartedActivity());
		assertEquals("13800138000", ((TextView) verify.findViewById(R.id.phone_register_verification_text)).getText().toString());
		// The code is read from the server's phonecode table, so the test types whatever code the
		// server made.
		type(verify, R.id.phone_register_verification_editText,
				server.store().find("phonecode", "mobile", "13800138000").get("code"));
		verify.findViewById(R.id.phone_register_verification_submit).performClick();
		PhoneRegisterEndActivty end = open(PhoneRegisterEndActivty.class, shadowOf(verify).getNextStartedActivity());
		type(end, R.id.phone_register_end_password, "secret1");
		type(end, R.id.password_confirm, "secret1");
		end.findViewById(R.id.phone_register_end_submit).performClick();
		Intent next = started(end);
		assertNotNull(server.store().find("user", "username", "13800138000"));
		assertTrue(next.getComponent().getClassName().endsWith("UserCitySelectActivity")
				|| next.getComponent().getClassName().endsWith("MyVipActivity"));
		// The phone number becomes the user name, both on the server and locally.
		assertEquals("13800138000", new CurrentUserDBHelper(end, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).getCurrentUserName());
	}

	/** A number that is no mobile number, one already registered, and a wrong code give their messages. */
	@Test
	public void phoneRegistrationMessages() throws Exception {
		Activity phone = registerTab("registerPhoneRadio_tab");
		TextView error = (TextView) phone.findViewById(R.id.phone_register_error);
		// 12345 is not a mobile number, so cellphone_null shows in the error view and nothing is
		// started.
		type(phone, R.id.phone_register_edit_text, "12345");
		phone.findViewById(R.id.phone_register_btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(phone.getString(R.string.cellphone_null), error.getText().toString());
		java.util.Map<String, String> taken = new java.util.LinkedHashMap<String, String>();
		taken.put("username", "13900139000");
		// A user row with this phone as name makes the number count as already registered, which
		// gives cellphone_error_2.
		server.store().insert("user", taken);
		type(phone, R.id.phone_register_edit_text, "13900139000");
		phone.findViewById(R.id.phone_register_btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(phone.getString(R.string.cellphone_error_2), error.getText().toString());
		assertEquals(null, shadowOf(phone).getNextStartedActivity());

		type(phone, R.id.phone_register_edit_text, "13800138000");
		phone.findViewById(R.id.phone_register_btn_next).performClick();
		ShadowLooper.idleMainLooper();
		PhoneRegisterVerificationActivity verify = open(PhoneRegisterVerificationActivity.class,
				shadowOf(phone).getNextStartedActivity());
		String code = server.store().find("phonecode", "mobile", "13800138000").get("code");
		// Always types a wrong code: 1111 if the real code is 0000, else 0000.
		type(verify, R.id.phone_register_verification_editText, code.equals("0000") ? "1111" : "0000");
		verify.findViewById(R.id.phone_register_verification_submit).performClick();
		assertEquals(verify.getString(R.string.register_phone_vefister_error),
				((TextView) verify.findViewById(R.id.phone_register_verification_error)).getText().toString());
		assertEquals(null, shadowOf(verify).getNextStartedActivity());
	}

	/** The Sina button authorizes through ShareSDK, signs the weibo account up with its nickname and logs it in. */
	@Test
	public void sinaLoginSignsUpAndLogsIn() throws Exception {
		// The Sina account id 5551 becomes user xl_5551 on the server, with 5551 as its name.
		System.setProperty("stub.sharesdk.account.SinaWeibo", "5551");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		login.findViewById(R.id.login_sina_wb).performClick();
		Intent next = started(login);
		assertEquals(MyVipActivity.class.getName(), next.getComponent().getClassName());
		// the weibo nickname (the stand-in's is the account) names the new user
		assertEquals("5551", server.store().find("user", "username", "xl_5551").get("name"));
		assertEquals("xl_5551", new CurrentUserDBHelper(login, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).getCurrentUserName());
	}

	/**
	 * The QQ button authorizes QZone (a Sina account kept from before does not count),
	 * signs the QQ account up and logs it in.
	 */
	@Test
	public void qqLoginSignsUpAndLogsIn() throws Exception {
		System.setProperty("stub.sharesdk.account.QZone", "7772");
		// A Sina uid kept in the "sinaWeibo" preferences must not be used for the QQ login:
		// qq_7772 is created and qq_5551 is not.
		RuntimeEnvironment.getApplication().getSharedPreferences("sinaWeibo", 0).edit().putString("uid", "5551").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		login.findViewById(R.id.login).performClick();
		Intent next = started(login);
		assertEquals(MyVipActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(server.store().find("user", "username", "qq_7772"));
		assertEquals(null, server.store().find("user", "username", "qq_5551"));
		// weibotype records that the login came through QQ; tearDown resets it.
		assertEquals("qq", DWConstantVariable.weibotype);
	}

	/** An empty password, then an empty name, each gives its toast and sends nothing. */
	@Test
	public void loginEmptyFieldToasts() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		login.findViewById(R.id.login_btn_login).performClick();
		// The empty password is checked first, then the empty name with a password given.
		assertEquals(login.getString(R.string.login_pass_null), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username_edit)).setText("");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(login.getString(R.string.login_name_null), ShadowToast.getTextOfLatestToast());
		// Neither check opened a connection, so nothing was sent.
		assertEquals(null, XMPPClient.connection);
	}

	/** Back on the start and login screens asks exit_q, the screen staying; confirming leaves for the home screen. */
	@Test
	public void backAsksAndExits() throws Exception {
		loginRow();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		SplashSelectActivity select = open(SplashSelectActivity.class, shadowOf(splash).getNextStartedActivity());
		select.findViewById(R.id.splashlogin).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(select).getNextStartedActivity());
		// A full back press, down then up, shows the exit_q dialog and leaves the login screen
		// open.
		login.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(login.getString(R.string.exit_q), dialogMessage());
		assertFalse(login.isFinishing());
		// The select screen gets the key directly through onKeyDown and shows its own exit_q
		// dialog.
		select.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(select.getString(R.string.exit_q),
				((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The confirm button may call System.exit; the trap turns that into an Exit, and the catch
		// checks status 0. disarm in finally puts the normal security manager back even if the
		// assertion fails.
		ExitTrap.arm();
		try {
			dialog.findViewById(R.id.dialog_but1).performClick();
		} catch (ExitTrap.Exit e) {
			assertEquals(0, e.status);
		} finally {
			ExitTrap.disarm();
		}
		// Whether or not exit was reached, the select screen must have started an intent with the
		// home category.
		Intent home = shadowOf(select).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** The login starts MessageService; a server push (card consumed) updates the stored card. */
	@Test
	public void serviceAppliesCardPush() throws Exception {
		loginRow();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		MyVipActivity main = open(MyVipActivity.class, started(login));
		waitForCard(main, "示例会员卡");
		// The login starts MessageService, whose intent is recorded on the application.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(com.gardefen.andriod.activity.service.MessageService.class.getName(),
				service.getComponent().getClassName());
		// The service is built and started by hand from that intent, since Robolectric does not
		// run it.
		Object running = Robolectric.buildService(com.gardefen.andriod.activity.service.MessageService.class, service)
				.create().startCommand(0, 1).get();
		// its two-minute timer would outlive the test and log in again over a later test's connection
		ReflectionHelpers.<java.util.Timer>getField(running, "presentTimer").cancel();
		// A userVipConsume push for card uvid 101 with a new balance of 55.5, which the service
		// should write into the stored card.
		final java.util.Map<String, String> consumed = new java.util.LinkedHashMap<String, String>();
		consumed.put("uvid", "101");
		consumed.put("balance", "55.5");
		consumed.put("integral", "30.0");
		consumed.put("userCount", "4");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The push is sent again on every check, because the service may not be listening
				// yet. The 200 ms sleep gives the handler time to write, and the query then reads
				// the local card table directly.
				server.push("demo01", "userVipConsume", consumed, null);
				Thread.sleep(200);
				android.database.Cursor c = DBHelper.db.rawQuery("select balance from uservipDBHelper where uvid = ?",
						new String[] { "101" });
				try {
					return c.moveToFirst() && "55.5".equals(c.getString(0));
				} finally {
					c.close();
				}
			}
		});
	}
}
