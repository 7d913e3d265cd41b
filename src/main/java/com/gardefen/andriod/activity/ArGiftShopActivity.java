/*
 * Shows one merchant's gifts in a pull-to-refresh grid, filled first from a local SQLite cache
 * keyed by ArMyFriendHandler.mcid and then from paged XMPP requests. refreshData sends the current
 * inclusive row range, and the reply comes back through MerchantGameHandler, which saves the games
 * into the cache, reloads vipMapList and notifies the adapter. A header pull resets paging to the
 * first page and sets isRefresh, so the next non-empty reply wipes the cache before saving. A
 * footer pull moves forward one page and appends its rows. Tapping a cell opens
 * ArGiftShopDetailActivity with the row's mgid, gid and prize.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.ar.activity.ArMerchantGamesDBHelper;
import com.gardefen.andriod.ar.activity.ArMerchantgames;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.ar.activity.PullToRefreshView;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ArMerchantGameXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArMerchantGamePacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;

public class ArGiftShopActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	TextView emptyView;
	GridView giftGridView;// 礼品商城视图
	WebPicAdapter adapter;
	ArMerchantGamesDBHelper arMerchantGamesDBHelper;

	/**
	 * Rows per request, derived in initdata from the inclusive bounds: 9 - 0 + 1 = 10.
	 */
	int pageSize;
	/**
	 * Inclusive row range sent with each request; it starts at the first ten rows.
	 */
	int pageStart=0;
	int pageEnd=9;

	PullToRefreshView mPullToRefreshView;
	/**
	 * Set by refresh() and cleared by the handler on the first non-empty reply, which is also when
	 * the cache is wiped.
	 */
	boolean isRefresh = false;

	/**
	 * The adapter is built on this same list object, so refilling it with loadAllMap and then
	 * calling notifyDataSetChanged updates the grid without a new adapter.
	 */
	ArrayList<WeakHashMap<String, Object>> vipMapList = new ArrayList<WeakHashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_gift_shop);
		initdata();
	}

	void initdata() {
		// This must run before any paging changes pageStart or pageEnd, or the page size would be
		// wrong.
		pageSize=pageEnd-pageStart+1;
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		emptyView = (TextView) findViewById(R.id.ar_emptyView_shop);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		
		// One table per merchant, so a scanned merchant's shop never lists another's gifts.
		arMerchantGamesDBHelper = new ArMerchantGamesDBHelper(this,
				"ArMerchantGamesDBHelper" + ArMyFriendHandler.mcid, null, DWConstants.SQLLite_VERSION);
		// The cached gifts are loaded before the empty check, so a merchant seen before shows its
		// gifts at once without waiting for the network.
		arMerchantGamesDBHelper.loadAllMap(vipMapList);
		giftGridView = (GridView) findViewById(R.id.ar_gift_shop);
		// On an empty cache, the empty text is shown and the first page is requested; the handler
		// swaps the visibility back once rows arrive.
		if (vipMapList.size() <= 0) {
			emptyView.setText(R.string.no_game);
			emptyView.setVisibility(View.VISIBLE);
			giftGridView.setVisibility(View.GONE);
			// 刷新数据
			refreshData();
		}
		// The adapter is assigned after refreshData is called, but the reply is handled from the
		// main looper's queue after initdata returns, so it is set by then.
		adapter = new WebPicAdapter(this, vipMapList, R.layout.ar_gift_item,
				new String[] { "pic" }, new int[] { R.id.ar_gift_img },
				R.drawable.ar_gifts_default);
		giftGridView.setAdapter(adapter);

		giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If mgid, gid or prize is missing from the row map, toString throws; the catch
				// logs it and the tap opens nothing.
				try {
					Intent intent = new Intent();
					intent.setClass(ArGiftShopActivity.this,
							ArGiftShopDetailActivity.class);
					intent.putExtra("mgid", vipMapList.get(position).get("mgid")
							.toString());
					intent.putExtra("gid", vipMapList.get(position).get("gid")
							.toString());
					intent.putExtra("prize", SystemUtil.isStrNull(vipMapList.get(position)
							.get("prize").toString()));
					startActivity(intent);
				} catch (Exception e) {
					SystemUtil.Log("vip_error", e.getMessage(), "e");
				}
			}

		});
	}

	/**
	 * A new handler and client are created for each request, using the current pageStart and
	 * pageEnd.
	 */
	public void refreshData() {

	      MerchantGameHandler callBackHandler = new MerchantGameHandler();
          ArMerchantGameXMPPClient armerchantGameXMPPClient = new ArMerchantGameXMPPClient(
					ArMyFriendHandler.mcid,pageStart,pageEnd, "1.5", callBackHandler);
			armerchantGameXMPPClient.handle(this);

	}

	// 礼品商城
	class MerchantGameHandler extends Handler implements XMPPCallbackInterface {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (iqPacket.isSucceed()) {// 连接成功加载
				ArMerchantGamePacket myVipListPacket = (ArMerchantGamePacket) bundle
						.getSerializable("data");
				List<ArMerchantgames> arMerchantgamesList = myVipListPacket
						.getMerchantgamesList();
				// The cache is cleared only when a refresh is pending and the reply holds rows, so
				// a failed or empty refresh keeps the old gifts on screen.
				if(arMerchantgamesList.size()>0&&isRefresh){
					isRefresh=false;
					arMerchantGamesDBHelper.deleteData();
				}
				for (int i = 0; i < arMerchantgamesList.size(); i++) {
					ArMerchantgames arMerchantgames = arMerchantgamesList.get(i);
					arMerchantGamesDBHelper.save(arMerchantgames);
				}
				arMerchantGamesDBHelper.loadAllMap(vipMapList);
				adapter.notifyDataSetChanged();
				if(vipMapList.size()>0){
					emptyView.setVisibility(View.GONE);
					giftGridView.setVisibility(View.VISIBLE);
				} else {
					// The reply succeeded but nothing is cached at all, so the user is told that
					// loading has finished.
					Toast.makeText(ArGiftShopActivity.this, "数据已经加载完", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				// On failure, a toast is shown only over existing gifts; with none, the empty text
				// already tells the user.
				if (vipMapList.size() > 0) {
					Toast.makeText(ArGiftShopActivity.this,
							getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
				} 
			}
		}

		/**
		 * Runs on the XMPP side and hands the packet to handleMessage through the message queue;
		 * the packet must be Serializable, or the cast throws.
		 */
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	/**
	 * Goes back to the first ten rows and marks the reply as a full reload rather than an append.
	 */
	protected void refresh() {
		pageStart=0;
		pageEnd=9;
		isRefresh=true;
		refreshData();
	}
	
	/**
	 * Moves the window by one page only, without requesting it: 0–9 becomes 10–19, then 20–29.
	 */
	public void nextPage() {
		pageStart = pageStart+pageSize;
		pageEnd = pageEnd+pageSize;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		nextPage();
		refreshData();
		// The footer indicator is hidden after a fixed 1000 ms, whether or not the reply has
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
				// The header's last-updated label is set to the time the indicator closes, not the
				// time data arrived.
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
