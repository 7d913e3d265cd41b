/*
 * Exercises the friends screens end to end under Robolectric, against the in-process server that
 * FriendsTestSupport starts and the fake contacts provider registered before each test. Each test
 * seeds server rows through the support's store, drives a screen by clicking list rows or buttons,
 * and then checks the started intents, toasts, titles or server rows that result. The support
 * object is created fresh for each test instance. start must run before any screen is built, and
 * stop must run after, so that the server, the static login fields and the shared database do not
 * leak between tests. Loading is asynchronous, so every check that depends on the network goes
 * through waitFor.
 */
package com.gardefen.andriod.friends;

import static com.gardefen.andriod.friends.FriendsTestSupport.confirmDialog;
import static com.gardefen.andriod.friends.FriendsTestSupport.nextStarted;
import static com.gardefen.andriod.friends.FriendsTestSupport.openTab;
import static com.gardefen.andriod.friends.FriendsTestSupport.pullDownList;
import static com.gardefen.andriod.friends.FriendsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.AddFriendsActivity;
import com.gardefen.andriod.activity.FriendRecommendActivity;
import com.gardefen.andriod.activity.FriendSharedRecordActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.SearchAccountAddFriendActivity;
import com.gardefen.andriod.activity.SearchMAILFriendActivity;
import com.gardefen.andriod.activity.SearchMSNFriendActivity;
import com.gardefen.andriod.activity.SearchMSNFriendListActivity;
import com.gardefen.andriod.activity.UserPhoneBookActivity;
import com.gardefen.andriod.activity.UserPhoneDetailViewActivity;
import com.gardefen.andriod.activity.UserRostersTabBarActivity;
import com.gardefen.andriod.activity.UserSettingActivity;

