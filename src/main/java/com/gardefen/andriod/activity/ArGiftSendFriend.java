/*
 * Lists the friends in the current room, with a header row that stands for all friends, and turns
 * a tap into a gift purchase. Gift details arrive as optional extras. A tap builds the same
 * recipient strings as ArCustomizeActivity from the shared ArMyFriendHandler.friendlist. It then
 * opens the customize screen, opens UserVipAlipayActivity for a paid gift, or buys directly over
 * XMPP, with ArBuyHandler handling the reply. A content observer registered in onCreate and
 * removed in onDestroy refreshes the list when friend data changes.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.ar.activity.ArPresentDBHelper;
import com.gardefen.andriod.ar.activity.ArPresents;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ArPresentXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArPresentPacket;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class ArGiftSendFriend extends Activity {
	ListView listview;
	EmptyView emptyview;
	UserAvatarAdapter adapter;
	CurrentUserDBHelper currentUserDBHelper;
	AfFriendObserver friendObserver;
	String uid;
	String nickName;
	Boolean isCustomize=false;
	String mgid;//有可能选完好友后购买
	String amount;//有可能选完好友后购买
	String gname;//礼物名称
	String mrid;
	String param;
	/**
	 * -1 stands for the header row, meaning every friend; any other value indexes
	 * ArMyFriendHandler.friendlist.
	 */
	int friendIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_myfriend);
		
		Bundle bundle = getIntent().getExtras();
		// Gift extras are read only when mgid is present; otherwise amount, mgid and gname stay
		// null and isCustomize stays false. The activity must be started with extras, or bundle is
		// null here.
		if (bundle.getString("mgid") != null) {
			amount = bundle.getString("amount");
			mgid = bundle.getString("mgid");
			gname = bundle.getString("gname");
			isCustomize=bundle.getBoolean("isCustomize");
		}
		// Strips the first three characters of the shared room name, which must be at least three
		// characters long.
		mrid =ArMyFriendHandler.roomname.substring(3);
		listview = (ListView) findViewById(R.id.pulldownview);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mHeadView = (LinearLayout) inflater.inflate(
				R.layout.ar_headfriend, null);
		// The header takes list position 0, which shifts every friend row by one in onItemClick.
		listview.addHeaderView(mHeadView);
        
		currentUserDBHelper = new CurrentUserDBHelper(this.getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		nickName = getuserNickname();
		friendObserver = new AfFriendObserver(new Handler());
		// Changes to descendant URIs also notify; the observer only refreshes the adapter and is
		// unregistered in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://cn.itcast.providers.personprovider/friend"), true, friendObserver);
		adapter = new UserAvatarAdapter(this,
				ArMyFriendHandler.friendlist, R.layout.ar_myfrienditem,
				new String[] { "username", "nick" },// Map的key
				new int[] { R.id.ar_friendpic, R.id.ar_friendname },// HashMap所对应的值将替换的UI组件
						"ar_friendactivity",
				R.drawable.ar_frienddauft);
		// 给listview绑定适配器
		listview.setAdapter(adapter);

		// 添加背景界面
		emptyview = new EmptyView(this, "网络连接失败，请稍后重试...");
		addContentView(emptyview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The empty view stands in for the list while the friend adapter has no rows.
		listview.setEmptyView(emptyview);
		// listView点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When reJoinRoom returns true, the tap is abandoned with a network error toast
				// and nothing is bought.
				if(ArMyFriendHandler.reJoinRoom()){
					Toast.makeText(ArGiftSendFriend.this.getApplicationContext(), "网络异常请稍后重试", 0).show();
					return ;
				}
				// Position 0 is the header and maps to -1 (all friends); position 3 maps to
				// friendlist index 2.
				if (position == 0) {
					friendIndex = -1;
				} else {
					friendIndex = position - 1;
				}
				// 礼物购买需要的参数
				param = "{tuid:[";
				String tuids="{tuid:[";
				// Entries are joined with commas and no trailing comma, and the custom fields are
				// always empty here, so friends a and b give
				// {tuid:[{n:"a"},{n:"b"}],mrid:42,customContent:"",customImage:""}.
				if (friendIndex == -1) {
					String nickNamelist="";
					for(int i =0 ;i<ArMyFriendHandler.friendlist.size() ;i++){
						if(i==ArMyFriendHandler.friendlist.size()-1){
							nickNamelist =  nickNamelist + "{" + "n:\"" + ArMyFriendHandler.friendlist.get(i).get("username") + "\"}";
						}else{
							nickNamelist =  nickNamelist + "{" + "n:\"" + ArMyFriendHandler.friendlist.get(i).get("username") + "\"},";
						}
					}
					param = param + nickNamelist
							+ "],mrid:" + mrid + ",customContent:\"" + ""
							+ "\",customImage:\"" +"" + "\"" +"}";
					tuids=tuids+nickNamelist+"]}";
				} else {
					param = param + "{" + "n:\""+ ArMyFriendHandler.friendlist.get(friendIndex).get("username")+ "\"}],"
							+ "mrid:" + mrid + ",customContent:\"" + ""+ "\",customImage:\""+"" + "\"}";
					tuids=tuids+"{" + "n:\""+ ArMyFriendHandler.friendlist.get(friendIndex).get("username")+ "\"}]}";
				}
				// In customize mode only the gift extras and friendIndex are passed on;
				// ArCustomizeActivity rebuilds the recipient strings with the user's text.
				if(isCustomize){
					Intent intent = new Intent();
					intent.setClass(ArGiftSendFriend.this, ArCustomizeActivity.class);
					intent.putExtra("amount",amount);
					intent.putExtra("gname",gname);
					intent.putExtra("mgid", mgid);
					intent.putExtra("friendIndex", friendIndex);
					startActivity(intent);
				}
				else if (SystemUtil.isDouble(amount) > 0 && !isCustomize) {
					Intent in = new Intent();
					in.setClass(ArGiftSendFriend.this, UserVipAlipayActivity.class);
					in.putExtra("mgid", mgid);
					in.putExtra("amount", amount);
					in.putExtra("gname", gname);
					in.putExtra("param", URLEncoder.encode(param));
					// Intent 启动新的页面传递参数
					startActivity(in);
				} else {
					ArBuyHandler arBuyHandler = new ArBuyHandler();
					// The sender name is the nickname that getuserNickname computed once in
					// onCreate.
					ArPresentXMPPClient presentXMPPClien = new ArPresentXMPPClient(
							SystemUtil.isIntNull(mgid),
							SystemUtil.isIntNull(currentUserDBHelper
									.getCurrentUid()), SystemUtil
									.isIntNull(mrid), "", "" ,
									tuids,SystemUtil.isStrNull(nickName),arBuyHandler);
					// 发送消息 如果有错误返回网络异常
					if (!presentXMPPClien
							.handle(getApplicationContext())) {
						// A false result from handle means nothing was sent, so only an error
						// toast appears and the screen stays open.
						Toast.makeText(getApplicationContext(),
								getString(R.string.internet_error), 0).show();
					}
				}
			}
		});
	}

	/*
	 * 注销联系人变化观察者
	 */
	@Override
	protected void onDestroy() {
		// The observer is removed only if onCreate got far enough to create it.
		if (friendObserver != null) {
			getContentResolver().unregisterContentObserver(friendObserver);
		}
		super.onDestroy();

	}

	public class AfFriendObserver extends ContentObserver {

		public AfFriendObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the stored user name, except that a name starting with qq_ or xl_ whose password
	 * equals the name plus "p", ignoring case, is replaced by a fixed label. For example, user
	 * qq_ab with password QQ_ABP gets the label. The name must be at least three characters long.
	 */
	String getuserNickname() {
		String username = currentUserDBHelper.getCurrentUserName();
		String userpws = currentUserDBHelper.getCurrentUserPwd();
		if ("qq_".equals(username.substring(0, 3)) &&
				userpws.toLowerCase().equals(username.toLowerCase()+"p") ) {
			username = "腾讯用户";
		} else if ("xl_".equals(username.substring(0, 3)) &&
				userpws.toLowerCase().equals(username.toLowerCase()+"p") ) {
			username = "新浪用户";
		}
		return username;
	}
    /**
     * Mirrors the reply bridge in ArCustomizeActivity: xmppCallback posts the packet under "data",
     * and handleMessage runs on the main thread, where onItemClick built this handler.
     */
    class ArBuyHandler extends Handler implements XMPPCallbackInterface{

    	@Override
    	public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		// Both casts read the same object, so a successful reply must be an ArPresentPacket.
    		AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
    				.getSerializable("data");
    		// 判断数据是否有效
    		if (iqPacket.isSucceed()) {
    			// 满足获取礼物成功
    			ArPresentPacket myPresentPacket = (ArPresentPacket) bundle
    					.getSerializable("data");
    			// 调用Packet获取礼物信息
    			List<ArPresents> arPresentList = myPresentPacket.getPresentList();
    			/*
    			 * 存到数据库
    			 */
    			ArPresentDBHelper helper = new ArPresentDBHelper(
    					getApplicationContext(), "ArPresentsDBHelper", null,
    					DWConstants.SQLLite_VERSION);
    			// Every present is saved, with a success toast and a finish request; an empty list
    			// shows the failure toast instead.
    			for (int i = 0; i < arPresentList.size(); i++) {
    				ArPresents arPresents = arPresentList.get(i);
    				helper.save(arPresents);
    				Toast.makeText(getApplicationContext(), "购买成功", 0).show();
    				ArGiftSendFriend.this.finish();
    			}
    			if(arPresentList.size()<=0){
    				Toast.makeText(getApplicationContext(), "购买失败", 0).show();
    			}
    		} else {
    			Toast.makeText(ArGiftSendFriend.this, R.string.internet_error,
    					Toast.LENGTH_SHORT).show();
    		}
    	}

    	
    	@Override
    	public void xmppCallback(Packet packet) {
    		Message msg = new Message();
    		Bundle bundle = new Bundle();
    		// The packet must implement Serializable for this cast to succeed.
    		bundle.putSerializable("data", (Serializable) packet);
    		msg.setData(bundle);
    		this.sendMessage(msg);
    	}
    }


}
