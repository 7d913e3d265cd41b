/*
 * Runs a chat with one roster contact over the shared XMPPClient.connection and keeps a local
 * history in UserRosterChatDBHelper. onCreate loads the stored history for "username" into
 * userRosterChatList and shows it through the adapter. It then asks the server for the partner's
 * account name (uname), either by uid or by username, and registers a packet listener. Sending a
 * message and receiving one from uname both write to the database and then reload the list through
 * MessageHandler. onResume and onPause toggle isTop, which gates incoming saves, and onDestroy
 * unregisters the listener.
 */
package com.gardefen.andriod.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.UserRosterChatDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.cyraria.openfire.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户聊天实现类
 */

public class UserRosterChatActivity extends BaseActivity {
	private NotificationManager mNM;
	ListView lv;
	Button sendBtn;
	EditText editText;
	ArrayList<HashMap<String, Object>> userRosterChatList = new ArrayList<HashMap<String, Object>>();
	UserRosterChatDBHelper userRosterChatDBHelper;
	String username;
	UserAvatarAdapter adapter;
	Message userMsg;
	boolean isTop=true;
	int uid=0;
	String uname="";
	PacketListener chatListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so both requests come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		isTop=true;
		MessageHandler messageHandler = new MessageHandler();
		setContentView(R.layout.userroster_chat_info);
		lv = (ListView) findViewById(R.id.user_chat_info);
		userRosterChatDBHelper = new UserRosterChatDBHelper(UserRosterChatActivity.this, "userRosterChatDBHelper", null, DWConstants.SQLLite_VERSION);
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Opening the chat clears any notification posted with id 0.
		mNM.cancel(0);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			username = bundle.getString("username");
			uid = bundle.getInt("uid");
			// Without extras, username stays null and the list starts empty.
			userRosterChatDBHelper.loadAll(userRosterChatList, username);
		}
		TextView title = (TextView) findViewById(R.id.userchat_title);
		title.setText("  "+this.getString(R.string.talking_to) + "[ " + username + " ]"+this.getString(R.string.talk));

		// The three keys map, in order, to the three view ids of each row.
		adapter = new UserAvatarAdapter(this, userRosterChatList, R.layout.userrosterchat, new String[] { "user_chat_name", "user_chat_msg", "user_chat_sending" }, new int[] { R.id.user_chat_name, R.id.user_chat_msg, R.id.user_chat_sending });
		lv.setAdapter(adapter);

		editText = (EditText) findViewById(R.id.user_chat_input);
		sendBtn = (Button) findViewById(R.id.user_chat_send);
		
		// 通过xmpp按uid查询好友的用户名
		GetUserUidHandler getUserUidHandler=new GetUserUidHandler();
		// uname arrives later through GetUserUidHandler. Until it does, pressing send shows
		// send_fail instead of sending. The roster passes only the username: look that up then.
		UserProfileXMPPClient userProfileXMPPClient = uid == 0 ? new UserProfileXMPPClient(username, getUserUidHandler)
				: new UserProfileXMPPClient(uid, getUserUidHandler);
		userProfileXMPPClient.handle();

		// The send button is enabled only while the input holds text. Before the first edit, it
		// keeps whatever state the layout gives it.
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					sendBtn.setEnabled(false);
				} else {
					sendBtn.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		try{
			// Incoming chat messages from the partner (uname) are stored only while isTop is true,
			// that is between onResume and onPause. The list is reloaded and redrawn through
			// messageHandler, on the thread that created the adapter. onDestroy removes the listener.
			XMPPClient.connection.addPacketListener(chatListener = new PacketListener() {
				public void processPacket(final Packet packet) {
					if(isTop){
						if (packet instanceof Message) {
							Message inMsg = (Message) packet;
							if (inMsg.getType() == org.jivesoftware.smack.packet.Message.Type.chat
									&& (uname + "@" + "im.example").equals(StringUtils.parseBareAddress(inMsg.getFrom()))) {
								// Incoming messages are stored with the partner's username as
								// sender and the flag "1". Messages sent from here use "0".
								userRosterChatDBHelper.save(username ,username, inMsg.getBody(), "1");
								// handleMessage ignores the value 1; any message triggers a
								// reload.
								messageHandler.sendEmptyMessage(1);
							}
						}
					}
				}
			}, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Scrolls to the last row. With an empty history, this passes -1.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		sendBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					if(uname!=null&&!uname.equals("")){
						userMsg = new Message();
						userMsg.setBody(editText.getText().toString());
						userMsg.setType(Message.Type.chat);
						// The recipient is uname plus the fixed domain, the same bare address that
						// the listener compares incoming senders against.
						userMsg.setFrom(currentUserDBHelper.getCurrentUserName());
						userMsg.setTo(uname + "@" + "im.example");
						XMPPClient.connection.sendPacket(userMsg);
						// The save comes before the reload, so the new row is already in the list
						// when the handler redraws it. The handler reloads it once more.
						userRosterChatDBHelper.save(currentUserDBHelper.getCurrentUserName(),username, editText.getText().toString() , "0");
						userRosterChatDBHelper.loadAll(userRosterChatList, username);
						messageHandler.sendEmptyMessage(1);
						// Clearing the input fires onTextChanged with empty text, which disables
						// the send button again.
						editText.setText("");
					}else{
						Toast.makeText(UserRosterChatActivity.this.getApplicationContext(), UserRosterChatActivity.this.getString(R.string.send_fail), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UserRosterChatActivity.this.getApplicationContext(), UserRosterChatActivity.this.getString(R.string.send_fail), Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {    
	    // The item ids 0 and 1 are the cases handled in onOptionsItemSelected.
	    menu.add(Menu.NONE, 0, 0, R.string.index);    
	    menu.add(Menu.NONE, 1, 1, R.string.clean_history);   
	    return super.onCreateOptionsMenu(menu);    
	}   

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {    
	    switch (item.getItemId()) {    
	        case 0:  
				Intent promotionPjorectionIntent = new Intent();
				promotionPjorectionIntent.setClass(this, MyVipActivity.class);
				// REORDER_TO_FRONT brings an existing MyVipActivity instance forward instead of
				// stacking a new one.
				promotionPjorectionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(promotionPjorectionIntent);
	            break;
	        case 1: 
	        	// The in-memory list is emptied and refresh is called for this username. The
	        	// adapter then redraws from the emptied list.
	        	userRosterChatList.clear();
	        	userRosterChatDBHelper.refresh(username);
	        	adapter.notifyDataSetChanged();
	            break;
	     }    
	   return super.onOptionsItemSelected(item);    
	} 
	@Override
	protected void onPause() {
		isTop=false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isTop=true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both checks are needed: the listener is unset if registration threw, and the shared
		// connection may already be null.
		if (chatListener != null && XMPPClient.connection != null) {
			XMPPClient.connection.removePacketListener(chatListener);
		}
		super.onDestroy();
	}




	/**
	 * The handler is created in onCreate on the UI thread, so handleMessage runs there. That makes
	 * it safe to touch the adapter and list view from it.
	 */
	private class MessageHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			userRosterChatDBHelper.loadAll(userRosterChatList, username);
			adapter.notifyDataSetChanged();
			lv.setSelection(lv.getAdapter().getCount() - 1);
		}
	}
	
	/**
	 * xmppCallback can be called off the UI thread. It wraps only UserProfilePacket results into a
	 * Bundle under "data" and posts them, and handleMessage unwraps them on the handler's thread.
	 * If no user is found, a toast is shown and uname stays "", so sending keeps failing.
	 */
	class GetUserUidHandler extends Handler implements XMPPCallbackInterface{
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			UserProfilePacket userProfilePacket=(UserProfilePacket) msg.getData().getSerializable("data");
			User user=userProfilePacket.getUser();
			if(user==null){
				Toast.makeText(UserRosterChatActivity.this, "没找到用户", Toast.LENGTH_SHORT).show();
			}else{
				uname=user.getUsername();
			}
		}
		@Override
		public void xmppCallback(Packet packet) {
			if(packet instanceof UserProfilePacket){
				android.os.Message message=new android.os.Message();
				Bundle bundle=new Bundle();
				bundle.putSerializable("data", (Serializable) packet);
				message.setData(bundle);
				sendMessage(message);
			}
		}
		
	}

}