/**
 * Friends: the phone book and a contact's page, the add-friends list, MSN invites,
 * recommendations to me and a card's share records.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendsScreensTest {
	/**
	 * Holds the server and peer connection for this test only; setUp and tearDown delegate all
	 * shared state to it.
	 */
	private final FriendsTestSupport support = new FriendsTestSupport();

	/** The device's address book: a mobile without an account, demo02's mobile, a landline. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as created, so that Robolectric's buildContentProvider
		 * can register it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor's columns follow whatever projection the screen asks for, but each row
			// carries exactly four values. The screen's projection must therefore have four
			// columns in this order, or MatrixCursor.addRow throws. Selection, arguments and sort
			// order are ignored, so every query returns these same three rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "张三", "+8613912345678", "zhang san" });
			cursor.addRow(new Object[] { 2, "演示好友", "13800000002", "yan shi" });
			// The landline is the third row, and the phone book tests expect only two listed
			// contacts, so this one is expected to be left out.
			cursor.addRow(new Object[] { 3, "办公室", "075512345678", "ban gong shi" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider is read-only: insert, delete and update change nothing, returning null
			// or zero.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		support.start();
		// The provider is registered under the platform contacts authority, so the phone book's
		// queries resolve to Contacts. It must be registered before any screen is built.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
	}

	@After
	public void tearDown() {
		// Disconnects, clears the static state and stops the server, even after a failed test.
		support.stop();
	}

	/**
	 * Reads the arguments as alternating key and value. For example, row("a", "1", "b", "2") gives
	 * {a=1, b=2}, kept in insertion order. A repeated key keeps the later value, and an odd count
	 * throws on the last key.
	 */
	private static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** The friends screen opened on its default tab, the phone book, once the contacts are listed. */
	private static UserPhoneBookActivity phoneBook() throws Exception {
		// setup runs the host through create, start and resume, so its tab specs exist before
		// openTab reads them.
		UserRostersTabBarActivity host = Robolectric.buildActivity(UserRostersTabBarActivity.class).setup().get();
		final UserPhoneBookActivity book = openTab(host, "phone_book", UserPhoneBookActivity.class);
		// Contacts load asynchronously, so the test waits until the list holds the two mobile
		// numbers before returning.
		waitFor(() -> contacts(book).size() == 2);
		return book;
	}

	private static List<ContentValues> contacts(UserPhoneBookActivity book) {
		// Reads the screen's private "list" field by reflection. The tests see the live list, and
		// renaming that field breaks them at runtime.
		return ReflectionHelpers.getField(book, "list");
	}

	@Test
	public void thePhoneBookListsMobileNumbersAndMarksContactsWithAnAccount() throws Exception {
		UserPhoneBookActivity book = phoneBook();
		Map<String, String> cuids = new LinkedHashMap<String, String>();
		for (ContentValues contact : contacts(book)) {
			// Keys each contact by the number as stored. The stored form of "+8613912345678" is
			// expected to be "13912345678", with the country prefix dropped.
			cuids.put(contact.getAsString("number"), contact.getAsString("cuid"));
		}
		// A cuid of "0" marks a contact with no account, while demo02's number maps to its uid
		// "2".
		assertEquals("0", cuids.get("13912345678"));
		assertEquals("2", cuids.get("13800000002"));
		ListView list = (ListView) book.findViewById(R.id.list_view);
		// The adapter must show the same two entries, so the landline is absent from the view too.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aContactWithoutAnAccountOpensItsPageToCallOrInvite() throws Exception {
		UserPhoneBookActivity book = phoneBook();
		ListView list = (ListView) book.findViewById(R.id.list_view);
		// The order of the two contacts is not fixed, so the position of the account-less contact
		// is taken from its cuid.
		int position = "0".equals(contacts(book).get(0).getAsString("cuid")) ? 0 : 1;
		list.performItemClick(null, position, position);
		// The click posts work to the main looper, and idling runs it so the started intent is
		// recorded.
		ShadowLooper.idleMainLooper();
		Intent page = nextStarted(UserPhoneDetailViewActivity.class);
		assertEquals("13912345678", page.getStringExtra("bookPhone"));

		UserPhoneDetailViewActivity detail = Robolectric.buildActivity(UserPhoneDetailViewActivity.class, page).setup().get();
		assertEquals("张三", ((TextView) detail.findViewById(R.id.book_list_name)).getText().toString());
		detail.findViewById(R.id.book_list_phone).performClick();
		// This checks the detail activity's own queue of started intents, not the application's
		// queue that nextStarted reads.
		Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345678", dial.getData().toString());
		detail.findViewById(R.id.book_list_submit).performClick();
		Intent sms = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getData().toString());
		// The invite SMS carries the app's tell_friend_message text as its body.
		assertEquals(detail.getString(R.string.tell_friend_message), sms.getStringExtra("sms_body"));
	}

	@Test
	public void theAddFriendsListLeadsToAccountMsnAndMailSearch() throws Exception {
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		ListView list = add.getListView();
		// Three rows in fixed order: account search, MSN search, mail search.
		assertEquals(3, list.getAdapter().getCount());
		Class<?>[] next = { SearchAccountAddFriendActivity.class, SearchMSNFriendActivity.class,
				SearchMAILFriendActivity.class };
		for (int i = 0; i < next.length; i++) {
			list.performItemClick(null, i, i);
			ShadowLooper.idleMainLooper();
			// nextStarted consumes each intent, so each loop pass checks only the screen its own
			// click started.
			nextStarted(next[i]);
		}
	}

	@Test
	public void msnContactsAreListedAndTheTappedOneIsInvited() throws Exception {
		support.server.store().insert("extfriend",
				row("account", "me@msn.example", "username", "alice", "msn", "alice@msn.example"));
		support.server.store().insert("extfriend",
				row("account", "me@msn.example", "username", "bob", "msn", "bob@msn.example"));
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		// Position 1 is the MSN row, as the previous test shows.
		add.getListView().performItemClick(null, 1, 1);
		SearchMSNFriendActivity form = Robolectric
				.buildActivity(SearchMSNFriendActivity.class, nextStarted(SearchMSNFriendActivity.class)).setup().get();
		((EditText) form.findViewById(R.id.msn_name)).setText("me@msn.example");
		((EditText) form.findViewById(R.id.msn_pass)).setText("secret");
		// Logging in starts the contact list screen, which is then built from the captured intent.
		form.findViewById(R.id.msn_btn_login).performClick();
		SearchMSNFriendListActivity result = Robolectric
				.buildActivity(SearchMSNFriendListActivity.class, nextStarted(SearchMSNFriendListActivity.class))
				.setup().get();
		// The count of 4 is two contacts plus the PullDownView's header and footer rows.
		final ListView list = pullDownList(result);
		// alice and bob between the list's header and footer
		waitFor(() -> list.getAdapter().getCount() == 4);

		// row 2 is bob (row 0 is the list header)
		list.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		assertEquals(result.getString(R.string.inivate_seccuse), ShadowToast.getTextOfLatestToast());
		// The invite reaches the server asynchronously, so the test polls for the extinvite row
		// addressed to the second contact.
		waitFor(() -> support.server.store().find("extinvite", "to", "bob@msn.example") != null);
		// The server also records the MSN account against uid 1, the stored user.
		assertEquals("me@msn.example", support.server.store().find("extprovider", "uid", "1").get("account"));
	}

	private static FriendRecommendActivity recommendations() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
		// This flag is attached to the settings intent before building.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
		// the fourth row (list position 3)
		settings.getListView().performItemClick(null, 3, 3);
		ShadowLooper.idleMainLooper();
		return Robolectric.buildActivity(FriendRecommendActivity.class, nextStarted(FriendRecommendActivity.class))
				.setup().get();
	}

	@Test
	public void recommendationsToMeAreListedAndEachTypeOpensItsScreen() throws Exception {
		// The type 4 row has the earlier recTime, and the type 1 row has the later one.
		support.server.store().insert("recommend", row("rid", "1", "type", "4", "oid", "9", "name", "我的二维码", "uid",
				"2", "ouid", "1", "username", "demo02", "recTime", "2024-01-01 10:00:00"));
		support.server.store().insert("recommend", row("rid", "2", "type", "1", "oid", "3", "name", "示例会员卡", "uid",
				"2", "ouid", "1", "username", "demo02", "recTime", "2024-01-02 10:00:00"));
		FriendRecommendActivity screen = recommendations();
		final ListView list = pullDownList(screen);
		// the two rows between the list's header and footer
		waitFor(() -> list.getAdapter().getCount() == 4);

		// newest first: the card, then the personal code this version cannot show
		list.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		Intent card = nextStarted(com.gardefen.andriod.activity.MerchantVIPImageActivity.class);
		assertEquals("3", card.getStringExtra("vid"));
		list.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		// A type 4 recommendation opens nothing and only shows the version_not_supported toast.
		assertEquals(screen.getString(R.string.version_not_supported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecommendationDeletedInDeleteModeIsGoneFromTheServer() throws Exception {
		support.server.store().insert("recommend", row("rid", "1", "type", "4", "oid", "9", "name", "我的二维码", "uid",
				"2", "ouid", "1", "username", "demo02", "recTime", "2024-01-01 10:00:00"));
		FriendRecommendActivity screen = recommendations();
		final ListView list = pullDownList(screen);
		// One row plus header and footer gives 3.
		waitFor(() -> list.getAdapter().getCount() == 3);

		// Delete mode makes a row click offer deletion instead of opening the item.
		screen.findViewById(R.id.top_delete).performClick();
		list.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		confirmDialog();
		// The server keeps the row and sets deleted to "1", so the check reads that field.
		waitFor(() -> "1".equals(support.server.store().find("recommend", "rid", "1").get("deleted")));
	}

	@Test
	public void aCardsShareRecordsAreListedWithTheirCount() throws Exception {
		support.server.store().insert("vipshare",
				row("vid", "5", "sid", "1", "suid", "2", "username", "demo02", "time", "2024-01-01 10:00:00"));
		support.server.store().insert("vipshare",
				row("vid", "5", "sid", "2", "suid", "1", "username", "demo01", "time", "2024-01-02 10:00:00"));
		// as TrednsView's share-detail row sends it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSharedRecordActivity.class);
		// The screen reads the card id from the "vid" extra, and only vid 5 rows are shared
		// records for it.
		intent.putExtra("vid", "5");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final FriendSharedRecordActivity screen = Robolectric.buildActivity(FriendSharedRecordActivity.class, intent)
				.setup().get();
		// The title embeds the count of share rows, 2 here, once loading finishes.
		waitFor(() -> "分享记录（2）".equals(
				((TextView) screen.findViewById(R.id.friend_shared_record_title)).getText().toString()));
		// At least 3 means the two records plus at least one extra list row.
		assertTrue(pullDownList(screen).getAdapter().getCount() >= 3);
	}
}
