/*
 * Drives the card purchase and top-up screens under Robolectric against a StandInServer that is
 * started fresh for each test, then checks both the server's order and uservip rows and the app's
 * local card table. setUp brings up the server, a connected WIFI network and a logged-in demo01,
 * and creates the card table. buyTheStoredValueCard walks from the browse list through the card's
 * popup menu to UserVipAlipayActivity. From there, payWithBestpay captures the PayActivity intent
 * and bestpayResult feeds that screen's result back, while installAlipay answers the other pay
 * button through the Plugin binder. XMPPClient's fields, DWConstantVariable's flags and
 * DBHelper.db are static and outlive a test, so tearDown resets them.
 */
package com.gardefen.andriod.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyraria.openfire.model.User;
import com.cyraria.openfire.model.UserVip;
import com.evlevio.bestpayclientlite.jar.PayActivity;
import com.gardefen.andriod.activity.MerchantVIPActivity;
import com.gardefen.andriod.activity.PullDownView;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserVipAlipayActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.standin.StandInServer;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * Buying a merchant card and topping up one past the pay page: the bestpay
 * client, the Alipay secure-pay plug-in's result, and the card credited once the stand-in holds
 * the order as paid.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PaymentTest {
	/**
	 * Package name under which the plug-in is installed; installAlipay also uses it for the bind
	 * intent's package and the service component.
	 */
	private static final String ALIPAY = "com.alipay.android.app";

	/**
	 * A new server for each test, started in setUp and stopped in tearDown; store() reads its
	 * tables and markPaid settles an order.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The server must already be up when the login below connects and when any screen makes
		// its first request.
		server = new StandInServer().start(getClass().getResourceAsStream("/standin/keystore.p12"),
				StandInServer.KEYSTORE_PASSWORD);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// a wifi network as a device names it (the bestpay client reads the type name)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type-name argument, so the name is written into
		// the field by reflection.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// The network is registered both by type and as the active network, so a lookup by either
		// route returns the same connected WIFI info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// what a login of demo01 leaves behind
		User user = new User();
		user.setUid(1);
		user.setUsername("demo01");
		// Stored in the current-user table so that screens reading the logged-in user from the
		// database find uid 1 and demo01.
		new CurrentUserDBHelper(app(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION).saveCurrentUser(user,
				"demo123", "1");
		XMPPClient.currentUserName = "demo01";
		XMPPClient.currentPassword = "demo123";
		// The static name and password are set before the login, on the connection every screen
		// shares.
		XMPPClient.getConnection().login("demo01", "demo123", "acard_android_chinamobileplat_2.5.1");
		// the card table the main screen makes before any other card screen runs
		myVip();
	}

	@After
	public void tearDown() {
		// These statics outlive the test instance, so tearDown clears them. Otherwise a
		// VipPaySucessButton left true here would break the next test's assertFalse.
		XMPPClient.disconnect();
		XMPPClient.currentUserName = null;
		XMPPClient.currentPassword = null;
		DWConstantVariable.ISMYVIPREFRASH = false;
		DWConstantVariable.VipSucessButton = false;
		DWConstantVariable.VipPaySucessButton = false;
		DWConstantVariable.ishave = false;
		// The shared handle is closed and nulled because column() reads DBHelper.db directly and
		// must not reach a handle closed by an earlier test.
		if (DBHelper.db != null) {
			DBHelper.db.close();
			DBHelper.db = null;
		}
		// Stopped last, after the connection that talks to it has been closed.
		server.stop();
	}

	// ---- the bestpay client ----

	@Test
	public void bestpayAnswersUnpaidAndNothingIsCredited() throws Exception {
		UserVipAlipayActivity buy = buyTheStoredValueCard();
		Intent pay = payWithBestpay(buy, "13800000000");
		// The order is found by the orderid extra that the pay intent carries, so it is the row
		// this purchase created.
		Map<String, String> order = server.store().find("order", "orderid", pay.getStringExtra("orderid"));
		assertEquals("2", order.get("paytype"));
		// Card vid 5 is the one heldCard("5") looks for; 50.00 is its price.
		assertEquals("5", order.get("vid"));
		assertEquals("50.00", order.get("amount"));
		int result = bestpayResult(buy, pay);
		// PayActivity, built from the captured intent, finishes with RESULT_UNPAID. The purchase
		// screen then shows a toast and stays open.
		assertEquals(PayActivity.RESULT_UNPAID, result);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(buy.isFinishing());
		assertFalse(DWConstantVariable.VipPaySucessButton);
		assertEquals("unpaid", order.get("status"));
		// There is no uservip row with vid 5 for uid 1 on the server, so nothing was credited.
		assertNull(heldCard("5"));
	}

	// ---- the Alipay plug-in's result ----

	@Test
	public void anAlipayResultWhoseSignatureDoesNotCheckIsRefused() throws Exception {
		UserVipAlipayActivity buy = buyTheStoredValueCard();
		// The plug-in echoes the order and then this tail, so the result claims success with an
		// RSA signature that the app has to verify. This one fails the check.
		Plugin plugin = installAlipay("9000", "&success=\"true\"&sign_type=\"RSA\"&sign=\"c2lnbmF0dXJl\"");
		buy.findViewById(R.id.alipay_btn).performClick();
		AlertDialog dialog = waitForAlert();
		// plugin.order is the string the app passed to Pay. It also serves as the assertion
		// message, so a failure shows the whole order.
		assertTrue(plugin.order, plugin.order.contains("total_fee=\"50.00\""));
		assertEquals(app().getString(R.string.check_sign_failed), shadowOf(dialog).getMessage().toString());
		assertNotPaid(buy);
	}

	@Test
	public void a9000AlipayResultWithoutAVerifiedRsaSignatureIsNotPaid() throws Exception {
		UserVipAlipayActivity buy = buyTheStoredValueCard();
		// The same claimed success, but with sign_type DSA instead of RSA, still ends in the
		// sign-check failure.
		installAlipay("9000", "&success=\"true\"&sign_type=\"DSA\"&sign=\"c2lnbmF0dXJl\"");
		buy.findViewById(R.id.alipay_btn).performClick();
		assertEquals(app().getString(R.string.check_sign_failed), shadowOf(waitForAlert()).getMessage().toString());
		// Cleared so that waitForAlert waits for the next dialog instead of returning the first
		// one again.
		ShadowAlertDialog.reset();
		// Success is claimed with no signature at all, which gives the general failure message
		// rather than the sign-check one.
		installAlipay("9000", "&success=\"true\"");
		buy.findViewById(R.id.alipay_btn).performClick();
		assertEquals("支付失败", shadowOf(waitForAlert()).getMessage().toString());
		assertFalse(buy.isFinishing());
		assertNull(heldCard("5"));
	}

	@Test
	public void anAlipayResultOtherThan9000IsNotPaid() throws Exception {
		UserVipAlipayActivity buy = buyTheStoredValueCard();
		// what the plug-in answers when the user leaves its pay screen
		installAlipay("6001", null);
		buy.findViewById(R.id.alipay_btn).performClick();
		AlertDialog dialog = waitForAlert();
		assertEquals("支付失败", shadowOf(dialog).getMessage().toString());
		assertNotPaid(buy);
	}

	// ---- crediting ----

	@Test
	public void aBoughtCardIsCreditedOnlyOnceTheStandInHoldsTheOrderAsPaid() throws Exception {
		// Started before the purchase, as the app does after login; startMessageService cancels
		// its timer.
		startMessageService();
		UserVipAlipayActivity buy = buyTheStoredValueCard();
		Intent pay = payWithBestpay(buy, "13800000000");
		// the pay client reports success: the screen closes, but no card is held yet
		shadowOf(buy).receiveResult(pay, 0, null);
		ShadowLooper.idleMainLooper();
		assertTrue(buy.isFinishing());
		assertTrue(DWConstantVariable.VipPaySucessButton);
		String orderid = pay.getStringExtra("orderid");
		// A check that something did not happen cannot poll, so this sleep gives background work
		// time to run before the assertion.
		Thread.sleep(500);
		assertNull(heldCard("5"));
		// isExistVip answers true here and false after the card is credited, as the pair of
		// assertions shows.
		assertTrue(myVip().isExistVip("5", "demo01"));

		// markPaid creates the card row before it returns, so heldCard finds it at once with no
		// waiting.
		server.markPaid(orderid);
		final Map<String, String> card = heldCard("5");
		assertNotNull(card);
		// The local table is updated asynchronously, so the test polls. The server's uvid is what
		// ties the local row to the held card.
		waitFor(() -> myVip().countUvid(card.get("uvid")) == 1);
		assertFalse(myVip().isExistVip("5", "demo01"));
		assertEquals("购物储值卡", column("vname", card.get("uvid")));
		assertEquals("A", column("recStatus", card.get("uvid")));
	}

	@Test
	public void aTopUpRaisesTheBalanceOnlyOnceTheStandInHoldsTheOrderAsPaid() throws Exception {
		startMessageService();
		// An existing card, uvid 101 with balance 100.0, is saved locally only; the server reports
		// the same balance for uvid 101 before payment.
		UserVip vip = new UserVip();
		vip.setUvid(101);
		vip.setVid(1);
		vip.setVname("示例会员卡");
		vip.setBalance(100.0);
		vip.setVway(1);
		myVip().save(vip, "demo01", false);
		// UserVIPImageActivity's top-up button
		Intent intent = new Intent(app(), UserVipAlipayActivity.class);
		intent.putExtra("vname", "示例会员卡");
		intent.putExtra("uvid", "101");
		UserVipAlipayActivity topUp = Robolectric.buildActivity(UserVipAlipayActivity.class, intent).setup().get();
		// no amount yet: the screen asks for one and starts no payment
		topUp.findViewById(R.id.alipay_btn).performClick();
		assertEquals("请输入充值金额", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertNull(shadowOf(topUp).getNextStartedActivityForResult());
		((EditText) topUp.findViewById(R.id.amount)).setText("30");
		// A 30 top-up, so a paid order should take the balance from 100.0 to 130.0.
		Intent pay = payWithBestpay(topUp, "13800000000");
		Map<String, String> order = server.store().find("order", "orderid", pay.getStringExtra("orderid"));
		// The order carries the uvid of the card being topped up.
		assertEquals("101", order.get("uvid"));
		assertEquals(PayActivity.RESULT_UNPAID, bestpayResult(topUp, pay));
		// This sleep and the looper run give any early credit a chance to show. Neither side may
		// move off 100 while the order is unpaid.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(100.0, Double.parseDouble(column("balance", "101")), 0.001);
		assertEquals("100.0", server.store().find("uservip", "uvid", "101").get("balance"));

		server.markPaid(order.get("orderid"));
		// markPaid applies the top-up on the server at once: 100.0 + 30 = 130.0.
		assertEquals("130.0", server.store().find("uservip", "uvid", "101").get("balance"));
		// The local balance follows asynchronously, so the test polls for 130.0.
		waitFor(() -> Double.parseDouble(column("balance", "101")) == 130.0);
	}

	// ---- the way there ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The browse screen as ApplyVIPActivity starts it, then Buy in the stored-value card's menu. */
	private UserVipAlipayActivity buyTheStoredValueCard() throws Exception {
		// Built with no intent extras, the way ApplyVIPActivity starts it.
		final MerchantVIPActivity browse = Robolectric.buildActivity(MerchantVIPActivity.class).setup().get();
		waitFor(() -> index(browse, "购物储值卡") >= 0);
		// The row's view is built from the data adapter to reach the button on it. index() gives
		// the position without header rows.
		View row = data(browse).getView(index(browse, "购物储值卡"), null, list(browse));
		row.findViewById(R.id.merchant_itembtn).performClick();
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		// The popup first loads with a progress bar. Buy is pressed only after the bar is gone.
		waitFor(() -> popup.getContentView().findViewById(R.id.popmenu_progressBar).getVisibility() == View.GONE);
		popup.getContentView().findViewById(R.id.buybtn).performClick();
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(UserVipAlipayActivity.class.getName(), intent.getComponent().getClassName());
		// The purchase screen is built from the exact intent that browse started, extras included.
		return Robolectric.buildActivity(UserVipAlipayActivity.class, intent).setup().get();
	}

	/** Picks Wing pay in the pay-type dialog, gives the phone and pays: the bestpay pay screen. */
	private Intent payWithBestpay(final Activity screen, String phone) throws Exception {
		screen.findViewById(R.id.pay_type).performClick();
		ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Position 1 is the second entry in the pay-type dialog, the one that reveals the phone
		// field checked next.
		types.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_layout).getVisibility());
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		// the screens started so far (this one among them)
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
		}
		screen.findViewById(R.id.alipay_btn).performClick();
		// peek waits without consuming; the following get takes the entry for the assertions.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		return pay.intent;
	}

	/** Runs the bestpay pay screen and hands its result back to the screen that paid. */
	private static int bestpayResult(Activity screen, Intent pay) {
		// setup() runs PayActivity's lifecycle. The result code and intent it sets there are read
		// back from its shadow.
		PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		int result = shadowOf(payScreen).getResultCode();
		// The same intent is used as the request, so the paying screen gets the result as if it
		// came back from its own start.
		shadowOf(screen).receiveResult(pay, result, shadowOf(payScreen).getResultIntent());
		return result;
	}

	/** The Alipay plug-in installed, its pay service answering with the given status and result tail. */
	private static Plugin installAlipay(String status, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = ALIPAY;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = ALIPAY;
		// The package is installed so the app sees the plug-in as present.
		shadowOf(app().getPackageManager()).installPackage(info);
		Plugin plugin = new Plugin(status, signature);
		// The bind intent is mapped to this Plugin, so binding to the plug-in's service reaches
		// onTransact here.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.alipay.android.app.IAlixPay").setPackage(ALIPAY),
				new ComponentName(ALIPAY, ALIPAY + ".MspService"), plugin);
		return plugin;
	}

	/**
	 * The plug-in's pay service (IAlixPay): Pay(order) answers
	 * resultStatus={status};memo={};result={order + signature}, or an empty result.
	 */
	private static class Plugin extends Binder {
		final String status;
		final String signature;
		/**
		 * Written in onTransact and read by the test thread, which may be a different thread.
		 */
		volatile String order;

		Plugin(String status, String signature) {
			this.status = status;
			this.signature = signature;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			// This consumes the interface token that an AIDL proxy writes first. Without it,
			// readString would return the token instead of the order.
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			// The first call transaction is Pay. Any other code gets an empty reply with no
			// exception.
			if (code == IBinder.FIRST_CALL_TRANSACTION) {
				order = data.readString();
				reply.writeNoException();
				// With status 9000 and a tail, the reply is
				// resultStatus={9000};memo={};result={<order><tail>}. With a null tail it is
				// result={}.
				reply.writeString("resultStatus={" + status + "};memo={};result={"
						+ (signature == null ? "" : order + signature) + "}");
			} else {
				reply.writeNoException();
			}
			return true;
		}
	}

	private static AlertDialog waitForAlert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertNotPaid(UserVipAlipayActivity buy) {
		assertFalse(buy.isFinishing());
		assertFalse(DWConstantVariable.VipPaySucessButton);
		List<Map<String, String>> orders = server.store().findAll("order", "vid", "5");
		// Exactly one order for vid 5: one click created one order, and it stayed unpaid.
		assertEquals(1, orders.size());
		assertEquals("unpaid", orders.get(0).get("status"));
		assertNull(heldCard("5"));
	}

	/** The message service as the app starts it for the logged-in user. */
	private static void startMessageService() throws Exception {
		// create() and then one start command, as the app's own start of the service would run it.
		MessageService running = Robolectric.buildService(MessageService.class, new Intent(app(), MessageService.class))
				.create().startCommand(0, 1).get();
		// its two-minute timer would outlive the test and log in again over a later test's connection
		ReflectionHelpers.<java.util.Timer>getField(running, "presentTimer").cancel();
		// Gives the service's startup work time to run before the test goes on.
		Thread.sleep(1000);
	}

	/** demo01's card of that vid on the stand-in, or null. */
	private Map<String, String> heldCard(String vid) {
		// uid 1 is demo01, as saved in setUp.
		for (Map<String, String> row : server.store().findAll("uservip", "uid", "1")) {
			if (vid.equals(row.get("vid"))) {
				return row;
			}
		}
		return null;
	}

	private static MyVipDBHelper myVip() {
		// A new helper on each call, over the uservipDBHelper table.
		return new MyVipDBHelper(app(), "uservipDBHelper", null, DWConstants.SQLLite_VERSION);
	}

	/** A column of the app's card of that uvid. */
	private static String column(String name, String uvid) {
		// Called before the query, which reads DBHelper.db directly.
		myVip();
		// The column name is spliced into the SQL, while uvid is bound as an argument.
		Cursor cursor = DBHelper.db.rawQuery("select " + name + " from uservipDBHelper where uvid = ?",
				new String[] { uvid });
		try {
			// Null when the app holds no card with that uvid.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static ListView list(Activity activity) {
		return ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
	}

	private static ListAdapter data(Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// The header wrapper is removed so that positions count only data rows, as index() and
		// getView expect.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private static int index(Activity activity, String vname) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = data(activity);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// String.valueOf turns a missing vname into the text "null" instead of throwing.
			names.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("vname")));
		}
		// Returns -1 while the name is not listed yet, which keeps waitFor polling.
		return names.indexOf(vname);
	}

	/**
	 * Depth-first search that returns the first view of that type, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is polled every 50 ms, running the main looper each time, for up to 20
		// seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last looper run and check. A condition met right at the deadline still passes, and a
		// timeout fails as an assertion.
		ShadowLooper.idleMainLooper();
		assertTrue(condition.call());
	}
}
