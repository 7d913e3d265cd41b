/*
 * Exercises a merchant's outlet, alliance, magazine, promotion, place, visitor and check-in
 * screens and the usage-stats upload under Robolectric, against a StandInServer started fresh for
 * each test. Each test seeds server tables through the row helpers (outlet, union, magazine,
 * promotion, checkin), builds the screen from its caller's intent, and then reads the screen back
 * through its list adapter or view tree. waitFor polls, because the screens fetch on background
 * threads and post results to the main looper. setUp logs in demo01 and waits for BaiduMapUtil's
 * fix, which distance sorting and check-ins use. tearDown clears those statics and DBHelper.db so
 * that no test sees another's state.
 */
package com.gardefen.andriod.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.AddressActivity;
import com.gardefen.andriod.activity.ApplyVIPActivity;
import com.gardefen.andriod.activity.GooleMapActivity;
import com.gardefen.andriod.activity.MagazineActicity;
import com.gardefen.andriod.activity.MagazineDetailViewActivity;
import com.gardefen.andriod.activity.MerchantOutletActivity;
import com.gardefen.andriod.activity.MerchantUnionActivity;
import com.gardefen.andriod.activity.MerchantVIPActivity;
import com.gardefen.andriod.activity.MerchantVIPImageActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserCheckinsActivity;
import com.gardefen.andriod.activity.VisitorActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * A card's other function rows and the places they lead to: outlets, alliance
 * merchants, magazines, the promotion carousel, a place with its map and visitors, checking in,
 * a user's check-ins, and the usage statistics upload. Each screen starts with the intent its
 * caller (TrednsView's rows, the card detail, the place's tabs) sends, demo01 logged in, the
 * location stand-in at its default fix (22.546054, 114.025974).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaceJobsTest {
	/**
	 * The place's name goes into the address and visitor intents and into every seeded check-in's
	 * source, and assertions compare against it.
	 */
	private static final String PLACE = "示例商户总店";

	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only WIFI is set as connected. The failed-request test overrides WIFI and mobile with
		// disconnected info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		// The logged-in user is uid 1 and demo01; check-ins are expected to be stored under this
		// uid and name.
		new CurrentUserDBHelper(app, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION)
				.saveCurrentUser(user, "demo123", "1");
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
		XMPPClient.getConnection().login("demo01", "demo123", "acard_android_chinamobileplat_2.5.1");
		// the fix SplashActivity asks for
		BaiduMapUtil.init(app);
		// Runs the posted location callback so that BaiduMapUtil.location is set before any screen
		// asks for it.
		ShadowLooper.idleMainLooper();
		assertNotNull(BaiduMapUtil.location);
	}

	@After
	public void tearDown() {
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		// The fix is static, so it is cleared here and the next setUp must obtain it again.
		BaiduMapUtil.location = null;
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
		server.stop();
	}

	// ---- the intents the callers send ----

	/** TrednsView row 100 (showMerchantOutlet). */
	private Intent outletRow() {
		// mcid 1 matches the pmcid written by outlet() and union(), and mname becomes the screen's
		// title.
		Intent intent = new Intent();
		intent.putExtra("mcid", "1");
		intent.putExtra("mname", "示例商户");
		return intent.setClass(app, MerchantOutletActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** TrednsView row 101 (showMerchantUnio). */
	private Intent unionRow() {
		Intent intent = new Intent();
		intent.putExtra("mcid", "1");
		return intent.setClass(app, MerchantUnionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** TrednsView row 103 (showMerchantMagaZine). */
	private Intent magazineRow() {
		Intent intent = new Intent();
		intent.putExtra("mcid", "1");
		intent.putExtra("vid", "1");
		intent.setClass(app, MagazineActicity.class);
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** TrednsView's address row 7: the card's boxed coordinates and its address. */
	private Intent addressRow(String location) {
		// These are boxed Doubles, so putExtra resolves to its Serializable overload rather than
		// the double one. visitorTab passes primitive doubles instead.
		Double latitude = 22.54;
		Double longitude = 114.05;
		Intent intent = new Intent();
		intent.setClass(app, AddressActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("addressname", PLACE);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("location", location);
		return intent;
	}

	/** AddressActivity.setupIntent's visitors tab. */
	private Intent visitorTab() {
		Intent intent = new Intent(app, VisitorActivity.class);
		intent.putExtra("latitude", 22.54);
		intent.putExtra("longitude", 114.05);
		intent.putExtra("addressname", PLACE);
		intent.putExtra("location", "深圳市福田区示例路1号");
		return intent;
	}

	// ---- outlets ----

	@Test
	public void outletsListWithTheirDistanceAndOfferAddressOrCall() throws Exception {
		// The arguments are longitude and then latitude: this outlet sits near the location fix
		// and the second lies further west.
		outlet("11", "福田店", "114.03", "22.55", "075511111111");
		outlet("12", "南山店", "113.93", "22.52", "075522222222");
		final MerchantOutletActivity screen = Robolectric.buildActivity(MerchantOutletActivity.class, outletRow())
				.setup().get();
		// The outlets are fetched asynchronously; both rows must arrive before the test reads
		// them.
		waitFor(() -> rows(list(screen)).size() == 2);
		assertEquals("示例商户", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		Map<?, ?> near = row(list(screen), "mname", "福田店");
		assertEquals("深圳市福田店", near.get("location"));
		// The distance is computed from the fix and the row's coordinates, so it must not be empty
		// and it must appear in the row's text.
		assertFalse("".equals(near.get("distance")));
		assertTrue(texts(list(screen)).contains(String.valueOf(near.get("distance"))));

		// A row tap opens a dialog in which dialog_but1 opens the place and dialog_but2 dials.
		clickRow(list(screen), indexOf(list(screen), "mname", "福田店"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but1).performClick();
		Intent place = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("福田店", place.getStringExtra("addressname"));
		// The latitude extra comes from this outlet's own row, 22.55, not from the caller's
		// intent.
		assertEquals(22.55, place.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals("深圳市福田店", place.getStringExtra("location"));

		clickRow(list(screen), indexOf(list(screen), "mname", "南山店"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but2).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI is tel: followed by the outlet's relationmobile.
		assertEquals("tel:075522222222", dial.getDataString());
	}

	@Test
	public void whenAPageEndsBeyond50kmOnlyTheNearerOutletsAreKept() throws Exception {
		outlet("11", "福田店", "114.03", "22.55", "075511111111");
		// Guangzhou, about 110 km away: the server sorts it last
		outlet("13", "广州店", "113.26", "23.13", "02033333333");
		final MerchantOutletActivity screen = Robolectric.buildActivity(MerchantOutletActivity.class, outletRow())
				.setup().get();
		// Only the nearby outlet is kept.
		waitFor(() -> rows(list(screen)).size() == 1);
		assertEquals("福田店", rows(list(screen)).get(0).get("mname"));
	}

	// ---- alliance merchants ----

	@Test
	public void allianceMembersNearestFirstDialAndAddressGetTheBareValues() throws Exception {
		// The far member is inserted first, so its second place in the list shows that sorting is
		// by distance, not insertion order.
		union("21", "远处书店", "113.93", "22.52", "075521212121", "南山区书店路1号", "九折");
		union("22", "近处花店", "114.03", "22.55", "075522222222", "福田区花店路2号", "买花送卡");
		final MerchantUnionActivity screen = Robolectric.buildActivity(MerchantUnionActivity.class, unionRow())
				.setup().get();
		waitFor(() -> rows(list(screen)).size() == 2);
		assertEquals("近处花店", rows(list(screen)).get(0).get("name"));
		assertEquals("远处书店", rows(list(screen)).get(1).get("name"));
		// the list shows the helper's labels
		assertTrue(texts(list(screen)).contains("电话：075522222222"));

		// Row 0 is now the near member, whose number is dialled.
		clickRow(list(screen), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but2).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075522222222", dial.getDataString());

		clickRow(list(screen), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but1).performClick();
		Intent place = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("远处书店", place.getStringExtra("addressname"));
		// The place intent gets the member's bare location, with no city prefix.
		assertEquals("南山区书店路1号", place.getStringExtra("location"));
	}

	@Test
	public void aMemberWithoutANumberIsNotDialled() throws Exception {
		// An empty relationmobile.
		union("23", "无电话店", "114.03", "22.55", "", "福田区", "");
		final MerchantUnionActivity screen = Robolectric.buildActivity(MerchantUnionActivity.class, unionRow())
				.setup().get();
		waitFor(() -> rows(list(screen)).size() == 1);
		clickRow(list(screen), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_but2).performClick();
		// No dial intent is started and the dialog stays open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aMemberWithoutCoordinatesIsListedAndItsAddressOpensNoMap() throws Exception {
		// Empty coordinates: the member is still listed, but its address button starts nothing.
		union("24", "无坐标店", "", "", "075524242424", "福田区", "");
		union("22", "近处花店", "114.03", "22.55", "075522222222", "福田区花店路2号", "买花送卡");
		final MerchantUnionActivity screen = Robolectric.buildActivity(MerchantUnionActivity.class, unionRow())
				.setup().get();
		waitFor(() -> rows(list(screen)).size() == 2);
		clickRow(list(screen), indexOf(list(screen), "name", "无坐标店"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but1).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	// ---- magazines ----

	@Test
	public void moreLoadsTheNextPageAndARowOpensTheMagazine() throws Exception {
		// Twelve magazines, so the first page shows ten and one onMore fetches the remaining two.
		for (int i = 1; i <= 12; i++) {
			magazine(Integer.toString(100 + i), "第" + i + "期", "2013-0" + (i % 9 + 1) + "-01 10:00:00",
					"http://www.coupon.example/magazine/" + i + ".html");
		}
		final MagazineActicity screen = Robolectric.buildActivity(MagazineActicity.class, magazineRow()).setup().get();
		waitFor(() -> rows(list(screen)).size() == 10);
		// onMore is called directly rather than through a pull gesture.
		screen.onMore();
		waitFor(() -> rows(list(screen)).size() == 12);
		assertTrue(texts(list(screen)).contains("第12期"));

		int i = indexOf(list(screen), "name", "第12期");
		clickRow(list(screen), i);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MagazineDetailViewActivity.class.getName(), detail.getComponent().getClassName());
		// The xml extra carries the magazine's contentsrc.
		assertEquals("http://www.coupon.example/magazine/12.html", detail.getStringExtra("xml"));
		MagazineDetailViewActivity shown = Robolectric.buildActivity(MagazineDetailViewActivity.class, detail)
				.setup().get();
		assertEquals("http://www.coupon.example/magazine/12.html",
				shadowOf((WebView) shown.findViewById(R.id.magazine_webview)).getLastLoadedUrl());
		// The page is fetched the way the app's HTTP requests fetch it, so the WebView's URL is
		// served.
		assertTrue(page("http://www.coupon.example/magazine/12.html").contains("第12期"));
	}

	// ---- the promotion carousel ----

	/**
	 * The carousel of "咖啡会员卡" with two promotions, showing the first: the card detail as the
	 * merchant card list opens it (the list caches the card rows), after the main screen a login
	 * opens (it sets up the city the list asks for).
	 */
	private View promotionCarousel() throws Exception {
		promotion("31", "拿铁特价", "咖啡一杯十元");
		promotion("32", "蛋糕半价", "周末蛋糕五折");
		Intent login = new Intent(app, MyVipActivity.class);
		login.putExtra("isFirst", true);
		login.putExtra("islogin", true);
		login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final MyVipActivity main = Robolectric.buildActivity(MyVipActivity.class, login).setup().get();
		// The main screen's list must be loaded before the browse screen opens.
		waitFor(() -> rows(list(main)).size() >= 3);
		ApplyVIPActivity hub = Robolectric.buildActivity(ApplyVIPActivity.class).setup().get();
		hub.findViewById(R.id.apply_button).performClick();
		Intent browseIntent = shadowOf(hub).getNextStartedActivity();
		final MerchantVIPActivity browse = Robolectric.buildActivity(MerchantVIPActivity.class, browseIntent).setup()
				.get();
		// The card list is fetched asynchronously; the test waits until its rows include the card.
		waitFor(() -> rows(list(browse)).toString().contains("咖啡会员卡"));
		clickRow(list(browse), indexOf(list(browse), "vname", "咖啡会员卡"));
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(MerchantVIPImageActivity.class.getName(), intent.getComponent().getClassName());
		final MerchantVIPImageActivity card = Robolectric.buildActivity(MerchantVIPImageActivity.class, intent)
				.setup().get();
		final View carousel = card.findViewById(R.id.promotion_show);
		// The promotions arrive asynchronously. The carousel is returned only once the first one
		// fills the first slot.
		waitFor(() -> shown(carousel, R.id.promotion_show_name_pre).equals("拿铁特价"));
		return carousel;
	}

	@Test
	public void theCardsPromotionsRotateByThemselvesAndBySwipe() throws Exception {
		final View carousel = promotionCarousel();
		assertEquals(View.VISIBLE, carousel.findViewById(R.id.promotion_show_layout).getVisibility());
		assertEquals("咖啡一杯十元", shown(carousel, R.id.promotion_show_dsec_pre));

		// the rotation: the second card slides into the other slot
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// idleFor advances the main looper's clock by five seconds and runs whatever falls due,
		// including the rotation.
		assertEquals("蛋糕半价", shown(carousel, R.id.promotion_show_name));

		// a swipe to the left shows the next one (the first again) in the first slot
		View layout = carousel.findViewById(R.id.promotion_show_layout);
		// One start time for both touch events, so the gesture lasts 100 ms.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		((TextView) carousel.findViewById(R.id.promotion_show_name_pre)).setText("");
		// The up event comes 100 px left of the down event. The first slot's text was blanked just
		// before, so seeing the first promotion again proves the swipe rewrote it.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
		assertEquals("拿铁特价", shown(carousel, R.id.promotion_show_name_pre));
	}

	@Test
	public void theCardARotationBringsInIsShownWhileItSlidesIn() throws Exception {
		final View carousel = promotionCarousel();
		// the incoming slot, seen on a frame drawn while the second card slides in
		final View incoming = carousel.findViewById(R.id.promotion_shows);
		final List<Integer> sliding = new ArrayList<Integer>();
		// The callback posts itself again each frame until the second card's name is set, then
		// records the incoming slot's visibility once.
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				if ("蛋糕半价".equals(shown(carousel, R.id.promotion_show_name))) {
					sliding.add(incoming.getVisibility());
				} else {
					Choreographer.getInstance().postFrameCallback(this);
				}
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Exactly one recorded frame, and the slot was visible on it.
		assertEquals(Arrays.asList(View.VISIBLE), sliding);
	}

	// ---- a place ----

	@Test
	public void thePlaceShowsItsMapAndSwitchesToItsVisitors() throws Exception {
		AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, addressRow("深圳市福田区示例路1号"))
				.setup().get();
		assertEquals(app.getString(R.string.delete_2), shown(screen.getWindow().getDecorView(), R.id.dis_title));
		assertEquals(PLACE, shown(screen.getWindow().getDecorView(), R.id.address_name));
		assertEquals("深圳市福田区示例路1号", shown(screen.getWindow().getDecorView(), R.id.address_location));

		// the map tab shows first; the radio buttons switch the tabs
		assertEquals("visitor_tab", screen.getTabHost().getCurrentTabTag());
		// add_button1 shows address_tab, and add_button0 returns to visitor_tab.
		screen.findViewById(R.id.add_button1).performClick();
		assertEquals("address_tab", screen.getTabHost().getCurrentTabTag());
		screen.findViewById(R.id.add_button0).performClick();
		assertEquals("visitor_tab", screen.getTabHost().getCurrentTabTag());

		// Robolectric does not run a TabActivity's embedded screens: the map tab's screen is
		// started with the intent setupIntent gives it
		Intent mapIntent = new Intent(screen, GooleMapActivity.class);
		mapIntent.putExtra("latitude", 22.54);
		mapIntent.putExtra("longitude", 114.05);
		GooleMapActivity map = Robolectric.buildActivity(GooleMapActivity.class, mapIntent).setup().get();
		// The map URL carries the latitude and longitude extras as query parameters.
		assertEquals("http://maps.example/map.html?lat=22.54&lon=114.05",
				shadowOf((WebView) map.findViewById(R.id.googlemapweb)).getLastLoadedUrl());
		assertTrue(page("http://maps.example/map.html?lat=22.54&lon=114.05").contains("22.54"));
	}

	@Test
	public void anEmptyAddressIsLookedUpFromTheCoordinates() throws Exception {
		Address found = new Address(java.util.Locale.CHINA);
		found.setAdminArea("广东省");
		found.setLocality("深圳市");
		found.setThoroughfare("示例路");
		// the lookup runs once the screen's geocoder has its answer
		final List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of being run, so the geocoder's answer can be set
		// before the lookup task runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		final AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, addressRow(""))
				.setup().get();
		// The screen's geocoder is a private field, read by reflection to reach its shadow.
		Field ge = AddressActivity.class.getDeclaredField("ge");
		ge.setAccessible(true);
		shadowOf((Geocoder) ge.get(screen)).setFromLocation(Arrays.asList(found));
		// Exactly one task was queued: the address lookup started because the location extra is
		// empty.
		assertEquals(1, background.size());
		background.get(0).run();
		// The shown text joins admin area, locality and thoroughfare with no separator.
		waitFor(() -> "广东省深圳市示例路".equals(shown(screen.getWindow().getDecorView(), R.id.address_location)));
	}

	@Test
	public void anAddressWithoutAStreetShowsProvinceAndCityOnly() throws Exception {
		// With no thoroughfare set, only the province and city make up the shown address.
		Address found = new Address(java.util.Locale.CHINA);
		found.setAdminArea("广东省");
		found.setLocality("深圳市");
		final List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		final AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, addressRow(""))
				.setup().get();
		Field ge = AddressActivity.class.getDeclaredField("ge");
		ge.setAccessible(true);
		shadowOf((Geocoder) ge.get(screen)).setFromLocation(Arrays.asList(found));
		background.get(0).run();
		waitFor(() -> "广东省深圳市".equals(shown(screen.getWindow().getDecorView(), R.id.address_location)));
	}

	// ---- visitors and check-in ----

	@Test
	public void theManorAndVisitorsShowAndATapOpensThatUsersCheckins() throws Exception {
		// demo02 has two of the three check-ins and demo01 has one; the manor label is expected to
		// name demo02.
		checkin("2", "demo02", "第一次来", "2013-05-01 10:00:00");
		checkin("2", "demo02", "又来了", "2013-05-02 10:00:00");
		checkin("1", "demo01", "路过", "2013-05-03 10:00:00");
		final VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class, visitorTab()).setup().get();
		final ListView list = ((PullDownView) screen.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> rows(list).size() == 3);
		waitFor(() -> (app.getString(R.string.address_manor) + "demo02")
				.equals(shown(screen.getWindow().getDecorView(), R.id.address_manor_name)));
		// newest first
		assertEquals("路过", rows(list).get(0).get("user_notice"));

		clickRow(list, indexOf(list, "user_notice", "又来了"));
		Intent checkins = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserCheckinsActivity.class.getName(), checkins.getComponent().getClassName());
		// The uid travels as an int extra, the visitor's uid from the row.
		assertEquals(2, checkins.getIntExtra("uid", 0));
	}

	@Test
	public void aCheckInIsSentAndTheVisitorsRefetched() throws Exception {
		final VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class, visitorTab()).setup().get();
		final ListView list = ((PullDownView) screen.findViewById(R.id.pulldownview)).getListView();
		// With no check-ins seeded, the screen shows its no-visitor text once the fetch completes.
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.no_visitor)));
		Dialog dialog = openCheckin(screen);
		// The check-in dialog opens with default text already filled in.
		assertEquals(app.getString(R.string.address_checkin_default_info),
				((EditText) dialog.findViewById(R.id.checkin_notice)).getText().toString());
		((EditText) dialog.findViewById(R.id.checkin_notice)).setText("到此一游");
		dialog.findViewById(R.id.dialog_but1).performClick();
		// The check-in is sent asynchronously; the test waits until the server stores it.
		waitFor(() -> server.store().find("checkin", "content", "到此一游") != null);
		Map<String, String> row = server.store().find("checkin", "content", "到此一游");
		assertEquals("demo01", row.get("username"));
		assertEquals("1", row.get("uid"));
		// The check-in's source is the place's name from the tab intent.
		assertEquals(PLACE, row.get("source"));
		waitFor(() -> app.getString(R.string.checkin_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// The refetched list has the one new row, and the manor label now names demo01.
		waitFor(() -> rows(list).size() == 1);
		waitFor(() -> (app.getString(R.string.address_manor) + "demo01")
				.equals(shown(screen.getWindow().getDecorView(), R.id.address_manor_name)));
	}

	@Test
	public void anEmptyOrTooLongTextIsRefusedAndTheDialogStays() throws Exception {
		VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class, visitorTab()).setup().get();
		Dialog dialog = openCheckin(screen);
		EditText text = (EditText) dialog.findViewById(R.id.checkin_notice);
		// Whitespace-only text is refused like empty text.
		text.setText("   ");
		dialog.findViewById(R.id.dialog_but1).performClick();
		assertEquals(app.getString(R.string.input_info), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		StringBuilder longText = new StringBuilder();
		// 141 copies of one character are refused as too long.
		for (int i = 0; i < 141; i++) {
			longText.append('字');
		}
		text.setText(longText);
		dialog.findViewById(R.id.dialog_but1).performClick();
		assertEquals(app.getString(R.string.news_to_long), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A sleep before asserting that neither refused attempt stored a check-in.
		Thread.sleep(300);
		assertTrue(server.store().rows("checkin").isEmpty());
	}

	@Test
	public void afterAFailedRequestMoreStillBringsTheFirstVisitors() throws Exception {
		checkin("2", "demo02", "第一次来", "2013-05-01 10:00:00");
		checkin("1", "demo01", "路过", "2013-05-03 10:00:00");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both WIFI and mobile are reported disconnected, so the screen's first fetch fails.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		final VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class, visitorTab()).setup().get();
		final ListView list = ((PullDownView) screen.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.internet_error)));
		// With WIFI connected again, one onMore must bring the first page, both rows, rather than
		// a page past it.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		screen.onMore();
		waitFor(() -> rows(list).size() == 2);
	}

	// ---- a user's check-ins ----

	@Test
	public void aFriendsCheckinsListAndARowOpensThePlace() throws Exception {
		checkin("2", "demo02", "第一次来", "2013-05-01 10:00:00");
		Intent intent = new Intent();
		// what VisitorActivity's visitor row sends
		intent.putExtra("uid", 2);
		intent.setClass(app, UserCheckinsActivity.class);
		// The flag the visitor row sends; it does not change which user is listed.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		final UserCheckinsActivity screen = Robolectric.buildActivity(UserCheckinsActivity.class, intent).setup().get();
		final ListView list = ((PullDownView) screen.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> rows(list).size() == 1);
		assertEquals(app.getString(R.string.notice), ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(list).contains("第一次来"));
		// The row shows username@source.
		assertTrue(texts(list).contains("demo02@" + PLACE));

		clickRow(list, 0);
		Intent place = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), place.getComponent().getClassName());
		assertEquals(PLACE, place.getStringExtra("addressname"));
		// The longitude extra comes from the check-in row.
		assertEquals(114.05, place.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void withoutExtrasItListsTheCurrentUsersCheckins() throws Exception {
		checkin("1", "demo01", "路过", "2013-05-03 10:00:00");
		checkin("2", "demo02", "第一次来", "2013-05-01 10:00:00");
		// With no uid extra, the screen lists uid 1, the logged-in demo01, so demo02's row is left
		// out.
		final UserCheckinsActivity screen = Robolectric.buildActivity(UserCheckinsActivity.class).setup().get();
		final ListView list = ((PullDownView) screen.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("路过", rows(list).get(0).get("user_usercheckins_notice"));
	}

	// ---- usage statistics ----

	@Test
	public void theRowPastTwentyUploadsTheStatsAndClearsThem() throws Exception {
		final SystemStatsOperateDBHelper stats = new SystemStatsOperateDBHelper(app, "SystemStatsOperateDBHelper",
				null, DWConstants.SQLLite_VERSION);
		// Twenty rows are saved, and isHaveToUpload is still false at twenty.
		for (int i = 0; i < 20; i++) {
			stats.save("7", "1", "1", "1", Integer.toString(i));
		}
		assertFalse(stats.isHaveToUpload());
		magazine("101", "第1期", "2013-01-01 10:00:00", "http://www.coupon.example/magazine/1.html");
		final MagazineActicity screen = Robolectric.buildActivity(MagazineActicity.class, magazineRow()).setup().get();
		waitFor(() -> rows(list(screen)).size() == 1);
		// the magazine tap is the 21st row
		clickRow(list(screen), 0);
		// Upload is asynchronous; the test waits for a stats row under demo01 on the server.
		waitFor(() -> !server.store().findAll("stats", "username", "demo01").isEmpty());
		String sent = server.store().findAll("stats", "username", "demo01").get(0).get("type");
		// The sent value doubles as the assertion message, so a failure shows what was uploaded.
		assertTrue(sent, sent.contains("14"));
		// The local stats are cleared after the upload.
		waitFor(() -> !stats.isHaveToUpload());
	}

	/** The page at that address, as the app's HTTP requests get it (through the stand-in). */
	private static String page(String address) throws Exception {
		// The Scanner is closed by try-with-resources. The \A delimiter makes next() return the
		// whole stream.
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(address).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	// ---- store rows ----

	private void outlet(String mcid, String name, String lon, String lat, String tel) {
		// LinkedHashMap keeps the columns in insertion order.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("mcid", mcid);
		// pmcid 1 ties the outlet to the merchant whose mcid the caller intents send.
		row.put("pmcid", "1");
		row.put("name", name);
		row.put("relationmobile", tel);
		row.put("longitude", lon);
		row.put("latitude", lat);
		// The location is the city prefix plus the name, which the outlet test expects in the row
		// and the place intent.
		row.put("location", "深圳市" + name);
		row.put("addressName", name);
		server.store().insert("outlet", row);
	}

	private void union(String mcid, String name, String lon, String lat, String tel, String location, String detail) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("mcid", mcid);
		// pmcid 1 ties the member to the merchant in unionRow.
		row.put("pmcid", "1");
		row.put("name", name);
		row.put("servicedetail", detail);
		row.put("location", location);
		row.put("relationmobile", tel);
		row.put("longitude", lon);
		row.put("latitude", lat);
		server.store().insert("union", row);
	}

	private void magazine(String mmid, String name, String time, String contents) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("mmid", mmid);
		row.put("mcid", "1");
		row.put("name", name);
		row.put("imagesrc", "/static/magazine/" + mmid + ".png");
		row.put("recTime", time);
		row.put("contentsrc", contents);
		server.store().insert("magazine", row);
	}

	private void promotion(String mpid, String mname, String description) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("mpid", mpid);
		row.put("mcid", "1");
		row.put("productName", mname);
		row.put("description", description);
		row.put("imagesrc", "/static/promotion/" + mpid + ".png");
		// mname repeats the product name, so both fields carry the same text.
		row.put("mname", mname);
		server.store().insert("promotion", row);
	}

	private void checkin(String uid, String username, String content, String created) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", uid);
		row.put("username", username);
		row.put("content", content);
		row.put("created", created);
		// Every seeded check-in has the place's coordinates and name, matching the visitor tab's
		// extras.
		row.put("latitude", "22.54");
		row.put("longitude", "114.05");
		row.put("source", PLACE);
		row.put("type", "1");
		server.store().insert("checkin", row);
	}

	// ---- views ----

	private static Dialog openCheckin(VisitorActivity screen) {
		screen.findViewById(R.id.btn_checkin).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static ListView list(Activity activity) {
		View view = activity.findViewById(R.id.pulldownview);
		// The main screen uses PullDownViewForMyVip; the other screens use PullDownView.
		if (view instanceof com.gardefen.andriod.activity.PullDownViewForMyVip) {
			return ((com.gardefen.andriod.activity.PullDownViewForMyVip) view).getListView();
		}
		return ((PullDownView) view).getListView();
	}

	/** The data rows (the header and footer left out). */
	private static List<Map<?, ?>> rows(ListView list) {
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer items are not Maps, so they are skipped and the indexes count only
			// data rows.
			if (adapter.getItem(i) instanceof Map) {
				rows.add((Map<?, ?>) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static Map<?, ?> row(ListView list, String key, String value) {
		return rows(list).get(indexOf(list, key, value));
	}

	private static int indexOf(ListView list, String key, String value) {
		List<Map<?, ?>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(String.valueOf(rows.get(i).get(key)))) {
				return i;
			}
		}
		// Throws instead of returning -1, so a missing row fails with its value named.
		throw new AssertionError(value + " not listed");
	}

	/** Taps data row i, as the user does: the list's header row comes first. */
	private static void clickRow(ListView list, int i) {
		// The header count converts a data-row index into a list position. The looper then runs
		// the work the click posts.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		ShadowLooper.idleMainLooper();
	}

	/** The texts the list's rows show. */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				// Each data row's view is built fresh from the adapter, and its visible texts are
				// collected.
				collect(adapter.getView(i, null, list), texts);
			}
		}
		return texts;
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden text views are left out, so only what the user can see counts.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String shown(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Null when no view has that id.
		return view == null ? null : view.getText().toString();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is polled every 50 ms, running the main looper each time, for up to 20
		// seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last looper run and check. A condition met right at the deadline passes, and a
		// timeout fails as an assertion.
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}
}
