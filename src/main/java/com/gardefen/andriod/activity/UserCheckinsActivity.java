/*
 * Shows a paged list of check-in notices, either for a username passed in the intent or for a uid
 * taken from the intent or the current user. Rows are read from UserCheckinsDBHelper into the base
 * class's mapList first, and the server is asked through UserCheckinsXMPPClient only when that
 * list is empty or a refresh is requested. The reply reaches UserCheckinsHandler.xmppCallback, is
 * re-posted as a Message, saved to the database, and the list is then reloaded from the database.
 * extraType selects the key (uid or username) used for every load, save and clear.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.UserCheckinsDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.UserCheckinsXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserCheckinsListPacket;
import com.cyraria.openfire.model.Notice;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class UserCheckinsActivity extends ListBaseActivity {
	int uid;
	/**
	 * 0 means rows are keyed by uid, 1 means they are keyed by username. It is set to 1 only when
	 * a username extra is present.
	 */
	int extraType;
	String username;
	UserCheckinsDBHelper userCheckinsDBHelper;
	UserAvatarAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(getString(R.string.notice));
		Bundle extras = this.getIntent().getExtras();
		userCheckinsDBHelper = new UserCheckinsDBHelper(this, "userCheckinsDBHelper", null, DWConstants.SQLLite_VERSION);
		if (extras != null) {
			username = extras.getString("username");
			// A username extra takes priority, and the uid extra is read only when it is absent.
			if (username != null) {
				extraType = 1;
				userCheckinsDBHelper.loadAll(mapList, username);
				if (mapList.size() == 0) {
					refreshData(username);
				}
			} else {
				uid = extras.getInt("uid");
				// getInt returns 0 for a missing extra, so 0 falls back to the current user's uid.
				if (uid == 0) {
					uid = currentUserDBHelper.getCurrentUid();
				}
				getDataByUid();
			}
		} else {
			uid = currentUserDBHelper.getCurrentUid();
			getDataByUid();
		}

		adapter = new UserAvatarAdapter(this,
				mapList, R.layout.usercheckinslist, new String[] {"user_usercheckins_avatar","user_usercheckins_notice","user_usercheckins_address","user_usercheckins_create" }, new int[] {
						R.id.user_usercheckins_avatar, R.id.user_usercheckins_notice,R.id.user_usercheckins_address,R.id.user_usercheckins_create });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
	    	 // Row arg2 maps to mapList index arg2-1, so tapping position 3 reads entry 2. Rows
	    	 // whose addressname is null, the text "null" or empty do nothing, and any other row
	    	 // opens AddressActivity with the name and coordinates parsed as doubles.
	    	 if(mapList.get(arg2-1).get("addressname")==null||"null".equals(mapList.get(arg2-1).get("addressname"))||mapList.get(arg2-1).get("addressname").equals("")){
	    	 }else{
	    		 Intent intent = new Intent();
	    		 intent.setClass(UserCheckinsActivity.this, AddressActivity.class);
	    		 intent.putExtra("addressname", mapList.get(arg2-1).get("addressname").toString());
	    		 intent.putExtra("latitude", Double.parseDouble(mapList.get(arg2-1).get("latitude").toString()));
	    		 intent.putExtra("longitude", Double.parseDouble(mapList.get(arg2-1).get("longitude").toString()));
	    		 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		 startActivity(intent);
	    	 }
	      }
		});
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void refreshData(){
		super.refreshData();
		if (extraType == 0) {
			refreshData(uid);
		} else {
			refreshData(username);
		}
	}
	
	@Override
	protected void clearData() {
		if (extraType == 0) {
			userCheckinsDBHelper.refresh(uid);
		} else {
			userCheckinsDBHelper.refresh(username);
		}
	}
	
	/**
	 * Uses local rows when there are any and goes to the server only when the database has none
	 * for this uid.
	 */
	void getDataByUid(){
		userCheckinsDBHelper.loadAll(mapList, uid);
		if(mapList.size() == 0){
			refreshData(uid);
		}else{
			super.addFooterViewByLocalData();
		}
	}
	
	/**
	 * The request uses pageStart and pageEnd as they were before nextPage advances them. When
	 * handle returns false, the error goes to a toast if rows are shown, otherwise to the empty
	 * view, and the refresh state is ended.
	 */
	private void refreshData(int uid){
		UserCheckinsHandler callbackHandler = new UserCheckinsHandler();
		UserCheckinsXMPPClient userCheckinsXMPPClient = new UserCheckinsXMPPClient(uid,pageStart,pageEnd,callbackHandler);
		super.nextPage();
		if(!userCheckinsXMPPClient.handle(getApplicationContext())){
			if(mapList.size()>0){
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setText(getString(R.string.internet_error));
			}
			refreshComplete();
		}
	}

	private void refreshData(String userName){
		super.refreshData();
		UserCheckinsHandler callbackHandler = new UserCheckinsHandler();
		UserCheckinsXMPPClient userCheckinsXMPPClient = new UserCheckinsXMPPClient(userName,pageStart,pageEnd,callbackHandler);
		super.nextPage();
		if(!userCheckinsXMPPClient.handle(getApplicationContext())){
			if(mapList.size()>0){
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setText(getString(R.string.internet_error));
			}
			refreshComplete();
		}
	}
	
	/**
	 * xmppCallback may be called from any thread, and re-posting as a Message moves the work onto
	 * this handler's looper.
	 */
	class UserCheckinsHandler extends Handler implements XMPPCallbackInterface{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The same "data" object is cast to AndroidIQPacket to check success and then to
			// UserCheckinsListPacket to read the list.
			AndroidIQPacket iqPacket = (AndroidIQPacket) (bundle.getSerializable("data"));
			if(iqPacket.isSucceed()) {
				UserCheckinsListPacket userCheckinsListPacket = (UserCheckinsListPacket) (bundle.getSerializable("data"));
				List<Notice> userCheckinsList = userCheckinsListPacket.getCheckinsList();
				if(userCheckinsList.size()>0 &&isRefresh){
					isRefresh = false;
					UserCheckinsActivity.this.clearData();
				}
				for(int i=0;i<userCheckinsList.size();i++){
					Notice userCheckins = (Notice)userCheckinsList.get(i);
					if (extraType == 0) {
						userCheckinsDBHelper.save(userCheckins,uid);
					}else{
						userCheckinsDBHelper.save(userCheckins,username);
					}
				}
				// A full page means more may exist, while a shorter page ends paging; for example,
				// with a pageSize of 10, a reply of 7 items calls noMoreData.
				if(userCheckinsList.size() == pageSize){
					footRefreshComplete();
				}else{
					noMoreData();
				}
				// The list is rebuilt from the database instead of appended to, so it shows every
				// page saved so far.
				mapList.clear();
				if (extraType == 0) {
					userCheckinsDBHelper.loadAll(mapList, uid);
				}else{
					userCheckinsDBHelper.loadAll(mapList, username);
				}
				adapter.notifyDataSetChanged();
				emptyView.setText(getString(R.string.no_notice));
			}
			else{
				if(mapList.size()>0){
					Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setText(getString(R.string.internet_error));
				}
			}
			refreshComplete();
		}
		@Override
		public void xmppCallback(Packet packet) {
			// The packet is placed in the Bundle under "data" because handleMessage reads it from
			// there, and a Bundle needs a Serializable value.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable)packet);
			msg.setData(data);
			this.sendMessage(msg);
		}
	}
}
