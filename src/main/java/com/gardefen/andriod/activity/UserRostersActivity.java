/*
 * Shows a friend roster in a list and lets the user manage friends or send an offer to one of
 * them. Rows come from the local database through UserRostersDBHelper into mapList. A server
 * refresh through UserRosterXMPPClient rewrites that table in UserRostersHandler, which then
 * reloads mapList. Every server reply reaches an inner Handler's xmppCallback, which packs it into
 * a Message so handleMessage runs on the thread that created the handler. In edit mode, a tap
 * deletes a friend or answers a pending request, with the name kept in the roster field until the
 * reply. With a type extra, a tap starts a chain: a confirm dialog, a UserProfileXMPPClient
 * lookup, GetUserUidHandler, then UserRecommendXMPPClient with a result handler chosen by type.
 */
package com.gardefen.andriod.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.FriendRecommendDBHelper;
import com.gardefen.andriod.activity.db.helper.MessageServiceDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.RosterDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserRostersDBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.DataDelXMPPClient;
import com.gardefen.andriod.xmpp.DeleteUserFriendsXMPPClient;
import com.gardefen.andriod.xmpp.OperationFriendsXMPPClient;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.gardefen.andriod.xmpp.UserRecommendXMPPClient;
import com.gardefen.andriod.xmpp.UserRosterXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.gardefen.andriod.xmpp.packet.UserRosterListPacket;
import com.gardefen.andriod.xmpp.packet.VCardPacket;
import com.cyraria.openfire.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;

public class UserRostersActivity extends PayDiscountBaseListActivity {
	/**
	 * Backing rows for the adapter, read by key ("user_roster_name", "isapply"). loadAll fills it,
	 * and UserRostersHandler clears and refills it after each successful reply.
	 */
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	UserRostersDBHelper userRostersDBHelper;
	User user;
	NotificationManager mNM;

	Context context;

	/**
	 * Name of the friend chosen in the latest dialog. DeleteRosterHandler and
	 * OperationRosterHandler read it when their reply arrives, so a second action before that
	 * reply changes which row they update.
	 */
	String roster;
	/**
	 * Long-press menu for accepted friends; index 0 deletes and index 1 opens chat, matching the
	 * which values tested in rosterLongClick.
	 */
	CharSequence[] items = new CharSequence[2];
	/**
	 * Long-press menu for pending requests; index 0 sends "subscribed" and index 1 sends
	 * "unsubscribe".
	 */
	CharSequence[] isapplyItems = new CharSequence[2];
	UserAvatarAdapter adapter;
	Bundle extras;
	/**
	 * 0 means the current user's roster and 1 means the roster of the username extra. It selects
	 * the refresh request in refreshData and the delete key in clearData. onResume sets it back to
	 * 0.
	 */
	int extraType;
	String username, merchantname = "", phone = "";
	String ouid, groupActivity;
	/**
	 * Intent extras. type picks the send flow in GetUserUidHandler, and upid is sent to the server
	 * and used for the local deletes after a send succeeds.
	 */
	String ismsg, mcid, udid, uvid, userUid, merchantinfo = "", isprise, type,
			upid;
	int uid;
	ShareHandler shareHandler;
	CustomProgressDialog proDialog;
	/**
	 * Recipient resolved by GetUserUidHandler from the profile reply. sendXMPPClientMessage reads
	 * its uid, so it must be set before that call.
	 */
	User sendUser;
	RosterDBHelper rosterDBHelper;
	String oid;
	private MessageServiceDBHelper messageServiceDBHelper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Application context passed to the handle calls made from the dialogs.
		context = getApplicationContext();
		RelativeLayout relativebg = (RelativeLayout) this
				.findViewById(R.id.relativerefresh);
		relativebg.setBackgroundDrawable(null);

