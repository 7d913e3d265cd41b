/*
 * Checks the settings menu for a member and a visitor: the row labels and their order, and the
 * rows that act on the menu itself. These are the discount alert, clearing the cache, about us,
 * tell a friend, log out, and the visitor's member login. Every test logs in through
 * SettingsTestSupport, opens the menu with settings() and taps rows by their one-based number.
 * labels() and strings() turn the adapter's maps and the string ids into lists of text, so whole
 * menus can be compared in order. Effects are checked in the local stores, in the server's store
 * (polled because replies are asynchronous) and in the intents the screens start.
 */
package com.gardefen.andriod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraria.openfire.model.MerchantCategory;
import com.gardefen.andriod.activity.AboutUSActivity;
import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.RegisterTabBarAcivity;
import com.gardefen.andriod.activity.SplashActivity;
import com.gardefen.andriod.activity.SplashSelectActivity;
import com.gardefen.andriod.activity.UserSettingActivity;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.db.helper.StatisticsDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.FileStreamUtil;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * The settings menu and the rows that act in place: the member's and the visitor's
 * menus, the discount alert choice, clearing the cache, about us, tell a friend, log out and the
 * visitor's member login. Each starts from the menu as MyVipActivity's top_more opens it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsMenuTest {

	/**
	 * Each test gets its own support object, so the server and static state are set up in setUp
	 * and torn down in tearDown.
	 */
	private final SettingsTestSupport support = new SettingsTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() throws Exception {
		support.stop();
	}

	private static List<String> labels(UserSettingActivity settings) {
		// Every adapter item is a map, and the label sits under the key "user_setting_lable",
		// spelt as the adapter stores it.
		ListAdapter adapter = settings.getListView().getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("user_setting_lable")));
		}
		return labels;
	}

	/**
	 * Resolves the ids in the order given, so comparing with labels() checks both the count and
	 * the order of the rows.
	 */
	private static List<String> strings(int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(RuntimeEnvironment.getApplication().getString(id));
		}
		return texts;
	}

	/** A member's menu has its 12 rows, the city row telling the current city. */
	@Test
	public void memberMenuHasTwelveRows() {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		// The twelve ids in menu order; row numbers used elsewhere follow this list: 7 discount
		// alert, 8 tell friend, 9 log out, 10 clear cache, 12 about us.
		assertEquals(strings(R.string.user_info, R.string.my_userprize, R.string.user_city, R.string.recommend,
				R.string.user_setting_change_pass, R.string.user_setting_account_binding,
				R.string.user_setting_discount_alert, R.string.tell_friend, R.string.user_setting_logout,
				R.string.user_setting_clear_cache, R.string.feedback, R.string.abooutus), labels(settings));
		// Position 2 is the third row, the city.
		Map<?, ?> city = (Map<?, ?>) settings.getListView().getAdapter().getItem(2);
		assertTrue(String.valueOf(city.get("user_setting_description"))
				.startsWith(settings.getString(R.string.now_city)));
		assertEquals(settings.getString(R.string.my_setting),
				((TextView) settings.findViewById(R.id.has_return_title_text)).getText().toString());
	}

	/**
	 * A visitor's menu has 8 rows; "tell a friend", the last, opens the SMS composer
	 * (mended: it used to be the "help" row's), "help" does nothing, and the first row opens
	 * sign-up in place of the menu.
	 */
	@Test
	public void visitorMenuHasEightRowsAndTellAFriendIsTheLast() {
		support.visitor();
		UserSettingActivity settings = SettingsTestSupport.settings();
		// Eight visitor rows; row 3 is member login, row 7 help, row 8 tell a friend.
		assertEquals(strings(R.string.add_newuser, R.string.user_city, R.string.member_login,
				R.string.user_setting_clear_cache, R.string.feedback, R.string.abooutus, R.string.help,
				R.string.tell_friend), labels(settings));
		SettingsTestSupport.tapRow(settings, 7);
		// Tapping help starts no activity at all.
		assertNull(shadowOf(settings).getNextStartedActivity());
		SettingsTestSupport.tapRow(settings, 8);
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// Row 1 opens sign-up and finishes the menu itself.
		SettingsTestSupport.tapRow(settings, 1);
		assertEquals(RegisterTabBarAcivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	/**
	 * The discount alert choice is written, and the dialog shows it when opened again,
	 * also after the app was started anew (the choice then comes from the file only).
	 */
	@Test
	public void discountAlertChoiceIsStoredAndShownAgain() throws Exception {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 7);
		Dialog dialog = SettingsTestSupport.latestDialog();
		ListView choices = SettingsTestSupport.dialogList();
		// The alert dialog offers exactly two choices.
		assertEquals(2, choices.getAdapter().getCount());
		// Position 1 writes "1" under USER_DISCOUNT_ALERT_METHOD and dismisses the dialog.
		SettingsTestSupport.tap(choices, 1);
		assertEquals("1", FileStreamUtil.readValue("USER_DISCOUNT_ALERT_METHOD"));
		assertFalse(dialog.isShowing());

		// Zeroing the static flag and building a new menu instance leaves the file as the only
		// place the choice can come from.
		SettingsTestSupport.forgetAlertChoice();
		settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 7);
		choices = SettingsTestSupport.dialogList();
		// getView builds fresh rows, so the selected state comes from the adapter, not from an
		// earlier row view.
		assertFalse(choices.getAdapter().getView(0, null, choices).findViewById(R.id.state).isSelected());
		assertTrue(choices.getAdapter().getView(1, null, choices).findViewById(R.id.state).isSelected());
	}

	/** Clearing the cache empties the cache tables and the .dwcache files, then says so. */
	@Test
	public void clearCacheEmptiesTablesAndFiles() throws Exception {
		support.member();
		// One saved category is the table content the cache clearing has to remove.
		MerchantCategoryDBHelper categories = new MerchantCategoryDBHelper(RuntimeEnvironment.getApplication(),
				"merchantCategoryDBHelper", null, DWConstants.SQLLite_VERSION);
		MerchantCategory category = new MerchantCategory();
		category.setCid(3);
		category.setName("美食");
		categories.save(category);
		assertEquals(1, categories.getMerchantCategoryCount());
		// A file under .dwcache stands for the cached files.
		File cached = new File(Environment.getExternalStorageDirectory(), ".dwcache/avatars/demo02_avatar.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 10);
		// Confirms the question dialog; settle gives the clearing time to finish.
		SettingsTestSupport.latestDialog().findViewById(R.id.dialog_but1).performClick();
		SettingsTestSupport.settle(100);
		assertEquals(0, categories.getMerchantCategoryCount());
		assertFalse(cached.exists());
		// By now the latest dialog is the result dialog, not the question.
		TextView message = (TextView) SettingsTestSupport.latestDialog().findViewById(R.id.dialog_message);
		assertEquals(settings.getString(R.string.clean_cache_succeed), message.getText().toString());
	}

	/** About us shows the version, and its phone number opens the dialer. */
	@Test
	public void aboutUsShowsVersionAndDials() {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 12);
		AboutUSActivity about = SettingsTestSupport.open(settings, AboutUSActivity.class);
		// The version text has to end with the app's version string.
		assertTrue(((TextView) about.findViewById(R.id.about_vesion)).getText().toString().endsWith("2.5.1"));
		about.findViewById(R.id.abooutus_tel).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + about.getString(R.string.abooutus_tel), dial.getDataString());
	}

	/** Tell a friend opens the SMS composer with the message filled in. */
	@Test
	public void tellAFriendOpensSmsComposer() {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 8);
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(settings.getString(R.string.tell_friend_message), sms.getStringExtra("sms_body"));
	}

	/**
	 * Log out asks first, then clears the stored user, disconnects and opens the login
	 * screen; neither the message service's timer nor the next start of the app logs in by itself.
	 */
	@Test
	public void logoutClearsUserAndNextStartDoesNotLogIn() throws Exception {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		// Row 9 is log out, and it only asks first.
		SettingsTestSupport.tapRow(settings, 9);
		TextView question = (TextView) SettingsTestSupport.latestDialog().findViewById(R.id.dialog_message);
		assertEquals(settings.getString(R.string.logout_q), question.getText().toString());
		// Confirms the question; the login screen is started and the menu finishes.
		SettingsTestSupport.latestDialog().findViewById(R.id.dialog_but1).performClick();
		SettingsTestSupport.settle(100);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertNull(SettingsTestSupport.currentUser().getCurrentUserName());
		assertNull(XMPPClient.connection);
		// MessageService's two-minute timer finds no connection: no user is left to log in again
		MessageService service = Robolectric.buildService(MessageService.class).get();
		ReflectionHelpers.setField(service, "currentUserDBHelper", SettingsTestSupport.currentUser());
		ReflectionHelpers.callInstanceMethod(service, "timeMessage");
		// Passes if there is no connection or it is not authenticated.
		assertFalse(XMPPClient.connection != null && XMPPClient.connection.isAuthenticated());

		// Inserts a system row before the launcher start; the splash must then go to the select
		// screen instead of logging in.
		new SystemDBHelper(RuntimeEnvironment.getApplication(), "SystemDBhelper", null, DWConstants.SQLLite_VERSION)
				.insertsys("2013-05-01 10:00:00", "login", "refresh");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertEquals(SplashSelectActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** A visitor's "member login" uploads the visitor's stats and opens the login screen. */
	@Test
	public void visitorMemberLoginUploadsStats() throws Exception {
		support.visitor();
		final UserSettingActivity settings = SettingsTestSupport.settings();
		// Row 3 is the visitor's member login; the login screen is started asynchronously.
		SettingsTestSupport.tapRow(settings, 3);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(settings).peekNextStartedActivity() != null;
			}
		});
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The stats upload reaches the server after the screen change, so it is polled separately.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return support.server.store().find("stats", "username", SettingsTestSupport.DEVICE_ID) != null;
			}
		});
		Map<String, String> stats = support.server.store().find("stats", "username", SettingsTestSupport.DEVICE_ID);
		// uid 6 is the visitor's uid from visitor(); type has to be "9".
		assertEquals("6", stats.get("uid"));
		assertEquals("9", stats.get("type"));
	}

	/** With no network the visitor's stats are kept on the phone for a later upload. */
	@Test
	public void visitorMemberLoginOfflineKeepsStats() throws Exception {
		support.visitor();
		// The network is cut before the menu opens, so the tap finds no network.
		SettingsTestSupport.network(false);
		final UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 3);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(settings).peekNextStartedActivity() != null;
			}
		});
		// loadByFirst returns the first stats row kept on the phone.
		Map<String, Object> kept = new StatisticsDBHelper(RuntimeEnvironment.getApplication(), "statisticsDBHelper",
				null, DWConstants.SQLLite_VERSION).loadByFirst();
		assertNotNull(kept.get("uid"));
		assertEquals(Arrays.asList("6", "9"), Arrays.asList(kept.get("uid"), kept.get("type")));
		// No stats row may reach the server while offline.
		assertNull(support.server.store().find("stats", "username", SettingsTestSupport.DEVICE_ID));
	}
}
