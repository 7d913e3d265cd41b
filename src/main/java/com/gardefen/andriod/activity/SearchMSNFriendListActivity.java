/*
 * Searches the current user's external friends with the credentials received from
 * SearchMSNFriendActivity and offers to invite one of them. The screen first registers an external
 * provider built from the current user and those credentials through UserExtProviderXMPPClient.
 * Its callback, UserExtProviderHandler, then starts a friends search whose reply
 * UserExtFriendsHandler turns into userList and the rows shown. Tapping a row asks for
 * confirmation and sends an invite with the same credentials. The Refresh menu item clears both
 * lists and runs the same chain again. All steps share bl, extFriend, proDialog and userList.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.UserExtFriendsXMPPClient;
import com.gardefen.andriod.xmpp.UserExtInviteXMPPClient;
import com.gardefen.andriod.xmpp.UserExtProviderXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserExtFriendsListPacket;
import com.cyraria.openfire.model.User;
import com.cyraria.openfire.model.UserExtProvider;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Packet;

public class SearchMSNFriendListActivity extends SearchBaseActivity {

	CurrentUserDBHelper currentUserDBHelper;
	EmptyView emptyView;
	String extFriend = "";
	Intent intent;
	Bundle bl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		proDialog=CustomProgressDialog.createDialog(this);
		proDialog.setMessage(getString(R.string.serching)+getString(R.string.please_later));
		
		proDialog.show();
		super.onCreate(savedInstanceState);
		// The empty view is added over the content and attached to the list, so it appears
		// whenever the search yields no rows.
		emptyView = new EmptyView(this,getString(R.string.no_frends_result));
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
		intent = getIntent();
		// The extras must carry "name" and "password": they are read here, on refresh, during the
		// search and when sending an invite.
		bl = intent.getExtras();
		
		currentUserDBHelper = new CurrentUserDBHelper(this, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		// A current username of "bob" gives "android_bob", which is later passed to the friends
		// search.
		extFriend = "android_" + currentUserDBHelper.getCurrentUser().getUsername();
		
		UserExtProvider userProvider = new UserExtProvider();
		userProvider.setUid(currentUserDBHelper.getCurrentUid());
		userProvider.setIssyn(0);
		userProvider.setAccount(bl.getString("name"));
		userProvider.setPassword(bl.getString("password"));
		userProvider.setPid(3);
		XMPPCallbackInterface callbackProvider = new UserExtProviderHandler();
		UserExtProviderXMPPClient uep = new UserExtProviderXMPPClient(userProvider, callbackProvider);
		// A false return from handle means the request was not sent, so the progress dialog is
		// closed here and no callback will follow.
		if (!uep.handle(getApplicationContext())) {
			proDialog.dismiss();
			Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the id matched by case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.refresh);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			proDialog=CustomProgressDialog.createDialog(this);
			proDialog.setMessage(getString(R.string.serching)+getString(R.string.please_later));
			
			proDialog.show();

			// Both lists are emptied first so the adapter shows no stale rows while the new
			// request chain runs.
			userList.clear();
			userSearchMapList.clear();
			extFriend = "android_" + currentUserDBHelper.getCurrentUser().getUsername();
			
			UserExtProvider userProvider = new UserExtProvider();
			userProvider.setUid(currentUserDBHelper.getCurrentUid());
			userProvider.setIssyn(0);
			userProvider.setAccount(bl.getString("name"));
			userProvider.setPassword(bl.getString("password"));
			userProvider.setPid(3);
			XMPPCallbackInterface callbackProvider = new UserExtProviderHandler();
			UserExtProviderXMPPClient uep = new UserExtProviderXMPPClient(userProvider, callbackProvider);
			if (!uep.handle(getApplicationContext())) {
				proDialog.dismiss();
				Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The adapter exists only after results have been shown, hence the null check before
		// clearing its cache.
		if (adapter != null) {
			adapter.cleanCache();
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Row 0 is the PullDownView header, so result rows start at 1.
			if (arg2 < 1) return;
			// Row position 1 maps to userList index 0.
			final User user = userList.get(arg2 - 1);
			//提示用户是否添加
			Dialog_Common.Builder builder = new Dialog_Common.Builder(SearchMSNFriendListActivity.this);
			builder.setTitle(getString(R.string.add_friends));
			builder.setMessage(getString(R.string.true_add_friend)+user.getUsername()+getString(R.string.true_add_friend_text));
			builder.setFirstButton(getString(R.string.common_dialog_confirm),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			    	// The invite text puts the current user's name in brackets, followed by an
			    	// HTML body nested inside two CDATA sections.
			    	String message = "hello!["+currentUserDBHelper.getCurrentUserName()+"]<![CDATA["+"<![CDATA["+"邀请您加入优惠行，点击<a href='http://m.app.example/signupform'>这里</a>注册。<br/>如果不能使用上面的链接，请您粘贴下面的地址到您的浏览器地址栏，进行操作<br/>" +
	                "<a href='http://m.app.example/signupform'>http://m.app.example/signupform</a>"+"]]>"+"]]>";
			        
					// Because the callback is null, the toast reflects only whether handle
					// accepted the send, not any reply.
					XMPPCallbackInterface callback = null;
					// The selected user's getMsn value is the invite target, sent with the account
					// name and password taken from bl.
					UserExtInviteXMPPClient adduserClient = new UserExtInviteXMPPClient(user.getMsn(), bl.getString("name"), "",bl.getString("password"), message, callback);
					if (!adduserClient.handle(getApplicationContext())) {
						Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.inivate_seccuse), Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			});
			builder.setSecondButton(getString(R.string.common_dialog_cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.create().show();	
		}
	};
	
	/**
	 * Created with the default constructor on the UI thread, this handler turns the callback into
	 * a message, so the follow-up request and any toast run on that thread.
	 */
	class UserExtProviderHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			XMPPCallbackInterface callback = new UserExtFriendsHandler();
			// The provider reply's content is never read: any callback starts the search, with 0
			// and 10 passed as fixed arguments and extFriend identifying this side.
			UserExtFriendsXMPPClient msnFriendsSearchClient = new UserExtFriendsXMPPClient(currentUserDBHelper.getCurrentUid(), bl.getString("name"), extFriend, 0, 10, callback);
			if (!msnFriendsSearchClient.handle(getApplicationContext())) {
				proDialog.dismiss();
				Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
		}

		public void xmppCallback(Packet packet) {
			this.sendEmptyMessage(0);
		}
	}
	
	class UserExtFriendsHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The same bundle object is read twice, first as AndroidIQPacket for the success flag
			// and then as UserExtFriendsListPacket, so a successful reply must be of the latter
			// type.
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (!iqPacket.isSucceed()) {
				proDialog.dismiss();
				Toast.makeText(SearchMSNFriendListActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			} else {
				UserExtFriendsListPacket userFriendsListPacket = (UserExtFriendsListPacket) bundle.getSerializable("data");
				// The list is replaced by reference, and onItemClick indexes into this new list.
				userList = userFriendsListPacket.getUserExtList();
				setUserSearchMapList("msn") ;
			}
		}

		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The packet must be Serializable, or this cast throws before any message is sent.
			bundle.putSerializable("data", (Serializable) packet);
			msg.setData(bundle);
			this.sendMessage(msg);
		}
		
	}
	
}
