/*
 * Lists the contacts found in the user's mailbox and sends them invitation mail. onCreate, and the
 * Refresh menu item, submit the mailbox credentials with UserExtProviderXMPPClient; its callback
 * makes UserExtProviderHandler start UserExtFriendsXMPPClient for results 0..99, and
 * UserExtFriendsHandler puts the returned users into userList and builds rows with
 * setUserSearchMapList("mail"). A row tap asks for confirmation, then sends an invitation through
 * UserExtInviteXMPPClient with the same credentials. refreshData is not overridden, so the base
 * class's pull-down and "more" callbacks reach its empty method.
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

public class SearchMAILFriendListActivity extends SearchBaseActivity {
	
	EmptyView emptyView;
	
	Intent intent;
	Bundle bl;
	CurrentUserDBHelper currentUserDBHelper;
	/**
	 * Keeps the credentials from onCreate; the row click reads the account and password from this
	 * field.
	 */
	UserExtProvider userProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The dialog is created before super.onCreate; the base onCreate does not touch proDialog,
		// so this one stays in place until a handler or a failure path dismisses it.
		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(this.getString(R.string.serching)+this.getString(R.string.please_later));
		proDialog.show();
		
		super.onCreate(savedInstanceState);
		
		emptyView = new EmptyView(this, this.getString(R.string.no_frends_result));

		// 添加没有数据时显示的view
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);

		intent = getIntent();
		bl = intent.getExtras();
		currentUserDBHelper = new CurrentUserDBHelper(this, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		
		// 首先把邮箱账号参数提交到服务器，
		// 之后再获取邮箱中好友的基本信息。
		userProvider = new UserExtProvider();
		userProvider.setUid(currentUserDBHelper.getCurrentUid());
		userProvider.setIssyn(0);
		userProvider.setAccount(bl.getString("name"));
		userProvider.setPassword(bl.getString("password"));
		userProvider.setPid(4);//邮箱ID
		XMPPCallbackInterface callbackProvider = new UserExtProviderHandler();
		UserExtProviderXMPPClient uep = new UserExtProviderXMPPClient(userProvider, callbackProvider);
		// If the first request cannot start, the spinner is closed and nothing is retried; the
		// empty view stays as the screen's content.
		if (!uep.handle(getApplicationContext())) {
			proDialog.dismiss();
			Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
					Toast.LENGTH_SHORT).show();
		}

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one matched in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.refresh);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
    		proDialog = CustomProgressDialog.createDialog(this);
    		proDialog.setMessage(this.getString(R.string.serching)+this.getString(R.string.please_later));
    		proDialog.show();
    		
        	// Both lists are cleared before resubmitting, because the friends reply appends rows
        	// to userSearchMapList.
        	userList.clear();
        	userSearchMapList.clear();
        	//刷新前,把邮箱参数重新提交一遍
            UserExtProvider userProvider = new UserExtProvider();
    		userProvider.setUid(currentUserDBHelper.getCurrentUid());
    		userProvider.setIssyn(0);
    		userProvider.setAccount(bl.getString("name"));
    		userProvider.setPassword(bl.getString("password"));
    		userProvider.setPid(4);//邮箱ID
    		XMPPCallbackInterface callbackProvider = new UserExtProviderHandler();
    		UserExtProviderXMPPClient uep = new UserExtProviderXMPPClient(userProvider, callbackProvider);
    		try {
    			if (!uep.handle(getApplicationContext())) {
    				proDialog.dismiss();
    				Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
    						Toast.LENGTH_SHORT).show();
    			}
    		} catch (Exception e) {
    			proDialog.dismiss();
    			Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
    					Toast.LENGTH_SHORT).show();
    		}
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// Row 0 is the PullDownView header, so result rows start at 1.
			if (position < 1) return;
			// Rows are built from userList skipping users with no username, so position - 1 lines
			// up with userList only while every user has one.
			final User user = userList.get(position - 1);

    		final String account = userProvider.getAccount();
    		final String password = userProvider.getPassword();
    		
			//确认后发送邀请
			new Dialog_Common.Builder(SearchMAILFriendListActivity.this)
				.setTitle(getString(R.string.add_friends))
				.setMessage(getString(R.string.true_add_friend) + user.getUsername() + getString(R.string.true_add_friend_text) )
				.setFirstButton(getString(R.string.common_dialog_confirm), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){

						// 通过邮件邀请好友
						String message = "hello!["+currentUserDBHelper.getCurrentUserName()+"]" 
											+ "<![CDATA[<![CDATA[邀请您加入示例应用，点击<a href='http://m.app.example/signupform'>这里</a>注册。<br/>"
											+ "如果不能使用上面的链接，请您粘贴下面的地址到您的浏览器地址栏，进行操作<br/><a href='http://m.app.example/signupform'>http://m.app.example/signupform</a>]]>]]>";
						// No callback is passed, so success is judged only by handle's return
						// value, not by any server reply.
						XMPPCallbackInterface callback = null;
						UserExtInviteXMPPClient adduserClient = new UserExtInviteXMPPClient(user.getMail(), "", account, password, message, callback);
						try {
							//通信的线程事件
							if (adduserClient.handle(getApplicationContext())) {
								Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.inivate_seccuse), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
										Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e) {
							Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
									Toast.LENGTH_SHORT).show();
						}

						// The dialog closes whichever way the invitation went.
						dialog.dismiss();
					}
				})
				.setSecondButton(getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				})
				.create()
				.show();

		}
	};

	/**
	 * The provider reply's content is ignored: any callback posts an empty message, and
	 * handleMessage then starts the friends query for the same account.
	 */
	class UserExtProviderHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 邮箱提交后再提交邮箱自动获取请求
			XMPPCallbackInterface callback = new UserExtFriendsHandler();
			// The window is fixed at 0..99, while the base footer check still compares against
			// pageSize 10: 37 contacts hide the footer, exactly 10 keep it shown.
			UserExtFriendsXMPPClient mailFriendsSearchClient = new UserExtFriendsXMPPClient(
					currentUserDBHelper.getCurrentUid(), bl.getString("name"), 0, 99, callback);

			try {
				//通信的线程事件
				if (!mailFriendsSearchClient.handle(getApplicationContext())) {
					proDialog.dismiss();
					Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				Toast.makeText(SearchMAILFriendListActivity.this, getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();
			}	
		}

		@Override
		public void xmppCallback(Packet packet) {
			// Only the fact that a reply arrived matters, so no data is attached.
			sendEmptyMessage(0);
		}
	}

	class UserExtFriendsHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// On failure the spinner closes and a toast shows; rows already listed are left as
			// they are.
			if (!iqPacket.isSucceed()) {	

				proDialog.dismiss();
				Toast.makeText(SearchMAILFriendListActivity.this,
						getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();

			} else {

				UserExtFriendsListPacket userFriendsListPacket = (UserExtFriendsListPacket) bundle.getSerializable("data");

				// userList is replaced by the whole returned list, and setUserSearchMapList
				// appends its rows to userSearchMapList, which starts empty in onCreate and is
				// cleared on refresh.
				userList = userFriendsListPacket.getUserExtList();

				setUserSearchMapList("mail");
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			//得到通信完成后的结果集
			bundle.putSerializable("data", (Serializable)packet);
			msg.setData(bundle);
			sendMessage(msg);
		}
	}

	@Override
	public void finish() {
		// As in the account search screen, the adapter cache is cleared once the activity is
		// finishing.
		super.finish();
		// 回收图片
		if (adapter != null) {
			adapter.cleanCache();
		}
	}
	
}
