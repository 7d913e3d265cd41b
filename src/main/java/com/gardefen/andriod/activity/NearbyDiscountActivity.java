/*
 * Lists one merchant's discounts, chosen by the mcid extra, in the pull-down list of its base
 * class. On create it shows the discounts cached in NearbyDiscountDBHelper and asks the server
 * only when that cache holds none for the merchant. Each server reply arrives through
 * AllDiscountHandler, is saved to the cache and then re-read into mapList, so the list renders
 * from the database. A one-permit semaphore keeps the reloads of mapList from overlapping the
 * reads made for item clicks.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.NearbyDiscountDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.db.helper.UserMerchantDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantDiscountXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantDiscountListPacket;
import com.cyraria.openfire.model.Merchant;
import com.cyraria.openfire.model.MerchantDiscount;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

public class NearbyDiscountActivity extends NeedLocationBaseListActivity {
	Button makeCallFoodBtn;
	Button addFavoriesBtn;
	Button callMerchantBtn;
	Button merchantAddressBtn;
	String ismerchant;
	boolean isoutLine=false;
	Context context;
	UserMerchantDBHelper userMerchantDBHelper;
	String mcid;
	Merchant merchant;
	NearbyDiscountDBHelper nearbyDiscountDBHelper;
	String merchantName="";
	SystemStatsOperateDBHelper systemStatsOperateDBHelper;
	/**
	 * One permit, so LoadMapList and GetMapList take turns on mapList.
	 */
	Semaphore semaphore = new Semaphore(1);

	String mobilephone="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getApplicationContext();
		nearbyDiscountDBHelper = new NearbyDiscountDBHelper(getApplicationContext(), "nearbyDiscountDBHelper", null, DWConstants.SQLLite_VERSION);
		adapter= new WebPicAdapter(this, mapList, R.layout.discountlist, new String[] { "info", "discountimg","endtime" }, new int[] {  R.id.info, R.id.discountimg,R.id.endtime }, R.drawable.default_card);
		listView.setAdapter(adapter);
		CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		systemStatsOperateDBHelper = new SystemStatsOperateDBHelper(this, "SystemStatsOperateDBHelper", null, DWConstants.SQLLite_VERSION);
		userMerchantDBHelper = new UserMerchantDBHelper(getApplicationContext(), "UserMerchantDBHelper", null, DWConstants.SQLLite_VERSION);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			mcid = extras.getString("mcid");
			mobilephone=extras.getString("mobilephone");
			merchantName=extras.getString("merchantName");

			// Records a stats row with code "7" and the merchant id each time the screen opens
			// with extras.
			systemStatsOperateDBHelper.save("7", "", SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()), mcid, "");
			titleText.setText("热门商户");
			if(merchantName!=null&&!"".equals(merchantName)){
				titleText.setText(merchantName);
			}
			merchant = userMerchantDBHelper.queryMerchant(mcid);
			// A null mcid, or the literal string "null", skips both the load and the merchant
			// lookup, which leaves the empty view on its loading text.
			if(mcid != null&&!"null".equals(mcid)) {
				LoadMapList();
				// Cached rows show at once; the server is asked only when the cache holds none for
				// this merchant.
				if(mapList.size()==0){
					refreshData(mcid);
				}
				// The merchant is fetched through MerchantHandler only when it is not already in
				// the local merchant table.
				if(merchant==null){
						MerchantHandler merchantHandler = new MerchantHandler(
						userMerchantDBHelper, SystemUtil.isIntNull(mcid), this);
						merchantHandler.sendEmptyMessage(0);
				}
			}
		}
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// Positions are one-based here, because GetMapList reads mapList.get(position
					// - 1). Position 1 is the first entry; 0 is the pull-down header.
					if (position >= 1 && mapList.size() >= position) {
						Intent intent = new Intent();
						intent.setClass(NearbyDiscountActivity.this, DiscountDetail.class);
						intent.putExtra("mcid", SystemUtil.isIntNull(mcid));
						intent.putExtra("mcdid", GetMapList(position, "mcdid"));
						startActivity(intent);
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	
	}




	@Override
	protected void refreshData() {
		refreshData(mcid);
	}

	protected void refreshData(String mcid ) {
		AllDiscountHandler allDiscountHandler = new AllDiscountHandler();
		// The request is built from the current window before nextPage advances it, so the first
		// call asks for rows 0–9 and the next load-more asks for 10–19. Integer.parseInt throws on
		// an mcid that is not a number.
		MerchantDiscountXMPPClient merchantDiscountXMPPClient = new MerchantDiscountXMPPClient(Integer.parseInt(mcid), pageStart, pageEnd, allDiscountHandler);
		super.nextPage();
		// When the request cannot be sent, no reply will come, so the error is shown here and the
		// spinner is stopped: in the empty view while nothing is listed, otherwise as a toast.
		if(!merchantDiscountXMPPClient.handle(context)){
			if (mapList.size() <= 0) {
				emptyView.setText(getString(R.string.internet_error));
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			refreshComplete();
		}

	}


	@Override
	protected void clearData() {
		// Drops this merchant's cached discounts, so that the reply from a refresh replaces them.
		nearbyDiscountDBHelper.refresh(mcid);
	}

	class AllDiscountHandler extends Handler implements XMPPCallbackInterface{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The packet is read first as the common type to check success, and the same object is
			// then read as the discount list.
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");

			if (iqPacket.isSucceed()) {
				MerchantDiscountListPacket discountListPacket = (MerchantDiscountListPacket) bundle.getSerializable("data");
				List<MerchantDiscount> merchantDiscountList = discountListPacket.getMerchantDiscountList();
				// Only the first non-empty reply after a pull-down clears the cache, so an empty
				// reply leaves the old discounts on screen.
				if(merchantDiscountList.size()>0&&isRefresh){
					isRefresh = false;
					clearData();
				}
				
				for (int i = 0; i < merchantDiscountList.size(); i++) {
		
				  MerchantDiscount merchantDiscount = merchantDiscountList.get(i);
				 
				  nearbyDiscountDBHelper.save(merchantDiscount,mcid);
					
				}
				// A full page of 10 means another may follow; fewer marks the last page and hides
				// the footer.
				if (merchantDiscountList.size() ==pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}
				// The list is re-read from the database rather than appended from the reply, so it
				// mirrors the cache.
				LoadMapList();
				adapter.notifyDataSetChanged();
				if(mapList.size()==0){
					emptyView.setText(getString(R.string.merchant_no_discount));
					Toast.makeText(NearbyDiscountActivity.this, getString(R.string.merchant_no_discount), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mapList.size() <= 0) {
					emptyView.setText(getString(R.string.internet_error));
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				}
				
			}
			// Runs on both branches to end the pull-down spinner.
			refreshComplete();
		}

		@Override
		public void xmppCallback(Packet packet) {
			// Called on the client's thread. The packet is wrapped in a Bundle and posted, so
			// handleMessage touches the views on this handler's thread.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable)packet);
			msg.setData(data);
			sendMessage(msg); // 向Handler发送消息
		}
	}

	@Override
	public void finish() {
		Log.d("######discount", "##########finish");
		if (adapter != null) {
			// Frees the adapter's image cache and drops the list reference before the activity
			// finishes.
			adapter.cleanCache();
		}
		listView = null;
		super.finish();
		Log.d("######discount", "##########finishend");
	}

	
	public void LoadMapList(){
		Log.d("######discount", "##########LoadMapList");
		
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			// The list is cleared and refilled from the database for mcid while the permit is
			// held.
			mapList.clear();
			nearbyDiscountDBHelper.loadAll(mapList,mcid );
			semaphore.release();
			Log.d("######discount", "##########LoadMapListend");
		
	}

	public String GetMapList(int position,String key){
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String mapdata="";
	
			// The value read under the permit is passed through SystemUtil.isStrNull before it is
			// returned.
			mapdata=SystemUtil.isStrNull(mapList.get(position-1).get(key));
			semaphore.release();
		
		return mapdata;
	}

}
