/*
 * Tests QueueActivity against the server's queue and queueticket tables. openQueue sends the card
 * screen's extras, and takeTicket goes through the party-size dialog. serve moves the server's
 * current number for queue 41, after which the refresh button makes the screen recompute the line
 * from the server's reply. Each test waits for the opening hours to load before taking a ticket,
 * because the ticket button relies on that first reply.
 */
package com.gardefen.andriod.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardefen.andriod.activity.QueueActivity;
import com.gardefen.andriod.activity.R;

/**
 * Queue tickets: the opening hours, taking a ticket for a party (an empty size
 * refused), and refreshing to the people ahead, "your turn" and "expired" as the server says; the
 * ticket is read back, with its date, when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QueueTest {
	private final DiscountTestSupport support = new DiscountTestSupport();

	@Before
	public void setUp() throws Exception {
		support.start();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** What the queue button of the card screen sends. */
	private static QueueActivity openQueue() {
		// All extras are strings. uid, muid and mcid 1 select demo01's card at merchant 1, whose
		// queue is row 41 on the server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueueActivity.class);
		intent.putExtra("uid", "1");
		intent.putExtra("muid", "1");
		intent.putExtra("vname", "示例会员卡");
		intent.putExtra("mcid", "1");
		return Robolectric.buildActivity(QueueActivity.class, intent).setup().get();
	}

	private static String text(QueueActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void takeTicket(QueueActivity queue, String size) {
		// The size dialog's edit text is filled in directly and then confirmed, so an empty size
		// reaches the activity's own check.
		queue.findViewById(R.id.queue_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogedit)).setText(size);
		DiscountTestSupport.clickDialog(R.id.dialog_but1);
	}

	private void serve(String number) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("curqueue", number);
		// Changes only curqueue of queue 41. Where the ticket stands is computed on the next
		// refresh, not pushed to the screen.
		support.server.store().update("queue", "qid", "41", fields);
	}

	@Test
	public void takingATicketShowsItsNumberAndThePeopleAhead() throws Exception {
		final QueueActivity queue = openQueue();
		// The hours text is read from the server's queue row and shown with this prefix.
		DiscountTestSupport.waitFor(() -> text(queue, R.id.timequeue).equals("排队时间 :00:00:00 - 23:59:58"));
		takeTicket(queue, "4");
		// The new ticket is expected to be A6, with two people ahead, and the server stores the
		// party size 4 in the ticket row at place 6.
		DiscountTestSupport.waitFor(() -> text(queue, R.id.queue_num).equals("A6"));
		assertEquals("前面还有 2人", text(queue, R.id.wait_txt));
		assertEquals("4", support.server.store().find("queueticket", "place", "6").get("num"));

		final QueueActivity again = openQueue();
		// the stored ticket is refreshed from the server before it is shown
		DiscountTestSupport.waitFor(() -> text(again, R.id.queue_num).equals("A6"));
		// The reopened screen shows the stored ticket's date in datenow.
		assertTrue(text(again, R.id.datenow).length() > 0);
	}

	@Test
	public void anEmptyPartySizeIsRefused() throws Exception {
		final QueueActivity queue = openQueue();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.timequeue).length() > 0);
		takeTicket(queue, "");
		// A refused size shows a toast, and no ticket row is created on the server.
		assertEquals("请输入人数", ShadowToast.getTextOfLatestToast());
		assertTrue(support.server.store().rows("queueticket").isEmpty());
	}

	@Test
	public void refreshShowsYourTurnThenExpired() throws Exception {
		final QueueActivity queue = openQueue();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.timequeue).length() > 0);
		takeTicket(queue, "2");
		DiscountTestSupport.waitFor(() -> text(queue, R.id.queue_num).equals("A6"));

		// With curqueue equal to the ticket's 6, the screen is expected to say it is your turn.
		// Once curqueue passes it, at 7, the ticket counts as expired.
		serve("6");
		queue.findViewById(R.id.editbtn).performClick();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.wait_txt).equals("已经到你啦！"));

		serve("7");
		queue.findViewById(R.id.editbtn).performClick();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.wait_txt).equals("你的号码已经过期,请重新排队"));
	}

	@Test
	public void aReplyWithoutResetTimeStillRefreshes() throws Exception {
		final QueueActivity queue = openQueue();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.timequeue).length() > 0);
		takeTicket(queue, "2");
		DiscountTestSupport.waitFor(() -> text(queue, R.id.queue_num).equals("A6"));
		Map<String, String> fields = new HashMap<String, String>();
		// The reply carries an empty resetTime. For ticket 6 with curqueue 5, the test expects 0
		// people ahead.
		fields.put("resetTime", "");
		fields.put("curqueue", "5");
		support.server.store().update("queue", "qid", "41", fields);
		queue.findViewById(R.id.editbtn).performClick();
		DiscountTestSupport.waitFor(() -> text(queue, R.id.wait_txt).equals("前面还有 0人"));
	}
}
