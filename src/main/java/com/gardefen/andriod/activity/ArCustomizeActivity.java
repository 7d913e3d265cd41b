/*
 * Lets the user write a custom message for a gift and buy it for one friend or for every friend in
 * the current room. init reads the gift extras and the room id, and getData wires the buy button.
 * A tap builds recipient strings from the shared ArMyFriendHandler.friendlist. A paid gift then
 * goes to UserVipAlipayActivity, and a free gift is sent over XMPP, with the reply coming back
 * through ArBuyHandler.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.ar.activity.ArGameInfo;
import com.gardefen.andriod.ar.activity.ArGameInfoDBHelper;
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

// 自定义礼物
public class ArCustomizeActivity extends Activity {
	ArGameInfo arGameInfo;
	ArGameInfoDBHelper arGameInfoDBHelper = new ArGameInfoDBHelper(this,"ArGameInfoDBHelper", null, DWConstants.SQLLite_VERSION);
	CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(this,"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
	EditText customizetitle;
	EditText edittext;
	Button suretobug;
	String message;
	String messageTitle;
	String mrid;
	private String userName;
	private String amount=null;
	private String mgid = null;
	private String gname = null;
    /**
     * Index into ArMyFriendHandler.friendlist of the single recipient, or -1 for every friend; a
     * missing extra gives 0.
     */
    private int friendIndex = 0;
    private String param ;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arcustomize);
		init();
		getData();
	}
    void init(){
    customizetitle=(EditText)this.findViewById(R.id.customizetitle);
    edittext=(EditText)this.findViewById(R.id.edittext);
    suretobug=(Button)this.findViewById(R.id.btnbuy);

	// The activity must be started with extras, or bundle is null and the following reads throw.
	Bundle bundle = getIntent().getExtras();
	userName = currentUserDBHelper.getCurrentUserName();
	mgid = bundle.getString("mgid");
	amount = bundle.getString("amount");
	gname = bundle.getString("gname");
	friendIndex = bundle.getInt("friendIndex");
	// Drops the first three characters of the shared room name, so "abc42" yields "42"; the name
	// must be at least three characters long.
	mrid =ArMyFriendHandler.roomname.substring(3);
	}
    public void getData() {
		// 点击确认购买时上传数据
        suretobug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 读取自定义标题和自定义文本
				
				String customizetitles = SystemUtil.isStrNull(customizetitle
						.getText().toString());
				String content = SystemUtil.isStrNull(edittext.getText()
						.toString());
				// Backslashes are doubled before quotes are escaped so the backslashes added for
				// quotes are not doubled again: a"b becomes a\"b. Only param carries the escaped
				// text; the XMPP path sends content as typed.
				String escapedContent = content.replace("\\", "\\\\").replace("\"", "\\\"");
				
				// 礼物购买需要的参数
				param = "{tuid:[";
				String tuids="{tuid:[";
				// -1 means every friend, joined with commas and no trailing comma: friends a and b
				// give param {tuid:[{n:"a"},{n:"b"}],mrid:42,customContent:"...",customImage:""}
				// and tuids {tuid:[{n:"a"},{n:"b"}]}.
				if (friendIndex == -1) {
					String nickNamelist="";
					for(int i =0 ;i<ArMyFriendHandler.friendlist.size() ;i++){
						if(i==ArMyFriendHandler.friendlist.size()-1){
							nickNamelist =  nickNamelist+ "{" + "n:\"" + ArMyFriendHandler.friendlist.get(i).get("username") + "\"}";
						}else{
							nickNamelist =  nickNamelist+ "{" + "n:\"" + ArMyFriendHandler.friendlist.get(i).get("username") + "\"},";
						}
					}
					param = param + nickNamelist 
							 + "],mrid:" + mrid + ",customContent:\"" + escapedContent
							+ "\",customImage:\"" +"" + "\"" +"}";
					tuids=tuids+nickNamelist+"]}";
				} else {
					param = param + "{" + "n:\""+ ArMyFriendHandler.friendlist.get(friendIndex).get("username")+ "\"}],"
							+ "mrid:" + mrid + ",customContent:\"" + escapedContent+ "\",customImage:\""+"" + "\"}";
					tuids=tuids+"{" + "n:\""+ ArMyFriendHandler.friendlist.get(friendIndex).get("username")+ "\"}]}";
				}
					// 如果金额大于0，直接调用支付宝接口
					if (SystemUtil.isDouble(amount) > 0) {
						Intent in = new Intent();
						in.putExtra("mgid", mgid);
						in.putExtra("amount", amount);
						in.putExtra("gname", gname);
						in.putExtra("param", URLEncoder.encode(param));
						in.setClass(ArCustomizeActivity.this,UserVipAlipayActivity.class);
						startActivity(in);
					} else {
						CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(
								getApplicationContext(), "currentUserDBHelper",
								null, DWConstants.SQLLite_VERSION);
						ArBuyHandler arBuyHandler = new ArBuyHandler();
						ArPresentXMPPClient presentXMPPClien = new ArPresentXMPPClient(
								SystemUtil.isIntNull(mgid),
								SystemUtil.isIntNull(currentUserDBHelper
										.getCurrentUid()), SystemUtil
										.isIntNull(mrid), content, "" ,
										tuids,SystemUtil.getUserNick(userName,
												currentUserDBHelper.getCurrentNickName())
										, arBuyHandler);
						// 发送消息 如果有错误返回网络异常
						if (!presentXMPPClien
								.handle(getApplicationContext())) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.internet_error), 0)
									.show();
						}
					}
				}
		});
}
    /**
     * xmppCallback may run off the main thread and forwards the packet as a message; handleMessage
     * runs on the main thread, where onClick built this handler.
     */
    class ArBuyHandler extends Handler implements XMPPCallbackInterface{

    	@Override
    	public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		// The same "data" object is cast for the status and then for the presents, so a
    		// successful reply must be an ArPresentPacket.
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
    			// Each returned present is saved, with a success toast and a finish request; an
    			// empty list shows the failure toast instead.
    			for (int i = 0; i < arPresentList.size(); i++) {
    				ArPresents arPresents = arPresentList.get(i);
    				helper.save(arPresents);
    				Toast.makeText(getApplicationContext(), "购买成功", 0).show();
    				ArCustomizeActivity.this.finish();
    			}
    			if(arPresentList.size()<=0){
    				Toast.makeText(getApplicationContext(), "购买失败", 0).show();
    			}
    		} else {
    			Toast.makeText(ArCustomizeActivity.this, R.string.internet_error,
    					Toast.LENGTH_SHORT).show();
    		}
    	}

    	
    	@Override
    	public void xmppCallback(Packet packet) {
    		Message msg = new Message();
    		Bundle bundle = new Bundle();
    		// The packet must implement Serializable; handleMessage reads it back under the same
    		// key.
    		bundle.putSerializable("data", (Serializable) packet);
    		msg.setData(bundle);
    		this.sendMessage(msg);
    	}
    }
   
}
