/*
 * Robolectric tests of sharing and of the points a share earns. setUp resets static recorders and
 * database state, starts a server from a test keystore, and marks Wi-Fi connected and external
 * storage mounted; tearDown undoes all of this, including ShareHandler's cached merchant setting.
 * Each test opens a screen through a helper (openCoupon, openMyCard, openMerchantCard,
 * openPartake), picks a platform through a system property, clicks a share button, and then checks
 * the recorded SDK calls, the toasts and the share rows in the server's store. Work started on
 * background threads is awaited with waitFor, which runs the main looper while it polls.
 */
package com.gardefen.andriod.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.ApplyVIPActivity;
import com.gardefen.andriod.activity.DiscountDetail;
import com.gardefen.andriod.activity.MerchantVIPActivity;
import com.gardefen.andriod.activity.MerchantVIPImageActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.NearbyDiscountActivity;
import com.gardefen.andriod.activity.PartakeActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.PullDownViewForMyVip;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserRostersTabBarActivity;
import com.gardefen.andriod.activity.UserVIPImageActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.wxapi.WXEntryActivity;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.talvedex.api.SendToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.weibo.sdk.android.api.StatusesAPI;

/**
 * Sharing and the points a share earns: the share panel of a coupon, my card and a
 * merchant card with the text built per platform, the points credited through dw:user:share, the
 * merchant's own share text, WeChat through SendToWX and WXEntryActivity, and the offer share
 * screen PartakeActivity (Sina Weibo, QQ, private message, WeChat).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareTest {
	/**
	 * A new server for each test, started in setUp and stopped in tearDown; tests seed and inspect
	 * its store.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// DBHelper.db is a static shared database; clearing it makes this test open its own, and
		// tearDown closes it.
		DBHelper.db = null;
		// These static lists record what the SDK classes were asked to send; clearing them lets
		// tests read get(0), size() and the last entry as this test's sends only.
		ShareSDK.shared.clear();
		WXAPIFactory.sent.clear();
		TencentOpenAPI.shared.clear();
		StatusesAPI.posted.clear();
		// The server is started with a PKCS12 keystore from the test resources and its password
		// constant.
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is marked connected for every test; tests that need no network mark both types
		// disconnected themselves.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Storage is mounted by default; cardsAreSharedWithoutAnSdCard removes it partway through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// System properties live for the whole JVM, so those set by tests are cleared here or they
		// would leak into later tests.
		for (String name : new String[] { "stub.sharesdk.platform", "stub.sharesdk.account.SinaWeibo",
				"stub.qq.account", "stub.wechat.installed" }) {
			System.clearProperty(name);
		}
		// Static login and share state is reset for the same reason.
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		DWConstantVariable.isShare = false;
		DWConstantVariable.accessToken = null;
		DWConstantVariable.ISMYVIPREFRASH = false;
		// ShareHandler keeps the fetched merchant share setting in a private static field. It is
		// nulled by reflection so the next test starts without one, which
		// theMerchantsOwnTextIsUsedOnceFetched depends on.
		Field shareset = ShareHandler.class.getDeclaredField("shareset");
		shareset.setAccessible(true);
		shareset.set(null, null);
		server.stop();
		// Closed after the server stops, and nulled so the next test starts without an open
		// database.
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
	}

	// ---- the way there ----

	/** What a login leaves: demo01 stored with 10 level points; optionally the stream logged in. */
	private void login(boolean authenticated) throws Exception {
		// The stored user has 10 level points, so a 5-point share award gives 15. With
		// authenticated false only getConnection is called, without a login.
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		user.setLevelPoint(10);
		new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).saveCurrentUser(user, "demo123", "1");
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
		if (authenticated) {
			XMPPClient.getConnection().login("demo01", "demo123", "acard_android_chinamobileplat_2.5.1");
		} else {
			XMPPClient.getConnection();
		}
	}

	/** Logs demo01 in and opens "示例会员卡" from the main screen's card list. */
	private UserVIPImageActivity openMyCard() throws Exception {
		login(true);
		// The card list loads asynchronously, hence the wait on the card's row before clicking it.
		final MyVipActivity main = Robolectric.buildActivity(MyVipActivity.class, mainIntent()).setup().get();
		final ListView cards = ((PullDownViewForMyVip) main.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> position(cards.getAdapter(), "vname", "示例会员卡") >= 0);
		cards.performItemClick(null, position(cards.getAdapter(), "vname", "示例会员卡"), 0);
		// Robolectric records started activities without launching them, so each next screen is
		// built from the intent the click recorded.
		final UserVIPImageActivity card = Robolectric.buildActivity(UserVIPImageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The card number showing anywhere in the window means the card's details have loaded.
		waitFor(() -> texts(card.getWindow().getDecorView()).contains("8800001"));
		return card;
	}

	/** Opens the merchant card "咖啡会员卡" from the apply hub's browse list. */
	private MerchantVIPImageActivity openMerchantCard() throws Exception {
		ApplyVIPActivity hub = Robolectric.buildActivity(ApplyVIPActivity.class).setup().get();
		// The apply button leads to the merchant card list, and a row there leads to the card.
		hub.findViewById(R.id.apply_button).performClick();
		final MerchantVIPActivity browse = Robolectric.buildActivity(MerchantVIPActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		final ListView rows = ((PullDownView) browse.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> position(rows.getAdapter(), "vname", "咖啡会员卡") >= 0);
		rows.performItemClick(null, position(rows.getAdapter(), "vname", "咖啡会员卡"), 0);
		final MerchantVIPImageActivity card = Robolectric.buildActivity(MerchantVIPImageActivity.class,
				shadowOf(browse).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(card.getWindow().getDecorView()).contains("咖啡会员卡"));
		return card;
	}

	/** The coupon "午餐九折券" of merchant 1, opened from the card's coupon list, its merchant loaded. */
	private DiscountDetail openCoupon() throws Exception {
		// The coupon path is opened with a stored user but no logged-in stream.
		login(false);
		Intent coupons = new Intent(RuntimeEnvironment.getApplication(), NearbyDiscountActivity.class);
		coupons.putExtra("mcid", "1");
		coupons.putExtra("merchantName", "示例商户");
		coupons.putExtra("mobilephone", "075500000001");
		final NearbyDiscountActivity list = Robolectric.buildActivity(NearbyDiscountActivity.class, coupons).setup()
				.get();
		final ListView rows = ((PullDownView) list.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> position(rows.getAdapter(), "info", "午餐九折券") > 0);
		int position = position(rows.getAdapter(), "info", "午餐九折券");
		rows.performItemClick(null, position, position);
		final DiscountDetail detail = Robolectric.buildActivity(DiscountDetail.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		final TextView phone = (TextView) detail.findViewById(R.id.telephone);
		// The merchant's phone number in the telephone view shows that the merchant has been
		// loaded.
		waitFor(() -> "075500000001".equals(phone.getText().toString()));
		return detail;
	}

	/** The offer share screen with the extras the share screens give their friend picker. */
	private PartakeActivity openPartake() throws Exception {
		login(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartakeActivity.class);
		intent.putExtra("type", "0");
		intent.putExtra("share", "0");
		intent.putExtra("uid", "1");
		intent.putExtra("upid", "11");
		intent.putExtra("mcid", "1");
		intent.putExtra("merchantName", "示例商户");
		intent.putExtra("merchantinfo", "午餐九折券");
		intent.putExtra("url", "http://img.example/ddmap/coupon11.png");
		intent.putExtra("endtime", "2030-12-31");
		PartakeActivity partake = Robolectric.buildActivity(PartakeActivity.class, intent).setup().get();
		// The screen fetches the merchant's share setting on open; waiting for it means tests see
		// the setting the server holds.
		waitFor(() -> ShareHandler.getShareset() != null);
		return partake;
	}

	private void share(Activity screen, int button, String platform) {
		// The property tells the share panel which platform was picked; with it unset the panel
		// reports a cancel, as the closed-panel test shows. Idling the looper lets the result
		// toast appear before the caller checks it.
		System.setProperty("stub.sharesdk.platform", platform);
		screen.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Platform.ShareParams lastShared() {
		// The newest entry; fails with an index error when nothing was shared.
		return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
	}

	/** The share rows the stand-in logged with that vway. */
	private List<Map<String, String>> sharesLogged(String vway) {
		// vway holds the share way the app logged; tests compare it with the value each path
		// writes.
		return server.store().findAll("share", "vway", vway);
	}

	private static String points(int n) {
		Context app = RuntimeEnvironment.getApplication();
		// n is printed as a double, so 5 gives "5.0" between the two resource strings.
		return app.getString(R.string.weibo_levelPoint) + (double) n + app.getString(R.string.weibo_levelPoint_1);
	}

	private static double levelPoint() {
		// Reads the level points the app keeps locally for the current user, which a credited
		// share raises.
		return new CurrentUserDBHelper(RuntimeEnvironment.getApplication(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION).getlevelPoint();
	}

	// ---- the share panel of a coupon, my card and a merchant card ----

	@Test
	public void aCouponSharedToSinaWeiboCarriesTheMerchantAndItsLink() throws Exception {
		DiscountDetail detail = openCoupon();
		share(detail, R.id.share, SinaWeibo.NAME);
		Platform.ShareParams sent = lastShared();
		// Sina Weibo gets text that opens with the merchant name and includes the merchant link.
		assertTrue(sent instanceof SinaWeibo.ShareParams);
		assertTrue(sent.text, sent.text.startsWith("我在[示例商户]发现了优惠，"));
		assertTrue(sent.text, sent.text.contains(DWConstants.SHARE_MERCHANT));
		assertTrue(ShadowToast.showedToast(getString(R.string.share_completed)));
		// The server logs the share asynchronously; this coupon share is logged with type 3 and
		// the merchant name as source.
		waitFor(() -> sharesLogged("2").size() == 1);
		assertEquals("3", sharesLogged("2").get(0).get("type"));
		assertEquals("示例商户", sharesLogged("2").get(0).get("source"));
	}

	@Test
	public void myCardSharedToWechatFriendsLinksToTheCard() throws Exception {
		UserVIPImageActivity card = openMyCard();

		share(card, R.id.user_recommend, Wechat.NAME);
		Platform.ShareParams sent = lastShared();
		assertTrue(sent instanceof Wechat.ShareParams);
		// The link is the card page with p first and, at the end, q=wx and u=1 for uid 1.
		assertTrue(sent.url, sent.url.startsWith(DWConstants.SHARE_VIP + "p="));
		assertTrue(sent.url, sent.url.endsWith("&q=wx&u=1"));
		assertTrue(ShadowToast.showedToast(getString(R.string.share_completed)));
		waitFor(() -> sharesLogged("4").size() == 1);
	}

	@Test
	public void aMerchantCardSharedToQZoneLinksToTheCard() throws Exception {
		login(true);
		final MyVipActivity main = Robolectric.buildActivity(MyVipActivity.class, mainIntent()).setup().get();
		final ListView cards = ((PullDownViewForMyVip) main.findViewById(R.id.pulldownview)).getListView();
		waitFor(() -> position(cards.getAdapter(), "vname", "示例会员卡") >= 0);
		MerchantVIPImageActivity card = openMerchantCard();

		share(card, R.id.vip_share, QZone.NAME);
		Platform.ShareParams sent = lastShared();
		assertTrue(sent instanceof QZone.ShareParams);
		// For the merchant card the whole link is fixed: p=3, q=qq, u=1.
		assertEquals(DWConstants.SHARE_VIP + "p=3&q=qq&u=1", sent.titleUrl);
		// a card fresh from the server: QQ gets the picture's address, not its bare path
		assertEquals(DWConstants.STATUSNET_HOST + "/static/vip/vip_3.png", sent.imageUrl);
		assertTrue(ShadowToast.showedToast(getString(R.string.share_completed)));
		waitFor(() -> sharesLogged("3").size() == 1);
	}

	@Test
	public void aCouponWithoutAPictureIsSharedWithoutOne() throws Exception {
		// With an empty imageSrc on coupon 11 the share still completes, but without an image
		// path.
		Map<String, String> noPicture = new LinkedHashMap<String, String>();
		noPicture.put("imageSrc", "");
		server.store().update("discount", "mcdid", "11", noPicture);
		DiscountDetail detail = openCoupon();
		share(detail, R.id.share, SinaWeibo.NAME);
		assertTrue(ShadowToast.showedToast(getString(R.string.share_completed)));
		assertNull(lastShared().imagePath);
	}

	@Test
	public void cardsAreSharedWithoutAnSdCard() throws Exception {
		UserVIPImageActivity mine = openMyCard();
		MerchantVIPImageActivity theirs = openMerchantCard();

		// Storage is removed only after both cards have loaded, so just the shares run without it;
		// both reach the SDK and the merchant card keeps its picture address.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		share(mine, R.id.user_recommend, Wechat.NAME);
		assertTrue(ShadowToast.showedToast(getString(R.string.share_completed)));
		share(theirs, R.id.vip_share, QZone.NAME);
		assertEquals(2, ShareSDK.shared.size());
		assertEquals(DWConstants.STATUSNET_HOST + "/static/vip/vip_3.png", lastShared().imageUrl);
	}

	@Test
	public void aClosedPanelOrAnUnknownPlatformEarnsNothing() throws Exception {
		DiscountDetail detail = openCoupon();
		// With no platform property the panel reports a cancel; an unknown name such as "Renren"
		// reports a failure.
		System.clearProperty("stub.sharesdk.platform");
		detail.findViewById(R.id.share).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(getString(R.string.share_canceled), ShadowToast.getTextOfLatestToast());
		share(detail, R.id.share, "Renren");
		assertEquals(getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
		// The pause and looper run give late logging time to land, so the empty share table proves
		// neither attempt was logged.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(server.store().rows("share").isEmpty());
	}

	// ---- share points ----

	@Test
	public void aShareAddsTheAwardToMyLevelPoints() throws Exception {
		DiscountDetail detail = openCoupon();
		share(detail, R.id.share, SinaWeibo.NAME);
		// The award toast shows 5.0, local points go from 10 to 15, and isShare is set.
		waitFor(() -> ShadowToast.showedToast(points(5)));
		assertEquals(15.0, levelPoint(), 0.001);
		assertTrue(DWConstantVariable.isShare);
		// the seed gives demo01 10 points on the server
		assertEquals("15", server.store().find("user", "username", "demo01").get("levelPoint"));
	}

	@Test
	public void theAwardDependsOnWayAndTypeAndNothingIsAddedForNone() throws Exception {
		// A zero award for vway 2, type 3, the way and type this Weibo coupon share logs; its row
		// records integral 0.
		Map<String, String> none = new LinkedHashMap<String, String>();
		none.put("vway", "2");
		none.put("type", "3");
		none.put("integral", "0");
		server.store().insert("shareaward", none);
		DiscountDetail detail = openCoupon();
		share(detail, R.id.share, SinaWeibo.NAME);
		waitFor(() -> sharesLogged("2").size() == 1);
		assertEquals("0", sharesLogged("2").get(0).get("integral"));
		// the same coupon to QZone earns that way's award
		share(detail, R.id.share, QZone.NAME);
		// QZone's award is still 5 and the Weibo share added nothing: 10 + 0 + 5 = 15.
		waitFor(() -> ShadowToast.showedToast(points(5)));
		assertEquals(15.0, levelPoint(), 0.001);
	}

	@Test
	public void aShareWithoutNetworkSaysSo() throws Exception {
		DiscountDetail detail = openCoupon();
		// With both network types disconnected the share stops at the network error toast.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		share(detail, R.id.share, SinaWeibo.NAME);
		assertTrue(ShadowToast.showedToast(getString(R.string.internet_error)));
	}

	// ---- the merchant's own share text ----

	@Test
	public void theMerchantsOwnTextIsUsedOnceFetched() throws Exception {
		DiscountDetail detail = openCoupon();
		share(detail, R.id.share, SinaWeibo.NAME);
		// Before the setting is fetched, the default text is used.
		assertFalse(lastShared().text.contains("我在示例商户领到了会员卡"));
		// the Weibo share fetched the merchant's share setting
		waitFor(() -> ShareHandler.getShareset() != null);
		share(detail, R.id.share, SinaWeibo.NAME);
		String text = lastShared().text;
		// Once the setting is fetched, the text opens with the merchant name and puts the
		// merchant's own text right before the link.
		assertTrue(text, text.startsWith("示例商户发现了优惠，"));
		assertTrue(text, text.contains("我在示例商户领到了会员卡" + DWConstants.SHARE_MERCHANT));
	}

	@Test
	public void aSwitchedOffShareTextIsNotUsed() throws Exception {
		Map<String, String> off = new LinkedHashMap<String, String>();
		// onoff 0 switches the merchant's text off; the fetched setting reports it, and weiboText
		// falls back to the default opening.
		off.put("onoff", "0");
		server.store().update("shareset", "mcid", "1", off);
		PartakeActivity partake = openPartake();
		assertEquals(0, ShareHandler.getShareset().getOnoff());
		String text = partake.weiboText("wb");
		assertTrue(text, text.startsWith("我在[示例商户]"));
		assertFalse(text, text.contains("我在示例商户领到了会员卡"));
	}

	// ---- WeChat ----

	@Test
	public void aPageSharedToWechatMomentsIsReportedBack() throws Exception {
		PartakeActivity partake = openPartake();
		partake.findViewById(R.id.partake_weixin).performClick();
		// The WeChat button opens a two-item chooser; item 1 sends to Moments (WXSceneTimeline).
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(getString(R.string.wx_share), chooser.getTitle().toString());
		assertEquals(2, chooser.getItems().length);
		chooser.clickOnItem(1);

		// The request is a web page linking to the merchant share address, with the merchant as
		// title.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(DWConstants.SHARE_MERCHANT));
		assertEquals("示例商户", req.message.title);
		// The share reports back by starting WXEntryActivity; built here, it finishes at once,
		// shows the recommend toast and logs the share.
		Intent back = shadowOf(partake).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
		assertTrue(entry.isFinishing());
		assertTrue(ShadowToast.showedToast(getString(R.string.recommend_success)));
		waitFor(() -> sharesLogged("2").size() == 1);
	}

	@Test
	public void wechatSendsTextToAFriendAndAnImageToMoments() throws Exception {
		PartakeActivity partake = openPartake();
		// Text goes out with chooser item 0 to a chat session and the image with item 1 to
		// Moments; the image request carries a thumbnail.
		SendToWX wx = SendToWX.getInstance(partake);
		wx.sendTextToWX("一起来领优惠");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		wx.sendImageToWX(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), "示例商户", "午餐九折券");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		SendMessageToWX.Req text = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
		assertEquals("一起来领优惠", ((WXTextObject) text.message.mediaObject).text);
		SendMessageToWX.Req image = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
		assertTrue(image.message.mediaObject instanceof WXImageObject);
		assertNotNull(image.message.thumbData);
	}

	@Test
	public void wechatMissingOrACancelledOrDeniedShareEarnsNothing() throws Exception {
		// With WeChat marked as not installed, the button only shows a toast and nothing is sent.
		System.setProperty("stub.wechat.installed", "false");
		PartakeActivity partake = openPartake();
		partake.findViewById(R.id.partake_weixin).performClick();
		assertEquals(getString(R.string.wx_no_Installed), ShadowToast.getTextOfLatestToast());
		assertTrue(WXAPIFactory.sent.isEmpty());

		// Result codes -2 and -4 in the stub_wx_errcode extra give the cancel and deny toasts.
		Intent cancelled = new Intent(partake, WXEntryActivity.class);
		cancelled.putExtra("stub_wx_errcode", -2);
		Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup();
		assertEquals(getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		Intent denied = new Intent(partake, WXEntryActivity.class);
		denied.putExtra("stub_wx_errcode", -4);
		Robolectric.buildActivity(WXEntryActivity.class, denied).setup();
		assertEquals(getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
		// After a pause for late logging, none of the three outcomes has left a share row.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(server.store().rows("share").isEmpty());
	}

	// ---- the offer share screen ----

	@Test
	public void anOfferSharedToSinaWeiboSignsInPostsAndEarnsPoints() throws Exception {
		PartakeActivity partake = openPartake();
		// The account property signs the Weibo share in; the post goes out through StatusesAPI
		// with the merchant, the discount word, the offer and the merchant's text, in that order.
		System.setProperty("stub.sharesdk.account.SinaWeibo", "weibo-demo");
		partake.findViewById(R.id.partake_sina).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, StatusesAPI.posted.size());
		assertTrue(StatusesAPI.posted.get(0), StatusesAPI.posted.get(0)
				.startsWith("示例商户" + getString(R.string.weibo_discount) + "午餐九折券我在示例商户领到了会员卡"));
		assertTrue(ShadowToast.showedToast(getString(R.string.weibo_login_succeed)));
		waitFor(() -> ShadowToast.showedToast(points(5)));
		// This offer share is logged with type 0.
		assertEquals("0", sharesLogged("2").get(0).get("type"));
	}

	@Test
	public void anOfferSharedToQQSignsInThroughItsPageAndShares() throws Exception {
		final PartakeActivity partake = openPartake();
		System.setProperty("stub.qq.account", "qq-demo");
		// The QQ button starts the TAuthView sign-in page. Building that page completes the
		// sign-in, after which one share goes out with the merchant as title and link, and the
		// open id is kept in the qqweibo preferences.
		partake.findViewById(R.id.partake_tx).performClick();
		waitFor(() -> shadowOf(partake).peekNextStartedActivity() != null);
		Intent auth = shadowOf(partake).getNextStartedActivity();
		assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
		Robolectric.buildActivity(TAuthView.class, auth).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(1, TencentOpenAPI.shared.size());
		assertEquals("示例商户", TencentOpenAPI.shared.get(0).getString("title"));
		assertTrue(TencentOpenAPI.shared.get(0).getString("url").startsWith(DWConstants.SHARE_MERCHANT));
		assertEquals("qq-demo", partake.getSharedPreferences("qqweibo", 0).getString("mOpenId", null));
		assertTrue(ShadowToast.showedToast(getString(R.string.weibo_login_succeed)));
		waitFor(() -> sharesLogged("2").size() == 1);
	}

	@Test
	public void aSignInBroadcastFromAnotherAppIsNotTaken() throws Exception {
		final PartakeActivity partake = openPartake();
		// A package is installed so a context for it can be created; its broadcast carries an
		// access token but must neither trigger a share nor store an open id.
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(partake.getPackageManager()).installPackage(other);
		Intent forged = new Intent("com.tencent.auth.BROWSER");
		forged.putExtra("access_token", "qq-token-qq-demo");
		partake.createPackageContext("com.example.other", 0).sendBroadcast(forged);
		ShadowLooper.idleMainLooper();
		assertEquals(0, TencentOpenAPI.shared.size());
		assertEquals(null, partake.getSharedPreferences("qqweibo", 0).getString("mOpenId", null));
	}

	@Test
	public void aPrivateMessageOpensTheFriendPickerWithTheOffer() throws Exception {
		PartakeActivity partake = openPartake();
		assertEquals(getString(R.string.recommend),
				((TextView) partake.findViewById(R.id.partake_title)).getText().toString());
		// The private message button starts the friend tab host with the offer's merchant name,
		// upid 11 and the sender's name.
		partake.findViewById(R.id.partake_msm).performClick();
		Intent friends = shadowOf(partake).getNextStartedActivity();
		assertEquals(UserRostersTabBarActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals("示例商户", friends.getStringExtra("merchantName"));
		assertEquals("11", friends.getStringExtra("upid"));
		assertEquals("demo01", friends.getStringExtra("username"));
	}

	// ---- helpers ----

	private static Intent mainIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
		// isFirst and islogin are set to true, and the main screen is opened with
		// FLAG_ACTIVITY_CLEAR_TOP.
		intent.putExtra("isFirst", true);
		intent.putExtra("islogin", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/** The list position (header rows counted) of the row whose key holds value, or -1. */
	private static int position(Adapter adapter, String key, String value) {
		// A null adapter gives -1, so waits that call this before the list has an adapter keep
		// polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
				return i;
			}
		}
		return -1;
	}

	private static String texts(View view) {
		// Collects the text of every TextView under the view, depth first and one per line, so
		// contains() can find a value anywhere in a window.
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

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 20 s and idles the main looper each round, so work posted
		// from background threads runs. A final idle and assert make a timeout fail the test.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}
}
