/*
 * Robolectric tests that drive the card screens as a user would: a test logs in through
 * VipTestSupport, opens MyVipActivity, waits for demo01's three server cards, then taps a row and
 * builds the activity that the tap started from the recorded intent. The fake server's store is
 * changed before a screen opens and read back afterwards to prove deletes, edits and uploads
 * reached it. The field main holds the open main screen, so openCard, or a test that opens the
 * screen itself, must run before tapCard. Static helpers walk the view tree, and qrCode writes a
 * real QR image whose path goes into the stub.zxing.frame system property before the scanner
 * opens; tearDown clears that property.
 */
package com.gardefen.andriod.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.CaptureActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.ResultActivity;
import com.gardefen.andriod.activity.UserAddVIPInfoActivity;
import com.gardefen.andriod.activity.UserVIPImageActivity;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.cyraria.openfire.model.UserVip;
import com.gardefen.andriod.activity.common.MyListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * One of my cards, opened from the main screen: its detail with the rows of
 * its layout, deleting it, editing an uploaded or a self-added card, and the code scanner.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyVipCardTest {
	/**
	 * Holds the fake server and login state for one test; setUp starts it and tearDown stops it,
	 * so every test begins with the same seeded store.
	 */
	private final VipTestSupport support = new VipTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		// The property is cleared before the server stops so the QR path set by the scan test
		// cannot reach a later test that runs in the same JVM.
		System.clearProperty("stub.zxing.frame");
		support.stop();
	}

	/**
	 * Shared between openCard, tapCard and the tests; tapCard reads it without a null check, so it
	 * must be assigned first.
	 */
	private MyVipActivity main;

	/** The main screen as demo01, then a tap on the card row with that name. */
	private UserVIPImageActivity openCard(String vname) throws Exception {
		support.login(1, "demo01");
		main = VipTestSupport.open(VipTestSupport.loginIntent()).get();
		// Loading is asynchronous, and the row to tap may not exist until all three of demo01's
		// cards are listed.
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(main).size() == 3);
		return tapCard(vname);
	}

	private UserVIPImageActivity tapCard(String vname) {
		ListView list = VipTestSupport.cardList(main);
		// The row is found by card name rather than by a fixed index, so the order of the list
		// does not matter; no view is passed and the click goes by position only.
		list.performItemClick(null, VipTestSupport.position(main, vname), 0);
		// getNextStartedActivity takes the recorded intent off the queue, so each tap yields
		// exactly one intent, and setup() then takes the detail through create, start and resume.
		Intent detail = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(UserVIPImageActivity.class, detail).setup().get();
	}

	@Test
	public void aCardShowsTheRowsOfItsLayout() throws Exception {
		final UserVIPImageActivity detail = openCard("示例会员卡");
		View root = detail.getWindow().getDecorView();
		// The detail fills in after it opens, so the test polls until the card number is shown
		// before it reads the rest.
		VipTestSupport.waitFor(() -> texts(root).contains("8800001"));
		List<String> shown = texts(root);
		assertTrue(shown.contains("示例会员卡"));
		assertTrue(shown.contains("示例商户"));
		// the layout's module tabs are labelled by their names
		assertTrue(shown.toString(), shown.contains("会员卡") && shown.contains("优惠") && !shown.contains("true"));
	}

	@Test
	public void aCardWhoseTypeHasTwoFieldsShowsItsRecommendButton() throws Exception {
		// The card type of row uvid 101 is changed before the screen opens, so the detail reads
		// the two-field value on its first load.
		support.server.store().update("uservip", "uvid", "101", Collections.singletonMap("vcardtype", "1:1"));
		final UserVIPImageActivity detail = openCard("示例会员卡");
		VipTestSupport.waitFor(() -> detail.findViewById(R.id.user_recommend).getVisibility() == View.VISIBLE);
	}

	@Test
	public void deletingAnOwnCardRemovesItOnTheServer() throws Exception {
		final UserVIPImageActivity detail = openCard("美发金卡");
		// On this own card the edit button asks for confirmation, and dialog_but1 is the confirm
		// button.
		detail.findViewById(R.id.user_vip_edit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_but1).performClick();
		// The server marks the row with deleted "1" instead of removing it, so find still returns
		// the row.
		VipTestSupport.waitFor(() -> "1".equals(support.server.store().find("uservip", "uvid", "102").get("deleted")));
		VipTestSupport.waitFor(() -> !texts(detail.getWindow().getDecorView()).contains("美发金卡"));
	}

	@Test
	public void editingAnUploadedCardSavesItOnTheServer() throws Exception {
		final UserVIPImageActivity detail = openCard("书店积分卡");
		detail.findViewById(R.id.user_vip_edit).performClick();
		// On an uploaded card the edit button shows a menu; position 1 starts the edit form, as
		// the next assertion checks.
		MyListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyListView.class);
		menu.performItemClick(null, 1, 0);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserAddVIPInfoActivity.class.getName(), edit.getComponent().getClassName());
		final UserAddVIPInfoActivity form = Robolectric.buildActivity(UserAddVIPInfoActivity.class, edit)
				.setup().get();
		// The form arrives filled with the card's number, which proves the intent carried the
		// card.
		assertEquals("3300003", ((TextView) form.findViewById(R.id.vip_vnumber)).getText().toString());
		((TextView) form.findViewById(R.id.vip_realname)).setText("书店金卡");
		form.findViewById(R.id.vip_save_btn).performClick();
		// The save goes to the server, so the test waits for the form to finish before it reads
		// the toast and the row.
		VipTestSupport.waitFor(() -> form.isFinishing());
		assertEquals(getString(R.string.add_ok), ShadowToast.getTextOfLatestToast());
		Map<String, String> row = support.server.store().find("useruploadvip", "upvid", "201");
		assertEquals(row.toString(), "书店金卡", row.get("vname"));
		// Only the name changed, so the front image path stored for upvid 201 must survive the
		// save.
		assertEquals("/upload/201_front.jpg", row.get("frontImageSrc"));
	}

	@Test
	public void aSelfAddedCardIsSavedLocallyThenUploadedAndKeepsItsNewUpvid() throws Exception {
		// This test opens the screen itself and keeps the controller so it can send the activity
		// through its lifecycle again later.
		support.login(1, "demo01");
		ActivityController<MyVipActivity> controller = VipTestSupport.open(VipTestSupport.loginIntent());
		main = controller.get();
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(main).size() == 3);
		// the user adds a card from a photo (stored as the add-card screens store it, not
		// uploaded yet: upvid "null") and comes back to the main screen
		File front = File.createTempFile("card", ".jpg");
		front.deleteOnExit();
		// The file only needs to exist with some content, because the card's imageSrc points at
		// it.
		java.nio.file.Files.write(front.toPath(), new byte[] { 1, 2, 3, 4 });
		UserVip own = new UserVip();
		own.setVname("面包店卡");
		own.setMname("街口面包店");
		own.setVnumber("5500005");
		own.setImageSrc(front.getPath());
		// The helper is given the database name the app uses, so the saved card appears in the
		// app's own list.
		final AddMyVipDBHelper added = new AddMyVipDBHelper(RuntimeEnvironment.getApplication(), "addMyVipDBHelper",
				null, DWConstants.SQLLite_VERSION);
		added.save(own, "demo01");
		// Taking the screen through pause, stop, restart, start and resume makes it reload, and
		// the locally saved card then shows up.
		controller.pause().stop().restart().start().resume();
		assertTrue(VipTestSupport.shownCards(main).contains("面包店卡"));

		final UserVIPImageActivity detail = tapCard("面包店卡");
		detail.findViewById(R.id.user_vip_edit).performClick();
		MyListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyListView.class);
		menu.performItemClick(null, 1, 0);
		final UserAddVIPInfoActivity form = Robolectric
				.buildActivity(UserAddVIPInfoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("5500005", ((TextView) form.findViewById(R.id.vip_vnumber)).getText().toString());
		((TextView) form.findViewById(R.id.vip_realname)).setText("面包店金卡");
		form.findViewById(R.id.vip_save_btn).performClick();
		// No wait is needed here: the local save finishes the form at once, and only the upload
		// happens later.
		assertTrue(form.isFinishing());
		assertEquals(getString(R.string.add_ok), ShadowToast.getTextOfLatestToast());

		// the upload thread sends the saved card as a new uploaded card and keeps the upvid the server gave
		VipTestSupport.waitFor(() -> uploaded("面包店金卡") != null);
		// The server names the front image after the upvid it assigned; for upvid 202 the path
		// would be /upload/202_front.jpg.
		final Map<String, String> row = uploaded("面包店金卡");
		assertEquals("/upload/" + row.get("upvid") + "_front.jpg", row.get("frontImageSrc"));
		// the card now carries the server's pictures, which an edit sends back
		final String server = DWConstants.STATUSNET_HOST + row.get("frontImageSrc");
		// The local row is looked up by the full server image URL (host plus path) and must now
		// carry the server's upvid instead of "null".
		VipTestSupport.waitFor(() -> row.get("upvid").equals(added.loadByimageSrc(server, "demo01").get("upvid")));
		controller.pause().stop().restart().start().resume();
		final UserVIPImageActivity again = tapCard("面包店金卡");
		again.findViewById(R.id.user_vip_edit).performClick();
		menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyListView.class);
		menu.performItemClick(null, 1, 0);
		final UserAddVIPInfoActivity edit = Robolectric
				.buildActivity(UserAddVIPInfoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.vip_realname)).setText("面包店银卡");
		edit.findViewById(R.id.vip_save_btn).performClick();
		VipTestSupport.waitFor(() -> uploaded("面包店银卡") != null);
		// back on the main screen the card is listed once under its new name, also after a pull
		// brings the server's uploaded cards (among them this one)
		VipTestSupport.waitFor(() -> edit.isFinishing());
		controller.pause().stop().restart().start().resume();
		// Renaming row 201 on the server gives the next pull a change the test can see, which
		// proves the pull has arrived before the list is counted.
		support.server.store().update("useruploadvip", "upvid", "201", Collections.singletonMap("vname", "书店银卡"));
		main.onRefresh();
		VipTestSupport.waitFor(() -> VipTestSupport.shownCards(main).contains("书店银卡"));
		List<String> shown = VipTestSupport.shownCards(main);
		// After the pull the renamed self-added card must be listed exactly once, which rules out
		// a local copy next to its uploaded copy, and its older name must be gone.
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "面包店银卡"));
		assertFalse(shown.toString(), shown.contains("面包店金卡"));
	}

	@Test
	public void theCategoryListOpensWhenNoCategoryIsStored() throws Exception {
		// A card is saved locally for demo01 so that an edit form can be opened for its image
		// without going through the list.
		support.login(1, "demo01");
		UserVip own = new UserVip();
		own.setVname("面包店卡");
		own.setMname("街口面包店");
		own.setVnumber("5500005");
		own.setImageSrc("/sdcard/card_front.jpg");
		new AddMyVipDBHelper(RuntimeEnvironment.getApplication(), "addMyVipDBHelper", null,
				DWConstants.SQLLite_VERSION).save(own, "demo01");
		// the server can't be reached, so the categories are never fetched
		support.server.stop();
		// With the fake server stopped and XMPP disconnected, nothing can fill the category store
		// while the form is open.
		XMPPClient.disconnect();
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), UserAddVIPInfoActivity.class)
				.putExtra("imgPath", own.getImageSrc());
		UserAddVIPInfoActivity form = Robolectric.buildActivity(UserAddVIPInfoActivity.class, edit).setup().get();
		form.findViewById(R.id.v_moreinfo_class_button).performClick();
		MyListView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyListView.class);
		// With no stored categories the picker dialog still opens and shows exactly one row.
		assertEquals(1, rows.getAdapter().getCount());
	}

	/**
	 * Scans uid 1's uploaded rows in store order and returns the first whose vname matches, or
	 * null, which the waitFor calls poll until the upload lands.
	 */
	private Map<String, String> uploaded(String vname) {
		for (Map<String, String> row : support.server.store().findAll("useruploadvip", "uid", "1")) {
			if (vname.equals(row.get("vname"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aScannedTextIsShownAndCanBeCopied() throws Exception {
		support.login(1, "demo01");
		main = VipTestSupport.open(VipTestSupport.loginIntent()).get();
		// The path must be set before the scan button is tapped so the capture screen gets the
		// generated image.
		System.setProperty("stub.zxing.frame", qrCode("会员卡8800001").getPath());
		main.findViewById(R.id.top_scancode).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// the camera's surface comes up
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		// Idling the main looper runs what the capture posted, including the start of
		// ResultActivity.
		ShadowLooper.idleMainLooper();
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		TextView text = (TextView) shown.findViewById(R.id.textView1);
		assertEquals("会员卡8800001", text.getText().toString());
		// Tapping the result text copies it, and the toast confirms the copy.
		text.performClick();
		assertEquals(getString(R.string.result_copy), ShadowToast.getTextOfLatestToast());
		// rescan
		shown.findViewById(R.id.button1).performClick();
		// The rescan button starts the capture screen again.
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aScannedAddressIsOfferedToTheBrowser() throws Exception {
		// The result screen is opened directly with type 2 and a URL in serNum, which makes it
		// show a dialog whose confirm button starts the browser.
		Intent result = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		result.putExtra("serNum", "http://www.coupon.example/vip");
		result.putExtra("type", 2);
		Activity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but1).performClick();
		Intent view = shadowOf(shown).getNextStartedActivity();
		// The browser intent is ACTION_VIEW on the same address, unchanged.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.coupon.example/vip", view.getDataString());
	}

	private static File qrCode(String text) throws Exception {
		java.util.Hashtable<com.google.zxing.EncodeHintType, Object> hints = new java.util.Hashtable<com.google.zxing.EncodeHintType, Object>();
		// UTF-8 is set so the Chinese text encodes as it stands and decodes back to the same
		// string.
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		// The matrix is 300 by 300 pixels, and each bit becomes one pixel below.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				// Set bits become black pixels and clear bits white, which gives a plain two-tone
				// image a decoder can read.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("scan", ".png");
		// The temporary PNG is removed when the JVM exits, not when the test ends.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}

	/**
	 * Collects text depth-first in view-tree order; Buttons are TextViews too, so their labels
	 * count, and each view's own visibility is checked but not its parents', so a visible child of
	 * a hidden group is still collected.
	 */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Returns the first view of the class in depth-first order, the root included, or null if none
	 * is found.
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

	/**
	 * Resolves a string resource through the test application so that toasts and labels can be
	 * compared by resource rather than by literal text.
	 */
	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
