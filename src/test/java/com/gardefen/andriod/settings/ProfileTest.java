/*
 * Drives the profile screen reached from the settings menu's first row through three flows against
 * a running StandInServer: editing sex, star sign, nickname and birthday; refusing a bad mail or
 * phone; and setting an avatar from the camera. Each test first logs in demo01 with member() and
 * then opens the screen with profile(). Rows are read through shown() and tapped through tapRow(),
 * which counts from 0 here. Results are checked in three places: the phone's current-user store,
 * the server's store after it answers asynchronously (polled with waitFor), and what a later login
 * or a reopened screen reads back.
 */
package com.gardefen.andriod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.vysper.xml.fragment.XMLElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserInfoActivity;
import com.gardefen.andriod.activity.UserSettingActivity;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * Edit profile and change the avatar, from the settings menu's first row.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest {

	/**
	 * Holds the server for this test instance; start() in setUp must run before member(), whose
	 * login needs the server up.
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

	/** demo01 as its last login stored it (sex 1, star sign 9, as the stand-in's profile has them). */
	private void member() {
		// Logs demo01 in first, so the current-user row already exists when the fields below are
		// changed.
		support.member();
		User user = SettingsTestSupport.currentUser().getCurrentUser();
		user.setSex(1);
		user.setAstro("9");
		// Writes sex 1 and star sign 9 back to the store, so the profile screen opens from these
		// values and each test's change is a real change.
		SettingsTestSupport.currentUser().updateCurrentUser(user);
	}

	/** The profile screen, opened from the settings menu's first row. */
	private static ActivityController<UserInfoActivity> profile() throws Exception {
		UserSettingActivity settings = SettingsTestSupport.settings();
		// The settings tapRow counts from 1, so this taps position 0, the profile row.
		SettingsTestSupport.tapRow(settings, 1);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so the list and its header
		// are built before the test reads them.
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, next)
				.setup();
		// the header's avatar look-up (cache or vCard) answers first
		SettingsTestSupport.settle(500);
		return controller;
	}

	private static String shown(UserInfoActivity info, int row) {
		// Each adapter item is a map; String.valueOf turns a missing "userinfo_value" into the
		// text "null" instead of throwing.
		ListView rows = (ListView) info.findViewById(R.id.userinfo_gride);
		return String.valueOf(((Map<?, ?>) rows.getAdapter().getItem(row)).get("userinfo_value"));
	}

	/**
	 * Positions count from 0, unlike SettingsTestSupport.tapRow: 0 sex, 1 star sign, 2 nickname, 3
	 * birthday, 4 mail, 5 phone.
	 */
	private static void tapRow(UserInfoActivity info, int row) {
		SettingsTestSupport.tap((ListView) info.findViewById(R.id.userinfo_gride), row);
	}

	/** Types into the open edit dialog and confirms. */
	private static void type(String text) {
		((EditText) SettingsTestSupport.latestDialog().findViewById(R.id.common_dialog_value)).setText(text);
		// Both look-ups reach the same dialog only as long as nothing new is shown between them.
		SettingsTestSupport.latestDialog().findViewById(R.id.dialog_but1).performClick();
	}

	/**
	 * Sex, star sign, nickname and birthday are each stored at once; closing the screen sends the
	 * profile, and a later login reads it back.
	 */
	@Test
	public void profileChangesAreStoredSentAndReadBackAtLogin() throws Exception {
		member();
		ActivityController<UserInfoActivity> controller = profile();
		UserInfoActivity info = controller.get();
		// The sex row opens no dialog; one tap turns sex 1 into female, which is stored as 0
		// below.
		tapRow(info, 0);
		assertEquals(info.getString(R.string.userinfo_value_female), shown(info, 0));
		tapRow(info, 1);
		// Position 3 of the star-sign list is shown as system_astro_3 and stored as "3".
		SettingsTestSupport.tap(SettingsTestSupport.dialogList(), 3);
		assertEquals(info.getString(R.string.system_astro_3), shown(info, 1));
		tapRow(info, 2);
		type("新昵称");
		assertEquals("新昵称", shown(info, 2));
		tapRow(info, 3);
		// DatePicker months count from 0, so (2000, 4, 6) is 6 May 2000: stored as 2000-05-06 and
		// shown with "05".
		SettingsTestSupport.find(SettingsTestSupport.latestDialog().getWindow().getDecorView(), DatePicker.class)
				.updateDate(2000, 4, 6);
		SettingsTestSupport.latestDialog().findViewById(R.id.dialog_but1).performClick();
		// The row text is also the failure message, so a wrong date format shows what was
		// displayed.
		assertTrue(shown(info, 3), shown(info, 3).contains("05"));
		// All four values must already be in the local store before the screen closes.
		User stored = SettingsTestSupport.currentUser().getCurrentUser();
		assertEquals(Integer.valueOf(0), stored.getSex());
		assertEquals("3", stored.getAstro());
		assertEquals("新昵称", stored.getName());
		assertEquals("2000-05-06", new SimpleDateFormat("yyyy-MM-dd").format(stored.getBirthday()));

		// Closing the screen is what sends the profile; the server writes it later, so the name is
		// polled before the other fields are read.
		controller.pause().stop().destroy();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新昵称".equals(support.server.store().find("user", "uid", "1").get("name"));
			}
		});
		Map<String, String> row = support.server.store().find("user", "uid", "1");
		assertEquals("0", row.get("sex"));
		assertEquals("3", row.get("astro"));
		// startsWith allows the server to keep more than the date, such as a time part.
		assertTrue(row.get("birthday"), row.get("birthday").startsWith("2000-05-06"));

		// a later login on a phone that no longer has the profile
		new SystemDBHelper(RuntimeEnvironment.getApplication(), "SystemDBhelper", null, DWConstants.SQLLite_VERSION)
				.isUserClean();
		// Drops the current connection so the login below has to connect anew.
		XMPPClient.disconnect();
		// The "Form" extra says the login was started from the splash screen.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("Form", "splash")).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("demo01");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		// The login counts as finished once it starts its next screen.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// The local profile was cleared above, so these values can only have come back from the
		// server at login.
		stored = SettingsTestSupport.currentUser().getCurrentUser();
		assertEquals("新昵称", stored.getName());
		assertEquals(Integer.valueOf(0), stored.getSex());
		assertEquals("3", stored.getAstro());
		assertEquals("2000-05-06", new SimpleDateFormat("yyyy-MM-dd").format(stored.getBirthday()));
	}

	/** A mail or phone that fails its check is refused with a toast and not stored. */
	@Test
	public void badMailAndPhoneAreRefused() throws Exception {
		member();
		UserInfoActivity info = profile().get();
		tapRow(info, 4);
		type("not-a-mail");
		// The toast is read once, right after confirming, with no wait.
		assertTrue(SettingsTestSupport.toast(info.getString(R.string.user_binding_message_input_mail)).call());
		tapRow(info, 5);
		type("12345");
		assertTrue(SettingsTestSupport.toast(info.getString(R.string.user_binding_message_input_mobile)).call());
		User stored = SettingsTestSupport.currentUser().getCurrentUser();
		// Empty strings show that neither refused value reached the store.
		assertEquals("", stored.getPersonMail());
		assertEquals("", stored.getPersonMobile());

		tapRow(info, 4);
		type("me@example.com");
		tapRow(info, 5);
		type("13800000009");
		// Valid input is stored as soon as each dialog is confirmed, with no closing of the
		// screen.
		stored = SettingsTestSupport.currentUser().getCurrentUser();
		assertEquals("me@example.com", stored.getPersonMail());
		assertEquals("13800000009", stored.getPersonMobile());
		assertEquals("13800000009", shown(info, 5));
	}

	/**
	 * A camera photo is cropped into the avatar cache, shown in the header and sent as the
	 * vCard photo; with the cache gone the header reads it back from the vCard.
	 */
	@Test
	public void cameraAvatarIsCroppedShownAndSentAsVcard() throws Exception {
		member();
		// Registers MediaScanner under the media authority before the camera is started, since
		// starting it calls that provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		UserInfoActivity info = profile().get();
		info.findViewById(R.id.mainpage_image).performClick();
		// Position 0 of the avatar dialog is the camera.
		SettingsTestSupport.tap(SettingsTestSupport.dialogList(), 0);
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test writes the photo to the camera's output file itself, as a camera app would.
		final File avatar = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("demo01_avatar.jpg", avatar.getName());
		// The avatar sits one folder below .dwcache, in the same layout as .dwcache/avatars in the
		// cache test.
		assertEquals(".dwcache", avatar.getParentFile().getParentFile().getName());
		photo(avatar, 320, 240);
		// The data intent is null because the result is the file, not the intent.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(avatar), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The crop writes a square 240×240 image over the same file.
		photo(avatar, 240, 240);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		Drawable header = ((ImageView) info.findViewById(R.id.mainpage_image)).getDrawable();
		// The header holds a 100-pixel-wide bitmap although the crop is 240 wide, so the screen
		// scales the image down.
		assertEquals(100, ((BitmapDrawable) header).getBitmap().getWidth());
		// The vCard is sent asynchronously, so the store is polled.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return support.server.store().vcard("demo01") != null;
			}
		});
		XMLElement photo = support.server.store().vcard("demo01").getSingleInnerElementsNamed("PHOTO");
		assertEquals("image/jpeg", photo.getSingleInnerElementsNamed("TYPE").getInnerText().getText());
		assertTrue(photo.getSingleInnerElementsNamed("BINVAL").getInnerText().getText().length() > 0);

		// With the cached file gone, reopening the screen must fetch the photo from the vCard and
		// write the file again.
		assertTrue(avatar.delete());
		profile();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.exists() && avatar.length() > 0;
			}
		});
	}

	/**
	 * The device's media provider, as far as starting the camera needs it: for an app of this
	 * age Android has a file:// output scanned first (MediaStore.scanFile); the file stays as it is.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Hands back a file URI for the path passed as arg, leaving the file as it is.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider count as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Nothing else is used, so the remaining methods answer null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static void photo(File file, int width, int height) throws Exception {
		// The .dwcache folders may not exist yet when the first photo is written.
		file.getParentFile().mkdirs();
		// The bitmap is blank; only its size matters to the checks.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing in finally releases the file even when compress throws.
			out.close();
		}
	}
}
