/*
 * Robolectric tests that drive the AR gift screens as demo01 against the StandInServer that
 * ArTestSupport starts, optionally with demo02 in the room as 小二. Each test enters room ar_5
 * through tabs, then opens screens by clicking views and building each started intent with
 * ArTestSupport.open or openTab. Server data is seeded or changed through server.store() before a
 * screen loads it. Results are checked in the store's usergame rows, toasts, started intents,
 * pushes seen by the peer and the local ArPresentDBHelper database. Screens load off the main
 * thread, so every check after a click goes through ArTestSupport.waitFor.
 */
package com.gardefen.andriod.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.ArCustomizeActivity;
import com.gardefen.andriod.activity.ArGiftSendFriend;
import com.gardefen.andriod.activity.ArGiftShopActivity;
import com.gardefen.andriod.activity.ArGiftShopDetailActivity;
import com.gardefen.andriod.activity.ArGiftsDetail;
import com.gardefen.andriod.activity.ArHomeActivity;
import com.gardefen.andriod.activity.ArMissiveGiftActivity;
import com.gardefen.andriod.activity.ArReceiveGiftActivity;
import com.gardefen.andriod.activity.MainTabActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserVipAlipayActivity;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.ar.activity.ArPresentDBHelper;
import com.gardefen.andriod.util.DWConstants;