		items[0] = getString(R.string.delete_friend);
		items[1] = getString(R.string.talking);
		isapplyItems[0] = getString(R.string.accept);
		isapplyItems[1] = getString(R.string.reject);
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(9);
		userRostersDBHelper = new UserRostersDBHelper(
				getApplicationContext(), "userRostersDBHelper",
				null, DWConstants.SQLLite_VERSION);
		rosterDBHelper = new RosterDBHelper(this,
				"rosterDBHelper", null, DWConstants.SQLLite_VERSION);
		messageServiceDBHelper = new MessageServiceDBHelper(
				getApplicationContext(), "MessageServiceDBHelper", null,
				DWConstants.SQLLite_VERSION);
		messageServiceDBHelper.delete(currentUserDBHelper.getCurrentUserName(),
				"14");
		// Only type is read this early, because the adapter is built before the other extras are
		// parsed further down.
		String ty=null;
		extras = getIntent().getExtras();
		if(extras!=null){
			ty=extras.getString("type");
		}
			// The three map keys bind in order to the three view ids. rosterDeleteClick is handed
			// to the adapter so row buttons can call it with the row index as their tag.
			adapter = new UserAvatarAdapter(this, mapList, R.layout.userroster,
					new String[] { "user_roster_avatar", "user_roster_showname",
							"user_roster_nikename" }, new int[] {
							R.id.user_roster_avatar, R.id.user_roster_name,R.id.user_roster_nikename },
							rosterDeleteClick,ty);
			listView.setAdapter(adapter);
		
