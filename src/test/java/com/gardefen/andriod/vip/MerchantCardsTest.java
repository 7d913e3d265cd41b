/*
 * Drives the card-getting screens end to end under Robolectric, with each test working against the
 * fake server and store that VipTestSupport starts before the test and stops after it. Most tests
 * log in as user 1 ("demo01"), wait for the main screen to sync three held cards, and only then
 * open the apply hub, so every later screen sees a logged-in user. Screens are chained by taking
 * the intent the previous activity started and building the next activity from it. Results are
 * checked in two places: in what the screens show (list rows, popup buttons, toasts, dialogs) and
 * in the rows the fake server's store holds (vipask, uservip, stats).
 */
package com.gardefen.andriod.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardefen.andriod.activity.ApplyVIPActivity;
import com.gardefen.andriod.activity.HotMerchantVipActivity;
import com.gardefen.andriod.activity.HotMerchantVipColloctionActivity;
import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.MerchantVIPActivity;
import com.gardefen.andriod.activity.MerchantVIPImageActivity;
import com.gardefen.andriod.activity.PayWebViewActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserAddVIPFcaeImageActivity;
import com.gardefen.andriod.activity.UserVipAlipayActivity;
import com.gardefen.andriod.activity.UserVipApplyActivity;
import com.gardefen.andriod.activity.VipBandingCardActivity;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;

