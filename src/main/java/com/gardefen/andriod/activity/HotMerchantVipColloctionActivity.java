package com.gardefen.andriod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.HotMerchantVipColloctionDHBelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.HotMerchantVipCollocionXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.HotMerchantVipColloctionListPacket;
import com.cyraria.openfire.model.MerchantHotVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * 热门会员卡类别: the hot card categories of the user's city (dw:vip:category), cached in
 * HotMerchantVipColloctionDHBelper. A row opens HotMerchantVipActivity with that category's
 * colloctionid and name.
 */
public class HotMerchantVipColloctionActivity extends NeedLocationBaseListActivity {

	HotMerchantVipColloctionDHBelper hotMerchantVipColloctionDHBelper;

	ArrayList<HashMap<String, Object>> colloctionList = new ArrayList<HashMap<String, Object>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("热门会员卡");
		hotMerchantVipColloctionDHBelper = new HotMerchantVipColloctionDHBelper(
				getApplicationContext(), "hotMerchantVipColloctionDBHelper", null,
				DWConstants.SQLLite_VERSION);
		hotMerchantVipColloctionDHBelper.loadAll(colloctionList);

		adapter = new WebPicAdapter(this, colloctionList, R.layout.hot_merchant_vip,
				new String[] { "vname", "imageSrc" },
				new int[] { R.id.vip_name, R.id.img }, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of the rows (the pull-down header comes first).
				if (position < 1 || position > colloctionList.size()) {
					return;
				}
				HashMap<String, Object> map = colloctionList.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(HotMerchantVipColloctionActivity.this, HotMerchantVipActivity.class);
				intent.putExtra("colloctionid", SystemUtil.isStrNull(map.get("colloctionid")));
				intent.putExtra("vname", SystemUtil.isStrNull(map.get("vname")));
				startActivity(intent);
			}
		});
		// All categories come in one reply, so there is never a further page.
		noMoreData();
		if (colloctionList.size() == 0) {
			refreshData();
		}
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		HotMerchantVipColloctionHandler handler = new HotMerchantVipColloctionHandler();
		HotMerchantVipCollocionXMPPClient client = new HotMerchantVipCollocionXMPPClient(
				CityUtil.selectCityid(this), handler);
		// The request could not be sent, so show the error and end the refresh here.
		if (!client.handle(getApplicationContext())) {
			emptyView.setText(getString(R.string.internet_error));
			Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			refreshComplete();
		}
	}

	@Override
	public void finish() {
		if (adapter != null) {
			adapter.cleanCache();
		}
		super.finish();
	}

	class HotMerchantVipColloctionHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket basePacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (basePacket.isSucceed()) {
				HotMerchantVipColloctionListPacket packet = (HotMerchantVipColloctionListPacket) bundle
						.getSerializable("data");
				List<MerchantHotVip> list = packet.getHotMerchantColloctionList();
				// An empty reply keeps the cached categories.
				if (list.size() > 0) {
					hotMerchantVipColloctionDHBelper.deleteHotMerchantVip();
					for (int i = 0; i < list.size(); i++) {
						hotMerchantVipColloctionDHBelper.save(list.get(i));
					}
				}
				colloctionList.clear();
				hotMerchantVipColloctionDHBelper.loadAll(colloctionList);
				adapter.notifyDataSetChanged();
				noMoreData();
				if (colloctionList.size() == 0) {
					emptyView.setText(getString(R.string.not_hot_vip));
				}
			} else {
				if (colloctionList.size() == 0) {
					emptyView.setText(getString(R.string.internet_error));
				}
				Toast.makeText(HotMerchantVipColloctionActivity.this,
						getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			refreshComplete();
		}

		@Override
		public void xmppCallback(Packet packet) {
			// The packet may arrive on any thread; the UI work runs on this handler's thread.
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			message.setData(data);
			sendMessage(message);
		}
	}
}
