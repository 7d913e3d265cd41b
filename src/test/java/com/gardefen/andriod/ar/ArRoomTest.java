/*
 * Robolectric tests of entering and leaving an AR room from the scanner screen, each against a
 * fresh StandInServer prepared by ArTestSupport. Room codes of the form merchant:room are shown to
 * the scanner as QR images through scan. Entry and exit are checked through toasts and the static
 * ArMyFriendHandler fields mcid, roomname and friendlist. A second account joined through
 * peerJoins shows who is in the room from the other side. Joins, leaves and room lookups finish
 * off the main thread, so checks go through ArTestSupport.waitFor.
 */
package com.gardefen.andriod.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardefen.andriod.activity.ArHomeActivity;
import com.gardefen.andriod.activity.ArMyFriendActivity;
import com.gardefen.andriod.activity.MainTabActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;

/**
 * The AR game's room: scanning a room code from MyVipActivity's AR button,
 * joining the merchant's room, the people in it, and the gift tabs.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArRoomTest {
	/**
	 * One support per test instance; setUp starts it and tearDown stops it.
	 */
	private final ArTestSupport support = new ArTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/**
	 * Builds each row straight from the adapter and reads its ar_friendname text, so names are
	 * read without the list laying out its children.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.ar_friendname)).getText().toString());
		}
		return names;
	}

	@Test
	public void theArButtonOpensTheScannerAndARoomCodeEntersTheMerchantsRoom() throws Exception {
		// MyVipActivity is opened as after a login, with isFirst and islogin set.
		Intent login = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
		login.putExtra("isFirst", true);
		login.putExtra("islogin", true);
		MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class, login).setup().get();
		// Drains every intent started during setup, so the next one read is the AR button's.
		while (shadowOf(vip).getNextStartedActivity() != null) {
		}
		vip.findViewById(R.id.top_arentre).performClick();
		assertEquals(ArHomeActivity.class.getName(),
				shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

		// The code "1:5" is merchant 1, room 5: mcid becomes 1 and roomname ar_5.
		ArHomeActivity home = support.enterRoom();
		assertEquals(1, ArMyFriendHandler.mcid);
		assertEquals("ar_5", ArMyFriendHandler.roomname);
		// The viewfinder is hidden once a room has been entered.
		assertEquals(View.GONE, home.findViewById(R.id.viewfinder_view).getVisibility());
		MultiUserChat peer = support.peerJoins("5", "小二");
		// The peer sees two occupants, demo01 and itself.
		ArTestSupport.waitFor(() -> peer.getOccupantsCount() == 2);
	}

	@Test
	public void backLeavesTheRoom() throws Exception {
		MultiUserChat peer = support.peerJoins("5", "小二");
		support.enterRoom();
		ArTestSupport.waitFor(() -> peer.getOccupantsCount() == 2);
		support.back();
		// Leaving resets mcid to -1, and the peer sees demo01 go.
		assertEquals(-1, ArMyFriendHandler.mcid);
		ArTestSupport.waitFor(() -> peer.getOccupantsCount() == 1);
	}

	@Test
	public void anUnknownRoomIsRefusedAndScanningStartsAgain() throws Exception {
		// The camera shows "1:9", an unknown room, and then "1:5", so the second code is read only
		// if scanning restarts after the refusal.
		support.scan("1:9", "1:5");
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("进入房间"));
		assertTrue(ShadowToast.showedToast("获取的房间号不存在，请重新扫描"));
		assertEquals("ar_5", ArMyFriendHandler.roomname);
	}

	@Test
	public void anUnknownRoomAnsweredAfterTheScannerIsLeftIsStillRefused() throws Exception {
		// The scanner is paused before the lookup of room 9 is answered; the refusal is still
		// shown and mcid stays -1.
		support.scan("1:9");
		support.pause();
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("获取的房间号不存在，请重新扫描"));
		assertEquals(-1, ArMyFriendHandler.mcid);
	}

	@Test
	public void aCodeThatIsNotARoomCodeIsRefusedAndScanningStartsAgain() throws Exception {
		// "hello" has no merchant:room form, so it is refused before any room lookup; the second
		// code shows scanning went on.
		support.scan("hello", "1:5");
		ArTestSupport.waitFor(() -> ShadowToast.showedToast("进入房间"));
		assertTrue(ShadowToast.showedToast("未获取到商家信息，请重新扫描"));
	}

	@Test
	public void aRoomNumberIsLookedUpAmongTheScannedMerchantsRoomsOnly() throws Exception {
		support.enterRoom();
		support.back();
		// merchant 2 has no rooms, so its "room 5" is not merchant 1's room 5
		support.scan("2:5");
		// The latest toast is compared, because the earlier entry toast is still in the toast
		// list.
		ArTestSupport.waitFor(() -> "获取的房间号不存在，请重新扫描".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, ArMyFriendHandler.mcid);
	}

	@Test
	public void aMerchantsRoomsFetchedWithinADayAreNotFetchedAgain() throws Exception {
		support.enterRoom();
		support.back();
		// Room 5 moves to merchant 2 on the server only; entering with "1:5" still yields ar_5, so
		// merchant 1's rooms come from a local copy.
		Map<String, String> moved = new LinkedHashMap<String, String>();
		moved.put("mcid", "2");
		support.server.store().update("merchantroom", "mrid", "5", moved);
		support.enterRoom();
		assertEquals("ar_5", ArMyFriendHandler.roomname);
	}

	@Test
	public void myFriendsListsThePeopleInTheRoomAsTheyComeAndGo() throws Exception {
		ArHomeActivity home = support.enterRoom();
		home.findViewById(R.id.ar_myfriendbtn).performClick();
		ArMyFriendActivity friends = ArTestSupport.open(ArMyFriendActivity.class, shadowOf(home).getNextStartedActivity());
		ListView list = (ListView) friends.findViewById(R.id.pulldownview);
		// Only demo01 is in the room, so the list has one row.
		assertEquals(1, list.getAdapter().getCount());

		MultiUserChat peer = support.peerJoins("5", "小二");
		ArTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		ArTestSupport.waitFor(() -> "小二加入了房间".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(names(list).contains("小二"));

		// On leaving, the row and the friendlist entry go, leaving demo01 alone.
		peer.leave();
		ArTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		ArTestSupport.waitFor(() -> "小二离开的房间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ArMyFriendHandler.friendlist.size());
		assertEquals("demo01", ArMyFriendHandler.friendlist.get(0).get("username"));
	}

	@Test
	public void theGiftButtonsNeedAScannedMerchant() throws Exception {
		// scan() with no codes never reads a merchant, so both gift buttons are refused.
		ArHomeActivity home = support.scan();
		home.findViewById(R.id.ar_giftshop).performClick();
		assertEquals("请扫描商家二维码", ArTestSupport.dialogMessage());
		home.findViewById(R.id.ar_myfriendbtn).performClick();
		// The friends button starts nothing without a merchant.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theGiftShopButtonOpensTheGiftTabs() throws Exception {
		ArHomeActivity home = support.enterRoom();
		home.findViewById(R.id.ar_giftshop).performClick();
		MainTabActivity tabs = ArTestSupport.open(MainTabActivity.class, shadowOf(home).getNextStartedActivity());
		// The three tabs exist, the shop is shown first, and the two radio buttons switch to the
		// received and sent tabs.
		for (String tag : new String[] { "giftshop_tab", "receivegift_tab", "missivegift_tab" }) {
			assertNotNull(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
		}
		assertEquals("giftshop_tab", tabs.getTabHost().getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.radio_button1)).performClick();
		assertEquals("receivegift_tab", tabs.getTabHost().getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.radio_button2)).performClick();
		assertEquals("missivegift_tab", tabs.getTabHost().getCurrentTabTag());
	}
}
