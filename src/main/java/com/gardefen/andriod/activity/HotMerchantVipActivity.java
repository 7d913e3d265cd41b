/*
 * List screen of popular VIP entries for one collection, shown from a local SQLite cache and
 * refreshed page by page over XMPP. onCreate loads the cached rows into mapList and fetches from
 * the server only when the cache is empty. Server replies reach HotMerchantVipHandler on the
 * thread that created it and are saved to the database. The list is then reloaded from the
 * database rather than from the reply. A one-permit semaphore guards clearing, loading and reading
 * mapList, and tapping a row opens MerchantVIPImageActivity for that entry.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.HotMerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.HotMerchantVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.HotMerchantVipListPacket;
import com.cyraria.openfire.model.MerchantHotVip;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

public class HotMerchantVipActivity extends NeedLocationBaseListActivity {

	CurrentUserDBHelper currentUserDBHelper;

	HotMerchantVipDBHelper hotMerchantVipDHBelper;

	MyVipDBHelper myVipDBHelper;

	WebPicAdapter adapter;

	String magtab = "uservipDBHelper";
	String colloctionId;

	/**
	 * One permit, so LoadMapList and GetMapList never work on mapList at the same time.
	 */
	Semaphore semaphore = new Semaphore(1);

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);

		hotMerchantVipDHBelper = new HotMerchantVipDBHelper(
				getApplicationContext(), "hotMerchantVipDBHelper",
				null, DWConstants.SQLLite_VERSION);
		myVipDBHelper = new MyVipDBHelper(getApplicationContext(),
				"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
		Bundle bundle = this.getIntent().getExtras();
		String vname = "";
		if (bundle != null) {
			colloctionId = bundle.getString("colloctionid");
			vname = bundle.getString("vname");
		}

		titleText.setText(vname);
		// The cached rows are loaded before the adapter is built, so the first draw already shows
		// them.
		LoadMapList();
		// Each key of a row map is bound to the view id at the same index, for example imageSrc to
		// R.id.img.
		adapter = new WebPicAdapter(this, mapList, R.layout.hot_merchant_vip,
				new String[] { "vname", "name", "imageSrc", "advtitle" },
				new int[] { R.id.vip_name, R.id.name, R.id.img,
						R.id.merchant_vip_adv }, null);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					Intent intent = new Intent();

					intent.setClass(HotMerchantVipActivity.this,
							MerchantVIPImageActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("vid", GetMapList(position, "vid"));
					// List positions are one ahead of mapList indexes, as in GetMapList, so this
					// extra carries the mapList index.
					intent.putExtra("position", position - 1);
					intent.putExtra("colloctionId", colloctionId);
					intent.putExtra("vway", 0);
					intent.putExtra("ispopular", true);
					startActivity(intent);

				} catch (Exception e) {
				}

			}
		});
		// An empty cache triggers a server fetch; otherwise the footer is set up from the local
		// rows.
		if (mapList.size() == 0) {
			refreshData();
		} else {
			addFooterViewByLocalData();
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void refreshData() {
		super.refreshData();
		HotMerchantVipHandler hotMerchantVipHandler = new HotMerchantVipHandler();
		HotMerchantVipXMPPClient hotMerchantVipXMPPClient = new HotMerchantVipXMPPClient(
				colloctionId, pageStart, pageEnd,
				hotMerchantVipHandler);
		// The page window advances after the client has taken pageStart and pageEnd, so the next
		// call asks for the following page.
		super.nextPage();
		// A false return is treated as a network failure. The error text and toast are shown, and
		// the refresh state is closed at once because no reply will arrive.
		if (!hotMerchantVipXMPPClient
				.handle(getApplicationContext())) {
			emptyView.setText(getString(R.string.internet_error));
			Toast.makeText(this, getString(R.string.internet_error), 0).show();
			refreshComplete();
		}
	}

	@Override
	public void finish() {

		if (adapter != null) {
			// Stops image loading in the adapter before the activity goes away.
			adapter.cleanCache();
		}
		super.finish();
	}

	public void LoadMapList() {

		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapList.clear();

		hotMerchantVipDHBelper.loadAll(mapList, magtab,
				this.colloctionId, currentUserDBHelper.getCurrentUserName());

		semaphore.release();

	}

	public String GetMapList(int position, String KeyName) {

		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			// position is a list position, shifted down by one to index mapList. The looked-up
			// value is passed through SystemUtil.isStrNull before it is returned.
			return SystemUtil.isStrNull(mapList.get(position - 1).get(
					KeyName));
		} finally {
			semaphore.release();
		}
	}

	class HotMerchantVipHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			// The same packet is read first as AndroidIQPacket to check success, then as
			// HotMerchantVipListPacket to get the rows.
			AndroidIQPacket basePacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (basePacket.isSucceed()) {
				HotMerchantVipListPacket hotMerchantVipPacket = (HotMerchantVipListPacket) bundle
						.getSerializable("data");
				List<MerchantHotVip> hotMerchantVipList = hotMerchantVipPacket
						.getHotMerchantVipList();
				// During a refresh, the first non-empty reply deletes this collection's cached
				// rows before saving. Refreshed data therefore replaces the cache, while later
				// pages are appended to it.
				if (hotMerchantVipList.size() > 0 && isRefresh) {
					isRefresh = false;
					hotMerchantVipDHBelper.deleteData(colloctionId);
				}
				for (int i = 0; i < hotMerchantVipList.size(); i++) {
					MerchantHotVip hotMerchantVip = hotMerchantVipList.get(i);
					hotMerchantVipDHBelper.save(hotMerchantVip);
				}
				// A full page means more rows may follow. With pageSize 10, a reply of 10 rows
				// keeps loading enabled and a reply of 7 rows marks the end.
				if (hotMerchantVipList.size() == pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}

				// The list is reloaded from the database, so it shows every saved row and not just
				// this page.
				LoadMapList();
				adapter.notifyDataSetChanged();

				if (mapList.size() == 0) {
					emptyView.setText(getString(R.string.not_vip));
					Toast.makeText(HotMerchantVipActivity.this,
							getString(R.string.not_hot_vip), 0).show();
				}

			} else {
				Toast.makeText(HotMerchantVipActivity.this,
						getString(R.string.internet_error), 0).show();
			}

			// Runs on success and on failure, so the refresh indicator always ends.
			refreshComplete();
		}

		@Override
		public void xmppCallback(Packet packet) {
			// May be called off the UI thread. The packet is wrapped in a Bundle and posted, so
			// handleMessage runs on the handler's own thread.
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			message.setData(data);
			sendMessage(message);
		}

	}

}
