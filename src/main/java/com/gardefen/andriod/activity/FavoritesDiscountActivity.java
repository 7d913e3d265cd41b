/*
 * Shows the current user's saved prizes and discounts as a list, read from a local table keyed by
 * user name. When that table has no rows, onCreate asks the server for a page over XMPP;
 * UserPrizeHandler gets the reply on the UI thread, saves each prize to the table and reloads the
 * list from the table. discountMapList is shared by the UI code and the reply handler, and
 * LoadMapList and GetMapList guard it with a one-permit semaphore. The delete button toggles a
 * delete mode: in that mode a tapped row opens a confirm dialog instead of the detail screen.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.UserPrizeActivationTimeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.DataDelXMPPClient;
import com.gardefen.andriod.xmpp.UserPrizeXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserPrizeListPacket;
import com.cyraria.openfire.model.UserPrize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

/**
 * @ClassName: FavoritesDiscountActivity
 * @Description: 收藏的优惠页面活动类
 */
public class FavoritesDiscountActivity extends BaseFavoritesListActivity {

	/**
	 * One map per row, filled by userPrizeDBHelper.loadAll; the adapter reads it directly, so it
	 * must be reloaded through LoadMapList before notifyDataSetChanged.
	 */
	ArrayList<WeakHashMap<String, Object>> discountMapList = new ArrayList<WeakHashMap<String, Object>>();
	CharSequence[] items = new CharSequence[1];
	WebPicAdapter adapter;
	/**
	 * True while delete mode is on; set only by deleteDataView, and it decides whether a row tap
	 * deletes or opens details.
	 */
	boolean deletefavorites;

	UserPrizeDBHelper userPrizeDBHelper;
	UserPrizeActivationTimeDBHelper userPrizeActivationTimeDBHelper;