/**
 * Getting a new card: the apply hub, browsing merchant cards, the quick-action menu,
 * applying (instantly granted, sent, already applied), the application form, binding a card,
 * buying one, and the featured collections.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MerchantCardsTest {
	/**
	 * One helper per test instance; it owns the fake server whose store the tests seed and
	 * inspect.
	 */
	private final VipTestSupport support = new VipTestSupport();

	/**
	 * Starts the fake environment fresh for every test, so no store changes carry over between
	 * tests.
	 */
	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		// These are static flags that the screens under test can set; they are cleared here so a
		// value set in one test never leaks into the next.
		DWConstantVariable.VipSucessButton = false;
		DWConstantVariable.VipPaySucessButton = false;
		DWConstantVariable.ishave = false;
		support.stop();
	}

	// ---- the way there ----

	/** demo01 logged in, its cards synced by the main screen, then the apply hub. */
	private ApplyVIPActivity hubAsDemo01() throws Exception {
		// Logs in as uid 1 and then opens the main screen with the login intent; the wait for
		// exactly 3 shown cards makes sure the held cards are synced before the hub opens.
		support.login(1, "demo01");
		final com.gardefen.andriod.activity.MyVipActivity main = VipTestSupport.open(VipTestSupport.loginIntent())
				.get();
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(main).size() == 3);
		return Robolectric.buildActivity(ApplyVIPActivity.class).setup().get();
	}

	/**
	 * Consumes the next started intent (a second call sees the one after it), checks that it
	 * targets the expected class, then builds and sets up that activity with the same intent so
	 * its extras reach it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Six is the number of merchant cards the unchanged seed data lists.
	 */
	private MerchantVIPActivity browseAsDemo01() throws Exception {
		return browseAsDemo01(6);
	}

	/**
	 * The wait needs an exact row count, so a test that adds cards must pass the new total, or the
	 * wait never ends.
	 */
	private MerchantVIPActivity browseAsDemo01(final int cards) throws Exception {
		ApplyVIPActivity hub = hubAsDemo01();
		hub.findViewById(R.id.apply_button).performClick();
		final MerchantVIPActivity browse = next(hub, MerchantVIPActivity.class);
		VipTestSupport.waitFor(() -> rows(browse).size() == cards);
		return browse;
	}

	/**
	 * The PullDownView wraps the real ListView, which is where the adapter and any header views
	 * live.
	 */
	private static ListView list(Activity activity) {
		return ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
	}

	/**
	 * The list may wrap its data adapter in a HeaderViewListAdapter for header and footer views;
	 * unwrapping gives positions that start at the first card, which is why item clicks later add
	 * getHeaderViewsCount().
	 */
	private static ListAdapter data(Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/** The rows the list holds, as their maps. */
	private static List<Map<?, ?>> rows(Activity activity) {
		// A null adapter, such as one seen before the first load, gives an empty list rather than
		// failing, so waitFor can poll this from the start.
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		ListAdapter adapter = data(activity);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add((Map<?, ?>) adapter.getItem(i));
		}
		return rows;
	}

	private static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (Map<?, ?> row : rows(activity)) {
			// String.valueOf turns a row without "vname" into "null" instead of throwing.
			names.add(String.valueOf(row.get("vname")));
		}
		return names;
	}

	/**
	 * Gives -1 when no row has that name.
	 */
	private static int index(Activity activity, String vname) {
		return names(activity).indexOf(vname);
	}

	/** Opens the quick-action menu of a card's row and waits for its buttons. */
	private PopupWindow menu(MerchantVIPActivity browse, String vname) throws Exception {
		// Builds a fresh row view from the adapter instead of looking for an on-screen child, so
		// this works even when the list has not laid out its children.
		int i = index(browse, vname);
		View row = data(browse).getView(i, null, list(browse));
		row.findViewById(R.id.merchant_itembtn).performClick();
		// The menu is a PopupWindow, so it is read back as the application's latest popup and not
		// from the activity.
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		// The menu's buttons are settled only once its progress bar is GONE; checking them any
		// earlier could read the state from before the load.
		VipTestSupport.waitFor(() -> popup.getContentView().findViewById(R.id.popmenu_progressBar)
				.getVisibility() == View.GONE);
		return popup;
	}

	/**
	 * Reports only VISIBLE as shown, so INVISIBLE and GONE both count as hidden.
	 */
	private static boolean shown(PopupWindow popup, int id) {
		return popup.getContentView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Walks the view tree depth first and joins every TextView's text with newlines, for example
	 * "电话:\n" for a single label, so assertions can use contains() on a whole dialog or layout.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Compares the resolved string resource with the latest toast's text, so it passes only once
	 * that exact message has been shown.
	 */
	private void waitForToast(final int id) throws Exception {
		VipTestSupport.waitFor(() -> getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the first vipask row stored for the card, or null when no application has been sent
	 * for it.
	 */
	private Map<String, String> ask(String vid) {
		for (Map<String, String> row : support.server.store().findAll("vipask", "vid", vid)) {
			return row;
		}
		return null;
	}

	/**
	 * Scans the user's uservip rows for the one with this vid; null means the user does not hold
	 * the card.
	 */
	private Map<String, String> held(String uid, String vid) {
		for (Map<String, String> row : support.server.store().findAll("uservip", "uid", uid)) {
			if (vid.equals(row.get("vid"))) {
				return row;
			}
		}
		return null;
	}

	// ---- the apply hub ----

	@Test
	public void theHubLeadsToMerchantCardsFeaturedCardsAndAddingACardFromPhotos() throws Exception {
		ApplyVIPActivity hub = hubAsDemo01();
		// Each click queues one started activity, and each getNextStartedActivity call takes it
		// off the queue, so the three checks follow the three clicks in order.
		hub.findViewById(R.id.apply_button).performClick();
		assertEquals(MerchantVIPActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.hot_button).performClick();
		Intent hot = shadowOf(hub).getNextStartedActivity();
		assertEquals(HotMerchantVipColloctionActivity.class.getName(), hot.getComponent().getClassName());
		// The featured screen gets the "isapply" extra as the string "true", not as a boolean.
		assertEquals("true", hot.getStringExtra("isapply"));
		hub.findViewById(R.id.input_button).performClick();
		assertEquals(UserAddVIPFcaeImageActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitorWhoAddsACardIsAskedToLogInFirst() throws Exception {
		// No login happens here, so the hub runs as a visitor; the device id is set on the
		// shadowed telephony service before the click.
		ApplyVIPActivity hub = Robolectric.buildActivity(ApplyVIPActivity.class).setup().get();
		shadowOf((TelephonyManager) hub.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		hub.findViewById(R.id.input_button).performClick();
		// A null intent means the click did not open the photo screen and showed the login prompt
		// instead.
		assertNull(shadowOf(hub).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(getString(R.string.synchro_need_login)));
		// its first button opens the login screen
		View confirm = findText(dialog.getWindow().getDecorView(), getString(R.string.confirm));
		confirm.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Depth-first search for the first TextView whose text matches exactly; gives null when none
	 * does.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- browsing ----

	@Test
	public void theListShowsTheMerchantCardsAndMarksTheOnesTheUserHolds() throws Exception {
		MerchantVIPActivity browse = browseAsDemo01();
		// Held cards come back with istake "A" and the others with "0"; two of the three synced
		// cards appear in this list.
		assertEquals("A", rows(browse).get(index(browse, "示例会员卡")).get("istake"));
		assertEquals("A", rows(browse).get(index(browse, "美发金卡")).get("istake"));
		assertEquals("0", rows(browse).get(index(browse, "咖啡会员卡")).get("istake"));
		// thumbnails are asked for at the _100 size
		assertEquals("/static/vip/vip_3_100.png",
				String.valueOf(rows(browse).get(index(browse, "咖啡会员卡")).get("imageSrc")).replace(
						DWConstants.STATUSNET_HOST, ""));
	}

	@Test
	public void searchAndCategoryAskTheServerForTheirCardsOnly() throws Exception {
		final MerchantVIPActivity browse = browseAsDemo01();
		((EditText) browse.findViewById(R.id.merchant_search_text)).setText("咖啡");
		browse.findViewById(R.id.merchant_search_btn).performClick();
		VipTestSupport.waitFor(() -> names(browse).size() == 1);
		assertEquals("咖啡会员卡", names(browse).get(0));

		((EditText) browse.findViewById(R.id.merchant_search_text)).setText("");
		browse.findViewById(R.id.merchant_category_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The category picker is a dialog with a ListView inside it, found by walking its decor
		// view.
		ListView categories = findList(dialog.getWindow().getDecorView());
		// position 3 of the dialog (after "all") is category 3
		categories.performItemClick(null, 3, 0);
		VipTestSupport.waitFor(() -> names(browse).size() == 1 && names(browse).contains("购物储值卡"));
	}

	/**
	 * Returns the first ListView found depth first, or null.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aFullPageAsksForTheNextPageWhichAddsTheRest() throws Exception {
		// Adds six cards numbered vid 50 to 55 to the six already seeded, making 12, which is more
		// than one page.
		for (int i = 0; i < 6; i++) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("vid", Integer.toString(50 + i));
			row.put("mcid", "1");
			row.put("aid", "7");
			row.put("cid", "1");
			row.put("mname", "连锁店" + i);
			row.put("vname", "连锁卡" + i);
			row.put("imageSrc", "/static/vip/vip_5" + i + ".png");
			row.put("vcardtype", "1:0");
			support.server.store().insert("merchantvip", row);
		}
		// 12 cards: the first page holds 10
		final MerchantVIPActivity browse = browseAsDemo01(10);
		// onMore is called directly, without a scroll gesture; the second page adds the remaining
		// 2 rows, so 10 + 2 = 12.
		browse.onMore();
		VipTestSupport.waitFor(() -> rows(browse).size() == 12);
	}

	@Test
	public void aCardWithoutAPictureIsListedWithTheOthers() throws Exception {
		// This row leaves out "imageSrc", so the list must cope with a card that has no picture.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("vid", "60");
		row.put("mcid", "1");
		row.put("aid", "7");
		row.put("cid", "1");
		row.put("mname", "示例商户");
		row.put("vname", "无图卡");
		row.put("vcardtype", "1:0");
		support.server.store().insert("merchantvip", row);
		// Six seeded cards plus this one make 7.
		MerchantVIPActivity browse = browseAsDemo01(7);
		assertTrue(names(browse).contains("无图卡"));
	}

	// ---- the quick-action menu ----

	@Test
	public void theMenuShowsApplyBindAndBuyAsTheCardAllows() throws Exception {
		// Each menu is fetched for its card, so the button states come from that card's data, not
		// from a shared default.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "购物储值卡");
		// vcardtype 0:1 and amount 50: bind and buy, no apply
		assertFalse(shown(popup, R.id.applybtn));
		assertTrue(shown(popup, R.id.bindbtn));
		assertTrue(shown(popup, R.id.buybtn));
		// The first popup is dismissed before the next menu opens, so the latest popup read back
		// belongs to the second card.
		popup.dismiss();
		popup = menu(browse, "咖啡会员卡");
		assertTrue(shown(popup, R.id.applybtn));
		assertFalse(shown(popup, R.id.bindbtn));
		assertFalse(shown(popup, R.id.buybtn));
	}

	// ---- merchant card detail ----

	@Test
	public void aRowOpensTheCardDetailOverTheListAndCountsTheView() throws Exception {
		MerchantVIPActivity browse = browseAsDemo01();
		int i = index(browse, "咖啡会员卡");
		// The ListView position counts header views, so the header count is added to the adapter
		// index.
		list(browse).performItemClick(null, i + list(browse).getHeaderViewsCount(), 0);
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(MerchantVIPImageActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen gets the card id as a string extra; the coffee card is vid 3.
		assertEquals("3", intent.getStringExtra("vid"));
		final MerchantVIPImageActivity detail = Robolectric.buildActivity(MerchantVIPImageActivity.class, intent)
				.setup().get();
		VipTestSupport.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("咖啡会员卡"));
		// Opening the detail is counted as a view: a stats row with oid 3 appears on the server.
		VipTestSupport.waitFor(() -> support.server.store().find("stats", "oid", "3") != null);
		// a card not cached yet shows its layout's rows once the layout is fetched
		VipTestSupport.waitFor(() -> texts(detail.findViewById(R.id.vip_info_layout)).contains("电话:"));
	}

	// ---- applying ----

	@Test
	public void aCardGrantedAtOnceIsStoredAsHeld() throws Exception {
		// The coffee card can be granted at once, so applying creates a held uservip row straight
		// away instead of a pending application.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "咖啡会员卡");
		popup.getContentView().findViewById(R.id.applybtn).performClick();
		VipTestSupport.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// uid 1 is the demo01 login and vid 3 the coffee card.
		Map<String, String> card = held("1", "3");
		assertNotNull(card);
		// the list now marks it as held
		assertEquals("A", rows(browse).get(index(browse, "咖啡会员卡")).get("istake"));
	}

	@Test
	public void anApplicationIsSentWithTheCardsAreaAndASecondOneIsRefused() throws Exception {
		// The roast duck card (vid 6) needs the merchant's approval, so applying stores a vipask
		// row instead of a held card.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "北京烤鸭卡");
		popup.getContentView().findViewById(R.id.applybtn).performClick();
		VipTestSupport.waitFor(() -> "申请已提交，请等待商家审核".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> ask = ask("6");
		assertNotNull(ask);
		assertEquals("1", ask.get("uid"));
		// The application carries the card's area (aid 7) and merchant category (mcid 1) along
		// with the user id.
		assertEquals("7", ask.get("aid"));
		assertEquals("1", ask.get("mcid"));

		// The toast is cleared so the wait that follows can only pass on the toast from the second
		// attempt.
		ShadowToast.reset();
		// The popup is opened again because the first one was used for the first application.
		popup = menu(browse, "北京烤鸭卡");
		popup.getContentView().findViewById(R.id.applybtn).performClick();
		waitForToast(R.string.applyed_2);
	}

	// ---- the application form ----

	@Test
	public void theFormAsksOnlyWhatTheMerchantWantsChecksItAndSendsTheAnswers() throws Exception {
		// The nail card (vid 4) has a merchant form, so applying opens UserVipApplyActivity
		// instead of sending at once.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "美甲银卡");
		popup.getContentView().findViewById(R.id.applybtn).performClick();
		final UserVipApplyActivity form = next(browse, UserVipApplyActivity.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.vip_apply_name).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.vip_apply_mobile).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.vip_apply_email).getVisibility());
		// Identity and address are hidden because this merchant does not ask for them; only the
		// fields it asks for are shown.
		assertEquals(View.GONE, form.findViewById(R.id.vip_apply_identitiy).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.vip_apply_address).getVisibility());

		((EditText) form.findViewById(R.id.vip_apply_name)).setText("");
		// With the name empty, checking fails in a dialog that lists the errors, and nothing
		// reaches the server.
		form.findViewById(R.id.vip_apply_buttion).performClick();
		String errors = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(errors.contains(getString(R.string.name_null)));
		assertNull(ask("4"));

		((EditText) form.findViewById(R.id.vip_apply_name)).setText("张三");
		((EditText) form.findViewById(R.id.vip_apply_mobile)).setText("13800000000");
		((EditText) form.findViewById(R.id.vip_apply_email)).setText("zhang@example.com");
		// A sex is picked with the radio button because this form asks for it along with the three
		// text fields.
		form.findViewById(R.id.vip_apply_sex_man).performClick();
		form.findViewById(R.id.vip_apply_buttion).performClick();
		// Sending runs in the background, so the test polls the store until the application row
		// exists.
		VipTestSupport.waitFor(() -> ask("4") != null);
		Map<String, String> ask = ask("4");
		assertEquals("张三", ask.get("name"));
		assertEquals("13800000000", ask.get("mobile"));
		assertEquals("zhang@example.com", ask.get("email"));
		assertEquals("7", ask.get("aid"));
	}

	@Test
	public void aFormWhoseMerchantDoesNotAskTheBirthdayCanBeSent() throws Exception {
		// Rewrites the card's showmsg flags so age is 0; the birthday field must then stay hidden
		// and must not block sending.
		support.server.store().update("merchantvip", "vid", "4", java.util.Collections.singletonMap("showmsg",
				"<name>1</name><mobile>1</mobile><telephone>0</telephone><idcard>0</idcard><address>0</address>"
						+ "<email>1</email><zipcode>0</zipcode><professional>0</professional><age>0</age>"
						+ "<others>0</others><sex>1</sex>"));
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "美甲银卡");
		popup.getContentView().findViewById(R.id.applybtn).performClick();
		UserVipApplyActivity form = next(browse, UserVipApplyActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.vip_apply_user_birthday).getVisibility());
		((EditText) form.findViewById(R.id.vip_apply_name)).setText("张三");
		((EditText) form.findViewById(R.id.vip_apply_mobile)).setText("13800000000");
		((EditText) form.findViewById(R.id.vip_apply_email)).setText("zhang@example.com");
		form.findViewById(R.id.vip_apply_buttion).performClick();
		VipTestSupport.waitFor(() -> ask("4") != null);
	}

	// ---- binding ----

	@Test
	public void bindingChecksTheCardWithTheMerchantAndRefusesASecondBind() throws Exception {
		// The shopping card (vid 5) is bound through the merchant, who checks the number against
		// the captcha from the back of the card.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "购物储值卡");
		popup.getContentView().findViewById(R.id.bindbtn).performClick();
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(VipBandingCardActivity.class.getName(), intent.getComponent().getClassName());
		VipBandingCardActivity bind = Robolectric.buildActivity(VipBandingCardActivity.class, intent).setup().get();
		EditText card = (EditText) bind.findViewById(R.id.vipbandingcardEditView);
		EditText captcha = (EditText) bind.findViewById(R.id.vipbandingCaptchaEditView);
		assertEquals("请输入卡背面的验证码", captcha.getHint().toString());

		card.setText("5500001");
		// The merchant rejects captcha 9999, so no held row may be created.
		captcha.setText("9999");
		bind.findViewById(R.id.vipbandingButtion).performClick();
		waitForToast(R.string.bingding_fail_for_merchant);
		assertNull(held("1", "5"));

		// The merchant accepts captcha 1234; the card number is stored as vnumber and the bind
		// screen finishes.
		captcha.setText("1234");
		bind.findViewById(R.id.vipbandingButtion).performClick();
		waitForToast(R.string.bingding_secussful);
		assertEquals("5500001", held("1", "5").get("vnumber"));
		assertTrue(bind.isFinishing());

		// The same intent builds a second bind screen; binding a card the user already holds is
		// refused with its own message.
		VipBandingCardActivity again = Robolectric.buildActivity(VipBandingCardActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.vipbandingcardEditView)).setText("5500001");
		((EditText) again.findViewById(R.id.vipbandingCaptchaEditView)).setText("1234");
		again.findViewById(R.id.vipbandingButtion).performClick();
		waitForToast(R.string.bingding_fail_for_have);
	}

	// ---- buying ----

	@Test
	public void withoutTheAlipayAppBuyingGoesToThePayPageAndTheCardStaysUnpaid() throws Exception {
		// With no Alipay app to hand the payment to, buying falls back to the web pay page.
		MerchantVIPActivity browse = browseAsDemo01();
		PopupWindow popup = menu(browse, "购物储值卡");
		popup.getContentView().findViewById(R.id.buybtn).performClick();
		UserVipAlipayActivity buy = next(browse, UserVipAlipayActivity.class);
		// The amount field is filled from the card's price of 50, shown as "50.0".
		assertEquals("50.0", ((EditText) buy.findViewById(R.id.amount)).getText().toString());
		buy.findViewById(R.id.alipay_btn).performClick();
		Intent page = shadowOf(buy).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The pay URL carries the amount with two decimals (50 becomes "50.00"), the card id and
		// type=1; the message argument shows the URL if the check fails.
		assertTrue(url, url.startsWith(DWConstants.WEBPAY_URL_) && url.contains("amount=50.00")
				&& url.contains("vid=5") && url.contains("type=1"));
		// Nothing is paid yet, so the buy screen stays open and the pay-success flag stays false.
		assertFalse(buy.isFinishing());
		assertFalse(DWConstantVariable.VipPaySucessButton);
	}

	// ---- featured cards ----

	@Test
	public void featuredCollectionsLeadToTheirCardsAndOnToTheCardDetail() throws Exception {
		ApplyVIPActivity hub = hubAsDemo01();
		hub.findViewById(R.id.hot_button).performClick();
		final HotMerchantVipColloctionActivity collections = next(hub, HotMerchantVipColloctionActivity.class);
		// The seed data holds two featured collections.
		VipTestSupport.waitFor(() -> rows(collections).size() == 2);
		int week = index(collections, "本周热卡");
		list(collections).performItemClick(null, week + list(collections).getHeaderViewsCount(), 0);
		Intent intent = shadowOf(collections).getNextStartedActivity();
		// "本周热卡" is collection 1, and its id goes to the next screen as the "colloctionid" extra.
		assertEquals("1", intent.getStringExtra("colloctionid"));
		final HotMerchantVipActivity hot = Robolectric.buildActivity(HotMerchantVipActivity.class, intent).setup()
				.get();
		VipTestSupport.waitFor(() -> names(hot).contains("咖啡会员卡") && names(hot).contains("购物储值卡"));
		list(hot).performItemClick(null, index(hot, "咖啡会员卡") + list(hot).getHeaderViewsCount(), 0);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(MerchantVIPImageActivity.class.getName(), detail.getComponent().getClassName());
		// Opening from a featured list sets the boolean "ispopular" extra, which the plain
		// merchant list does not send.
		assertTrue(detail.getBooleanExtra("ispopular", false));
		assertEquals("3", detail.getStringExtra("vid"));
	}
	// ---- adding my own card from a photo ----

	@Test
	public void aPickedPhotoOfTheFrontGoesToTheCropScreenAndOnToTheConfirmation() throws Exception {
		ApplyVIPActivity hub = hubAsDemo01();
		hub.findViewById(R.id.input_button).performClick();
		UserAddVIPFcaeImageActivity photos = next(hub, UserAddVIPFcaeImageActivity.class);
		// Writes a real 320×200 PNG to a temp file, so the crop screen gets a file that can be
		// read as an image.
		java.io.File picture = java.io.File.createTempFile("front", ".png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 200,
				android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		photos.findViewById(R.id.btn_from_pics).performClick();
		Intent pick = shadowOf(photos).getNextStartedActivity();
		// Hands the picked photo back as a file Uri through the pick result, which makes the photo
		// screen start the crop screen.
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture)));
		Intent crop = shadowOf(photos).getNextStartedActivity();
		assertEquals(com.gardefen.andriod.activity.UserAddVIPActivity.class.getName(),
				crop.getComponent().getClassName());
		// The crop screen gets the file's absolute path, not the Uri.
		assertEquals(picture.getAbsolutePath(), crop.getStringExtra("path"));
		com.gardefen.andriod.activity.UserAddVIPActivity cropper = Robolectric
				.buildActivity(com.gardefen.andriod.activity.UserAddVIPActivity.class, crop).setup().get();
		// Runs the work still pending on the main looper, so the crop screen is ready before its
		// title button is clicked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		cropper.findViewById(R.id.title_button).performClick();
		// peekNextStartedActivity leaves the intent in the queue while polling, so the
		// getNextStartedActivity call after it can still take it.
		VipTestSupport.waitFor(() -> shadowOf(cropper).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(cropper).getNextStartedActivity();
		assertEquals(com.gardefen.andriod.activity.ConfimVIPFaceImageActivity.class.getName(),
				confirm.getComponent().getClassName());
	}
}
