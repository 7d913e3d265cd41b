/*
 * Lists the share records of one VIP item, named by the "vid" extra, for the current user, from a
 * local cache refreshed page by page over XMPP. init loads the cache into mapList and binds it to
 * the adapter. It then requests the records again from the first one, or shows the cached rows
 * with a footer when nothing else is needed. FriendSharedRecordHandler saves each returned record
 * under uid and vid, updates the title count and reloads the list. LoadMapList holds a semaphore
 * while refilling mapList.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.FriendSharedRecordDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.model.FriendShare;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.FriendSharedRecordXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.FriendSharedRecordPacket;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

/**
 * VIP分享记录.显示该VIP的分享记录
 * */
public class FriendSharedRecordActivity extends BaseFriendSharedListActivity {
	// === === === === ===[Fields]=== === === === ===//
	Semaphore semaphore = new Semaphore(1);
	UserAvatarAdapter recordAdapter;
	String vid;
	/**
	 * Current user id as read from CurrentUserDBHelper; together with vid it keys the cached
	 * records.
	 */
	public int uid;
	FriendSharedRecordDBHelper helper;
	Context context;
	TextView friend_share_record_title;
	Bundle bundle;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		/*-----------键盘按键锁点击废键--------------*/
		DWConstantVariable.isKeyDown = false;
		init();
	}

	public void init() {
		context = getApplicationContext();
		CurrentUserDBHelper currentUserDB = new CurrentUserDBHelper(context,
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		SystemUtil.convertString(currentUserDB.getCurrentUid());
		friend_share_record_title = (TextView) super.findViewById(R.id.friend_shared_record_title);
		uid = currentUserDB.getCurrentUid();
		bundle = getIntent().getExtras();
		// vid selects whose share records are shown and is sent with each request.
		vid = bundle.getString("vid");
		helper = new FriendSharedRecordDBHelper(context, "FriendSharedRecordDBHelper", null, DWConstants.SQLLite_VERSION);
		LoadMapList();
		recordAdapter = new UserAvatarAdapter(this, mapList,
				R.layout.friend_shared_record_layout, new String[] { "userhead",
						"username", "time" }, new int[] {
						R.id.record_head_view, R.id.record_user_name,
						R.id.record_shared_time });
		listView.setAdapter(recordAdapter);

		if (bundle != null) {
			// Requests all cached records again plus one page: e.g. 5 cached records and a
			// pageSize of 10 give pageEnd 14, and isRefresh lets the first reply replace the
			// cache.
			pageStart = 0;
			pageEnd = mapList.size() + pageSize - 1;
			isRefresh = true;
			refreshData();
			// refreshData moved the window by one page only; "more" goes on after the records asked for.
			pageStart = pageEnd - pageSize + 1;
		} else {
			if (mapList.size() == 0) {
				refreshData();
			} else {
				super.addFooterViewByLocalData();
			}
		}
		// Until a reply arrives, the title count shows the number of cached records.
		if (recordAdapter.getCount() > 0) {
			friend_share_record_title.setText("分享记录（" + recordAdapter.getCount()
					+ "）");
		}
		recordAdapter.notifyDataSetChanged();
	}

	// === === === === ===[释放内存] === === === === ===//
	public void finish() {
		super.finish();
		// ---------键盘按键解锁点击废键--------
		DWConstantVariable.isKeyDown = true;
		listView = null;
	}
	class FriendSharedRecordHandler extends Handler implements
			XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed()) {// 请求数据成功																			
				FriendSharedRecordPacket sharedRecordPacket = (FriendSharedRecordPacket) bundle.getSerializable("data");	
				List<FriendShare> recordList = sharedRecordPacket.getRecordList();
				// The cache for this vid and uid is wiped once, by the first non-empty reply of a
				// refresh; an empty reply keeps it.
				if (recordList.size() > 0 && isRefresh) {
					isRefresh = false;
					helper.deleteALL(vid, uid);
				} 
				for (int i = 0; i < recordList.size(); i++){// 保存返回的每条记录
	                FriendShare friendShare = recordList.get(i);	            
	                helper.save(friendShare,uid,vid);
				}
				// Here the count is the size of this reply's page, not of the whole cached list.
				if (recordList.size() > 0) {
					friend_share_record_title.setText("分享记录（"
							+ recordList.size() + "）");
				}
				// A full page leaves the footer ready for more; a shorter one ends paging.
				if (recordList.size() >= pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}
				LoadMapList();
				 recordAdapter.notifyDataSetChanged();
				if (mapList.size() == 0) {
					emptyView.setText(getString(R.string.not_shared_record));
				}
			}else{// 请求数据失败
				if (mapList.size() <= 0) {
					emptyView.setText(getString(R.string.internet_error));
				} else {
					Toast.makeText(FriendSharedRecordActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
				refreshComplete();
			}
			refreshComplete();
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

	// 重写父类方法.请求分享记录
	@Override
	protected void refreshData() {
		FriendSharedRecordHandler handler = new FriendSharedRecordHandler();
		FriendSharedRecordXMPPClient friendSharedRecordXMPPClien = new FriendSharedRecordXMPPClient(
				uid, vid, pageStart, pageEnd, "1.5", handler);
		// The request is built with the current window before nextPage advances it for the
		// following call; if handle fails, no reply comes, so the error is shown here.
		super.nextPage();
		if (!friendSharedRecordXMPPClien.handle(context)) {
			if (mapList.size() <= 0) {
				emptyView.setText(getString(R.string.internet_error));
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			}
			refreshComplete();
		}
	}
	/**
	 * Refills mapList from the cache for uid and vid while holding the semaphore.
	 */
	public void LoadMapList() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapList.clear();
		helper.load(mapList, uid, vid);
		semaphore.release();
	}
}