	EmptyView emptyView;
	/**
	 * One permit, so a clear-and-refill in LoadMapList and a single-key read in GetMapList never
	 * overlap.
	 */
	Semaphore semaphore = new Semaphore(1);
	String userPrizeName;
	/**
	 * One-shot flag: refreshlist runs only after the first successful server reply, and then the
	 * flag is cleared.
	 */
	boolean showNotice;
	String uid;
	int selected, deletecid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.my_userprize);
		items[0] = getString(R.string.cancel_favorites);
		DWConstantVariable.faveroitesdisDelButton = deleteButton;
		userPrizeDBHelper = new UserPrizeDBHelper(getApplicationContext(),
				"userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);
		userPrizeActivationTimeDBHelper = new UserPrizeActivationTimeDBHelper(
				getApplicationContext(), "userPrizeActivationTimeDBHelper",
				null, DWConstants.SQLLite_VERSION);
		uid = Integer.toString(currentUserDBHelper.getCurrentUid());
		// 得到所有的收藏的优惠活动信息
		LoadMapList();
		adapter = new WebPicAdapter(FavoritesDiscountActivity.this,
				discountMapList, R.layout.favorites_pay_discount, new String[] {
						"info", "discountimg", "endtime", "activation" },
				new int[] { R.id.info, R.id.discountimg, R.id.endtime,
						R.id.fav_isprize }, "merchantdiscountimg",
				R.drawable.default_favorites);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// List position 0 is not a data row, so positions 1..size map to indexes
				// 0..size-1. For example, a tap at position 3 reads index 2, and position 0 is
				// ignored.
				if (position < 1 || position > discountMapList.size())
					return;
				if (deletefavorites) {
					// 删除用户个人特权
					deleteDialog(position - 1);
				} else {
					// 查看详情
					if (GetMapList(position - 1, "activation") == null
							|| "".equals(GetMapList(position - 1, "activation"))
							|| "1".equals(GetMapList(position - 1, "activation"))) {
						// An activation that is null, empty or "1" opens the detail screen with
						// the fields copied by setActivityInfo.
						Intent intent = new Intent(FavoritesDiscountActivity.this,
								NearbyDiscountDetailViewActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setActivityInfo(intent, position - 1, discountMapList);
						startActivity(intent);
					}else{
						// Any other activation value opens the same screen with a fixed type "8"
						// and the prize's own fields. Every key read here is turned into a string,
						// so each one must be present in the row.
						Intent intent = new Intent(FavoritesDiscountActivity.this,
								NearbyDiscountDetailViewActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("upid", GetMapList(position - 1, "upid")
								.toString());
						intent.putExtra("endtime",
								GetMapList(position - 1, "endtime").toString());
						intent.putExtra("discountimg",
								GetMapList(position - 1, "discountimg")
										.toString());
						intent.putExtra("productname",
								GetMapList(position - 1, "info").toString());
						intent.putExtra("type", "8");
						intent.putExtra("effectiveday", GetMapList(position - 1, "effectiveday").toString());
						intent.putExtra("uid", GetMapList(position - 1, "uid").toString());
						intent.putExtra("code", GetMapList(position - 1, "code").toString());
						intent.putExtra("barCodeType", GetMapList(position - 1, "barCodeType").toString());
						intent.putExtra("islist", "true");
						// The activation time is kept in a separate table and looked up by user
						// name and upid.
						intent.putExtra("activationtime",
								userPrizeActivationTimeDBHelper.loadAll(
										currentUserDBHelper
												.getCurrentUserName(),
										GetMapList(position - 1, "upid")
												.toString()));
						
						startActivity(intent);
					}
				}
			}
		});

		// Starts with the refreshing label. Every path that ends with no rows replaces it with the
		// no-discount text.
		emptyView = new EmptyView(this, getString(R.string.pull_to_refresh_refreshing_label));
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
		// 判断list是否为空，为空从服务器取，有则从本地加载。
		if (discountMapList.size() == 0) {
			// 开始从服务器加载数据
			refreshData();
			// The prize notice dialog is shown only on this server-fetch path, not when rows
			// already came from the local table, once the first reply is stored.
			showNotice = true;
		} else {
			// Rows came from the local table, so the base class adds its footer without a server
			// request.
			super.addFooterViewByLocalData();
		}
		adapter.notifyDataSetChanged();
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the shared flag and the button text together, then passes the new flag to
				// deleteDataView, so each click alternates between delete mode and normal mode.
				if (DWConstantVariable.FavroitesdisDelButton) {
					deleteButton.setText(R.string.merchant_pay_delete1);
					DWConstantVariable.FavroitesdisDelButton = false;
				} else {
					deleteButton.setText(R.string.merchant_pay_delete2);
					DWConstantVariable.FavroitesdisDelButton = true;
				}
				deleteDataView(DWConstantVariable.FavroitesdisDelButton);
			}

		});
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads from the local table whenever the screen returns, so rows changed on other
		// screens show up. The delete button is shown only when at least one row exists.
		DWConstantVariable.isLoadfavorites = true;
		LoadMapList();
		adapter.notifyDataSetChanged();
		if (discountMapList.size() > 0) {
			DWConstantVariable.faveroitesdisDelButton.setVisibility(View.VISIBLE);
		} else {
			DWConstantVariable.faveroitesdisDelButton.setVisibility(View.GONE);
			emptyView.setText(R.string.pack_no_discount);
		}
	}

	/**
	 * 
	 * @Title: deleteDialog
	 * @Description: 删除优惠收藏
	 * @param position
	 */
	private void deleteDialog(final int position) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(FavoritesDiscountActivity.this);
		String info;
		info = String.valueOf(GetMapList(position, "info"));
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.merchant));
		builder.setMessage("确定要删除[" + "" + info + "]吗？");
		builder.setFirstButton(getString(R.string.positive_button).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server delete request is sent only when activation is non-null and
						// not "1". The upid is parsed with Integer.parseInt, so a non-numeric upid
						// throws NumberFormatException here. For any other activation value the
						// list is only reloaded from the table.
						if (GetMapList(position, "activation") != null
								&& !"1"
										.equals(GetMapList(position, "activation"))) {
							// 取消收藏
							DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(
									Integer.parseInt(GetMapList(position,
											"upid").toString()),
									"DeleteUserPrize", null);
							// The local row is removed only when handle returns true. In both
							// cases the list is reloaded from the table, so a failed server call
							// leaves the row visible.
							if (merchantXMPPC
									.handle(getApplicationContext())) {
								// 删除数据库
								userPrizeDBHelper.deleteByupid(
										currentUserDBHelper
												.getCurrentUserName(),
										GetMapList(position, "upid").toString());
							}
							// 再次从数据库收藏优惠活动，并且查看是否为空
							LoadMapList();
							if (discountMapList.size() == 0) {
								emptyView.setText(getString(R.string.pack_no_discount));
							}
							adapter.notifyDataSetChanged();
						} else {
							LoadMapList();
							if (discountMapList.size() == 0) {
								emptyView.setText(getString(R.string.pack_no_discount));
							}
							adapter.notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				});
		builder.setSecondButton(getString(R.string.negative_button)
				.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog_Common alert = builder.create();
		alert.show();
	}

	/**
	 * @param position
	 * @param intent
	 *            保存从数据库得到的数据在下一个activity中显示
	 */
	private void setActivityInfo(Intent intent, int position,
			ArrayList<WeakHashMap<String, Object>> discountList) {
		// The first eight keys are converted with toString and must be non-null in the row. The
		// last four are added to the intent only when present.
		intent.putExtra("endtime", discountList.get(position).get("endtime")
				.toString());
		intent.putExtra("productname", discountList.get(position).get("info")
				.toString());
		intent.putExtra("originalprice",
				discountList.get(position).get("originalprice").toString());
		intent.putExtra("discountprice",
				discountList.get(position).get("discountprice").toString());
		intent.putExtra("discountimg",
				discountList.get(position).get("discountimg").toString());
		intent.putExtra("ruleRequired",
				discountList.get(position).get("ruleRequired").toString());
		intent.putExtra("type", discountList.get(position).get("type")
				.toString());
		intent.putExtra("mcdid", discountList.get(position).get("mcdid")
				.toString());
		if (discountList.get(position).get("image") != null)
			intent.putExtra("image",
					discountList.get(position).get("image").toString());
		if (discountList.get(position).get("code") != null)
			intent.putExtra("code",
					discountList.get(position).get("code").toString());
		if (discountList.get(position).get("vname") != null)
			intent.putExtra("vname",
					discountList.get(position).get("vname").toString());
		if (discountList.get(position).get("location") != null)
			intent.putExtra("location",
					discountList.get(position).get("location").toString());
	}

	/**
	 * @ClassName: refreshData
	 * @Description: 重写下拉刷新数据
	 */
	@Override
	protected void refreshData() {
		super.refreshData();
		// Re-reads the current uid before every request, including pull-to-refresh.
		uid = Integer.toString(currentUserDBHelper.getCurrentUid());
		UserPrizeHandler userPrizeHandler = new UserPrizeHandler();
		UserPrizeXMPPClient userPrizeXMPPClient = new UserPrizeXMPPClient(uid,
				pageStart, pageEnd, userPrizeHandler);
		// nextPage runs after the client has captured pageStart and pageEnd but before the request
		// is sent, so the page window moves forward even when handle returns false.
		super.nextPage();
		if (!userPrizeXMPPClient.handle(getApplicationContext())) {
			if (discountMapList.size() > 0) {
				Toast.makeText(this, getString(R.string.internet_error_net),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.internet_error_net),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	void refreshlist() {
		// The notice dialog opens only when the table returns a non-null, non-empty prize name for
		// the current user.
		String userPrizeName = userPrizeDBHelper.slelect(currentUserDBHelper
				.getCurrentUserName());
		if (userPrizeName != null && !"".equals(userPrizeName)) {
			dialog(userPrizeName);
		}
	}

	void dialog(String userPrizeName) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(FavoritesDiscountActivity.this);
		// Builds the message from four string resources placed around the current user name and
		// the prize name.
		builder.setMessage(getString(R.string.discount_userprize_1)
				+ currentUserDBHelper.getCurrentUserName()
				+ getString(R.string.discount_userprize_2)
				+ getString(R.string.discount_userprize_3) + userPrizeName
				+ getString(R.string.discount_userprize_4));
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.title));
		builder.setFirstButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		Dialog_Common alert = builder.create();
		alert.show();
	}

	/**
	 * @ClassName: finish
	 * @Description: 重写finish方法，清空adapter中可能用到的内存。
	 */
	@Override
	public void finish() {
		// The null check covers a finish that runs before onCreate has created the adapter.
		if (adapter != null) {
			adapter.cleanCache();
		}
		super.finish();
	}

	public void deleteDataView(boolean paydisCountDelBoolean) {
		deletefavorites = paydisCountDelBoolean;
		// getChildAt returns only views that are currently laid out, and null past them, so only
		// visible rows are updated here. setDeleteBoolean makes the adapter apply the same state
		// to rows it creates later.
		for (int i = 0; i < listView.getCount(); i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				ImageView imgView = (ImageView) view
						.findViewById(R.id.img_favorites);
				if (imgView != null) {
					if (deletefavorites) {
						imgView.setVisibility(ImageView.VISIBLE);
					} else {
						imgView.setVisibility(ImageView.GONE);
					}
				}
			}
		}
		adapter.setDeleteBoolean(deletefavorites);
	}

	/**
	 * **************************从数据库加载list数据。*************************
	 */

	public void LoadMapList() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Clear and reload both happen under the permit, so GetMapList never reads a half-filled
		// list.
		discountMapList.clear();
		userPrizeDBHelper.loadAll(discountMapList,
				currentUserDBHelper.getCurrentUserName());
		semaphore.release();
	}

	public Object GetMapList(int position, String key) {
		Object mapdata;
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Throws IndexOutOfBoundsException for a position outside the list. Callers check the
		// range first.
		mapdata = discountMapList.get(position).get(key);
		semaphore.release();
		return mapdata;
	}

	/*****************************************************************************/

	class UserPrizeHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void xmppCallback(Packet packet) {
			// The callback can arrive off the UI thread, so the packet is wrapped in a Bundle and
			// posted to this Handler. handleMessage then runs on the thread that created the
			// Handler in refreshData.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			this.sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			AndroidIQPacket packet = (AndroidIQPacket) data
					.getSerializable("data");
			// Only a successful packet is cast to UserPrizeListPacket. A failed one skips straight
			// to the error toast.
			if (packet.isSucceed()) {
				UserPrizeListPacket _packet = new UserPrizeListPacket();
				_packet = (UserPrizeListPacket) data.getSerializable("data");
				List<UserPrize> userPrize = _packet.getaddUserPrize();
				// 加载数据到数据库，并且马上显示到客户端，通过刷新数据库加载的数据，实质数据在服务器没有更改。
				if (userPrize.size() > 0 && isRefresh) {
					isRefresh = false;
					discountMapList.clear();
					userPrizeDBHelper.delete(currentUserDBHelper
							.getCurrentUserName());
				}
				for (int i = 0; i < userPrize.size(); i++) {
					UserPrize userprize = userPrize.get(i);
					userPrizeDBHelper.save(userprize, currentUserDBHelper
							.getCurrentUserName(), "0");
				}
				// A full page means more may follow. For example, with a pageSize of 10, 10 items
				// keeps paging on, while 7 items calls noMoreData.
				if (userPrize != null && userPrize.size() >= pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}
				// The display is rebuilt from the table rather than from the packet, so it matches
				// the stored rows.
				LoadMapList();
				if (showNotice) {
					showNotice = false;
					refreshlist();
				}
				if (discountMapList.size() == 0 && emptyView != null) {
					emptyView.setText(getString(R.string.pack_no_discount));
				}
				adapter.notifyDataSetChanged();
			} else {
				if (discountMapList.size() > 0) {
					Toast.makeText(FavoritesDiscountActivity.this,
							getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FavoritesDiscountActivity.this,
							getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
				}
				// After a failed reply the no-discount text is set whether or not rows are already
				// shown.
				emptyView.setText(R.string.pack_no_discount);
			}
			// Runs on both success and failure, so the pull-to-refresh indicator always stops.
			refreshComplete();
		}
	}
}