/**
 * The AR gifts: the gift shop of the scanned merchant, a gift's detail,
 * giving it to people in the room (free, customised, priced), the received and sent lists, a
 * listed gift's detail, and the push a recipient gets.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArGiftTest {
	/**
	 * Each test instance gets its own support, which holds the server, the peer connection and the
	 * scanner controller that tearDown releases.
	 */
	private final ArTestSupport support = new ArTestSupport();
	/**
	 * Set by tabs and replaced when a test scans again, so later clicks and getNextStartedActivity
	 * calls read the current scanner screen.
	 */
	private ArHomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Must run before any screen is built: it starts the server, marks the network connected
		// and stores demo01 as the current user.
		support.start();
	}

	@After
	public void tearDown() {
		// Resets the static room and XMPP fields in ArMyFriendHandler and XMPPClient; being
		// static, they would otherwise carry into the next test.
		support.stop();
	}

	/** demo01 in room ar_5 (with demo02 as 小二 when peer), its gift tabs open. */
	private MainTabActivity tabs(boolean peer) throws Exception {
		if (peer) {
			// demo02 joins before demo01 enters; the wait after entry then ensures both are in the
			// room before any send list is built from it.
			support.peerJoins("5", "小二");
		}
		home = support.enterRoom();
		if (peer) {
			// friendlist is static and filled off the main thread; without this wait
			// occupant("demo02") could return -1 and the send tests would click the wrong row.
			ArTestSupport.waitFor(() -> ArMyFriendHandler.friendlist.size() == 2);
		}
		// The gift shop button starts MainTabActivity; its intent is read from the scanner's
		// shadow and built by open.
		home.findViewById(R.id.ar_giftshop).performClick();
		return ArTestSupport.open(MainTabActivity.class, shadowOf(home).getNextStartedActivity());
	}

	private ArGiftShopActivity shop(MainTabActivity tabs, int gifts) throws Exception {
		// The tab's screen is built from the tab spec's intent, with the tab host as its parent.
		ArGiftShopActivity shop = ArTestSupport.openTab(tabs, "giftshop_tab", ArGiftShopActivity.class);
		GridView grid = (GridView) shop.findViewById(R.id.ar_gift_shop);
		// The caller passes the row count it expects on the first page: 3 for the seeded shop, 10
		// once twenty gifts exist.
		ArTestSupport.waitFor(() -> grid.getAdapter().getCount() == gifts);
		return shop;
	}

	/**
	 * Scans the adapter rows, each a Map, and returns the first index whose key matches, or -1
	 * when none does.
	 */
	private static int position(GridView grid, String key, String value) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// String.valueOf makes numeric values compare as text and turns a missing key into
			// "null" instead of throwing.
			if (value.equals(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get(key)))) {
				return i;
			}
		}
		return -1;
	}

	/** The detail screen of the shop's gift with that name, shown. */
	private ArGiftShopDetailActivity detail(ArGiftShopActivity shop, String name) throws Exception {
		GridView grid = (GridView) shop.findViewById(R.id.ar_gift_shop);
		int p = position(grid, "name", name);
		// performItemClick takes a position and an id; the same index is passed as both.
		grid.performItemClick(null, p, p);
		ArGiftShopDetailActivity detail = ArTestSupport.open(ArGiftShopDetailActivity.class,
				shadowOf(shop).getNextStartedActivity());
		TextView title = (TextView) detail.findViewById(R.id.ar_giftname);
		// The title appears only once the detail has loaded, with the price appended (e.g. "玫瑰花
		// 免费"), hence startsWith rather than equals.
		ArTestSupport.waitFor(() -> title.getText().toString().startsWith(name));
		return detail;
	}

	/** "buy" on a gift's detail screen: the list of people to give it to. */
	private ArGiftSendFriend sendTo(ArGiftShopDetailActivity detail) {
		// The buy button starts ArGiftSendFriend, whose list offers the people in the room.
		detail.findViewById(R.id.ar_buybtn).performClick();
		return ArTestSupport.open(ArGiftSendFriend.class, shadowOf(detail).getNextStartedActivity());
	}

	/** The list position of the room occupant with that user name (the header row is 0). */
	private static int occupant(String username) {
		// Returns the friendlist index plus one, because row 0 of the send list is the header row
		// that gives to everyone; demo02 at index 1 maps to row 2. Returns -1 when that user is
		// not in the room.
		for (int i = 0; i < ArMyFriendHandler.friendlist.size(); i++) {
			if (username.equals(ArMyFriendHandler.friendlist.get(i).get("username"))) {
				return i + 1;
			}
		}
		return -1;
	}

	private static void click(ListView list, int position) {
		list.performItemClick(null, position, position);
		// An item click can post work to the main looper; idling runs it, so the next started
		// activity is available to the caller.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Inserts one usergame row straight into the server store, as a gift given earlier would be
	 * stored; ugid must differ between calls. fromnick becomes 小二 for demo02 and the user name
	 * otherwise, and ArGiftsDetail shows it as the sender.
	 */
	private void addGift(String ugid, String fromuid, String fromname, String touid, String toname, String gname) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ugid", ugid);
		row.put("mgid", "1");
		row.put("gid", "1");
		row.put("gname", gname);
		row.put("pic", "http://www.coupon.example/image/static/game/g1.png");
		row.put("bigpic", "http://www.coupon.example/image/static/game/g1_big.png");
		row.put("mcid", "1");
		row.put("mname", "示例商户");
		row.put("mrid", "5");
		row.put("rname", "一楼大厅");
		row.put("prize", "0");
		row.put("customContent", "祝你开心");
		row.put("customImage", "");
		row.put("fromuid", fromuid);
		row.put("fromname", fromname);
		row.put("fromnick", "demo02".equals(fromname) ? "小二" : fromname);
		row.put("touid", touid);
		row.put("toname", toname);
		row.put("time", "2024-05-01 12:00:00");
		support.server.store().insert("usergame", row);
	}

	/**
	 * Merchant 1 has three gifts; after room 5 and gift 3 are moved to merchant 2, the code "2:5"
	 * opens a shop holding only gift 3, 蛋糕.
	 */
	@Test
	public void theGiftShopShowsTheScannedMerchantsGifts() throws Exception {
		ArGiftShopActivity shop = shop(tabs(false), 3);
		GridView grid = (GridView) shop.findViewById(R.id.ar_gift_shop);
		assertTrue(position(grid, "name", "玫瑰花") >= 0);
		assertTrue(position(grid, "name", "蛋糕") >= 0);
		// The empty view stays hidden while the grid has rows.
		assertEquals(android.view.View.GONE, shop.findViewById(R.id.ar_emptyView_shop).getVisibility());

		// another merchant's room: its shop lists its own gifts only
		support.back();
		// support.back() above left the room first, so the next scan starts a fresh scanner
		// screen. Moving room 5 and gift 3 to merchant 2 makes "2:5" a valid code and gives
		// merchant 2 one gift.
		Map<String, String> moved = new LinkedHashMap<String, String>();
		moved.put("mcid", "2");
		support.server.store().update("merchantroom", "mrid", "5", moved);
		support.server.store().update("merchantgame", "mgid", "3", moved);
		// Clears earlier toasts so the wait below sees this scan's entry toast and not the first
		// one.
		ShadowToast.reset();
		home = support.scan("2:5");
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("进入房间"));
		home.findViewById(R.id.ar_giftshop).performClick();
		shop = shop(ArTestSupport.open(MainTabActivity.class, shadowOf(home).getNextStartedActivity()), 1);
		assertEquals(0, position((GridView) shop.findViewById(R.id.ar_gift_shop), "name", "蛋糕"));
	}

	/**
	 * Ten more gifts bring merchant 1 to thirteen; a page holds ten, so the footer refresh appends
	 * 3 (10 + 3 = 13) and the header refresh replaces the list with the first page again.
	 */
	@Test
	public void theShopPagesByTenAndARefreshStartsAgainFromTheFirstPage() throws Exception {
		// Gifts with mgid 10 to 19 all reuse game 1 and are free.
		for (int i = 10; i < 20; i++) {
			Map<String, String> gift = new LinkedHashMap<String, String>();
			gift.put("mgid", Integer.toString(i));
			gift.put("mcid", "1");
			gift.put("gid", "1");
			gift.put("name", "礼物" + i);
			gift.put("pic", "http://www.coupon.example/image/static/game/g1.png");
			gift.put("prize", "0");
			support.server.store().insert("merchantgame", gift);
		}
		ArGiftShopActivity shop = shop(tabs(false), 10);
		GridView grid = (GridView) shop.findViewById(R.id.ar_gift_shop);
		// A null view is passed; loading the next page needs no view.
		shop.onFooterRefresh(null);
		ArTestSupport.waitFor(() -> grid.getAdapter().getCount() == 13);
		// A header refresh replaces the rows rather than adding to them, so the count drops from
		// 13 back to 10.
		shop.onHeaderRefresh(null);
		ArTestSupport.waitFor(() -> grid.getAdapter().getCount() == 10);
	}

	/**
	 * The title joins the name, three spaces and either 免费 for a free gift or the price with one
	 * decimal and 元 (蛋糕 at 10 shows "10.0 元"); the text is indented by two spaces.
	 */
	@Test
	public void aGiftsDetailShowsNamePriceAndText_freeGiftsAsFree() throws Exception {
		ArGiftShopActivity shop = shop(tabs(false), 3);
		ArGiftShopDetailActivity rose = detail(shop, "玫瑰花");
		assertEquals("玫瑰花   免费", ((TextView) rose.findViewById(R.id.ar_giftname)).getText().toString());
		assertEquals("  一朵红玫瑰", ((TextView) rose.findViewById(R.id.ar_giftdetail)).getText().toString());
		ArGiftShopDetailActivity cake = detail(shop, "蛋糕");
		assertEquals("蛋糕   10.0 元", ((TextView) cake.findViewById(R.id.ar_giftname)).getText().toString());
	}

	/**
	 * After the first visit the server's text for game 1 changes; the second visit still shows the
	 * old text, proving the detail comes from the local cache.
	 */
	@Test
	public void aGiftsDetailOnceLoadedIsShownFromTheCache() throws Exception {
		ArGiftShopActivity shop = shop(tabs(false), 3);
		detail(shop, "玫瑰花");
		Map<String, String> renamed = new LinkedHashMap<String, String>();
		renamed.put("detail", "改过的介绍");
		support.server.store().update("game", "gid", "1", renamed);
		ArGiftShopDetailActivity again = detail(shop, "玫瑰花");
		assertEquals("  一朵红玫瑰", ((TextView) again.findViewById(R.id.ar_giftdetail)).getText().toString());
	}

	/**
	 * Picking demo02 sends the free gift at once: the send screen closes, one usergame row names
	 * demo02, demo02 gets a push, and the giver keeps one row locally.
	 */
	@Test
	public void aFreeGiftGoesToTheChosenPersonInTheRoomWhoIsTold() throws Exception {
		// The collector exists before the gift is sent, so the push is kept even if it arrives
		// before nextResult is called.
		XMPPConnection peer = support.peer();
		PacketCollector pushes = peer.createPacketCollector(new PacketExtensionFilter("pushUserOnlineGive"));
		ArGiftSendFriend send = sendTo(detail(shop(tabs(true), 3), "玫瑰花"));
		click((ListView) send.findViewById(R.id.pulldownview), occupant("demo02"));
		// The 购买成功 toast and isFinishing show the send screen closed itself after success.
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("购买成功"));
		assertTrue(send.isFinishing());

		// The store holds one usergame row per recipient, so one row here means one recipient.
		List<Map<String, String>> given = support.server.store().findAll("usergame", "fromname", "demo01");
		assertEquals(1, given.size());
		assertEquals("demo02", given.get(0).get("toname"));
		assertEquals("玫瑰花", given.get(0).get("gname"));
		// Waits at most ten seconds; a null result means no push reached demo02.
		Message push = (Message) pushes.nextResult(10000);
		assertNotNull(push);
		assertTrue(push.getBody().contains("玫瑰花"));
		// the giver's own copy is kept as a sent gift
		ArrayList<java.util.WeakHashMap<String, Object>> sent = new ArrayList<java.util.WeakHashMap<String, Object>>();
		// Reading back exactly one row shows the giver's copy went into the local present
		// database.
		new ArPresentDBHelper(RuntimeEnvironment.getApplication(), "ArPresentsDBHelper", null, DWConstants.SQLLite_VERSION)
				.load(sent, 1, 1);
		assertEquals(1, sent.size());
	}

	/**
	 * Row 0 gives the gift to every occupant, demo01 itself included, so the store holds exactly
	 * one row per person: two here.
	 */
	@Test
	public void theHeaderRowGivesTheGiftToEveryoneInTheRoom() throws Exception {
		ArGiftSendFriend send = sendTo(detail(shop(tabs(true), 3), "玫瑰花"));
		click((ListView) send.findViewById(R.id.pulldownview), 0);
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("购买成功"));
		List<String> to = new ArrayList<String>();
		for (Map<String, String> row : support.server.store().findAll("usergame", "fromname", "demo01")) {
			to.add(row.get("toname"));
		}
		assertTrue(to.containsAll(Arrays.asList("demo01", "demo02")));
		assertEquals(2, to.size());
	}

	/**
	 * A customisable gift does not send at once: picking a person opens ArCustomizeActivity, and
	 * the text typed there is stored as customContent.
	 */
	@Test
	public void aCustomisableGiftAsksForItsTextWhichGoesWithIt() throws Exception {
		ArGiftSendFriend send = sendTo(detail(shop(tabs(true), 3), "贺卡"));
		click((ListView) send.findViewById(R.id.pulldownview), occupant("demo02"));
		// The customise screen receives the gift's name as gname.
		Intent next = shadowOf(send).getNextStartedActivity();
		assertEquals("贺卡", next.getStringExtra("gname"));
		ArCustomizeActivity customize = ArTestSupport.open(ArCustomizeActivity.class, next);
		((EditText) customize.findViewById(R.id.edittext)).setText("生日快乐");
		// Pressing buy on the customise screen sends the gift with the typed text.
		customize.findViewById(R.id.btnbuy).performClick();
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("购买成功"));
		Map<String, String> given = support.server.store().find("usergame", "fromname", "demo01");
		assertEquals("demo02", given.get("toname"));
		assertEquals("生日快乐", given.get("customContent"));
	}

	/**
	 * Game 1's customize value is blanked on the server; the send screen's isCustomize extra must
	 * then be false both on the first load and when the detail is shown again from the cache.
	 */
	@Test
	public void aGiftWithoutACustomizeValueIsGivenAsNotCustomisable() throws Exception {
		Map<String, String> blank = new LinkedHashMap<String, String>();
		blank.put("customize", "");
		support.server.store().update("game", "gid", "1", blank);
		ArGiftShopActivity shop = shop(tabs(false), 3);
		// getBooleanExtra defaults to true here, so a missing extra fails the check as well.
		assertFalse(sendTo(detail(shop, "玫瑰花")).getIntent().getBooleanExtra("isCustomize", true));
		// the detail again, now from the cache
		assertFalse(sendTo(detail(shop, "玫瑰花")).getIntent().getBooleanExtra("isCustomize", true));
	}

	/**
	 * Picking a person for a priced gift opens UserVipAlipayActivity with the gift's name, amount,
	 * mgid and a URL-encoded param naming the recipient, and stores no usergame row yet.
	 */
	@Test
	public void aPricedGiftGoesToThePayScreenWithItsNameAndNothingIsGivenUnpaid() throws Exception {
		ArGiftSendFriend send = sendTo(detail(shop(tabs(true), 3), "蛋糕"));
		click((ListView) send.findViewById(R.id.pulldownview), occupant("demo02"));
		Intent pay = shadowOf(send).getNextStartedActivity();
		assertEquals(UserVipAlipayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("蛋糕", pay.getStringExtra("gname"));
		assertEquals("10.0", pay.getStringExtra("amount"));
		assertEquals("3", pay.getStringExtra("mgid"));
		// param is URL-encoded, so it is decoded before looking for demo02's entry.
		assertTrue(URLDecoder.decode(pay.getStringExtra("param"), "UTF-8").contains("{n:\"demo02\"}"));
		// No usergame row for demo01 exists until payment completes.
		assertTrue(support.server.store().findAll("usergame", "fromname", "demo01").isEmpty());
	}

	/**
	 * One gift to demo01 and two from demo01: the received tab shows 1 row and the sent tab 2.
	 */
	@Test
	public void receivedAndSentGiftsAreListedApart() throws Exception {
		addGift("1", "2", "demo02", "1", "demo01", "玫瑰花");
		addGift("2", "1", "demo01", "2", "demo02", "贺卡");
		addGift("3", "1", "demo01", "2", "demo02", "蛋糕");
		MainTabActivity tabs = tabs(false);
		ArReceiveGiftActivity received = ArTestSupport.openTab(tabs, "receivegift_tab", ArReceiveGiftActivity.class);
		GridView receivedGrid = (GridView) received.findViewById(R.id.ar_received_gift);
		ArTestSupport.waitFor(() -> receivedGrid.getAdapter().getCount() == 1);
		ArMissiveGiftActivity sent = ArTestSupport.openTab(tabs, "missivegift_tab", ArMissiveGiftActivity.class);
		// The sent screen uses the same grid id, ar_received_gift, as the received screen.
		GridView sentGrid = (GridView) sent.findViewById(R.id.ar_received_gift);
		ArTestSupport.waitFor(() -> sentGrid.getAdapter().getCount() == 2);
		assertEquals("玫瑰花", ((Map<?, ?>) receivedGrid.getAdapter().getItem(0)).get("gname"));
	}

	/**
	 * With one gift in each direction, refreshing the received list leaves the sent gift in the
	 * local database.
	 */
	@Test
	public void refreshingOneListKeepsTheOthersGifts() throws Exception {
		addGift("1", "2", "demo02", "1", "demo01", "玫瑰花");
		addGift("2", "1", "demo01", "2", "demo02", "贺卡");
		MainTabActivity tabs = tabs(false);
		ArMissiveGiftActivity sent = ArTestSupport.openTab(tabs, "missivegift_tab", ArMissiveGiftActivity.class);
		GridView sentGrid = (GridView) sent.findViewById(R.id.ar_received_gift);
		ArTestSupport.waitFor(() -> sentGrid.getAdapter().getCount() == 1);
		ArReceiveGiftActivity received = ArTestSupport.openTab(tabs, "receivegift_tab", ArReceiveGiftActivity.class);
		GridView receivedGrid = (GridView) received.findViewById(R.id.ar_received_gift);
		ArTestSupport.waitFor(() -> receivedGrid.getAdapter().getCount() == 1);
		// A null view is passed; the refresh needs none.
		received.onHeaderRefresh(null);
		// The count is already 1, so without this pause waitFor could pass before the refresh has
		// run.
		Thread.sleep(500);
		ArTestSupport.waitFor(() -> receivedGrid.getAdapter().getCount() == 1);
		// One local row, and that row 贺卡, means the received refresh did not remove the sent gift.
		ArrayList<java.util.WeakHashMap<String, Object>> kept = new ArrayList<java.util.WeakHashMap<String, Object>>();
		new ArPresentDBHelper(RuntimeEnvironment.getApplication(), "ArPresentsDBHelper", null, DWConstants.SQLLite_VERSION)
				.load(kept, 1, 1);
		assertEquals(1, kept.size());
		assertEquals("贺卡", kept.get(0).get("gname"));
	}

	/**
	 * Clicking a received gift opens ArGiftsDetail, and its buy button opens the send list again
	 * for the same gift.
	 */
	@Test
	public void aListedGiftShowsItsDetailAndBuyGivesItAgain() throws Exception {
		addGift("1", "2", "demo02", "1", "demo01", "玫瑰花");
		ArReceiveGiftActivity received = ArTestSupport.openTab(tabs(false), "receivegift_tab", ArReceiveGiftActivity.class);
		GridView grid = (GridView) received.findViewById(R.id.ar_received_gift);
		ArTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		ArGiftsDetail detail = ArTestSupport.open(ArGiftsDetail.class, shadowOf(received).getNextStartedActivity());
		assertEquals("玫瑰花", ((TextView) detail.findViewById(R.id.ar_giftname)).getText().toString());
		// The sender is shown by nickname, so demo02's gift shows 小二.
		assertEquals("小二", ((TextView) detail.findViewById(R.id.ar_send_name)).getText().toString());
		// The place joins the merchant name and the room name with two spaces.
		assertEquals("示例商户  一楼大厅", ((TextView) detail.findViewById(R.id.ar_send_position)).getText().toString());
		assertEquals("  祝你开心", ((TextView) detail.findViewById(R.id.ar_gift_content)).getText().toString());
		// Buy passes the listed gift's gname and mgid, so the same gift can be given again.
		detail.findViewById(R.id.ar_buybtn).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(ArGiftSendFriend.class.getName(), buy.getComponent().getClassName());
		assertEquals("玫瑰花", buy.getStringExtra("gname"));
		assertEquals("1", buy.getStringExtra("mgid"));
	}

	/**
	 * Makes ActivityManager report the given screen as the top activity of its only task; the push
	 * tests below show a dialog over MainTabActivity and none over MyVipActivity.
	 */
	private void topScreen(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** The message service as the app runs it for the logged-in user (after a room was entered). */
	private void messageService() throws Exception {
		// Entering the room first logs demo01 in and sets the room state the service relies on.
		tabs(false);
		// The service is built and started through Robolectric's controller, as the system would
		// start it.
		MessageService running = Robolectric.buildService(MessageService.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageService.class)).create().startCommand(0, 1).get();
		// its two-minute timer would outlive the test and log in again over a later test's connection
		ReflectionHelpers.<java.util.Timer>getField(running, "presentTimer").cancel();
		// Gives the service's background start-up time to run before a test sends a push.
		Thread.sleep(1000);
	}

	@Test
	public void aGiftPushedWhileAnArScreenIsOnTopOffersToOpenTheGiftTabs() throws Exception {
		messageService();
		topScreen(MainTabActivity.class);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("gname", "玫瑰花");
		// The test expects the push to report exactly one delivery.
		assertEquals(1, support.server.push("demo01", "pushUserOnlineGive", fields, "小二送给你玫瑰花"));
		// Waits until the latest dialog has a message view, so any other dialog does not satisfy
		// it.
		ArTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertEquals("小二送给你玫瑰花", ArTestSupport.dialogMessage());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first button starts MainTabActivity, which the application's shadow records.
		dialog.findViewById(R.id.dialog_but1).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void noGiftDialogOverOtherScreens() throws Exception {
		messageService();
		topScreen(MyVipActivity.class);
		// Clears dialogs from earlier steps, so any dialog found below would come from the push.
		ShadowDialog.reset();
		assertEquals(1, support.server.push("demo01", "pushUserOnlineGive", new LinkedHashMap<String, String>(), "小二送给你玫瑰花"));
		// Sleeping and then idling gives the push time to arrive and be handled before the dialog
		// check.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
