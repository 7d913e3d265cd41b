/*
 * Checks the feedback screen under Robolectric, reached from the settings list as member or
 * visitor, or opened directly with a coupon name as its only extra. Each test types text, clicks
 * submit and reads the toast at once. Where sending should happen, it waits for the first row of
 * the server store's feedback table and compares recipient, sender and body. setUp only starts the
 * support, and each test sets member or visitor itself because the feedback row differs between
 * the two menus.
 */
package com.gardefen.andriod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardefen.andriod.activity.FeedBackActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserSettingActivity;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * Feedback: from the settings menu, and from a coupon as DiscountDetail opens
 * it. The stand-in keeps what is sent to feedback@service.example.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackTest {

	/**
	 * One support object per test instance, so each test starts and stops its own.
	 */
	private final SettingsTestSupport support = new SettingsTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() throws Exception {
		support.stop();
	}

	/**
	 * Polls until the feedback table has a row and returns the first, so each test sends at most
	 * one feedback.
	 */
	private Map<String, String> kept() throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !support.server.store().rows("feedback").isEmpty();
			}
		});
		return support.server.store().rows("feedback").get(0);
	}

	/**
	 * Sets the text and clicks submit; callers read the result toast right after this returns.
	 */
	private static void send(FeedBackActivity screen, String text) {
		((TextView) screen.findViewById(R.id.feedback_t)).setText(text);
		screen.findViewById(R.id.submit_b).performClick();
	}

	/** The text, with the app and device details, goes to the feedback address. */
	@Test
	public void feedbackGoesToFeedbackAddress() throws Exception {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		// Row 11 of the member menu opens the feedback screen.
		SettingsTestSupport.tapRow(settings, 11);
		FeedBackActivity screen = SettingsTestSupport.open(settings, FeedBackActivity.class);
		send(screen, "地图打不开");
		// The toast and finishing are checked at once, while the stored message is awaited through
		// kept.
		assertEquals(screen.getString(R.string.submit_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		Map<String, String> row = kept();
		assertEquals("feedback@service.example", row.get("to"));
		assertEquals("demo01", row.get("from"));
		String body = row.get("body");
		// The body starts with the app name in brackets, the feedback label and the text in
		// brackets, then carries the version and location lines.
		assertTrue(body, body.startsWith("[ " + screen.getString(R.string.app_name) + " ] : "
				+ screen.getString(R.string.feedback) + " : [地图打不开]"));
		assertTrue(body, body.contains("版本: 2.5.1"));
		assertTrue(body, body.contains("latitude: "));
	}

	/** Feedback that cannot be sent keeps the screen and the text, and says so. */
	@Test
	public void unsentFeedbackStaysOnTheScreen() throws Exception {
		support.member();
		UserSettingActivity settings = SettingsTestSupport.settings();
		SettingsTestSupport.tapRow(settings, 11);
		FeedBackActivity screen = SettingsTestSupport.open(settings, FeedBackActivity.class);
		// Disconnecting the XMPP client before sending makes the send fail, so the screen must
		// show send_fail and never submit_ok, stay open and keep the text.
		XMPPClient.disconnect();
		send(screen, "地图打不开");
		assertEquals(screen.getString(R.string.send_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(screen.getString(R.string.submit_ok)));
		assertFalse(screen.isFinishing());
		assertEquals("地图打不开", ((TextView) screen.findViewById(R.id.feedback_t)).getText().toString());
	}

	/** An empty text is refused with its toast and nothing is sent (visitor menu row 5). */
	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		support.visitor();
		UserSettingActivity settings = SettingsTestSupport.settings();
		// Visitors reach feedback at row 5 of their menu rather than row 11.
		SettingsTestSupport.tapRow(settings, 5);
		FeedBackActivity screen = SettingsTestSupport.open(settings, FeedBackActivity.class);
		// Text of only spaces counts as empty, so the text_input toast appears and the screen
		// stays open.
		send(screen, "   ");
		assertEquals(screen.getString(R.string.text_input), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// A pause followed by an empty feedback table shows that nothing was sent.
		SettingsTestSupport.settle(300);
		assertTrue(support.server.store().rows("feedback").isEmpty());
	}

	/**
	 * Feedback on a coupon (DiscountDetail sends only "couponsName") names the coupon and
	 * no merchant "null" (mended: missing extras were compared with "" although they are null).
	 */
	@Test
	public void couponFeedbackNamesTheCoupon() throws Exception {
		support.member();
		// Builds the intent by hand with only the coupon name; setup takes the activity through
		// create, start and resume.
		Intent intent = new Intent();
		intent.putExtra("couponsName", "满100减20");
		intent.setClass(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		// With a coupon name, the title becomes feedback2 and dis_msg shows the name.
		assertEquals(screen.getString(R.string.feedback2),
				((TextView) screen.findViewById(R.id.title)).getText().toString());
		TextView shown = (TextView) screen.findViewById(R.id.dis_msg);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("满100减20", shown.getText().toString());
		send(screen, "已过期");
		// Coupon feedback uses the feedback_succeed toast rather than submit_ok.
		assertEquals(screen.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
		String body = kept().get("body");
		// The body puts the coupon name before the feedback2 label and the bracketed text; no
		// merchant extra was given, so "null" must not appear anywhere.
		assertTrue(body, body.contains("满100减20 ] " + screen.getString(R.string.feedback2) + " : [已过期]"));
		assertFalse(body, body.contains("null"));
	}
}
