/*
 * Robolectric tests of the main card list: a test starts VipTestSupport's fake server, logs in as
 * demo01 (three cards) or demo02 (none), opens MyVipActivity and polls with waitFor, because the
 * server replies arrive asynchronously. Before acting, a test seeds or changes rows in the
 * server's store, then checks the shown cards, toasts, dialogs and started intents. The category
 * and re-order tests reach the app's SQLite helpers and a private drop listener directly. Static
 * helpers find a list row by its name, give a view focus the way a tap would, and find the first
 * view of a type.
 */
package com.gardefen.andriod.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.ApplyVIPActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.ScrollOverListViewForMyVip;
import com.gardefen.andriod.activity.VipClassifyManageActivity;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.util.DWConstants;

/**
 * My cards on the main screen: the list from the server, paging and
 * pull-to-refresh, the empty state, the push resync, search, the category filter and its
 * management, drag re-order, leaving the app and the version check's AR switch.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyVipListTest {
	/**
	 * Holds the fake server and login for a single test, started in setUp and stopped in tearDown.
	 */
	private final VipTestSupport support = new VipTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/**
	 * Returns only after all three of demo01's server cards are listed, so later taps and filters
	 * see the full list.
	 */
	private MyVipActivity openAsDemo01() throws Exception {
		support.login(1, "demo01");
		final MyVipActivity activity = VipTestSupport.open(VipTestSupport.loginIntent()).get();
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(activity).size() == 3);
		return activity;
	}

	/**
	 * Inserts a minimal own card for uid 1; vid reuses the uvid and the other fields derive from
	 * it, so uvid "305" gives vnumber N305, mname 商户305 and /static/vip/vip_305.png.
	 */
	private void addServerCard(String uvid, String vname, String cid) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uvid", uvid);
		row.put("vid", uvid);
		row.put("uid", "1");
		row.put("username", "demo01");
		row.put("mcid", "1");
		row.put("aid", "1");
		row.put("cid", cid);
		row.put("vname", vname);
		row.put("mname", "商户" + uvid);
		row.put("vnumber", "N" + uvid);
		row.put("imageSrc", "/static/vip/vip_" + uvid + ".png");
		row.put("barCodeType", "1");
		row.put("recStatus", "A");
		row.put("vway", "1");
		support.server.store().insert("uservip", row);
	}

	@Test
	public void afterLoginTheListShowsTheUsersOwnAndUploadedCardsFromTheServer() throws Exception {
		MyVipActivity activity = openAsDemo01();
		List<String> cards = VipTestSupport.shownCards(activity);
		assertTrue(cards.containsAll(Arrays.asList("示例会员卡", "美发金卡", "书店积分卡")));
		// cards sync on their own: the header offers no sync button that does nothing
		assertEquals(View.GONE, activity.findViewById(R.id.top_vip_synchro).getVisibility());
	}

	@Test
	public void pullToRefreshPagesThroughAllCardsUntilAShortPage() throws Exception {
		final MyVipActivity activity = openAsDemo01();
		for (int i = 0; i < 11; i++) {
			addServerCard(Integer.toString(300 + i), "新卡" + i, "1");
		}
		// A full page of 10 makes the screen ask for the next page; the second page holds 3 rows,
		// fewer than 10, which ends the paging.
		activity.onRefresh();
		// 2 + 11 own cards come in pages 0..9 and 10..19, plus the uploaded one
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(activity).size() == 14);
		// The refresh ends with the update toast.
		assertEquals(getString(R.string.vip_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithoutCardsSeesOnlyTheApplyRowWhichOpensTheApplyScreen() throws Exception {
		support.login(2, "demo02");
		final MyVipActivity activity = VipTestSupport.open(VipTestSupport.loginIntent()).get();
		final ListView list = VipTestSupport.cardList(activity);
		// both server replies handled: the placeholder pair (blank row + empty card) is shown
		VipTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 2);
		assertTrue(VipTestSupport.shownCards(activity).isEmpty());
		// Headers come first in the adapter, so header count plus one is the second placeholder,
		// the empty card.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyVIPActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aPushIntentResyncsTheListWithTheServer() throws Exception {
		openAsDemo01();
		addServerCard("400", "推送新卡", "1");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
		// islogin is a boolean extra but ispush is the String "true"; together they make the new
		// main screen resync with the server.
		push.putExtra("islogin", true);
		push.putExtra("ispush", "true");
		final MyVipActivity resynced = VipTestSupport.open(push).get();
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(resynced).contains("推送新卡"));
		assertEquals(getString(R.string.vip_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersMyCardsByNameAndSaysSoWhenNothingMatches() throws Exception {
		MyVipActivity activity = openAsDemo01();
		EditText box = (EditText) activity.findViewById(R.id.search_text);
		// Focus is set before the search so the search click handler has a focused view whose
		// keyboard it can hide.
		tapInto(activity, box);
		box.setText("美发");
		activity.findViewById(R.id.search_btn).performClick();
		// The list must hold exactly the one match, not merely contain it.
		assertEquals(Arrays.asList("美发金卡"), VipTestSupport.shownCards(activity));

		box.setText("没有这张卡");
		activity.findViewById(R.id.search_btn).performClick();
		assertTrue(VipTestSupport.shownCards(activity).isEmpty());
		// A search with no match empties the list and shows the not_vip toast.
		assertEquals(getString(R.string.not_vip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingACategoryShowsOnlyItsCards() throws Exception {
		final MyVipActivity activity = openAsDemo01();
		// the categories came over dw:merchant:category, since the app had none
		final MerchantCategoryDBHelper categories = new MerchantCategoryDBHelper(activity, "merchantCategoryDBHelper",
				null, DWConstants.SQLLite_VERSION);
		// Categories arrive after the screen opens, so the test waits until 美容美发 is stored with
		// cid 2 before it opens the picker.
		VipTestSupport.waitFor(() -> categories.getCid("美容美发") == 2);
		Button categoryButton = (Button) activity.findViewById(R.id.top_add_vip);
		categoryButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		MyListView list = find(dialog.getWindow().getDecorView(), MyListView.class);
		assertNotNull(list);
		// If the category were missing, position would stay -1; if it occurred twice, the last
		// match would win.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("美容美发".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("category"))) {
				position = i;
			}
		}
		list.performItemClick(null, position, 0);
		// Idling the main looper lets the filter that the pick posted run before the button label
		// and the list are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("美容美发", categoryButton.getText().toString());
		assertEquals(Arrays.asList("美发金卡"), VipTestSupport.shownCards(activity));
	}

	@Test
	public void userCategoriesCanBeAddedButSystemOnesCannotBeChanged() throws Exception {
		final MyVipActivity activity = openAsDemo01();
		final MerchantCategoryDBHelper categories = new MerchantCategoryDBHelper(activity, "merchantCategoryDBHelper",
				null, DWConstants.SQLLite_VERSION);
		VipTestSupport.waitFor(() -> categories.getCid("美容美发") == 2);
		// The management screen reads the same category store; at least 3 rows shows the system
		// categories are loaded before a row is added.
		final VipClassifyManageActivity manage = org.robolectric.Robolectric
				.buildActivity(VipClassifyManageActivity.class).setup().get();
		final ListView list = (ListView) manage.findViewById(R.id.vip_classify_list);
		VipTestSupport.waitFor(() -> list.getAdapter().getCount() >= 3);
		TextView name = (TextView) manage.findViewById(R.id.classify_name);
		// Focus goes to the name box first, since the add handler hides the keyboard of the
		// focused view.
		tapInto(manage, name);
		name.setText("我的分类");
		manage.findViewById(R.id.add_classify).performClick();
		assertEquals(getString(R.string.classify_succeed), ShadowToast.getTextOfLatestToast());
		// after the last system cid 9 a user's category gets 100
		assertEquals(100, categories.getCid("我的分类"));

		// a system category (cid <= 10) is neither renamed nor deleted; the user's own is renamed
		list.performItemClick(null, row(list, "美容美发"), 0);
		assertEquals(getString(R.string.system_classify), ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, row(list, "我的分类"), 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.etname)).setText("我的卡包");
		rename.findViewById(R.id.dialog_but1).performClick();
		// Renaming changes only the name, so the category keeps cid 100 under its new name.
		assertEquals(getString(R.string.update_vipclassify_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(100, categories.getCid("我的卡包"));
	}

	@Test
	public void aDraggedCardKeepsItsNewPlaceAfterAReload() throws Exception {
		MyVipActivity activity = openAsDemo01();
		List<String> before = VipTestSupport.shownCards(activity);
		// The test taps top_delete before it reaches for the drop listener.
		activity.findViewById(R.id.top_delete).performClick();
		ScrollOverListViewForMyVip list = (ScrollOverListViewForMyVip) VipTestSupport.cardList(activity);
		// The list's private drop listener is reached by reflection so that a move can be made
		// without simulating a drag gesture.
		Field f = ScrollOverListViewForMyVip.class.getDeclaredField("mDropListener");
		f.setAccessible(true);
		String moved = before.get(before.size() - 1);
		((ScrollOverListViewForMyVip.DropListener) f.get(list)).drop(VipTestSupport.position(activity, moved),
				VipTestSupport.position(activity, before.get(0)));
		List<String> after = VipTestSupport.shownCards(activity);
		assertEquals(moved, after.get(0));

		Intent again = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
		// A fresh main screen opened without extras must show the same order, which proves the
		// order was stored rather than held only in the old adapter.
		MyVipActivity reloaded = VipTestSupport.open(again).get();
		assertEquals(after, VipTestSupport.shownCards(reloaded));
	}

	@Test
	public void backAsksBeforeLeavingAndLeavingLogsOutTheMessageService() throws Exception {
		MyVipActivity activity = openAsDemo01();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		assertEquals(getString(R.string.exit_q), message.getText().toString());
		SecurityManager previous = System.getSecurityManager();
		// The manager turns System.exit into an exception so the test JVM keeps running;
		// checkPermission is left empty so every other check, including restoring the previous
		// manager, passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			dialog.findViewById(R.id.dialog_but1).performClick();
		} catch (SecurityException expected) {
			// System.exit(0) of backHome
		} finally {
			// Restored in finally so the permissive manager never outlives this test.
			System.setSecurityManager(previous);
		}
		// Leaving starts MessageService with isout "logout" and then sends the user to the home
		// screen.
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
		assertEquals("logout", service.getStringExtra("isout"));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theVersionCheckOnFirstEntrySwitchesTheArButtonOff() throws Exception {
		Map<String, String> off = new LinkedHashMap<String, String>();
		off.put("gameOpen", "0");
		// Version row 1 is switched to gameOpen "0" before the screen opens, so the first version
		// check reads it.
		support.server.store().update("version", "vid", "1", off);
		final MyVipActivity activity = openAsDemo01();
		final View ar = activity.findViewById(R.id.top_arentre);
		VipTestSupport.waitFor(() -> ar.getVisibility() == View.GONE);
		// The check also writes the flag into the static DWConstants.GAME_OPEN, which stays set
		// for the rest of the JVM.
		assertEquals("0", DWConstants.GAME_OPEN);
	}

	/**
	 * Returns the first adapter position whose item map has the given "name", or -1 if none does.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The user taps into a text box, which takes the focus; the click handlers then hide the
	 * keyboard of the focused view. Robolectric's Activity.getCurrentFocus() does not follow the
	 * window's focus but reports the view it was told.
	 */
	private static void tapInto(Activity activity, View box) {
		// The assertion fails the test if the box cannot take focus, for example because it is
		// hidden.
		assertTrue(box.requestFocusFromTouch());
		shadowOf(activity).setCurrentFocus(box);
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns the first view of the class in depth-first order, the root included, or null when
	 * none is found.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
