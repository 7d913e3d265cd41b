/*
 * Lists the outlets of one merchant, given by mcid and mname in the launching Intent, from a local
 * database filled by paged XMPP requests. onCreate loads stored rows into mapList and requests the
 * first page only when none are stored. Each reply is saved to the database, then mapList is
 * reloaded from it and the adapter refreshed. Tapping a row opens a dialog that offers
 * AddressActivity, a phone dial or cancel.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.MerchantOutletDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantOutletXMPP;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantListPacket;
import com.baidu.location.BDLocation;
import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

public class MerchantOutletActivity extends NeedLocationBaseListActivity{
	 
	String mcid;
	Bundle extras;
	MerchantOutletDBHelper merchantOutletDBHelper;
	BDLocation myLocation;
	
	/**
	 * Distance cutoff: outlets are compared with merchantRange * 1000, which is 50000 for the
	 * default 50, in the unit SystemUtil.getDistanceOfTwoPoints returns.
	 */
	int merchantRange = 50;
	
	/**
	 * One permit, held by LoadMapList while it clears and refills mapList and by GetMapList while
	 * it reads one entry.
	 */
	Semaphore semaphore = new Semaphore(1);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = this.getIntent().getExtras();
		// This may be null, and then replies are saved without any distance filtering.
		myLocation = BaiduMapUtil.location;
		titleText.setText(extras.getString("mname"));
		merchantOutletDBHelper = new MerchantOutletDBHelper(this,
				"merchantOutletDBHelper", null, DWConstants.SQLLite_VERSION);
		
		mcid = extras.getString("mcid");
		LoadMapList();
		
		adapter = new WebPicAdapter(this, mapList,
				R.layout.merchant_outlet, new String[] { "mname", "location","telphone","distance"},
				new int[] { R.id.mer_name,R.id.mer_address,R.id.mer_tel,R.id.mer_distance },"merchant");
		
		listView.setAdapter(adapter);
		// With no stored outlets the server is asked; otherwise the locally stored rows are used.
		if(mapList.size()==0)
			refreshData();
		else
			addFooterViewByLocalData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				 // Position 0 is not a data row, so a click at position p reads mapList index p -
				 // 1; for example, position 1 is the first outlet. Clicks outside 1..size are
				 // ignored.
				 if(position < 1 || position > mapList.size())
					 return;
				 merchantAlertDialog(position);
			}
		});
	 
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		MerchantOutletHandler callbackHandler = new MerchantOutletHandler();
		MerchantOutletXMPP merchantOutletXMPP = new MerchantOutletXMPP(Integer.parseInt(mcid),myLocation,pageStart,pageEnd,callbackHandler);
		// The page window advances right after the request is built, before it is known whether
		// the request was sent.
		super.nextPage();
        // A false return means no request went out. The error shows in the empty view when the
        // list is empty, or as a toast over existing rows, and the refresh state is ended.
        if(!merchantOutletXMPP.handle(getApplicationContext())){
        	if(mapList.size()<= 0){
        		emptyView.setText(getString(R.string.ftp_error));
        	}else{
        		Toast.makeText(this, getString(R.string.ftp_error), Toast.LENGTH_SHORT).show();
        	}
        	refreshComplete();
        }
	
	}

	private void merchantAlertDialog(final int position){
		String s = String.valueOf(GetMapList(position-1, "mname"));
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle("" + s);
		builder.setFirstButton(getString(R.string.vipmerchant_address), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();

				intent.setClass(MerchantOutletActivity.this, AddressActivity.class);
				intent.putExtra("addressname", GetMapList(position-1, "mname").toString());
				// The latitude and longitude entries must be numeric strings, or parseDouble
				// throws.
				intent.putExtra("latitude",Double.parseDouble(GetMapList(position-1, "latitude").toString()));
				intent.putExtra("longitude",Double.parseDouble(GetMapList(position-1, "longitude").toString()));
				intent.putExtra("location",GetMapList(position-1, "location").toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				if (dialog != null){
					dialog.dismiss();
				}
			}
		});
		
		builder.setSecondButton(getString(R.string.mer_tel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// With no phone number the dialog stays open and nothing is dialled. ACTION_DIAL
				// only opens the dialer with the number filled in.
				if (GetMapList(position-1, "telphone") != null && !"".equals(GetMapList(position-1, "telphone"))) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + GetMapList(position-1, "telphone")));
					startActivity(intent);
					if (dialog != null){
						dialog.dismiss();
					}
				}
			}
		});
		
		builder.setThirdButton(getString(R.string.negative_button).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	
	
	
	
	
	@Override
	public void finish() {
		
		super.finish();
	}
	
	
	public void LoadMapList(){
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapList.clear();
		merchantOutletDBHelper.loadAll(mapList, mcid,myLocation);
	    semaphore.release();
	}
	public Object GetMapList(int position,String key){
		Object mapdata;
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapdata = mapList.get(position).get(key);
		semaphore.release();
		return mapdata;
	}
	
	

	
	class MerchantOutletHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket)bundle.getSerializable("data");
			// On a failed reply the stored rows are shown again unchanged.
			if(!iqPacket.isSucceed()){
				LoadMapList();
				if(mapList.size()<= 0){
	        		emptyView.setText(getString(R.string.not_merchant));
	        	}else{
	        		adapter.notifyDataSetChanged();
	        	}
				refreshComplete();
			}else{
				List<Merchant> merchantList =((MerchantListPacket) bundle.getSerializable("data")).getMerchantList();
				// The first non-empty page of a refresh replaces this merchant's stored outlets;
				// isRefresh is cleared so later pages append.
				if(merchantList != null && merchantList.size() > 0 && isRefresh){
					isRefresh = false;
					merchantOutletDBHelper.deleteByMcid(mcid);
				}
				if(merchantList != null && merchantList.size() >=1){
					if(myLocation != null){
						// Only the page's last outlet is measured first. When it lies beyond the
						// cutoff, paging stops and each outlet is measured, keeping those strictly
						// under it. For example, with cutoff 50000 an outlet at 48000 is saved and
						// one at 51000 is dropped.
						double finalRange = SystemUtil.getDistanceOfTwoPoints(myLocation.getLongitude(), myLocation.getLatitude(),merchantList.get(merchantList.size()-1).getLongitude(), merchantList.get(merchantList.size()-1).getLatitude());
						if(finalRange > merchantRange*1000){
							noMoreData();
							for(int i=0;i<merchantList.size();i++){
								Merchant merchant = merchantList.get(i);
								double mRange = SystemUtil.getDistanceOfTwoPoints(myLocation.getLongitude(), myLocation.getLatitude(),merchant.getLongitude(), merchant.getLatitude());
								if(mRange < merchantRange*1000){
									merchantOutletDBHelper.save(merchant);
								}
							}
						}else{
							for(int i=0;i<merchantList.size();i++){
								Merchant merchant = merchantList.get(i);
								merchantOutletDBHelper.save(merchant);
							}
						}
					}else{
						for(int i=0;i<merchantList.size();i++){
							Merchant merchant = merchantList.get(i);
							merchantOutletDBHelper.save(merchant);
						}
					}
				 
				}
				// A full page of pageSize outlets means more may follow; a shorter page, an empty
				// one or a null list ends paging.
				if(merchantList != null && merchantList.size() == pageSize){
					footRefreshComplete();
				}else{
					noMoreData();
				}
				
				LoadMapList();
				adapter.notifyDataSetChanged();
				if(mapList.size()<= 0){
	        		emptyView.setText(getString(R.string.not_merchant));
	        		Toast.makeText(MerchantOutletActivity.this, getString(R.string.not_merchant), Toast.LENGTH_SHORT).show();
	        	}
			}
			refreshComplete();
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data",(Serializable) packet);
			msg.setData(data);
			this.sendMessage(msg);
		}

	}
}
