/*
 * Tests FavoritesDiscountActivity, opened as the "my prizes" list, and
 * NearbyDiscountDetailViewActivity, which it starts. On opening, the list shows a dialog about the
 * newest prize, and that dialog has to be dismissed before the list takes clicks.
 * detailIntentFromMyPrizes therefore opens the list, dismisses the dialog and captures the intent
 * started by tapping the first prize. The activation test builds the detail twice from the same
 * intent, so that the second build shows what the first one stored.
 */
package com.gardefen.andriod.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.FavoritesDiscountActivity;
import com.gardefen.andriod.activity.NearbyDiscountDetailViewActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.UserPrizeActivationTimeDBHelper;
import com.gardefen.andriod.util.DWConstants;

/**
 * My prizes: the list from settings row 2 with the newest-prize notice,
 * delete mode, the detail opened with the prize id, and its activation (countdown, barcode) read
 * back when the detail opens again.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PrizeTest {
	private final DiscountTestSupport support = new DiscountTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** What UserSettingActivity's row 2 sends. */
	private static FavoritesDiscountActivity openMyPrizes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritesDiscountActivity.class);
		// The flag matches what the settings row sends. Robolectric builds the activity the same
		// way either way.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return Robolectric.buildActivity(FavoritesDiscountActivity.class, intent).setup().get();
	}

	private static ListView list(FavoritesDiscountActivity activity) {
		return ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
	}

	private static List<String> shown(FavoritesDiscountActivity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Map) {
				// Only Map rows are collected, so the header row is left out and position k + 1 in
				// the list is index k here.
				names.add(String.valueOf(((Map<?, ?>) item).get("info")));
			}
		}
		return names;
	}

	/**
	 * Waits for the single prize and presses the newest-prize dialog's first button. Position 1 is
	 * then the first prize, because position 0 is the header.
	 */
	private static Intent detailIntentFromMyPrizes(DiscountTestSupport support) throws Exception {
		final FavoritesDiscountActivity activity = openMyPrizes();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 1);
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
		list(activity).performItemClick(null, 1, 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void myPrizesListsTheServersPrizesWithTheNewestNotice() throws Exception {
		final FavoritesDiscountActivity activity = openMyPrizes();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 1);
		assertEquals("招牌甜点一份", shown(activity).get(0));
		// The newest-prize dialog is expected to name the one seeded prize.
		assertTrue(DiscountTestSupport.dialogMessage().contains("招牌甜点一份"));
	}

	@Test
	public void deleteModeRemovesThePrizeHereAndOnTheServer() throws Exception {
		final FavoritesDiscountActivity activity = openMyPrizes();
		DiscountTestSupport.waitFor(() -> shown(activity).size() == 1);
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
		// top_delete switches on delete mode. A tap then asks for confirmation, naming the prize,
		// instead of opening the detail.
		activity.findViewById(R.id.top_delete).performClick();
		list(activity).performItemClick(null, 1, 1);
		assertTrue(DiscountTestSupport.dialogMessage().contains("招牌甜点一份"));
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
		// The server keeps row 31 and marks it deleted with "1", so the test looks the row up and
		// checks that flag rather than its absence.
		DiscountTestSupport.waitFor(() -> "1".equals(support.server.store().find("userprize", "upid", "31").get("deleted")));
		assertTrue(shown(activity).isEmpty());
	}

	@Test
	public void theDetailShowsThePrizeAndItsMerchant() throws Exception {
		Intent intent = detailIntentFromMyPrizes(support);
		assertEquals(NearbyDiscountDetailViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("31", intent.getStringExtra("upid"));
		final NearbyDiscountDetailViewActivity detail = Robolectric
				.buildActivity(NearbyDiscountDetailViewActivity.class, intent).setup().get();
		assertEquals("招牌甜点一份", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("到店出示即可领取", ((TextView) detail.findViewById(R.id.discount_detail)).getText().toString());
		// The end date is checked with contains because the view adds text around the date.
		assertTrue(((TextView) detail.findViewById(R.id.discount_endtime)).getText().toString().contains("2030-01-01"));
		final View address = detail.findViewById(R.id.LinearLayout03);
		// The merchant's data arrives from a second fetch. Its block is expected to become visible
		// only when that fetch is done.
		DiscountTestSupport.waitFor(() -> address.getVisibility() == View.VISIBLE);
		assertEquals("示例商户", ((TextView) detail.findViewById(R.id.discount_name)).getText().toString());
	}

	@Test
	public void activationStartsTheCountdownDrawsTheBarcodeAndIsReadBack() throws Exception {
		Intent intent = detailIntentFromMyPrizes(support);
		NearbyDiscountDetailViewActivity detail = Robolectric.buildActivity(NearbyDiscountDetailViewActivity.class, intent)
				.setup().get();
		// The activation asks for confirmation first. Once it is confirmed, the button is disabled
		// at once, before the barcode has been written.
		detail.findViewById(R.id.discount_activation).performClick();
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
		assertFalse(detail.findViewById(R.id.discount_activation).isEnabled());
		// The barcode is written as a PNG under the external storage's .dwcache/prize directory,
		// under the file name this prize is expected to get.
		final File barcode = new File(Environment.getExternalStorageDirectory(), ".dwcache/prize/backBit31p21.png");
		DiscountTestSupport.waitFor(() -> barcode.exists());
		// The activation is stored per user and upid. A non-empty result means the second detail
		// can read it back.
		String activated = new UserPrizeActivationTimeDBHelper(detail, "userPrizeActivationTimeDBHelper", null,
				DWConstants.SQLLite_VERSION).loadAll("demo01", "31");
		assertFalse(activated.isEmpty());

		final NearbyDiscountDetailViewActivity again = Robolectric
				.buildActivity(NearbyDiscountDetailViewActivity.class, intent).setup().get();
		// The second detail is disabled from the moment it opens, so the stored activation was
		// read back at creation.
		assertFalse(again.findViewById(R.id.discount_activation).isEnabled());
		final TextView countdown = (TextView) again.findViewById(R.id.discount_card_time);
		// Advancing the clock two seconds lets the countdown tick. The pattern accepts hours 20 to
		// 23, which a just-started countdown of about 24 hours falls into.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		DiscountTestSupport.waitFor(() -> countdown.getText().toString().matches("2[0-3]:[0-5]\\d:[0-5]\\d"));
	}
}
