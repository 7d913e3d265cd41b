/*
 * Lists the gifts the current user has received in a grid with pull-to-refresh paging. Rows cached
 * by ArPresentDBHelper are loaded into receiveList. Each refresh or footer pull sends an
 * ArPresentXMPPClient request for the window pageStart..pageEnd. ArPresentHandler gets the reply,
 * saves its presents, reloads receiveList from the database and notifies the adapter. A header
 * refresh resets the window to 0–9 and sets isRefresh, so the first non-empty reply replaces this
 * user's stored gifts instead of adding to them. Tapping a cell opens ArGiftsDetail with that
 * row's fields.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.ar.activity.ArPresentDBHelper;
import com.gardefen.andriod.ar.activity.ArPresents;
import com.gardefen.andriod.ar.activity.PullToRefreshView;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ArPresentXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArPresentPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;

public class ArReceiveGiftActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;

	GridView arReceiveGift;
	TextView emptyView;
	/**
	 * This same list instance goes to WebPicAdapter; LoadMapList clears and refills it before each
	 * notifyDataSetChanged.
	 */
	ArrayList<WeakHashMap<String, Object>> receiveList = new ArrayList<WeakHashMap<String, Object>>();
	ArPresentDBHelper helper;
	WebPicAdapter receiveAdapter;
	Context context;
	Boolean isRefresh = false;
	int uid;
	/**
	 * pageStart and pageEnd are an inclusive row window sent with each request.
	 */
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	/**
	 * type stays 0 here; it keys the request and helper.load, matching the literal 0 given to
	 * deleteById.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_mygifts);
		init();
	}

	void init() {
		// This helper is used only to read the current uid, which keys the request, the cache load
		// and the delete.
		CurrentUserDBHelper userHelper = new CurrentUserDBHelper(this.getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION); // 获取数据库管理对象
		uid = userHelper.getCurrentUid();

		emptyView = (TextView) findViewById(R.id.ar_emptyView_gift);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// With the defaults 0 and 9, pageSize is 9 - 0 + 1 = 10, so successive footer pulls ask
		// for 10–19, then 20–29.
		pageSize = pageEnd - pageStart + 1;
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		arReceiveGift = (GridView) findViewById(R.id.ar_received_gift);
		arReceiveGift.setSelector(R.drawable.ar_gifts_selector);
		context = this.getApplicationContext();

		helper = new ArPresentDBHelper(context, "ArPresentsDBHelper", null,
				DWConstants.SQLLite_VERSION);

		// Runs after helper exists and before the adapter is built, so the grid starts out showing
		// the cached gifts.
		LoadMapList();
		receiveAdapter = new WebPicAdapter(context, receiveList,
				R.layout.ar_mygifts_item, new String[] { "pic" },
				new int[] { R.id.ar_receive_img },
				R.drawable.ar_gifts_default);
		arReceiveGift.setAdapter(receiveAdapter);
		arReceiveGift.setOnItemClickListener(new ItemListener());

		// If nothing is cached, the empty text is shown; onResume requests the first page.
		if (receiveList.size() <= 0) {
			emptyView.setText(R.string.no_gift_received);
			emptyView.setVisibility(View.VISIBLE);
			arReceiveGift.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a fresh handler and client for the current window on every call. If handle returns
	 * false, an internet error toast is shown whether or not cached gifts are on screen; otherwise
	 * the result arrives later through ArPresentHandler.
	 */
	protected void refreshData() {

		ArPresentHandler presentHandler = new ArPresentHandler();
		ArPresentXMPPClient presentXMPPClien = new ArPresentXMPPClient(uid,
				pageStart, pageEnd, type, "1.5", presentHandler);

		if (!presentXMPPClien.handle(context)) {
			if (receiveList.size() <= 0) {
				Toast.makeText(this.getApplicationContext(),
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this.getApplicationContext(),
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	/**
	 * Replaces the list contents with what the database holds for this uid and type.
	 */
	public void LoadMapList() {
		receiveList.clear();
		helper.load(receiveList, uid, type);

	}

	/**
	 * Returns to the first window and marks the next non-empty reply as one that must clear the
	 * stored gifts first.
	 */
	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		isRefresh = true;
		refreshData();
	}

	/**
	 * Only moves the window; the caller must call refreshData afterwards, as onFooterRefresh does.
	 */
	public void nextPage() {
		pageStart = pageStart + pageSize;
		pageEnd = pageEnd + pageSize;
	}

	/**
	 * Made on the main thread in refreshData, so xmppCallback may be called from any thread while
	 * handleMessage, which touches views, runs on the main thread.
	 */
	class ArPresentHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			// The packet is read as AndroidIQPacket for the status and then as ArPresentPacket for
			// the list.
			if (iqPacket.isSucceed()) {
				ArPresentPacket myPresentPacket = (ArPresentPacket) bundle
						.getSerializable("data");
				List<ArPresents> arPresentList = myPresentPacket
						.getPresentList();
				// Clearing only on a non-empty reply keeps the old cache if the first page comes
				// back empty. Resetting isRefresh lets later pages add to the cache. Example: a
				// header pull returns 10 presents, so deleteById runs once and then 10 saves
				// follow.
				if (arPresentList.size() > 0 && isRefresh) {
					helper.deleteById(uid, 0);
					isRefresh = false;
				}
				for (int i = 0; i < arPresentList.size(); i++) {
					ArPresents arPresents = arPresentList.get(i);
					helper.save(arPresents);
				}

				// Reloading from the database shows every stored gift, not just this page.
				LoadMapList();
				receiveAdapter.notifyDataSetChanged();

				if (arPresentList.size() > 0) {

					emptyView.setVisibility(View.GONE);
					arReceiveGift.setVisibility(View.VISIBLE);
				} else {
					// An empty reply is taken to mean there is no more data; a duration of 0 is
					// Toast.LENGTH_SHORT.
					Toast.makeText(ArReceiveGiftActivity.this, "数据已经加载完", 0).show();
				}
			} else {
				if (receiveList.size() > 0) {
					Toast.makeText(ArReceiveGiftActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ArReceiveGiftActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// Stored under "data", the key handleMessage reads back.
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	private class ItemListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A missing key makes toString throw, which is caught and logged, so no detail screen
			// opens for that cell.
			try {
				Intent intent = new Intent();
				intent.setClass(ArReceiveGiftActivity.this,
						ArGiftsDetail.class);
				intent.putExtra("bigpic",
						receiveList.get(position).get("bigpic").toString());
				intent.putExtra("gname",
						receiveList.get(position).get("gname").toString());
				intent.putExtra(
						"tusername",
						SystemUtil
								.getUserName(receiveList.get(position).get(
										"tusername").toString()));
				intent.putExtra("time",
						receiveList.get(position).get("time").toString());
				intent.putExtra("mname",
						receiveList.get(position).get("mname").toString());
				intent.putExtra("rname",
						receiveList.get(position).get("rname").toString());
				intent.putExtra("customContent", receiveList.get(position)
						.get("customContent").toString());
				intent.putExtra("mgid",
						receiveList.get(position).get("mgid").toString());
				intent.putExtra("gid",
						receiveList.get(position).get("gid").toString());
				intent.putExtra("prize",
						SystemUtil.isStrNull(receiveList.get(position).get(
								"prize").toString()));
				startActivity(intent);
			} catch (Exception e) {
				SystemUtil.Log("vip_error", e.getMessage(), "e");
			}
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		nextPage();
		refreshData();
		// The footer indicator is closed after a fixed 1000 ms, whether or not the reply has
		// arrived.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				arReceiveGift.cancelLongPress();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first showing requests page 0–9 here.
		refresh();
		super.onResume();
	}

}
