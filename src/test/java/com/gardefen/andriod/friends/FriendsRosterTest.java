/*
 * Robolectric tests of the friends screens, run against an XMPP server and a peer connection that
 * FriendsTestSupport starts before each test and stops after it. Most tests first make demo01, the
 * app's user, and demo02 friends, then open the host's "user" tab and act through list clicks,
 * long presses and confirm dialogs. Smack delivers packets on its own threads and the server
 * answers asynchronously, so results are polled with waitFor and not read at once. Assertions
 * check the screen (list rows, toasts, started intents) and the server side (the peer's roster and
 * rows in the server's store).
 */
package com.gardefen.andriod.friends;

import static com.gardefen.andriod.friends.FriendsTestSupport.confirmDialog;
import static com.gardefen.andriod.friends.FriendsTestSupport.nextStarted;
import static com.gardefen.andriod.friends.FriendsTestSupport.openTab;
import static com.gardefen.andriod.friends.FriendsTestSupport.pullDownList;
import static com.gardefen.andriod.friends.FriendsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.SearchAccountAddFriendActivity;
import com.gardefen.andriod.activity.UserPhoneBookActivity;
import com.gardefen.andriod.activity.UserRosterChatActivity;
import com.gardefen.andriod.activity.UserRostersActivity;
import com.gardefen.andriod.activity.UserRostersTabBarActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.UserRostersDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.AddUserFriendsXMPPClient;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * Friends: the tab host, the friend list from the server's roster, requests, deleting,
 * recommending to a friend, the chat reached from the list, and the account search.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendsRosterTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own support
	 * object, bracketed by start and stop below.
	 */
	private final FriendsTestSupport support = new FriendsTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** The intent MerchantVIPImageActivity's "recommend" sends: the uid as an int. */
	private static Intent recommendIntent() {
		// The uid goes in as an int while the other extras are strings; the first test checks that
		// the tab host still hands both tabs the string "1". upid and type come back as oid and
		// type in the recommend row the recommend test reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRostersTabBarActivity.class);
		intent.putExtra("uid", 1);
		intent.putExtra("upid", "7");
		intent.putExtra("udid", "123");
		intent.putExtra("type", "1");
		intent.putExtra("isprise", "no");
		intent.putExtra("username", "demo01");
		return intent;
	}

	private static UserRostersTabBarActivity host(Intent intent) {
		// setup() takes the activity through create, start and resume, so the tabs exist on
		// return; tests that only need the list pass a null intent, giving a host without
		// recommend extras.
		return Robolectric.buildActivity(UserRostersTabBarActivity.class, intent).setup().get();
	}

	/** demo01 asks demo02, who accepts: friends both ways. */
	private void makeFriends() throws Exception {
		// The request goes out through the app's own client and handle must report true. The
		// method returns only once demo02's roster on the peer connection holds demo01, so callers
		// can open the list without racing the server.
		final org.jivesoftware.smack.XMPPConnection peer = support.peer();
		assertTrue(new AddUserFriendsXMPPClient("demo02", null).handle(RuntimeEnvironment.getApplication()));
		waitFor(() -> peer.getRoster().getEntry("demo01@im.example") != null);
	}

	/**
	 * Each Map row becomes "name/isapply": an accepted demo02 gives "demo02/1" and a pending
	 * request from demo02 gives "demo02/0". Items that are not Maps, such as a header row, are
	 * skipped, so an empty result means no data rows.
	 */
	private static List<String> names(ListView listView) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof Map) {
				names.add(((Map<?, ?>) item).get("user_roster_name") + "/" + ((Map<?, ?>) item).get("isapply"));
			}
		}
		return names;
	}

	@Test
	public void theTabHostOpensOnThePhoneBookAndHandsTheIntUidToBothTabs() throws Exception {
		UserRostersTabBarActivity host = host(recommendIntent());
		assertEquals(host.getString(R.string.friend), ((TextView) host.findViewById(R.id.title)).getText().toString());
		// The host opens on the phone book tab even though this intent carries recommend extras.
		assertEquals("phone_book", host.getTabHost().getCurrentTabTag());
		// Both tab intents must carry uid and type as strings, so the int uid 1 has to arrive as
		// "1".
		for (String tag : new String[] { "phone_book", "user" }) {
			Intent tab = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			assertEquals("1", tab.getStringExtra("uid"));
			assertEquals("1", tab.getStringExtra("type"));
		}
		assertEquals(UserPhoneBookActivity.class.getName(),
				shadowOf(shadowOf(host.getTabHost()).getSpecByTag("phone_book")).getContentAsIntent().getComponent()
						.getClassName());
		// The header's top_shout button is expected to start the account search screen.
		host.findViewById(R.id.top_shout).performClick();
		nextStarted(SearchAccountAddFriendActivity.class);
	}

	@Test
	public void withoutFriendsTheListSaysSo() throws Exception {
		UserRostersActivity roster = openTab(host(null), "user", UserRostersActivity.class);
		// emptyText gives null until the list has an empty view, so the wait keeps polling through
		// that state instead of failing.
		waitFor(() -> roster.getString(R.string.no_friend).equals(emptyText(roster)));
	}

	private static String emptyText(UserRostersActivity roster) {
		android.view.View empty = pullDownList(roster).getEmptyView();
		return empty == null ? null : String.valueOf(((TextView) empty).getText());
	}

	@Test
	public void anAcceptedFriendIsListedAndTheChatOpensFromALongPress() throws Exception {
		makeFriends();
		UserRostersActivity roster = openTab(host(null), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		// Position 1 is the first data row; the wait also gives the roster time to arrive from the
		// server.
		waitFor(() -> names(listView).contains("demo02/1"));

		// The looper is idled so the dialog the long press posts is shown before it is read; item
		// 1 of that dialog is the one that starts the chat.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent chat = nextStarted(UserRosterChatActivity.class);
		assertEquals("demo02", chat.getStringExtra("username"));

		UserRosterChatActivity chatScreen = Robolectric.buildActivity(UserRosterChatActivity.class, chat).setup().get();
		// The peer collects every chat body it receives; the listener is added before any send so
		// no body is missed.
		final StringBuilder got = new StringBuilder();
		support.peer.addPacketListener(p -> got.append(((org.jivesoftware.smack.packet.Message) p).getBody()),
				new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		EditText input = (EditText) chatScreen.findViewById(R.id.user_chat_input);
		// The send is retried every 100 ms for up to 20 s until a body has reached the peer.
		// Several sends may land, for example two giving "你好你好", so only the start of the
		// collected text is checked.
		long end = System.currentTimeMillis() + 20000;
		do {
			input.setText("你好");
			chatScreen.findViewById(R.id.user_chat_send).performClick();
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		} while (got.length() == 0 && System.currentTimeMillis() < end);
		assertTrue(got.toString().startsWith("你好"));
	}

	@Test
	public void theChatKeepsOnlyThePartnersMessagesRedrawsThemOnItsThreadAndStopsListeningWhenClosed()
			throws Exception {
		makeFriends();
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), UserRosterChatActivity.class);
		chat.putExtra("username", "demo02");
		org.robolectric.android.controller.ActivityController<UserRosterChatActivity> controller = Robolectric
				.buildActivity(UserRosterChatActivity.class, chat).setup();
		final UserRosterChatActivity chatScreen = controller.get();
		// uname is filled in while the chat screen starts up; waiting on it keeps the peer from
		// writing before the screen has reached that point.
		waitFor(() -> "demo02".equals(ReflectionHelpers.getField(chatScreen, "uname")));
		// demo03 is added to the server's user table so a third account can log in and write to
		// demo01.
		Map<String, String> demo03 = new LinkedHashMap<String, String>();
		demo03.put("uid", "3");
		demo03.put("username", "demo03");
		demo03.put("password", "demo123");
		support.server.store().insert("user", demo03);
		support.peer.sendPacket(chatMessage("你好"));
		// The partner's message must be the list's only row before the layout below.
		waitFor(() -> list(chatScreen).getAdapter().getCount() == 1);
		// The list is measured and laid out at 480 by 800 so it has real bounds; the touch events
		// later in this test land at (10, 10) inside them.
		int exactly = android.view.View.MeasureSpec.EXACTLY;
		list(chatScreen).measure(android.view.View.MeasureSpec.makeMeasureSpec(480, exactly),
				android.view.View.MeasureSpec.makeMeasureSpec(800, exactly));
		list(chatScreen).layout(0, 0, 480, 800);

		// The latch sits on the app's own connection and is filtered to demo03's address, so it
		// proves demo03's message reached the app before the partner's second one is sent.
		final CountDownLatch othersArrived = new CountDownLatch(1);
		XMPPClient.connection.addPacketListener(p -> othersArrived.countDown(),
				new org.jivesoftware.smack.filter.FromContainsFilter("demo03@im.example"));
		org.jivesoftware.smack.XMPPConnection other = FriendsTestSupport.connect("demo03");
		try {
			other.sendPacket(chatMessage("别人的消息"));
			assertTrue(othersArrived.await(20, TimeUnit.SECONDS));
			support.peer.sendPacket(chatMessage("再见"));
			// saved on Smack's listener thread; the main looper is not run meanwhile
			long end = System.currentTimeMillis() + 20000;
			while (savedMessages().size() < 2 && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			// Disconnecting in finally ends demo03's session even when the latch wait fails.
			other.disconnect();
		}
		// Exactly two saved rows for demo02 means only the partner's two messages were kept under
		// demo02, not demo03's.
		assertEquals(2, savedMessages().size());
		// a tap on the first message lays the list out again before the redraw the message asked for
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			list(chatScreen).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		ShadowLooper.idleMainLooper();
		// After the redraw the adapter holds both partner messages and no row for demo03; each row
		// reads "sender : body".
		assertEquals(2, list(chatScreen).getAdapter().getCount());
		assertEquals("demo02 : 再见", ((Map<?, ?>) list(chatScreen).getAdapter().getItem(1)).get("user_chat_msg"));

		// The listener object is read before destroy, because the test then checks that this same
		// object is gone from Smack's private recvListeners map on the app's connection.
		Object listener = ReflectionHelpers.getField(chatScreen, "chatListener");
		controller.pause().stop().destroy();
		assertFalse(ReflectionHelpers.<Map<?, ?>>getField(XMPPClient.connection, "recvListeners")
				.containsKey(listener));
	}

	/**
	 * Addressed to demo01 as a chat message; the sending connection decides who it is from, so the
	 * same builder serves demo02 and demo03.
	 */
	private static org.jivesoftware.smack.packet.Message chatMessage(String body) {
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(
				"demo01@im.example", org.jivesoftware.smack.packet.Message.Type.chat);
		message.setBody(body);
		return message;
	}

	private static ListView list(Activity chatScreen) {
		return (ListView) chatScreen.findViewById(R.id.user_chat_info);
	}

	/**
	 * A new helper reads the chat database on each call, so polling sees rows written on Smack's
	 * listener thread; only rows kept for partner demo02 are loaded.
	 */
	private static ArrayList<java.util.HashMap<String, Object>> savedMessages() {
		ArrayList<java.util.HashMap<String, Object>> rows = new ArrayList<java.util.HashMap<String, Object>>();
		new com.gardefen.andriod.activity.db.helper.UserRosterChatDBHelper(RuntimeEnvironment.getApplication(),
				"userRosterChatDBHelper", null, DWConstants.SQLLite_VERSION).loadAll(rows, "demo02");
		return rows;
	}

	@Test
	public void aRequestArrivesAsAPendingRowFirstAndAcceptingMakesUsFriendsOnBothSides() throws Exception {
		// the app's login with the stored user asks for the message service, which listens on the connection
		assertTrue(new LoginXMPPClient(RuntimeEnvironment.getApplication()).reStarLogin());
		// Robolectric records started services without running them, so the test checks which
		// service was asked for and then builds and runs it itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
		MessageService running = Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1).get();
		// its two-minute timer would outlive the test and log in again over a later test's connection
		ReflectionHelpers.<java.util.Timer>getField(running, "presentTimer").cancel();
		Thread.sleep(500);

		final org.jivesoftware.smack.XMPPConnection peer = support.peer();
		// createEntry on the peer sends demo01 a subscription request.
		peer.getRoster().createEntry("demo01@im.example", "demo01", null);
		waitForARequestRow();

		UserRostersTabBarActivity host = host(null);
		UserRostersActivity roster = openTab(host, "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		// The only row is demo02's request, still pending as isapply 0.
		waitFor(() -> names(listView).size() >= 1);
		assertEquals("demo02/0", names(listView).get(0));
		// nothing is granted before the user answers
		assertEquals(org.jivesoftware.smack.packet.RosterPacket.ItemType.none,
				peer.getRoster().getEntry("demo01@im.example").getType());

		acceptTheRequest(listView);
		// Accepting grants demo02 a subscription to demo01, which the peer sees as type to or
		// both.
		waitFor(() -> {
			RosterEntry me = peer.getRoster().getEntry("demo01@im.example");
			return me != null && (me.getType() == org.jivesoftware.smack.packet.RosterPacket.ItemType.to
					|| me.getType() == org.jivesoftware.smack.packet.RosterPacket.ItemType.both);
		});
	}

	/** Waits for demo01's (uid 1) request row, which MessageService makes from a subscribe presence. */
	private static void waitForARequestRow() throws Exception {
		// A fresh list on each poll keeps rows from earlier polls from counting.
		final UserRostersDBHelper rows = new UserRostersDBHelper(RuntimeEnvironment.getApplication(),
				"userRostersDBHelper", null, DWConstants.SQLLite_VERSION);
		waitFor(() -> {
			ArrayList<java.util.WeakHashMap<String, Object>> list = new ArrayList<java.util.WeakHashMap<String, Object>>();
			rows.loadAll(list, 1);
			return !list.isEmpty();
		});
	}

	/** Edit mode, a tap on the request in the first row, accept: the row turns into a friend. */
	private static void acceptTheRequest(final ListView listView) throws Exception {
		// TOPEDIT is a static view on the tab host that switches the list to edit mode, where a
		// row tap offers the accept dialog. The wait needs both conditions, so a list still
		// showing the pending row beside a new friend row does not pass.
		UserRostersTabBarActivity.TOPEDIT.performClick();
		listView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> names(listView).contains("demo02/1") && !names(listView).contains("demo02/0"));
	}

	@Test
	public void aRequestToAnOfflineUserArrivesAsAPendingRowWhenTheyNextLogIn() throws Exception {
		// demo02 asks demo01 on this phone while demo01 is offline
		XMPPClient.currentUserName = "demo02";
		// The request goes out on the shared static connection as demo02 and must show on demo02's
		// roster as SUBSCRIPTION_PENDING while demo01 is offline.
		assertTrue(new AddUserFriendsXMPPClient("demo01", null).handle(RuntimeEnvironment.getApplication()));
		waitFor(() -> {
			RosterEntry asked = XMPPClient.getConnection().getRoster().getEntry("demo01@im.example");
			return asked != null
					&& asked.getStatus() == org.jivesoftware.smack.packet.RosterPacket.ItemStatus.SUBSCRIPTION_PENDING;
		});
		// demo02's session ends on the static client so the logins below run as demo01.
		XMPPClient.disconnect();

		// demo01 logs in on the login screen after a logout (no stored user); the login thread starts
		// the message service before its login, the login opens the main screen, which logs in again
		new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).deleteCurrentUser();
		final LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// The login runs on its own thread; when it calls startService, LoginScreen records the
		// intent and blocks that thread, so the test can start the service before the login goes
		// out.
		new LoginXMPPClient("demo01", "demo123", 0, null, screen).startLoginThread();
		waitFor(() -> screen.service != null);
		MessageService running = Robolectric.buildService(MessageService.class, screen.service).create()
				.startCommand(0, 1).get();
		ReflectionHelpers.<java.util.Timer>getField(running, "presentTimer").cancel();
		waitFor(() -> XMPPClient.connection != null && ReflectionHelpers.<Map<?, ?>>getField(XMPPClient.connection,
				"recvListeners").containsKey(ReflectionHelpers.getField(running, "packetListener")));
		// The login thread is released only once the service's packetListener sits in the
		// connection's recvListeners. Otherwise the request delivered at login could arrive before
		// anything listens, and no request row would be made.
		screen.serviceRunning.countDown();
		// The finished login starts the main screen, which is built here because Robolectric does
		// not launch started activities.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Robolectric.buildActivity(MyVipActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		waitForARequestRow();
		assertTrue(XMPPClient.connection.isAuthenticated());
		// The server's push reports one delivery to demo01, and the pushed recommend message must
		// leave no roster row under uid 0.
		assertEquals(1, support.server.push("demo01", "recommendMessage", null, "好友推荐"));
		ArrayList<java.util.WeakHashMap<String, Object>> noUser = new ArrayList<java.util.WeakHashMap<String, Object>>();
		new UserRostersDBHelper(screen, "userRostersDBHelper", null, DWConstants.SQLLite_VERSION).loadAll(noUser, 0);
		assertTrue(noUser.isEmpty());

		UserRostersActivity roster = openTab(host(null), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		waitFor(() -> names(listView).contains("demo02/0"));
		// demo02 is offline when demo01 accepts, and finds demo01 granted at their next login
		acceptTheRequest(listView);
		// support.peer() is read after the accept: demo02 holds type to with no pending status.
		RosterEntry accepted = support.peer().getRoster().getEntry("demo01@im.example");
		assertEquals(org.jivesoftware.smack.packet.RosterPacket.ItemType.to, accepted.getType());
		assertNull(accepted.getStatus());
	}

	/** A login screen on which Android has run the started message service before the login goes out. */
	public static class LoginScreen extends Activity {
		/**
		 * Written by the login thread and read by the test thread, hence volatile.
		 */
		volatile Intent service;
		final CountDownLatch serviceRunning = new CountDownLatch(1);

		@Override
		public ComponentName startService(Intent intent) {
			// The intent is only recorded, not started; the test runs the service itself. The
			// calling login thread then blocks for up to 20 s until the test counts the latch
			// down, and an interrupt ends the wait early with the flag restored.
			service = intent;
			try {
				serviceRunning.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return intent.getComponent();
		}
	}

	@Test
	public void deletingAFriendInEditModeRemovesItFromTheServerAndTheList() throws Exception {
		makeFriends();
		UserRostersActivity roster = openTab(host(null), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		waitFor(() -> names(listView).contains("demo02/1"));

		// TOPEDIT sets the static ISEDIT flag; in that mode a tap on a friend row asks to delete
		// it, while outside it the same tap recommends, as the recommend test shows.
		UserRostersTabBarActivity.TOPEDIT.performClick();
		assertTrue(UserRostersTabBarActivity.ISEDIT);
		listView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> names(listView).isEmpty());
		// The peer's entry for demo01 may be removed outright or only drop below both, so either
		// passes.
		waitFor(() -> support.peer.getRoster().getEntry("demo01@im.example") == null
				|| support.peer.getRoster().getEntry("demo01@im.example")
						.getType() != org.jivesoftware.smack.packet.RosterPacket.ItemType.both);
	}

	@Test
	public void deletingAFriendAlreadyRemovedElsewhereFailsWithItsToast() throws Exception {
		makeFriends();
		UserRostersActivity roster = openTab(host(null), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		waitFor(() -> names(listView).contains("demo02/1"));
		// meanwhile demo01 drops demo02 on another device
		org.jivesoftware.smack.XMPPConnection other = FriendsTestSupport.connect("demo01");
		try {
			waitFor(() -> other.getRoster().getEntry("demo02@im.example") != null);
			other.getRoster().removeEntry(other.getRoster().getEntry("demo02@im.example"));
		} finally {
			other.disconnect();
		}

		UserRostersTabBarActivity.TOPEDIT.performClick();
		listView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> ShadowToast.showedToast(roster.getString(R.string.delete_friend_fail)));
	}

	@Test
	public void recommendingACardToAFriendStoresItForThemWithPoints() throws Exception {
		// A recommend award of 3 points for type 1, the type recommendIntent carries.
		Map<String, String> award = new LinkedHashMap<String, String>();
		award.put("type", "1");
		award.put("integral", "3");
		support.server.store().insert("recommendaward", award);
		// Points before the recommend: 10, for example, must read "13" once the award is added.
		final long points = Long.parseLong(support.server.store().find("user", "uid", "1").get("levelPoint"));
		makeFriends();
		UserRostersActivity roster = openTab(host(recommendIntent()), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		waitFor(() -> names(listView).contains("demo02/1"));

		// Outside edit mode a tap on the friend recommends the card from the intent; the points
		// toast shows the award as a double, "3.0".
		listView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> ShadowToast.showedToast(roster.getString(R.string.opeartion_recomend_success)));
		waitFor(() -> ShadowToast.showedToast(
				roster.getString(R.string.weibo_levelPoint) + "3.0" + roster.getString(R.string.weibo_levelPoint_1)));
		// The recommend row for demo02 (ouid 2) carries upid 7 as oid, type 1 and the sender's uid
		// 1.
		Map<String, String> row = support.server.store().find("recommend", "ouid", "2");
		assertEquals("7", row.get("oid"));
		assertEquals("1", row.get("type"));
		assertEquals("1", row.get("uid"));
		assertEquals(Long.toString(points + 3), support.server.store().find("user", "uid", "1").get("levelPoint"));
	}

	@Test
	public void givingMyCardToAFriendMakesItTheirsOnTheServer() throws Exception {
		makeFriends();
		Intent give = recommendIntent();
		// With type 2 and upid 101 the tap gives card 101 away, so the server then lists uid 2 as
		// its owner.
		give.putExtra("type", "2");
		give.putExtra("upid", "101");
		UserRostersActivity roster = openTab(host(give), "user", UserRostersActivity.class);
		final ListView listView = pullDownList(roster);
		waitFor(() -> names(listView).contains("demo02/1"));
		listView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> ShadowToast.showedToast(roster.getString(R.string.discount_deliver_success)));
		assertEquals("2", support.server.store().find("uservip", "uvid", "101").get("uid"));
	}

	@Test
	public void searchRefusesYourselfAndIgnoresTheHeaderRow() throws Exception {
		SearchAccountAddFriendActivity search = Robolectric.buildActivity(SearchAccountAddFriendActivity.class).setup().get();
		((TextView) search.findViewById(R.id.search_account)).setText("demo");
		search.findViewById(R.id.search_account_btn).performClick();
		final ListView listView = pullDownList(search);
		// The count includes the header row at position 0.
		waitFor(() -> listView.getAdapter().getCount() >= 3);

		// A tap on the header row must do nothing, not even show a toast.
		listView.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getTextOfLatestToast());

		// demo01 is the logged-in user, so picking that row is refused with add_friend_error.
		listView.performItemClick(null, row(listView, "demo01"), 0);
		ShadowLooper.idleMainLooper();
		assertEquals(search.getString(R.string.add_friend_error), ShadowToast.getTextOfLatestToast());

		((TextView) search.findViewById(R.id.search_account)).setText("nobody");
		search.findViewById(R.id.search_account_btn).performClick();
		// An account that does not exist gives a not-found toast.
		waitFor(() -> ShadowToast.showedToast("没有找到该用户"));
	}

	@Test
	public void searchSendsAnotherUserAFriendRequest() throws Exception {
		final org.jivesoftware.smack.XMPPConnection peer = support.peer();
		final List<String> asked = new ArrayList<String>();
		// The filter passes every presence; only subscribe presences are recorded.
		peer.addPacketListener(p -> {
			if (((Presence) p).getType() == Presence.Type.subscribe) {
				asked.add(p.getFrom());
			}
		}, new PacketTypeFilter(Presence.class));
		SearchAccountAddFriendActivity search = Robolectric.buildActivity(SearchAccountAddFriendActivity.class).setup().get();
		((TextView) search.findViewById(R.id.search_account)).setText("demo02");
		search.findViewById(R.id.search_account_btn).performClick();
		final ListView listView = pullDownList(search);
		waitFor(() -> row(listView, "demo02") > 0);

		listView.performItemClick(null, row(listView, "demo02"), 0);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		waitFor(() -> !asked.isEmpty());
		// The from address carries a resource after the bare address, hence startsWith.
		assertTrue(asked.get(0).startsWith("demo01@im.example"));
	}

	@Test
	public void searchOffTheNetworkSaysTheRequestWasNotSent() throws Exception {
		SearchAccountAddFriendActivity search = Robolectric.buildActivity(SearchAccountAddFriendActivity.class).setup().get();
		((TextView) search.findViewById(R.id.search_account)).setText("demo02");
		search.findViewById(R.id.search_account_btn).performClick();
		final ListView listView = pullDownList(search);
		waitFor(() -> row(listView, "demo02") > 0);

		// Both network types are marked disconnected only after the results have loaded, so just
		// the request is made offline.
		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		listView.performItemClick(null, row(listView, "demo02"), 0);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		// The error toast must show and the success toast must not.
		assertTrue(ShadowToast.showedToast(search.getString(R.string.internet_error)));
		assertFalse(ShadowToast.showedToast(search.getString(R.string.inivate_seccuse)));
	}

	private static int row(ListView listView, String account) {
		// Starts at 1 to skip the header row; -1 for no match keeps waits on row(...) > 0 polling.
		for (int i = 1; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof Map && account.equals(((Map<?, ?>) item).get("search_account"))) {
				return i;
			}
		}
		return -1;
	}
}
