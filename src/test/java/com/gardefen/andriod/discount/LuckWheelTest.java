/*
 * Tests LuckWheelActivity against the server's prize, userprize and queue-free tables. Each test
 * seeds or changes prize rows, opens the wheel through openWheel and waits for the prize cache to
 * fill. spin only presses the button; runDown then advances the main looper's clock so the wheel's
 * scheduled steps finish and the result dialog appears. Results are checked three ways: the
 * userprize rows on the server, the dialog text and the winners ticker list. Every test relies on
 * the support's setUp and tearDown for a fresh server and login.
 */
package com.gardefen.andriod.discount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.LuckWheelActivity;
import com.gardefen.andriod.activity.NearbyDiscountDetailViewActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.LuckWheelDBHelper;
import com.gardefen.andriod.util.DWConstants;

/**
 * The lucky wheel: every page of the merchant's prizes and the winners ticker,
 * a winning draw saved and viewable, a draw without a prize, and the daily limit.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LuckWheelTest {
	private final DiscountTestSupport support = new DiscountTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** What TrednsView's row 102 sends. */
	private static LuckWheelActivity openWheel(String mcid, int clientNum) {
		// clientNum is put as an int and mcid as a string, matching what the card screen sends.
		// setup() runs the activity through resume, which starts the prize loading.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckWheelActivity.class);
		intent.putExtra("clientNum", clientNum);
		intent.putExtra("mcid", mcid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(LuckWheelActivity.class, intent).setup().get();
	}

	/**
	 * Changes only the rate of one prize row on the server. The tests use 100 to make that prize
	 * the winner and 0 to make it never win.
	 */
	private void setRate(String pid, String rate) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("rate", rate);
		support.server.store().update("prize", "pid", pid, fields);
	}

	private static int wheelItems(String mcid) {
		// Reads the local cache table, merchantPrizesDBHelper, for one merchant. The count
		// therefore covers every page that has been fetched, not just the one on screen.
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		new LuckWheelDBHelper(RuntimeEnvironment.getApplication(), "merchantPrizesDBHelper", null,
				DWConstants.SQLLite_VERSION).loadAll(items, mcid);
		return items.size();
	}

	/** Spins and lets the wheel run down. */
	private static void spin(LuckWheelActivity wheel) {
		// This presses the button and nothing more; the wheel only comes to rest once runDown
		// advances the clock.
		wheel.findViewById(R.id.btn_mix).performClick();
	}

	private static void runDown() {
		// Moves the main looper's clock 30 seconds ahead, so every delayed step of the spin runs
		// right away.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
	}

	@Test
	public void theWheelHoldsEveryPageOfPrizesAndTheWinners() throws Exception {
		// Twelve prizes with rate 0 for merchant 3 span two pages. Thirteen cached items are
		// expected, one more than were inserted, and that count is reached only when both pages
		// are loaded.
		for (int i = 0; i < 12; i++) {
			Map<String, String> prize = new LinkedHashMap<String, String>();
			prize.put("pid", Integer.toString(300 + i));
			prize.put("mcid", "3");
			prize.put("name", "奖品" + i);
			prize.put("rate", "0");
			support.server.store().insert("prize", prize);
		}
		final LuckWheelActivity wheel = openWheel("3", 3);
		DiscountTestSupport.waitFor(() -> wheelItems("3") == 13);
		final ListView winners = (ListView) wheel.findViewById(R.id.win_prize);
		// A single row is expected in the ticker: the server's seeded winner.
		DiscountTestSupport.waitFor(() -> winners.getAdapter().getCount() == 1);
		assertEquals("demo01 抽中了 招牌甜点一份",
				((Map<?, ?>) winners.getAdapter().getItem(0)).get("prizedesc"));
	}

	@Test
	public void aDrawOnATwoPageWheelRefreshesTheWinnersFromTheFirstPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			Map<String, String> prize = new LinkedHashMap<String, String>();
			prize.put("pid", Integer.toString(300 + i));
			prize.put("mcid", "3");
			prize.put("name", "奖品" + i);
			prize.put("total", "10");
			// Only pid 300 has rate 100, so the draw is expected to land on it, and total 10
			// leaves stock to give out.
			prize.put("rate", i == 0 ? "100" : "0");
			support.server.store().insert("prize", prize);
		}
		final LuckWheelActivity wheel = openWheel("3", 3);
		DiscountTestSupport.waitFor(() -> wheelItems("3") == 13);
		final ListView winners = (ListView) wheel.findViewById(R.id.win_prize);
		DiscountTestSupport.waitFor(() -> winners.getAdapter().getCount() == 1);
		spin(wheel);
		// Two userprize rows for uid 1 means the seeded row plus this draw.
		DiscountTestSupport.waitFor(() -> support.server.store().findAll("userprize", "uid", "1").size() == 2);
		// The sleep and pump let the draw's reply be posted and handled before runDown stops the
		// wheel.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		runDown();
		DiscountTestSupport.waitFor(() -> winners.getAdapter().getCount() == 2);
		// Index 0 holds the new win, so the refreshed ticker lists from the first page with the
		// newest entry on top.
		assertEquals("demo01 抽中了 奖品0", ((Map<?, ?>) winners.getAdapter().getItem(0)).get("prizedesc"));
	}

	@Test
	public void aWinningDrawIsSavedAndOpensInTheDetail() throws Exception {
		// Gives pid 21 a rate of 100 so the draw on merchant 1 is expected to win 招牌甜点一份.
		setRate("21", "100");
		final LuckWheelActivity wheel = openWheel("1", 3);
		// Merchant 1 is expected to have three wheel items cached.
		DiscountTestSupport.waitFor(() -> wheelItems("1") == 3);
		spin(wheel);
		DiscountTestSupport.waitFor(() -> support.server.store().findAll("userprize", "uid", "1").size() == 2);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		runDown();
		assertEquals("招牌甜点一份", DiscountTestSupport.dialogMessage());
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
		Intent detailIntent = shadowOf(wheel).getNextStartedActivity();
		assertEquals(NearbyDiscountDetailViewActivity.class.getName(), detailIntent.getComponent().getClassName());
		// The draw's new row has upid 32, the next one after the seeded 31.
		assertEquals("32", detailIntent.getStringExtra("upid"));
		NearbyDiscountDetailViewActivity detail = Robolectric
				.buildActivity(NearbyDiscountDetailViewActivity.class, detailIntent).setup().get();
		assertEquals("招牌甜点一份", ((TextView) detail.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aDrawWithoutPrizeAndTheDailyLimit() throws Exception {
		// With both prizes of merchant 1 at rate 0, the draw is expected to win nothing.
		setRate("21", "0");
		setRate("22", "0");
		// clientNum 1 allows one draw. The second spin below is expected to be refused locally.
		final LuckWheelActivity wheel = openWheel("1", 1);
		DiscountTestSupport.waitFor(() -> wheelItems("1") == 3);
		spin(wheel);
		// Waits until the draw is recorded as today's draw before the wheel is run down.
		DiscountTestSupport.waitFor(() -> waitedForDraw(wheel));
		runDown();
		assertEquals("很遗憾，没有中奖", DiscountTestSupport.dialogMessage());
		DiscountTestSupport.clickDialog(R.id.dialog_but1);

		spin(wheel);
		// The refusal shows at once, without a reply. The server still holds only the seeded
		// userprize row, so no second draw was sent.
		assertEquals(wheel.getString(R.string.no_lotterynum), DiscountTestSupport.dialogMessage());
		assertEquals(1, support.server.store().findAll("userprize", "uid", "1").size());

		// Merchant 2 is expected to have no prizes, which ends in a toast instead of a wheel.
		openWheel("2", 1);
		DiscountTestSupport.waitFor(() -> ShadowToast.showedToast("该商家暂无奖品"));
	}

	/** True once the draw's reply is stored as today's draw. */
	private static boolean waitedForDraw(LuckWheelActivity wheel) {
		// The lookup passes mcid 1, today's date in the app's date_formate7 format and "1". A
		// result of 1 is what the draw writes.
		return new com.gardefen.andriod.activity.db.helper.MerchantPrizeDBHelper(wheel, "winPrizeDBHelper", null,
				DWConstants.SQLLite_VERSION).getIndex("1",
						com.gardefen.andriod.util.SystemUtil.date_formate7.format(new java.util.Date()), "1") == 1;
	}
}
