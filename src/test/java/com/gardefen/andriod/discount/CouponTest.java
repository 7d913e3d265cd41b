/*
 * Drives NearbyDiscountActivity and DiscountDetail against the server that DiscountTestSupport
 * starts, and checks three things: what the pull-down list shows, what lands in the local SQLite
 * cache, and which intents are started. Each test builds its activity through Robolectric and then
 * polls with waitFor, because replies come back on background threads and only reach the views
 * once the main looper is pumped. The helpers list and shown read the list's adapter, and
 * addCoupon seeds the server's discount table before an activity is built. setUp and tearDown wrap
 * every test in a fresh server, a fresh login and cleared static state.
 */
package com.gardefen.andriod.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraria.openfire.model.UserPrize;
import com.gardefen.andriod.activity.DiscountDetail;
import com.gardefen.andriod.activity.FeedBackActivity;
import com.gardefen.andriod.activity.NearbyDiscountActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.LotteryInfoDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.db.helper.UserMerchantDBHelper;
import com.gardefen.andriod.activity.handler.MerchantCategoryHandler;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * A merchant's coupons: the list from a card's "优惠" row with paging,
 * pull-to-refresh and the merchant fetched into the cache, the header tap, the coupon detail with
 * the fetched merchant's phone, and the category cache that leaves the other cache tables alone.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CouponTest {
	/**
	 * JUnit creates a new instance for each test, so each test gets its own support, and with it
	 * its own server and store.
	 */
	private final DiscountTestSupport support = new DiscountTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** The intent TrednsView's row 106 sends for merchant 1. */
	private static Intent couponsIntent() {
		// These extras match what the list screen reads for merchant 1. The phone number is the
		// one the cached merchant and the detail screen are later expected to show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyDiscountActivity.class);
		intent.putExtra("mcid", "1");
		intent.putExtra("merchantName", "示例商户");
		intent.putExtra("mobilephone", "075500000001");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static ListView list(NearbyDiscountActivity activity) {
		// The ListView lives inside the PullDownView, so it is reached through getListView rather
		// than through its own id.
		return ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
	}

	private static List<String> shown(NearbyDiscountActivity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Only Map items are collected, so the header row is skipped. Index k in this list is
			// therefore list position k + 1, which is the offset the click tests add.
			if (item instanceof Map) {
				names.add(String.valueOf(((Map<?, ?>) item).get("info")));
			}
		}
		return names;
	}

	/**
	 * Rows get mcid 1 so they belong to the merchant that couponsIntent opens. The end date is far
	 * in the future, so the coupon is not treated as expired.
	 */
	private void addCoupon(int mcdid, String name) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("mcdid", Integer.toString(mcdid));
		row.put("mcid", "1");
		row.put("type", "1");
		row.put("productName", name);
		row.put("useEndTimeStr", "2030-12-31");
		support.server.store().insert("discount", row);
	}

	@Test
	public void couponListShowsTheMerchantsCouponsAndCachesTheMerchant() throws Exception {
		final NearbyDiscountActivity activity = Robolectric.buildActivity(NearbyDiscountActivity.class, couponsIntent())
				.setup().get();
		// Before any coupon is added, the server's seed data gives merchant 1 exactly two coupons,
		// as this test expects.
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 2);
		assertEquals("示例商户", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(shown(activity).contains("午餐九折券"));
		// Opens the same database name the activity writes to, so the test reads the very table
		// the activity filled.
		final UserMerchantDBHelper merchants = new UserMerchantDBHelper(activity, "UserMerchantDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// The merchant is cached by a separate fetch after the list arrives, so it is polled for
		// instead of being read at once.
		DiscountTestSupport.waitFor(() -> merchants.queryMerchant("1") != null);
		assertEquals("075500000001", merchants.queryMerchant("1").getTelphone());
	}

	@Test
	public void moreAddsTheNextPageAndPullDownReloadsFromTheServer() throws Exception {
		// Ten coupons are added to the two seeded ones, making 12. The first page is expected to
		// stop at 10, and onMore must then bring in the remaining 2.
		for (int i = 0; i < 10; i++) {
			addCoupon(100 + i, "券" + i);
		}
		final NearbyDiscountActivity activity = Robolectric.buildActivity(NearbyDiscountActivity.class, couponsIntent())
				.setup().get();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 10);
		activity.onMore();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 12);

		// Moving mcdid 11 to merchant 9 removes it from merchant 1 on the server only. The row
		// that vanishes is expected to be 午餐九折券.
		Map<String, String> gone = new HashMap<String, String>();
		gone.put("mcid", "9");
		support.server.store().update("discount", "mcdid", "11", gone);
		// After the move, merchant 1 has 11 coupons. Ten shown without 午餐九折券 proves the refresh
		// replaced the list with the server's first page instead of keeping the rows it already
		// had.
		activity.onRefresh();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 10 && !shown(activity).contains("午餐九折券"));
	}

	@Test
	public void tappingTheHeaderOpensNothing() throws Exception {
		final NearbyDiscountActivity activity = Robolectric.buildActivity(NearbyDiscountActivity.class, couponsIntent())
				.setup().get();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 2);
		ListView list = list(activity);
		// Position 0 is the list header and starts nothing. Position 1 is the first coupon and
		// starts the detail screen.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void couponDetailFetchesTheCouponAndShowsTheFetchedMerchantsPhone() throws Exception {
		final NearbyDiscountActivity activity = Robolectric.buildActivity(NearbyDiscountActivity.class, couponsIntent())
				.setup().get();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 2);
		// Adds 1 because shown skips the header row (see shown).
		int position = shown(activity).indexOf("午餐九折券") + 1;
		list(activity).performItemClick(null, position, position);
		Intent detailIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiscountDetail.class.getName(), detailIntent.getComponent().getClassName());
		// The merchant is not cached yet: the detail screen has to fetch it.
		new UserMerchantDBHelper(activity, "UserMerchantDBHelper", null, DWConstants.SQLLite_VERSION).getDb()
				.delete("UserMerchantDBHelper", null, null);

		final DiscountDetail detail = Robolectric.buildActivity(DiscountDetail.class, detailIntent).setup().get();
		final TextView name = (TextView) detail.findViewById(R.id.coupons_name);
		final TextView phone = (TextView) detail.findViewById(R.id.telephone);
		// The name and the phone come from separate fetches, so the test waits for both before
		// reading the coupon's description.
		DiscountTestSupport.waitFor(() -> "午餐九折券".equals(name.getText().toString())
				&& "075500000001".equals(phone.getText().toString()));
		assertEquals("工作日午餐凭券九折", ((TextView) detail.findViewById(R.id.coupons_detail)).getText().toString());

		// Tapping the phone row is expected to open the dialer with a tel: URI built from the
		// fetched number, not to place a call directly.
		detail.findViewById(R.id.tel_layout).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075500000001", dial.getDataString());
	}

	@Test
	public void feedbackOnACouponStillLoadingOpensGeneralFeedback() throws Exception {
		// Logs in explicitly before the store is held, so the login does not wait on the blocked
		// reply.
		XMPPClient.getConnection().login("demo01", "demo123", "acard_android_chinamobileplat_2.5.1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountDetail.class);
		intent.putExtra("mcdid", "11");
		Intent feedback;
		// a slow server: the coupon's reply waits while the store is held
		synchronized (support.server.store()) {
			// Everything that has to see the coupon still unloaded happens inside this block.
			// Leaving the block lets the reply through, after the feedback intent has already been
			// captured with an empty couponsName.
			DiscountDetail detail = Robolectric.buildActivity(DiscountDetail.class, intent).setup().get();
			detail.findViewById(R.id.feed_back).performClick();
			feedback = shadowOf(detail).getNextStartedActivity();
		}
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("", feedback.getStringExtra("couponsName"));
	}

	@Test
	public void anUnknownCouponShowsTheNetworkErrorAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountDetail.class);
		// mcid is put as an int while mcdid is a string. The test expects mcdid 999 to match no
		// coupon on the server.
		intent.putExtra("mcid", 1);
		intent.putExtra("mcdid", "999");
		final DiscountDetail detail = Robolectric.buildActivity(DiscountDetail.class, intent).setup().get();
		// The failed fetch is expected to end in finish(), with the network-error toast shown just
		// before.
		DiscountTestSupport.waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categorySyncKeepsTheOtherCacheTables() throws Exception {
		// Seeds one row into the lottery cache first. That row surviving the category sync is the
		// proof this test is after.
		LotteryInfoDBHelper lottery = new LotteryInfoDBHelper(RuntimeEnvironment.getApplication(), "lotteryInfoDBHelper",
				null, DWConstants.SQLLite_VERSION);
		UserPrize winner = new UserPrize();
		winner.setUpid(1);
		winner.setPrizedesc("demo02 抽中了 招牌甜点一份");
		lottery.save(winner);
		final MerchantCategoryDBHelper categories = new MerchantCategoryDBHelper(RuntimeEnvironment.getApplication(),
				"merchantCategoryDBHelper", null, DWConstants.SQLLite_VERSION);
		// An empty message with what 0 starts the category sync. The server is expected to deliver
		// nine categories.
		new MerchantCategoryHandler(categories, RuntimeEnvironment.getApplication()).sendEmptyMessage(0);
		DiscountTestSupport.waitFor(() -> categories.getMerchantCategoryCount() == 9);

		ArrayList<HashMap<String, Object>> winners = new ArrayList<HashMap<String, Object>>();
		// Exactly one row is read back, so writing the categories neither dropped nor duplicated
		// the lottery table.
		lottery.loadAll(winners);
		assertEquals(1, winners.size());
	}
}