		// The long press offers delete/chat (or accept/reject for a request).
		listView.setOnItemLongClickListener(rosterLongClick);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of mapList, so position 3 reads index 2. This also
				// overwrites the username field that the send flow and refreshData(username) later
				// use.
				username = SystemUtil.isStrNull(mapList.get(position - 1).get(
						"user_roster_name"));
				// In edit mode isapply "1" (accepted) opens the delete dialog and "0" (pending)
				// opens accept/reject; a missing or other value does nothing.
				if (UserRostersTabBarActivity.ISEDIT) {
					String isapply = null;
					if (mapList.get(position - 1).get("isapply") != null) {
						isapply = SystemUtil.isStrNull(mapList.get(position - 1)
								.get("isapply"));
					}
					if (isapply != null && isapply.equals("1"))
						deleteAlertDialog(position - 1, "删除好友", isapply);
					else if (isapply != null && isapply.equals("0")) {
						comfirmAlertDialog(position - 1, "确认添加好友", isapply);
					}
				}else if(type!=null && !currentUserDBHelper.getCurrentUserName().equals(SystemUtil.isStrNull(username))){
					// 优惠推荐好友
					if( !type.equals("2") && !type.equals("8") && !type.equals("7") ){
						showDailogMessage(getString(R.string.discount_recommend), getString(R.string.discount_recommend_friend)+username+"?",getString(R.string.recommending),getString(R.string.please_later));
					}else{
						showDailogMessage(getString(R.string.discount_deliver), getString(R.string.discount_deliver_friend)+username+"?",getString(R.string.sending),getString(R.string.please_later));
					}
				}else{
					Toast.makeText(UserRostersActivity.this, getString(R.string.recommend_error), Toast.LENGTH_SHORT).show();
				}
			}

		});

		// Missing merchant name and info fall back to "".
		if(extras!=null){
			ismsg = extras.getString("ismsg");
			mcid = extras.getString("mcid");
			udid = extras.getString("udid");
			uvid = extras.getString("uvid");
			username = extras.getString("username");
			userUid = extras.getString("uid");
			merchantname = extras.getString("merchantName");
			if (merchantname == null) {
				merchantname = "";
			}
			merchantinfo = extras.getString("merchantinfo");
			if (merchantinfo == null) {
				merchantinfo = "";
			}
			isprise = extras.getString("isprise");
			upid = extras.getString("upid");
			type = extras.getString("type");
			groupActivity = extras.getString("groupActivity");
			// A non-empty username extra switches to extraType 1. The local load is keyed by the
			// current uid in both branches.
			if (username != null && !username.equals("")) {
				extraType = 1;
				userRostersDBHelper.loadAll(mapList, currentUserDBHelper
						.getCurrentUid());
			}
		}
			else
				userRostersDBHelper.loadAll(mapList, currentUserDBHelper
						.getCurrentUid());
			// ismsg is null when no extras were given. When present, notification 5 is cleared and
			// edit mode is forced. Otherwise the tab bar's TOPEDIT toggles the static ISEDIT flag
			// and its label, and notifyDataSetChanged redraws the rows for the new mode.
			if (ismsg != null) {
				mNM.cancel(5);
				UserRostersTabBarActivity.ISEDIT = true;
			} else {
				if (UserRostersTabBarActivity.TOPEDIT != null)
					UserRostersTabBarActivity.TOPEDIT
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (UserRostersTabBarActivity.ISEDIT) {
										UserRostersTabBarActivity.ISEDIT = false;
										UserRostersTabBarActivity.TOPEDIT
												.setText(getString(R.string.merchant_pay_delete1));
									} else {
										UserRostersTabBarActivity.ISEDIT = true;
										UserRostersTabBarActivity.TOPEDIT
												.setText(getString(R.string.merchant_pay_delete2));
									}
									adapter.notifyDataSetChanged();
								}

							});
			}
		// Local rows are shown first; this asks the server for the current list.
		refreshData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests the roster of the given user. When handle returns false no reply will come, so the
	 * error goes to the empty view if there are no rows (a toast otherwise) and refreshComplete
	 * ends the refresh state here.
	 */
	private void refreshData(String username) {
		super.refreshData();
		UserRostersHandler callbackHandler = new UserRostersHandler();
		final UserRosterXMPPClient merchantXMPPC = new UserRosterXMPPClient(
				username, callbackHandler);
		if (!merchantXMPPC.handle(getApplicationContext())) {
			if (mapList.size() <= 0)
				emptyView.setText(getString(R.string.internet_error));
			else
				Toast.makeText(this, getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();
			refreshComplete();
		}
	}

	/**
	 * Clears stored roster rows for the current uid or for the viewed username, per extraType.
	 * UserRostersHandler calls this once per refresh, only for a non-empty reply.
	 */
	@Override
	protected void clearData() {
		if (extraType == 0)
			userRostersDBHelper.refresh(currentUserDBHelper
					.getCurrentUid());
		else
			userRostersDBHelper.refresh(username);
	}

	/**
	 * Chooses the request by extraType: 0 fetches the current uid's roster and 1 fetches the
	 * username field's roster.
	 */
	@Override
	protected void refreshData() {
		super.refreshData();
		if (extraType == 0)
			refreshUserData();
		else
			refreshData(username);
	}

	/**
	 * Same failure handling as refreshData(String), but keyed by the current uid.
	 */
	private void refreshUserData() {
		UserRostersHandler callbackHandler = new UserRostersHandler();
		final UserRosterXMPPClient merchantXMPPC = new UserRosterXMPPClient(
				currentUserDBHelper.getCurrentUid(), callbackHandler);
		if (!merchantXMPPC.handle(getApplicationContext())) {
			if (mapList.size() <= 0)
				emptyView.setText(getString(R.string.internet_error));
			else
				Toast.makeText(this, getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();
			refreshComplete();
		}
	}

	// 优惠发送提示信息
	private void showDailogMessage(String promote, String message,
			String title, final String promsg) {
		// The dialog is built on getParent(), the activity this one is embedded in.
		Dialog_Common.Builder builder = new Dialog_Common.Builder(getParent());
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(promote);
		builder.setMessage(message);
		// Confirm shows a progress dialog before starting the lookup. The result handlers dismiss
		// it, or the send methods do when handle fails. The last argument becomes its message.
		builder.setFirstButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						proDialog = CustomProgressDialog.createDialog(UserRostersActivity.this);
						proDialog.setMessage(promsg
								);
						proDialog.show();
						sendUserProfileXMPPClientMessage();
						dialog.dismiss();
					}
				});
		builder.setSecondButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * First step of a send: look up the tapped user's profile so GetUserUidHandler can get the
	 * recipient's uid.
	 */
	private void sendUserProfileXMPPClientMessage(){
		GetUserUidHandler getUserUidHandler = new GetUserUidHandler();
        UserProfileXMPPClient userProfileXMPPClient = new UserProfileXMPPClient(username , getUserUidHandler);
        if(!userProfileXMPPClient.handle(getApplicationContext())){
			if (proDialog != null)
				proDialog.dismiss();
			Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		}
	}
	// 发送XMPP用户信息
	private void sendXMPPClientMessage(XMPPCallbackInterface callBackHandler) {
		// type must parse as an int here; GetUserUidHandler only calls this for a non-empty type.
		// The reply goes to the handler chosen by type.
		UserRecommendXMPPClient userRecommendXMPPClient = new UserRecommendXMPPClient(currentUserDBHelper.getCurrentUid(),
				phone, upid, SystemUtil.isStrNull(sendUser.getUid()), Integer.parseInt(type), callBackHandler);
		   if(!userRecommendXMPPClient.handle(getApplicationContext())){
				if (proDialog != null)
					proDialog.dismiss();
				Toast.makeText(this, getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();;
			}
	}

	// 本地好友优惠删除
	public void deleteFriend() {
		// Runs only when a local recommend record exists for upid and the current uid (loadoid of
		// 1 or more). The local row is deleted before the server delete is sent, and that server
		// request has no callback.
		FriendRecommendDBHelper friendRecommendDBHelper = new FriendRecommendDBHelper(
				getApplicationContext(), "friendrecommendDBHelper", null,
				DWConstants.SQLLite_VERSION);
		if (friendRecommendDBHelper.loadoid(upid,
				currentUserDBHelper.getCurrentUid()) >= 1) {
			DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(
					friendRecommendDBHelper.loadoid(upid),
					"DeleteRecommend", null);
			friendRecommendDBHelper.delById(Integer
					.toString(friendRecommendDBHelper.loadoid(upid)));
			merchantXMPPC.handle();
		}

	}

	// 删除提示信息
	private void deleteAlertDialog(final int position, String promote,
			final String isapply) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(getParent());
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(promote);
		builder.setMessage(getString(R.string.true_delete)
				+ SystemUtil.isStrNull(mapList.get(position).get(
						"user_roster_name"))
				+ getString(R.string.true_delete_text));
		// The confirm label is set only for isapply "1"; any other value leaves it empty.
		String btntext = "";
		if (isapply.equals("1")) {
			btntext = getString(R.string.positive_button).toString();
		}
		builder.setFirstButton(btntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The name is read when the button is pressed, and stored in roster so
				// DeleteRosterHandler can update that row after the reply.
				roster = SystemUtil.isStrNull(mapList.get(position).get(
						"user_roster_name"));
				DeleteRosterHandler deleteRosterHandler = new DeleteRosterHandler();
				DeleteUserFriendsXMPPClient duf = new DeleteUserFriendsXMPPClient(
						roster, deleteRosterHandler);
				if (!duf.handle(context)) {
					Toast.makeText(UserRostersActivity.this,
							getString(R.string.internet_error), Toast.LENGTH_SHORT)
							.show();
				}
				dialog.dismiss();
			}
		});
		builder.setSecondButton(getString(R.string.negative_button).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 邀请确认提示信息
	private void comfirmAlertDialog(final int position, String promote,
			final String isapply) {
		// Three buttons: accept, reject, cancel. The accept and reject actions only run when
		// isapply is "0".
		Dialog_Common.Builder builder = new Dialog_Common.Builder(getParent());
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(promote);
		String btntext = "";
		if (isapply != null && isapply.equals("0")) {
			btntext = getString(R.string.positive_button).toString();
		}
		builder.setFirstButton(btntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				roster = SystemUtil.isStrNull(mapList.get(position).get(
						"user_roster_name"));
				if (isapply != null && isapply.equals("0")) {
					OperationRosterHandler operationRosterHandler = new OperationRosterHandler();
					OperationFriendsXMPPClient duf = new OperationFriendsXMPPClient(
							roster, operationRosterHandler, "subscribed");
					if (!duf.handle(context)) {
						Toast.makeText(UserRostersActivity.this,
								getString(R.string.internet_error), Toast.LENGTH_SHORT)
								.show();
					}
					// The local row is removed and a refresh started right after sending, without
					// waiting. OperationRosterHandler deletes the same row again when a success
					// reply arrives.
					userRostersDBHelper.deleteRoster(roster);
					refreshData();
				}
				dialog.dismiss();
			}
		});
		builder.setSecondButton(getString(R.string.reject),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						roster = SystemUtil.isStrNull(mapList.get(position).get(
								"user_roster_name"));
						if (isapply != null && isapply.equals("0")) {
							OperationRosterHandler operationRosterHandler = new OperationRosterHandler();
							// Rejecting sends "unsubscribe" and then a separate friend delete,
							// each with its own handler and reply.
							OperationFriendsXMPPClient duf = new OperationFriendsXMPPClient(
									roster, operationRosterHandler,
									"unsubscribe");
							if (!duf.handle(context)) {
								Toast.makeText(UserRostersActivity.this,
										getString(R.string.internet_error), Toast.LENGTH_SHORT)
										.show();
							}
							userRostersDBHelper.deleteRoster(roster);
							
							DeleteRosterHandler deleteRosterHandler = new DeleteRosterHandler();
							DeleteUserFriendsXMPPClient duf1 = new DeleteUserFriendsXMPPClient(
									roster, deleteRosterHandler);
							if (!duf1.handle(context)) {
								Toast.makeText(UserRostersActivity.this,
										getString(R.string.internet_error), Toast.LENGTH_SHORT)
										.show();
							}
						}
						dialog.dismiss();
					}
				});
		builder.setThirdButton(getString(R.string.negative_button).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Row buttons store the mapList index as a string tag, so unlike list positions no one is
	 * subtracted. A pending request ("0") opens accept/reject; anything else opens delete.
	 */
	View.OnClickListener rosterDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String isapply = null;
			int select = SystemUtil.isIntNull(v.getTag().toString());
			if (mapList.get(select).get("isapply") != null) {
				isapply = SystemUtil.isStrNull(mapList.get(select).get(
						"isapply"));
			}
			if (isapply != null && isapply.equals("0"))
				comfirmAlertDialog(select, getString(R.string.from_friends), isapply);
			else
				deleteAlertDialog(select, getString(R.string.delete_friend), isapply);
		}
	};

	AdapterView.OnItemLongClickListener rosterLongClick = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int select, long id) {
			// Converts the list position to a mapList index, as in the item click.
			final int position = select - 1;
			String isapply = null;
			if (mapList.get(position).get("isapply") != null) {
				isapply = SystemUtil.isStrNull(mapList.get(position).get(
						"isapply"));
			}
			// Rows without isapply get no menu, but the press is still consumed.
			if (isapply != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UserRostersActivity.this);
				builder.setTitle(getString(R.string.friends));
				if (isapply.equals("1")) {
					builder.setItems(
							items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									roster = SystemUtil.isStrNull(mapList.get(
											position).get("user_roster_name"));
									if (which == 0) {
										DeleteRosterHandler deleteRosterHandler = new DeleteRosterHandler();
										DeleteUserFriendsXMPPClient duf = new DeleteUserFriendsXMPPClient(
												roster, deleteRosterHandler);
										if (!duf.handle(getApplicationContext())) {
											Toast.makeText(
													UserRostersActivity.this,
													getString(R.string.internet_error),
													Toast.LENGTH_SHORT).show();
										}
									} else if (which == 1) {
										Intent intent = new Intent();
										intent.setClass(UserRostersActivity.this,
												UserRosterChatActivity.class);
										intent.putExtra("username", roster);
										UserRostersActivity.this
												.startActivity(intent);
									}

									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (isapply.equals("0")) {
					builder.setItems(
							isapplyItems,
							new DialogInterface.OnClickListener() {
								OperationRosterHandler operationRosterHandler = new OperationRosterHandler();

								public void onClick(DialogInterface dialog,
										int which) {
									// Any exception while sending or deleting locally shows a
									// toast, and the refresh and dismiss below still run. The
									// return values of handle are not checked on this path.
									try {
										roster = SystemUtil
												.isStrNull(mapList.get(position)
														.get("user_roster_name"));
										if (which == 0) {
											OperationFriendsXMPPClient duf = new OperationFriendsXMPPClient(
													roster,
													operationRosterHandler,
													"subscribed");
											duf.handle(getApplicationContext());
										} else if (which == 1) {
											OperationFriendsXMPPClient duf = new OperationFriendsXMPPClient(
													roster,
													operationRosterHandler,
													"unsubscribe");
											duf.handle(getApplicationContext());
										}
										userRostersDBHelper
												.deleteRoster(roster);
									} catch (Exception e) {
										Toast.makeText(
												UserRostersActivity.this,
												getString(R.string.internet_error),
												Toast.LENGTH_SHORT).show();
									}
									refreshData();
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			// Returning true reports the long press as consumed.
			return true;
		}
	};

	/**
	 * Resets to the current user's roster and sets isRefresh, so the next non-empty reply clears
	 * stored rows before saving. Android calls onResume right after onCreate, so this runs once
	 * when the screen opens as well.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userRostersDBHelper != null) {
			isRefresh = true;
			extraType = 0;
			refreshData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the roster reply. Success writes the list to the table and reloads mapList; failure
	 * only reports an error.
	 */
	class UserRostersHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			super.handleMessage(msg);
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");

			// A success reply is cast to UserRosterListPacket to read the list.
			if (iqPacket.isSucceed()) {
				UserRosterListPacket mapListPacket = (UserRosterListPacket) bundle
						.getSerializable("data");
				List<User> rosterList = mapListPacket.getRosterList();
				// isRefresh is consumed only by a non-empty reply; an empty reply leaves it set
				// for the next one.
				if (rosterList.size() > 0) {
					if (isRefresh) {
						isRefresh = false;
						clearData();
					}
				}
				// The table is emptied on every successful reply before saving, so the stored list
				// matches the latest reply. Each user is saved with the value "1".
				userRostersDBHelper.deletetable();
				for (int i = 0; i < rosterList.size(); i++) {
					user = rosterList.get(i);
					// For another user's roster the row is also keyed by that username, with the
					// current uid as owner.
					if (extraType == 1) {
						userRostersDBHelper.save(user, username, "1", currentUserDBHelper.getCurrentUid());
					} else
					userRostersDBHelper.save(user, currentUserDBHelper
							.getCurrentUid(), "1");
				}
				// Reloaded by the current uid in both branches.
				mapList.clear();
				if (extraType == 1)
					userRostersDBHelper.loadAll(mapList, currentUserDBHelper
							.getCurrentUid());
				else
					userRostersDBHelper.loadAll(mapList, currentUserDBHelper
							.getCurrentUid());
				adapter.notifyDataSetChanged();
				if (mapList.size() <= 0)
					emptyView.setText(getString(R.string.no_friend));
			} else {
				if (mapList.size() <= 0) {
					String str = getString(R.string.internet_error);
					emptyView.setText(str);
				} else
					Toast.makeText(UserRostersActivity.this,
							getString(R.string.internet_error), Toast.LENGTH_SHORT)
							.show();
			}
			// Both outcomes end the refresh state, and noMoreData marks the list complete because
			// the roster arrives in one reply.
			refreshComplete();
			noMoreData();
		}

		/**
		 * Wraps the packet as "data" so handleMessage reads it on the handler's thread, which is
		 * the UI thread here because each handler is created in activity callbacks.
		 */
		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	class DeleteRosterHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// xmppCallback sets "result" on every path, so this string is not null.
			if (msg.getData().getString("result").equals("error")) {
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.delete_friend_fail), 1).show();
			} else {
				// Updates the row named by the roster field, then re-fetches the list.
				userRostersDBHelper.refreshRoster(roster);
				refreshData();
			}

		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// A reply counts as success only with no packet error and no "error" substring
			// anywhere in its XML, so text containing that word is reported as failure.
			if (packet.getError() == null
					&& packet.toXML().indexOf("error") == -1)
				data.putString("result", "succeed");
			else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	class OperationRosterHandler extends Handler implements
			XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.getData().getString("result").equals("error")) {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.send_fail), 1).show();
			} else {
				// Accept or reject succeeded: drops the request row and re-fetches.
				userRostersDBHelper.deleteRoster(roster);
				refreshData();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			if (packet.getError() == null
					&& packet.toXML().indexOf("error") == -1)
				data.putString("result", "succeed");
			else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}

	}

	/**
	 * After finish, the adapter's cache is released and the list view reference cleared.
	 */
	@Override
	public void finish() {
		super.finish();
		if(adapter != null)
			adapter.cleanCache();
		listView=null;
	}
	
	/**
	 * Result of a recommendation send. Success is judged only by packet.getError(), and the packet
	 * is passed to ShareHandler in the bundle.
	 */
	class UserRecommendHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			if (proDialog != null)
				proDialog.dismiss();
			if (result.equals("error")) {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.recommend_fail), Toast.LENGTH_LONG).show();;
			} else {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.opeartion_recomend_success),
						Toast.LENGTH_LONG).show();;
				shareHandler = ShareHandler.getInstance(UserRostersActivity.this,
						bundle, 1);
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			if (packet.getError() == null)
				data.putString("result", "succeed");
			else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	// 优惠赠送
	class PriseHandler extends Handler implements XMPPCallbackInterface {
		/**
		 * After a prize send succeeds, the prize record for upid and the matching recommend record
		 * are removed locally, the share handler runs, and the screen closes.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if(proDialog != null){
				proDialog.dismiss();
			}
			if (bundle.getString("result").equals("error")) {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.discount_deliver_fail), Toast.LENGTH_LONG).show();;
			} else {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.discount_deliver_success), Toast.LENGTH_LONG).show();
				UserPrizeDBHelper userPrizeDBHelper1 = new UserPrizeDBHelper(
						getApplicationContext(), "userPrizeDBHelper", null,
						DWConstants.SQLLite_VERSION);
				userPrizeDBHelper1.deleteByupid(
						currentUserDBHelper
								.getCurrentUserName(),
						upid);
				deleteFriend();
				shareHandler = ShareHandler.getInstance(UserRostersActivity.this,
						bundle, 1);
				UserRostersActivity.this.finish();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			if (packet.getError() == null
					&& packet.toXML().indexOf("error") == -1)
				data.putString("result", "succeed");
			else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}
	
	/**
	 * Result for type 2. Success cancels the local VIP entry for upid and shares. extras is not
	 * null here because type, which routes to this handler, comes from the extras.
	 */
	class SendResResult extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if(proDialog != null){
				proDialog.dismiss();
			}
			if (bundle.getString("result").equals("error")) {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.discount_deliver_fail), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(UserRostersActivity.this,
						getString(R.string.discount_deliver_success), Toast.LENGTH_LONG).show();
				//数据的更新
				MyVipDBHelper myVipDBHelper = new MyVipDBHelper(
						UserRostersActivity.this,
						"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
				myVipDBHelper.cancel(upid);
				shareHandler = ShareHandler.getInstance(UserRostersActivity.this,
						bundle, 1);
				Intent intent = new Intent();
				// If SystemUtil.isNullJudge accepts the "isrecommend" extra, the recommend record
				// is removed and FriendRecommendActivity opens; otherwise MyVipActivity opens.
				// CLEAR_TOP closes activities above an existing instance.
				if (SystemUtil.isNullJudge(extras.getString("isrecommend"))) {
					deleteFriend();
					intent.putExtra("isRommend", "isRommend");
					intent.setClass(UserRostersActivity.this,
							FriendRecommendActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent.setClass(UserRostersActivity.this,
							MyVipActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				UserRostersActivity.this.startActivity(intent);
				UserRostersActivity.this.finish();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable)packet);
			if (packet.getError() == null)
				data.putString("result", "succeed");
			else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}
	
	/**
	 * Profile packets reach handleMessage and the user is saved. A VCard packet is handled inside
	 * xmppCallback itself: its image is stored if present, and UserCheckinsActivity opens with the
	 * uid and username fields.
	 */
	class RosterInfoHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserProfilePacket userProfilePacket = (UserProfilePacket) msg
					.getData().getSerializable("data");
			user = userProfilePacket.getUser();
			rosterDBHelper.save(user);
		}

		@Override
		public void xmppCallback(Packet packet) {
			if (packet instanceof UserProfilePacket) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("data", (Serializable) packet);
				msg.setData(data);
				sendMessage(msg);
			} else if (packet instanceof VCardPacket) {
				VCardPacket vCardPacket = (VCardPacket) packet;
				final String image = vCardPacket.getImage_base64();
				if (image != null)
					rosterDBHelper.setRosterImgage(image);
				Intent intent = new Intent();
				intent.setClass(UserRostersActivity.this,
						UserCheckinsActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("username", username);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				UserRostersActivity.this.startActivity(intent);
			}
		}
	}

	
	/**
	 * Continues a send after the profile lookup. Type "8" uses PriseHandler, "2" uses
	 * SendResResult, and any other non-empty type, "7" included, uses UserRecommendHandler.
	 * Packets that are not UserProfilePacket are dropped in xmppCallback.
	 */
	class GetUserUidHandler extends Handler implements XMPPCallbackInterface {     
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UserProfilePacket userProfilePacket = (UserProfilePacket) msg
                                .getData().getSerializable("data");
                sendUser = userProfilePacket.getUser();
                //发送优惠
                if (type != null && type.equals("8")) {
                        PriseHandler priseHandler = new PriseHandler();
                        sendXMPPClientMessage(priseHandler);
                        
                } else if (type != null && type.equals("2")) {
                        SendResResult sendResResult = new SendResResult();
                        sendXMPPClientMessage(sendResResult);
                        
                } else if(type != null && !"".equals(type)) {
                        UserRecommendHandler userRecommendHandler = new UserRecommendHandler();
                        sendXMPPClientMessage(userRecommendHandler);
                } 
           }

        @Override
        public void xmppCallback(Packet packet) {
                if (packet instanceof UserProfilePacket) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putSerializable("data", (Serializable) packet);
                        msg.setData(data);
                        sendMessage(msg);
                }
           }
	}
	
}
