/*
 * Shows the current user's gifts of type 1 in a grid, filled from a local ArPresentDBHelper table
 * and refreshed by XMPP queries for pages of ten. init loads the cached rows. onResume, pull-down
 * and pull-up each send an ArPresentXMPPClient request for pageStart..pageEnd. Replies arrive on
 * ArPresentHandler, which saves them, reloads missiveList from the table and refreshes the
 * adapter. isRefresh decides whether a non-empty reply replaces the stored rows or is added to
 * them. Tapping a cell opens ArGiftsDetail with that gift's fields.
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

public class ArMissiveGiftActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Rows read from the table by LoadMapList; it is cleared and refilled in place and the adapter
	 * is then notified, so the adapter keeps this same list object.
	 */
	ArrayList<WeakHashMap<String, Object>> missiveList = new ArrayList<WeakHashMap<String, Object>>();
	GridView arMissiveGift;
	TextView emptyView;
	WebPicAdapter missiveAdapter;
	ArPresentDBHelper helper;
	Context context;
	int uid;
	PullToRefreshView mPullToRefreshView;
	Boolean isRefresh = false;
	/**
	 * Inclusive bounds of the next request, starting at 0..9.
	 */
	int pageStart = 0;
	int pageEnd = 9;
	int type = 1;
	int pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_mygifts);
		init();
	}

	void init() {
		CurrentUserDBHelper userHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		uid = userHelper.getCurrentUid();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		emptyView = (TextView) findViewById(R.id.ar_emptyView_gift);
		// With the defaults 0 and 9 this is 10, the step nextPage adds to both bounds.
		pageSize = pageEnd - pageStart + 1;

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		arMissiveGift = (GridView) findViewById(R.id.ar_received_gift);
		arMissiveGift.setCacheColorHint(0);
		arMissiveGift.setSelector(R.drawable.ar_gifts_selector);

		context = getApplicationContext();
		helper = new ArPresentDBHelper(context, "ArPresentsDBHelper", null, DWConstants.SQLLite_VERSION);

		LoadMapList();

		missiveAdapter = new WebPicAdapter(context, missiveList, R.layout.ar_mygifts_item, new String[] { "pic" }, new int[] { R.id.ar_receive_img }, R.drawable.ar_gifts_default);
		arMissiveGift.setAdapter(missiveAdapter);
		arMissiveGift.setOnItemClickListener(new ItemListener());

		// With nothing cached, the empty text replaces the grid and a request is sent at once.
		if (missiveList.size() <= 0) {
			emptyView.setText(R.string.no_gift_missived);
			emptyView.setVisibility(View.VISIBLE);
			arMissiveGift.setVisibility(View.GONE);
			refreshData();

		}

	}

	protected void refreshData() {
		ArPresentHandler presentHandler = new ArPresentHandler();
		ArPresentXMPPClient presentXMPPClien = new ArPresentXMPPClient(uid, pageStart, pageEnd, type, "1.5", presentHandler);
		// A false result from handle shows the internet_error toast whether or not gifts are
		// already listed.
		if (!presentXMPPClien.handle(context)) {
			if (missiveList.size() > 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void LoadMapList() {
		missiveList.clear();
		helper.load(missiveList, uid, type);
	}

	protected void refresh() {
		// Returns to the first page, so after three footer pulls the range 30..39 goes back to
		// 0..9, and marks the reply as replacing the stored rows.
		pageStart = 0;
		pageEnd = 9;
		isRefresh = true;
		refreshData();
	}

	public void nextPage() {
		// loading a further page must not clear the gifts already stored
		isRefresh = false;
		// For example, 0..9 becomes 10..19, then 20..29.
		pageStart = pageStart + pageSize;
		pageEnd = pageEnd + pageSize;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		nextPage();
		refreshData();
		// The footer spinner is closed after a fixed 1 s, not when the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				arMissiveGift.setSelected(false);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				arMissiveGift.setSelected(false);
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		// Every resume, including the first one after onCreate, requests the first page again.
		refresh();
		super.onResume();
	}

	/**
	 * Created anew for each request in refreshData on the UI thread, so its messages are handled
	 * there.
	 */
	class ArPresentHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");

			// The same bundle value is read both as a general IQ packet, for the status, and as an
			// ArPresentPacket, for the list.
			if (iqPacket.isSucceed()) {

				ArPresentPacket myPresentPacket = (ArPresentPacket) bundle.getSerializable("data");
				List<ArPresents> arPresentList = myPresentPacket.getPresentList();
				if (arPresentList.size() > 0) {
					// Stored rows are deleted only when a first-page refresh returned something,
					// so an empty reply keeps the cache.
					if (isRefresh) {
						helper.deleteById(uid, 1);

					}
				}
				for (int i = 0; i < arPresentList.size(); i++) {
					ArPresents arPresents = arPresentList.get(i);
					helper.save(arPresents);
				}
				// The grid is rebuilt from the table rather than from the reply, so loaded pages
				// accumulate until the next refresh.
				LoadMapList();
				missiveAdapter.notifyDataSetChanged();
				if (arPresentList.size() > 0) {
					emptyView.setVisibility(View.GONE);
					arMissiveGift.setVisibility(View.VISIBLE);
				} else {
					// An empty reply means no further page exists, so the existing list stays as
					// it is.
					Toast.makeText(ArMissiveGiftActivity.this, "数据已经加载完", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (ArMissiveGiftActivity.this.missiveList.size() > 0) {
					Toast.makeText(ArMissiveGiftActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ArMissiveGiftActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			this.sendMessage(msg);
		}
	}

	private class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A key missing from the row throws on toString and is caught here, so the tap only
			// logs and opens nothing.
			try {
				// 发送到明细显示页面
				Intent intent = new Intent();
				intent.setClass(ArMissiveGiftActivity.this, ArGiftsDetail.class);
				intent.putExtra("bigpic", missiveList.get(position).get("bigpic").toString());
				intent.putExtra("gname", missiveList.get(position).get("gname").toString());
				intent.putExtra("tusername", missiveList.get(position).get("tusername").toString());
				intent.putExtra("time", missiveList.get(position).get("time").toString());
				intent.putExtra("mname", missiveList.get(position).get("mname").toString());
				intent.putExtra("rname", missiveList.get(position).get("rname").toString());
				intent.putExtra("customContent", missiveList.get(position).get("customContent").toString());
				intent.putExtra("mgid", missiveList.get(position).get("mgid").toString());
				intent.putExtra("gid", missiveList.get(position).get("gid").toString());
				intent.putExtra("prize", SystemUtil.isStrNull(missiveList.get(position).get("prize").toString()));
				intent.putExtra("isMissive", true);
				startActivity(intent);
			} catch (Exception e) {
				SystemUtil.Log("vip_error", e.getMessage(), "e");
			}
		}
	}

}
