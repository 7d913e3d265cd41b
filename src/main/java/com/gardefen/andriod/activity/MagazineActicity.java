/*
 * Shows the magazine list for the mcid passed in the intent, read from a local SQLite cache and
 * fetched page by page over XMPP. onCreate fills mapList from the cache, binds it to a
 * WebPicAdapter, and asks the server only when the cache is empty. Replies come back through
 * RefreshHandler, which posts them to its own thread, saves them to the cache and reloads mapList
 * from the cache. A one-permit semaphore keeps list loads and item lookups from touching mapList
 * at the same time.
 */
package com.gardefen.andriod.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MagezineDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MagezineXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MagazineListPacket;
import com.cyraria.openfire.model.MerchantMagazine;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

public class MagazineActicity extends NeedLocationBaseListActivity {

	MagezineDBHelper magezineDBHelper ;
	CurrentUserDBHelper currentUserDBHelper;
	SystemStatsOperateDBHelper systemStatsOperateDBHelper;
	TextView textTitle;
	String mcid ;
	String vid ;
	/**
	 * One permit, so LoadMapList and GetMapList run one at a time.
	 */
	Semaphore semaphore = new Semaphore(1);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE))
				.cancel(23);

		textTitle = (TextView)findViewById(R.id.title);
		textTitle.setText(R.string.dsicount_magazine);

		magezineDBHelper = new MagezineDBHelper(this.getApplicationContext(), "magezineDBHelper", null,
				DWConstants.SQLLite_VERSION);

		currentUserDBHelper = new CurrentUserDBHelper(this, "currentUserDBHelper",
				null, DWConstants.SQLLite_VERSION);

		systemStatsOperateDBHelper = new SystemStatsOperateDBHelper(this, "SystemStatsOperateDBHelper",
				null, DWConstants.SQLLite_VERSION);

		Bundle extras = getIntent().getExtras();
			if (extras!=null){
				mcid = extras.getString("mcid");	
				vid = extras.getString("vid");
			}
		
		// mapList must be filled before the adapter is built, because the size check at the end of
		// onCreate decides whether to go to the network.
		LoadMapList();
		
		adapter = new WebPicAdapter(this, mapList, R.layout.magezinelist, new String[] { "name",
				"tiem", "img" }, new int[] { R.id.magezine_name, R.id.magezine_time, R.id.magezine_img },
				"magezine");

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row 0 is skipped and row n reads mapList entry n-1, so a tap on position 3 uses
				// index 2; the size check ignores taps past the last entry.
				if (position > 0 && mapList.size() > (position - 1)) {
					Intent it = new Intent();
					it.putExtra("xml", GetMapList(position, "xml"));
					systemStatsOperateDBHelper.save("14", vid,SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()), mcid, GetMapList(position, "mmid"));
					it.setClass(MagazineActicity.this, MagazineDetailViewActivity.class);
					MagazineActicity.this.startActivity(it);
				}
			}
		});

		// 检查缓存纪录判断是否需要刷新数据
		if (mapList.size() == 0) {
			refreshData();
		} else {
			super.addFooterViewByLocalData();
		}
	}

	protected void refreshData() {
		super.refreshData();
		RefreshHandler refreshHandler = new RefreshHandler();
		// pageStart and pageEnd are read here, before super.nextPage() runs.
		MagezineXMPPClient xmppClient = new MagezineXMPPClient(mcid,pageStart, pageEnd, refreshHandler);
		super.nextPage();

		// A false return means no callback will arrive, so the error is shown and the loading
		// state is ended here.
		if (!xmppClient.handle(this.getApplicationContext())) {
			if (mapList.size() <= 0) {
				emptyView.setText(getString(R.string.internet_error));
			} else {
				Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			refreshComplete();
		}
	}

	/**
	 * xmppCallback wraps the packet in a Message, so handleMessage runs on the thread that owns
	 * this Handler.
	 */
	class RefreshHandler extends Handler implements XMPPCallbackInterface {

		public boolean handle() {

			return false;
		}

		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// The same bundled object is read twice: first as AndroidIQPacket to test success,
			// then as MagazineListPacket for its items.
			if (iqPacket.isSucceed()) {
				MagazineListPacket magezineListPagket = (MagazineListPacket) bundle
						.getSerializable("data");
				List<MerchantMagazine> merchantMagazineList = magezineListPagket.getmerchantMafazine();

				// On a refresh, the cached rows for this mcid are deleted once before saving, so
				// the first page replaces the cache and later pages add to it.
				if (isRefresh) {
					
					isRefresh = false;
					magezineDBHelper.deleteByMcid(mcid);
				}
				for (int i = 0; i < merchantMagazineList.size(); i++) {

					MerchantMagazine merchantMagazine = merchantMagazineList.get(i);
					magezineDBHelper.save(merchantMagazine,mcid);
				}
				// 判断是否需要显示加载更多
				if (merchantMagazineList.size() == pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}
				// The list is rebuilt from the cache, so it shows every saved page, not just this
				// reply.
				LoadMapList();
				adapter.notifyDataSetChanged();
				if (mapList.size() <= 0) {
					emptyView.setText(getString(R.string.magazine_no_discount));
				}
			} else {
				if (mapList.size() <= 0) {
					emptyView.setText(getString(R.string.internet_error));
				} else {
					Toast.makeText(MagazineActicity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Runs after both success and failure.
			refreshComplete();
		}

	}

	public void finish() {
		super.finish();
		if (adapter != null) {
			adapter.cleanCache();
		}
		mcid = "";
		listView = null;
	}

	public void LoadMapList() {

		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Clearing and reloading happen inside the permit, so a lookup never sees a half-filled
		// list.
		mapList.clear();
		magezineDBHelper.loadAll(mapList,mcid);

		semaphore.release();
	}
	public String GetMapList(int position,String key) {

		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Uses the same offset as the click listener: position n reads entry n-1.
		String mapdata= SystemUtil.isStrNull(mapList.get(position-1).get(key));
		semaphore.release();
		return mapdata;
	}
}
