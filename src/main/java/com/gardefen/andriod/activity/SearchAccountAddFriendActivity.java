/*
 * Lets the user search accounts by the typed text and send a friend request to a chosen result.
 * onCreate loads the current user's local roster into mapList and wires the search button and the
 * row click. A search resets the page window and calls refreshData, which starts a
 * UserSearchXMPPClient; its reply comes back through UserSearchHandler, which replaces userList,
 * advances the window and appends rows through setUserSearchMapList("account"). A row tap checks
 * the account against the current user and the roster, then asks for confirmation before
 * AddUserFriendsXMPPClient sends the request.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.UserRostersDBHelper;
import com.gardefen.andriod.activity.handler.AddUserFriendsHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.AddUserFriendsXMPPClient;
import com.gardefen.andriod.xmpp.UserSearchXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserSearchListPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;

public class SearchAccountAddFriendActivity extends SearchBaseActivity {
	EmptyView emptyView;
	/**
	 * Static, so every instance of this activity shares it and each onCreate overwrites it; the
	 * row click reads the current user's name from it.
	 */
	private static CurrentUserDBHelper currentUserDBHelper;
	UserRostersDBHelper userRostersDBHelper;
	// 本地数据库中保存的好友列表，用于判定是否已是好友
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	// 判断是否项目被选中
	Boolean isclickitem = false;

	public String queryString;

	AutoCompleteTextView tv;
	Button searchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The empty view covers the whole window but is also registered as the list's empty view,
		// so it shows only while the adapter has no rows; refreshData and the handler swap its
		// text for the network error.
		emptyView = new EmptyView(this, getString(R.string.searche_account_choose));
		// 添加没有数据时显示的view
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 得到数据库中的用户保存的友好数据－－用于判定是否是好友
		currentUserDBHelper = new CurrentUserDBHelper(
				getApplicationContext(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		userRostersDBHelper = new UserRostersDBHelper(
				getApplicationContext(), "userRostersDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// mapList is filled only here, so friend requests sent during this session do not change
		// what the row click counts as an existing friend.
		userRostersDBHelper.loadAll(mapList, currentUserDBHelper.getCurrentUid());

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);

		tv = (AutoCompleteTextView) this.findViewById(R.id.search_account);
		searchBtn = (Button) this.findViewById(R.id.search_account_btn);
		searchBtn.setOnClickListener(searcheOnclick);

	}

	@Override
	public void refreshData() {
		// Each call builds a new dialog and replaces the old reference; the failure path below,
		// the handler's failure branch or setUserSearchMapList dismisses it.
		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(this.getString(R.string.serching)
				+ this.getString(R.string.please_later));
		proDialog.show();

		// The handler is created on the thread that calls refreshData (the search click or the
		// pull-down callbacks), so its handleMessage runs on that thread's looper.
		XMPPCallbackInterface callback = new UserSearchHandler();
		// The request takes the window as it is now. nextPage moves it on once a successful reply
		// arrives, so the next call asks for the following page: 0..9 first, then 10..19.
		UserSearchXMPPClient userSearchClient = new UserSearchXMPPClient(
				SystemUtil.isStrNull(tv.getText()).trim(), this.pageStart,
				this.pageEnd, callback);

		// 启动用户搜索的线程事件
		if (!userSearchClient.handle(this.getApplicationContext())) {
			// If earlier pages are already listed, the error only shows as a toast so the rows
			// stay visible; with no rows it goes into the empty view instead.
			if (userSearchMapList.size() > 0) {
				Toast.makeText(this, this.getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();
			} else {
				emptyView.setText(this.getString(R.string.internet_error));
			}
			if (proDialog != null) {
				proDialog.dismiss();
			}
		}
	}

	View.OnClickListener searcheOnclick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏输入法键盘
			InputMethodManager imm = (InputMethodManager) tv.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			imm.hideSoftInputFromWindow(tv.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// A new query drops both the last page and all accumulated rows, so results from an
			// earlier query are never mixed into the new list.
			userList.clear();
			userSearchMapList.clear();

			// Back to the first window, 0..9, matching pageSize 10 from the base class.
			pageStart = 0;
			pageEnd = 9;

			refreshData();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts one row ahead of userSearchMapList, so the entry used is position -
			// 1. The header row (position 0) is not a result.
			if (position >= 1 && userSearchMapList.size() >= position) {
				// 获取用户搜索账户的名称，用以做好友申请
				final String userName = SystemUtil
						.isStrNull(userSearchMapList.get(position - 1).get(
								"search_account"));
				// 判定是否已经是好友
				boolean isfirend = false;
				// The scan has no break, so it always visits the whole roster; a single match is
				// enough to set isfirend.
				for (int i = 0; i < mapList.size(); i++) {
					if (userName.equals(mapList.get(i).get("user_roster_name"))) {
						isfirend = true;
					}
				}

				// The own-account check comes first, so tapping yourself shows add_friend_error
				// even if your name were also in the roster.
				if (userName.equals(currentUserDBHelper.getCurrentUserName())) {
					Toast.makeText(SearchAccountAddFriendActivity.this,
							getString(R.string.add_friend_error),
							Toast.LENGTH_SHORT).show();
				}
				// 判断所申请的好友是否已经存在
				else if (isfirend) {
					Toast.makeText(
							SearchAccountAddFriendActivity.this,
							"[" + userName + "]"
									+ getString(R.string.friend_exist),
							Toast.LENGTH_SHORT).show();
				} else {
					// 确认后提交好友申请
					new Dialog_Common.Builder(SearchAccountAddFriendActivity.this)
							.setIcon(R.drawable.dialog_icon)
							.setPromote(getString(R.string.title))
							.setMessage(
									getString(R.string.true_add_friend)
											+ userName
											+ getString(R.string.true_add_friend_text))
							.setFirstButton(
									getString(R.string.common_dialog_confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// sent stays false when handle throws, so the success
											// toast at the end shows only when handle returned
											// true; both failure paths show internet_error
											// instead.
											XMPPCallbackInterface callback = null;
											boolean sent = false;
											callback = new AddUserFriendsHandler();
											AddUserFriendsXMPPClient adduserClient = new AddUserFriendsXMPPClient(
													userName, callback);
											try {

												sent = adduserClient
														.handle(getApplicationContext());
												if (!sent) {
													Toast.makeText(
															SearchAccountAddFriendActivity.this,
															getString(R.string.internet_error),
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (Exception e) {
												Toast.makeText(
														SearchAccountAddFriendActivity.this,
														getString(R.string.internet_error),
														Toast.LENGTH_SHORT)
														.show();
											}

											if (sent) {
												Toast.makeText(
														SearchAccountAddFriendActivity.this,
														getString(R.string.inivate_seccuse),
														Toast.LENGTH_SHORT).show();
											}

											// The dialog is dismissed whichever way the request
											// went.
											dialog.dismiss();

										}
									})
							.setSecondButton(
									getString(R.string.common_dialog_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create().show();

				}
			}
		}
	};

	/**
	 * Bridges the XMPP reply to the UI: xmppCallback packs the packet into a Bundle and posts it,
	 * and handleMessage reads it back on the handler's looper. The packet must be Serializable or
	 * the cast in xmppCallback throws.
	 */
	class UserSearchHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 判断是否项目被选中
			if (!isclickitem) {
				isclickitem = false;
				// 获取网络返回的值
				Bundle bundle = msg.getData();
				AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
						.getSerializable("data");
				// On failure the spinner and pull animation are stopped; the error goes to the
				// empty view when userList is empty, otherwise to a toast.
				if (!iqPacket.isSucceed()) {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					refreshComplete();
					if (userList.size() <= 0) {
						emptyView.setText(getString(R.string.internet_error));
					} else {
						Toast.makeText(SearchAccountAddFriendActivity.this,
								getString(R.string.internet_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The same serialized object is read again as the list subtype; a successful
					// reply is expected to be a UserSearchListPacket.
					UserSearchListPacket userFriendsListPacket = (UserSearchListPacket) bundle
							.getSerializable("data");
					// userList holds only the newest page, while setUserSearchMapList appends it
					// to userSearchMapList. nextPage runs only here on success, so after a failed
					// reply the same window is asked for again.
					userList = userFriendsListPacket.getUserList();
					nextPage();
					setUserSearchMapList("account");
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Every reply goes under the "data" key that handleMessage reads.
			bundle.putSerializable("data", (Serializable) packet);
			msg.setData(bundle);
			sendMessage(msg);
		}
	}

	@Override
	public void finish() {
		// The adapter cache is cleared after the activity is already marked finishing.
		super.finish();
		// 回收图片
		if (adapter != null) {
			adapter.cleanCache();
		}
	}
}
