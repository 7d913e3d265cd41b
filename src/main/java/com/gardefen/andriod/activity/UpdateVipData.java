/*
 * Copies the current user's VIP list and uploaded-VIP list from the server into local databases,
 * ten rows per page. startUpdateVipData opens the databases and posts to UpdateVipHandler, whose
 * refreshData sends one request for each list and then moves both page windows on. Each reply
 * handler stores its rows, sets vipMore or upLoadMore from whether a full page came back, and uses
 * isacardback to tell whether it is the first or second reply of the round. The second reply
 * either starts the next round or, when neither list has more, sends message 0 to refreshHandler.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MyVipXMPPClient;
import com.gardefen.andriod.xmpp.UserUploadVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MyVipListPacket;
import com.gardefen.andriod.xmpp.packet.UserUploadVipListPacket;
import com.cyraria.openfire.model.UserUploadVip;
import com.cyraria.openfire.model.UserVip;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class UpdateVipData {

	MyVipDBHelper myVipDBHelper;
	UserUploadVipDBHelper userUploadVipDBHelper;
	CurrentUserDBHelper currentUserDB;
	Context context;
	int pageSize;
	/**
	 * Set from the latest reply: true when a full page came back, so another page may exist.
	 */
	boolean vipMore = true, upLoadMore = true;
	/**
	 * Windows are inclusive, so 0 to 9 is ten rows and pageSize = 9 - 0 + 1 = 10.
	 */
	int pageStart = 0;
	int pageEnd = 9;
	int upLoadPageStart = 0;
	int upLoadPageEnd = 9;
	int upLoadPageSize;
	String vipCid = "";
	Handler refreshHandler;
	/**
	 * Whichever reply of a round arrives first sets isacardback, and the second clears it;
	 * isacardfirst makes the first successful VIP reply signal refreshHandler once.
	 */
	boolean isacardback = false,isacardfirst = false;

	public UpdateVipData(Context context, Handler refreshHandler) {
		this.context = context;
		this.refreshHandler = refreshHandler;
	}

	public void startUpdateVipData() {
		myVipDBHelper = new MyVipDBHelper(context, "uservipDBHelper", null, DWConstants.SQLLite_VERSION);
		userUploadVipDBHelper = new UserUploadVipDBHelper(context, "userUploadVipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		currentUserDB = new CurrentUserDBHelper(context, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		pageSize = pageEnd - pageStart + 1;
		upLoadPageSize = upLoadPageEnd - upLoadPageStart + 1;
		isacardfirst = true;
        // UpdateVipHandler binds to the calling thread's looper, so that thread must have one, and
        // refreshData runs later on it.
        new UpdateVipHandler().sendEmptyMessage(0);

	}

	
	public void nextPage() {
		pageStart += pageSize;
		pageEnd += pageSize;
		upLoadPageStart += upLoadPageSize;
		upLoadPageEnd += upLoadPageSize;
	}

	public void refreshData() {
		// Both reply handlers are created on the thread calling refreshData, and that thread's
		// looper runs their reply handling.
		MyVipHandler callbackHandler = new MyVipHandler();
		// Example: the first round asks for VIP rows 0 to 9, and by the next call the window has
		// moved to 10 to 19.
		MyVipXMPPClient merchantXMPPC = new MyVipXMPPClient(currentUserDB.getCurrentUid(),vipCid, "",
				pageStart, pageEnd, callbackHandler);
		// A request that was not sent counts as the first reply of the pair, so the upload reply
		// still completes the round.
		if (!merchantXMPPC.handle(context)) {
			vipMore = false;
			isacardback = !isacardback;
		}
		refreshUpLoadVip();
	}

	public void refreshUpLoadVip() {
		UserUploadVipHandler userUpcallbackHandler = new UserUploadVipHandler();
		UserUploadVipXMPPClient merchantXMPPClient = new UserUploadVipXMPPClient(
				currentUserDB.getCurrentUid(), vipCid, upLoadPageStart, upLoadPageEnd,
				userUpcallbackHandler);
		// The clients already hold the page numbers as int copies, so advancing the windows here
		// affects only the next round.
		nextPage();
		if (!merchantXMPPClient.handle()) {
			upLoadMore = false;
			// No upload reply will arrive for this round, so refreshHandler is signalled directly.
			refreshHandler.sendEmptyMessage(0);
		}
	}

	class MyVipHandler extends Handler implements XMPPCallbackInterface {
		public MyVipHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed()) {
				// The same packet is read again as a MyVipListPacket, so a successful reply must
				// be of that type.
				MyVipListPacket myVipListPacket = (MyVipListPacket) bundle.getSerializable("data");
				List<UserVip> vipList = myVipListPacket.getUserVipList();
				for (int i = 0; i < vipList.size(); i++) {
					boolean isExisVip = myVipDBHelper.exisVip(Integer.toString(vipList.get(i).getUvid()),
							currentUserDB.getCurrentUserName());
					if (isExisVip) {
						myVipDBHelper.save(vipList.get(i), currentUserDB.getCurrentUserName(), true);
					} else {
						myVipDBHelper.updateVip(vipList.get(i), currentUserDB.getCurrentUserName());
					}
				}
				// Example: 10 rows with pageSize 10 sets vipMore true, while 7 rows marks the last
				// page.
				if (vipList.size() == pageSize) {
					vipMore = true;
				} else {
					vipMore = false;
				}
				// As the second reply of the round, this finishes when both lists are exhausted
				// and otherwise fetches the next page pair.
				if(isacardback){
					isacardback = false;
					if (!upLoadMore && !vipMore) {
						refreshHandler.sendEmptyMessage(0);
					} else {
						refreshData();
					}
				} else {
					isacardback = true;
				}
				// Signals refreshHandler once after the first successful VIP page, before later
				// rounds finish.
				if(isacardfirst){
					isacardfirst = false;
					refreshHandler.sendEmptyMessage(0);
				}
			} else {
				// A failed reply still counts as this list's half of the pair.
				vipMore = false;
				if (isacardback) {
					isacardback = false;
					if (!upLoadMore) {
						refreshHandler.sendEmptyMessage(0);
					} else {
						refreshData();
					}
				} else {
					isacardback = true;
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// The packet must be Serializable for this cast; handleMessage then runs on this
			// handler's looper thread.
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	class UserUploadVipHandler extends Handler implements XMPPCallbackInterface {
		public UserUploadVipHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed()) {
				UserUploadVipListPacket uploadVipListPacket = (UserUploadVipListPacket) bundle
						.getSerializable("data");
				List<UserUploadVip> uploadVipList = uploadVipListPacket.getUploadVipList();
				for (int i = 0; i < uploadVipList.size(); i++) {
					UserUploadVip userUploadVip = uploadVipList.get(i);
					boolean isExitLoadVip = userUploadVipDBHelper.exisLoadVip(Integer.toString(userUploadVip.getUpvid()),
							currentUserDB.getCurrentUserName());
					if (isExitLoadVip) {
						userUploadVipDBHelper.save(userUploadVip, currentUserDB.getCurrentUserName());
					} else {
						userUploadVipDBHelper.updateLoadVip(userUploadVip,currentUserDB.getCurrentUserName());
					}
				}
				
				// Example: with the default windows both page sizes are 10, so 10 rows sets
				// upLoadMore true.
				if (uploadVipList.size() == pageSize) {
					upLoadMore = true;
				} else {
					upLoadMore = false;
				}
				if(isacardback){
					isacardback = false;
					if (!upLoadMore && !vipMore) {
						refreshHandler.sendEmptyMessage(0);
					} else {
						refreshData();
					}
				} else {
					isacardback = true;
				}
			} else {
				// A failed upload-list reply signals refreshHandler right away, and still counts as
				// its half of the pair.
				upLoadMore = false;
				refreshHandler.sendEmptyMessage(0);
				if (isacardback) {
					isacardback = false;
					if (vipMore) {
						refreshData();
					}
				} else {
					isacardback = true;
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	public class UpdateVipServiceTask extends Thread {
		@Override
		public void run() {
			// Gives this thread a looper so the reply handlers created by refreshData attach to
			// it, and loop() then keeps it processing their replies.
			Looper.prepare();
			try {
				refreshData();
			} catch (Exception e) {
				// Exceptions from building or sending the requests are logged, and the looper
				// still starts.
				SystemUtil.Log(e);
			}
			Looper.loop();
		}
	}
	
	

	class UpdateVipHandler extends Handler {
		public UpdateVipHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its what code, starts a round.
			refreshData();
		}
	}

}
