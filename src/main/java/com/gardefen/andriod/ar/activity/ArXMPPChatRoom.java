/*
 * Joins or creates an XMPP multi-user chat room for the AR screen and turns room presence into a
 * local friend list. RoomThreadStart either uses the shared XMPPClient.connection directly or
 * first logs in again on a background thread, then calls createRoom; if creating fails, entreRoom
 * joins the existing room instead. Outcomes go to stopCamarahandler: message 1 on success, message
 * 2 on a login or join failure. MyParticipantStatusListener adds friends when members join and
 * removes them when they leave, showing toasts through toasthandler. The chat object muc is kept
 * until leave() clears it.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.XMPPClient;

import java.util.Iterator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.VCard;

public class ArXMPPChatRoom {

	Context mcontext;
	private String username;
	private String userpws;
	private String roomname;
	private String nickname;
	private Handler stopCamarahandler;//用于不成功的处理
	private ArMultiUserChat muc;
	private MyParticipantStatusListener myParticipantStatusListener;
	private String TAG="ArXMPPChatRoom";
	
	public ArXMPPChatRoom(Context context ,String username, String userpws,
			String roomname, String nickname, Handler stopCamarahandler) {
		mcontext=context;
		this.username = username;
		this.userpws = userpws;
		this.roomname = roomname + "@conference."
				+ "im.example";
		this.nickname = nickname;
		this.stopCamarahandler=stopCamarahandler;
		myParticipantStatusListener = new MyParticipantStatusListener();
	}

	public void RoomThreadStart() {
		try{
			// The connection is reused only if it exists and is connected, and it is either
			// authenticated or logintype is not 1; in every other case a fresh login runs off the
			// calling thread.
			if(XMPPClient.connection!=null&&(XMPPClient.connection.isAuthenticated()||DWConstantVariable.logintype !=1) && XMPPClient.connection.isConnected()){
				Log.i("CreateRoomThread","@@@@@@@@CreateRoomThread");
				createRoom();
			}else{
				new RestarLoginThread().start();
			}
		}catch (Exception e) {
			SystemUtil.Log(e);
		}
	
	}
	
	/**
	 * Reconnects, logs in, starts MessageService and then creates the room, in that order. Any
	 * exception on the way sends message 2.
	 */
	class RestarLoginThread extends Thread{
		@Override
			public void run() {
				try {
					XMPPClient.connection=XMPPClient.getReConnection();
					XMPPClient.connection.login(username, userpws, "acard_android_chinamobileplat_2.5.1");
					showService();
					createRoom();
				}catch (Exception e) {
					stopCamarahandler.sendEmptyMessage(2);//xmpp连接不上
					SystemUtil.Log(e);
				}
			}
	}

	public void showService() {
		Intent service =new Intent( mcontext,MessageService.class);
		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mcontext.startService(service);
	}

	public void createRoom() {
		Log.i("createRoom","@@@@@@@@createRoom");
		// The guard makes createRoom do nothing while a room object exists, so repeat calls have
		// no effect until leave() resets muc to null.
		if (muc == null) {
			muc = new ArMultiUserChat(XMPPClient.connection,
					roomname);
			muc.addParticipantStatusListener(myParticipantStatusListener);
		
				try {
					// create returns true only for a newly made room, and only then is the room
					// configured. Any exception in this try block, including one from the
					// friend-list steps, falls through to entreRoom, which joins the room as it
					// already exists.
					if (muc.create(nickname)) {
						Form form = muc.getConfigurationForm();
						System.out.println("form:" + form.toString());
						Form submitForm = form.createAnswerForm();
						// The answer form starts as a copy of every non-hidden field's default
						// value. The explicit answers that follow then override five options.
						for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
							FormField field = (FormField) fields.next();
							if (!FormField.TYPE_HIDDEN.equals(field.getType())
									&& field.getVariable() != null) {
								// Sets the default value as the answer
								submitForm.setDefaultAnswer(field.getVariable());
							}
						}
						submitForm.setAnswer("muc#roomconfig_membersonly", false);
						submitForm.setAnswer("muc#roomconfig_allowinvites", true);
						submitForm.setAnswer("muc#roomconfig_enablelogging", true);
						submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
						submitForm.setAnswer("x-muc#roomconfig_registration", false);
						muc.sendConfigurationForm(submitForm);
					}
					// Registers the local user, as room creator, in the friend list before the
					// success message is sent.
					ArMyFriendHandler.addFriendList(username, nickname, "", mcontext);//房间的创建者登记
					if(ArMyFriendHandler.connectionID!=null||ArMyFriendHandler.connectionID.equals("")){
						stopCamarahandler.sendEmptyMessage(1);//处理ok的结束
					}
					// Records the connection that the room was set up on.
					ArMyFriendHandler.connectionID=XMPPClient.connection.toString();
				} catch (Exception e) {
					entreRoom();
					e.printStackTrace();
				}
			
	
	    } 
	 }
	
	
	public void entreRoom() {
		try { 
			muc.join(nickname);
			ArMyFriendHandler.addFriendList(username, nickname, "", mcontext);
			ArMyFriendHandler.connectionID=XMPPClient.connection.toString();
		} catch (Exception e) {//进入房间的成员检索
	        e.printStackTrace(); 
	        stopCamarahandler.sendEmptyMessage(2);//进入房间错误的成员
	   }
	}
	
	/**
	 * The string must have at least 12 characters. The first 8 and the last 4 are dropped before
	 * the vCard is loaded, so a 20-character string keeps characters 8 through 15. The avatar
	 * bytes are returned as loaded.
	 */
	public  static  byte [] getUserVCard(String user) throws XMPPException{ 
		VCard vcard = new VCard();
		String struser=user.substring(8, user.length()-4);
		vcard.load(XMPPClient.connection, struser);
        return vcard.getAvatar(); 
    } 
	
	/**
	 * b must not be null. An empty array gives null instead of a decoded bitmap.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) { 
		if (b.length != 0) { 
		return BitmapFactory.decodeByteArray(b, 0, b.length); 
		} 
		else { 
		return null; 
		} 
		}
	

	public void leave() {
		if (muc != null) {
			try {
				// muc is cleared even when leaving throws, so the next createRoom always builds a
				// fresh chat object.
				muc.leave();
			} catch (Exception e) {
				e.printStackTrace();
			}
			muc = null;
		}
	}

	/**
	 * Built with the looper of the thread that constructs this object, so that thread needs a
	 * Looper. Toasts requested from listener callbacks are then shown there.
	 */
	Handler toasthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					  String toasttxt = bundle.getString("data");
					Toast.makeText(mcontext, toasttxt , Toast.LENGTH_SHORT) .show(); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void showToastHandler(String toasttxt) {
		if (mcontext != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("data", toasttxt);
			msg.setData(data);
			toasthandler.sendMessage(msg);
		}
	}
	
	/**
	 * Call only between createRoom and leave, because muc is null outside that span.
	 */
	public boolean isJoid(){
	  return muc.isJoined();	
	}

	/**
	 * Only joined and left change state; every other callback just logs.
	 */
	class MyParticipantStatusListener implements ArParticipantStatusListener {

		@Override
		public void adminGranted(String jid) {
			Log.i(TAG, "执行了adminGranted方法:"+jid);
		}

		@Override
		public void adminRevoked(String jid) {
			Log.i(TAG, "执行了adminRevoked方法:"+jid);
		}

		@Override
		public void banned(String jid, String actor, String reason) {
			Log.i(TAG, "执行了banned方法:"+jid);
		}

		@Override
		public void joined(String jid, String account,String photohash) {
			Log.i(TAG, "执行了joined方法:"+jid+"加入了房间");		
			String joiner=jid.split("@conference.im.example/")[1];
            // A toast and a change notification on the friend content URI happen only when
            // addFriendList reports that a friend was added.
            if(ArMyFriendHandler.addFriendList(account, joiner, photohash, mcontext)){//2.建立了朋友(加入ordownload头像)
            	showToastHandler(joiner+"加入了房间");
            	mcontext.getContentResolver().notifyChange(Uri.parse("content://cn.itcast.providers.personprovider/friend"), null);
            }
			
		}

		@Override
		public void kicked(String jid, String actor, String reason) {
			Log.i(TAG, "执行了kicked方法:"+jid+"被踢出房间");
		}

		@Override
		public void left(String jid,String account) {
			// Takes the text after the first "/". With no "/", indexOf gives -1, so the whole jid
			// is kept.
			String lefter=jid.substring(jid.indexOf("/")+1);
			if(ArMyFriendHandler.removeFriendList(account)){
				showToastHandler(lefter+"离开的房间");
				mcontext.getContentResolver().notifyChange(Uri.parse("content://cn.itcast.providers.personprovider/friend"), null);
			}
			Log.i(TAG, "@@@@@@@@执行了left方法:"+lefter+"离开的房间");
		}

		@Override
		public void membershipGranted(String jid) {
			Log.i(TAG, "执行了membershipGranted方法:"+jid);
		}

		@Override
		public void membershipRevoked(String jid) {
			Log.i(TAG, "执行了membershipRevoked方法:"+jid);
		}

		@Override
		public void moderatorGranted(String jid) {
			Log.i(TAG, "执行了moderatorGranted方法:"+jid);
		}

		@Override
		public void moderatorRevoked(String jid) {
		   Log.i(TAG, "执行了moderatorRevoked方法:"+jid);
		}

		@Override
		public void nicknameChanged(String jid, String newNickname) {
			Log.i(TAG, "执行了nicknameChanged方法:"+jid);
		}

		@Override
		public void ownershipGranted(String jid) {
			Log.i(TAG, "执行了ownershipGranted方法:"+jid);
		}

		@Override
		public void ownershipRevoked(String jid) {
			Log.i(TAG, "执行了ownershipRevoked方法:"+jid);
		}

		@Override
		public void voiceGranted(String jid) {
			Log.i(TAG, "执行了voiceGranted方法:"+jid);
		}

		@Override
		public void voiceRevoked(String jid) {
			Log.i(TAG, "执行了voiceRevoked方法:"+jid);
		}

	}

}
