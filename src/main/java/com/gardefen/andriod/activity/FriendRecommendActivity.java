/*
 * Shows the current user's friend recommendations from a local SQLite cache that is refreshed page
 * by page from an XMPP server. onCreate builds the list from the cache. It then asks the server
 * again when started with extras or when the cache is empty; otherwise it adds a footer for the
 * cached rows. Replies arrive through FriendRecommendHandler, which rewrites the cache and reloads
 * mapList. Tapping a row opens a detail screen chosen by the row's "type", or, in delete mode
 * toggled by the top button, asks to delete the row on the server and then locally. mapList is
 * shared with a background SaveRecommend thread, so reads and reloads go through one semaphore.
 */
package com.gardefen.andriod.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.FriendRecommendDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.RefreshDate;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.DataDelXMPPClient;
import com.gardefen.andriod.xmpp.FriendRecommendXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.FriendRecommendPacket;
import com.cyraria.openfire.model.Recommend;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

public class FriendRecommendActivity extends NeedLocationBaseListActivity {
	/**
	 * One permit: LoadMapList and GetMapList take it, so the list is not cleared and refilled
	 * while another thread reads a row from it.
	 */
	Semaphore semaphore = new Semaphore(1);

	FriendRecommendDBHelper friendRecommendDBHelper;

	CurrentUserDBHelper currentUserDB;
	Context context;
	String uid;

	WebPicAdapter adapter;
	Button delBtn;
	/**
	 * True while delete mode is on; it is set only by deleteDataView and read by the row click
	 * listener to choose between deleting and opening a row.
	 */
	boolean deletefavorites;
	private NotificationManager mNM;
	Bundle extras;

	/**
	 * Passed to RefreshDate.Handler by SaveRecommend; it does nothing with a message beyond the
	 * base class.
	 */
	Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*-----------键盘按键锁点击废键--------------*/
		DWConstantVariable.isKeyDown = false;
		context = getApplicationContext();
		friendRecommendDBHelper = new FriendRecommendDBHelper(
				getApplicationContext(), "friendrecommendDBHelper", null,
				DWConstants.SQLLite_VERSION);

		currentUserDB = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		delBtn = (Button) findViewById(R.id.top_delete);
		delBtn.setVisibility(Button.VISIBLE);

		delBtn.setText(R.string.merchant_pay_delete1);
		titleText.setText(getString(R.string.recommend));

		DWConstantVariable.favroitesDelButton = delBtn;
		/*-----------清空消息--------------*/
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNM.cancel(26);

		extras = getIntent().getExtras();
		// uid must be read before LoadMapList, since the cache is loaded per user.
		uid = SystemUtil.convertString(currentUserDB.getCurrentUid());
		LoadMapList();
		// Each row's "name", "imagesrc", "desc" and "ousername" values fill the matching views in
		// R.layout.friend_recommend.
		adapter = new WebPicAdapter(this, mapList, R.layout.friend_recommend,
				new String[] { "name", "imagesrc", "desc", "ousername" },
				new int[] { R.id.name, R.id.img, R.id.recommend_discount,
						R.id.recommend_username }, "merchantdiscountimg",
				R.drawable.default_favorites);

		listView.setAdapter(adapter);

		if (extras != null) {
			// With extras, everything already cached is requested again plus one more page: e.g.
			// with 12 cached rows and a pageSize of 10, pageEnd is 21 and rows 0..21 are fetched,
			// and isRefresh lets the reply replace the cache.
			pageStart = 0;
			pageEnd = mapList.size() + pageSize - 1;
			isRefresh = true;
			refreshData();
			// refreshData moved the window by one page only; "more" goes on after the rows asked for.
			pageStart = pageEnd - pageSize + 1;
		} else {
			// Without extras the server is asked only when nothing is cached; otherwise the cached
			// rows are shown with the base class's footer.
			if (mapList.size() == 0) {
				refreshData();
			} else {
				super.addFooterViewByLocalData();
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count from 1 against mapList (GetMapList subtracts one), so position 0
				// and any row after the last data row are ignored.
				if (position < 1 || position > mapList.size())
					return;
				if (deletefavorites) { // 删除推荐
					deleteDialog(position);
				} else {
					// Each type value picks the target screen and its extras: 1, 3 and 5 open the
					// merchant VIP screen with the same extras, 2 and 9 the user VIP screen, 0 the
					// discount detail and 8 the nearby discount detail; 4, 6 and 7 only show a
					// not-supported toast, and any other value does nothing.
					if (SystemUtil.isNullJudge(GetMapList(position, "type"))) {
						Intent intent = new Intent();
						if ("0".equals(GetMapList(position, "type"))) {
							intent.setClass(FriendRecommendActivity.this,DiscountDetail.class);
							intent.putExtra("mcid",SystemUtil.isStrNull(GetMapList(position, "mcid")));
							intent.putExtra("mcdid",SystemUtil.isStrNull(GetMapList(position, "oid")));
						}else if("1".equals(GetMapList(position, "type"))){// 商户VIP
							intent.setClass(FriendRecommendActivity.this, MerchantVIPImageActivity.class);
							intent.putExtra("vid",SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type",SystemUtil.isStrNull(GetMapList(position, "type")));
							intent.putExtra("vway", 0);
							intent.putExtra("ispopular", false);
							intent.putExtra("position", 0);
						}else if("2".equals(GetMapList(position, "type"))){// 个人VIP
							intent.setClass(FriendRecommendActivity.this,UserVIPImageActivity.class);
							intent.putExtra("uvid", SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type", SystemUtil.isStrNull(GetMapList(position, "type")));
							intent.putExtra("vipImageSrc",SystemUtil.isStrNull(GetMapList(position, "imagesrc")));
							intent.putExtra("isrecommend", "isrecommend");

						}else if("3".equals(GetMapList(position, "type"))){// 商户二维码
							intent.setClass(FriendRecommendActivity.this,MerchantVIPImageActivity.class);
							intent.putExtra("vid",SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type",SystemUtil.isStrNull(GetMapList(position, "type")));
							intent.putExtra("vway", 0);
							intent.putExtra("ispopular", false);
							intent.putExtra("position", 0);
						}else if("4".equals(GetMapList(position, "type"))){// 个人二维码
							Toast.makeText(FriendRecommendActivity.this, R.string.version_not_supported, Toast.LENGTH_SHORT).show();
							return;				
						
						}else if("5".equals(GetMapList(position, "type"))){//二维码
							intent.setClass(FriendRecommendActivity.this,MerchantVIPImageActivity.class);
							intent.putExtra("vid",SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type",SystemUtil.isStrNull(GetMapList(position, "type")));
							intent.putExtra("vway", 0);
							intent.putExtra("ispopular", false);
							intent.putExtra("position", 0);
						
						}else if("6".equals(GetMapList(position, "type"))){//普通商品
							Toast.makeText(FriendRecommendActivity.this, R.string.version_not_supported, Toast.LENGTH_SHORT).show();
							return;				
						
						}else if("7".equals(GetMapList(position, "type"))){//分享商品
							Toast.makeText(FriendRecommendActivity.this, R.string.version_not_supported, Toast.LENGTH_SHORT).show();
							return;		
						
						}else if("8".equals(GetMapList(position, "type"))){// 全国用户发布优惠
							intent.setClass(FriendRecommendActivity.this,NearbyDiscountDetailViewActivity.class);
							intent.putExtra("upid", SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type",SystemUtil.isStrNull(GetMapList(position, "type")));
						
						}else if("9".equals(GetMapList(position, "type"))){// 个人VIP原图
							intent.setClass(FriendRecommendActivity.this,UserVIPImageActivity.class);
							intent.putExtra("uvid", SystemUtil.isStrNull(GetMapList(position, "oid")));
							intent.putExtra("type", SystemUtil.isStrNull(GetMapList(position, "type")));
							intent.putExtra("vipImageSrc",SystemUtil.isStrNull(GetMapList(position, "imagesrc")));
							intent.putExtra("isrecommend", "isrecommend");
							
						}else{
							return;
						}
						startActivity(intent);
					}			
				}
			}
		});
		adapter.notifyDataSetChanged();
		/*----------设置删除按钮的状态----------------*/
		delBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				/*--------切换推荐记录的删除模式--------*/
				if (DWConstantVariable.FavroitesDelButton) {
					delBtn.setText(R.string.merchant_pay_delete1);
					DWConstantVariable.FavroitesDelButton = false;
				} else {
					delBtn.setText(R.string.merchant_pay_delete2);
					DWConstantVariable.FavroitesDelButton = true;
				}
				deleteDataView(DWConstantVariable.FavroitesDelButton);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		if (extras != null) {
			// With extras, the list is reloaded on resume only when SystemUtil.isNullJudge rejects
			// the "isRommend" extra; without extras it is always reloaded, so changes saved to the
			// cache elsewhere show up.
			if (!SystemUtil.isNullJudge(extras.getString("isRommend"))) {
				LoadMapList();
				adapter.notifyDataSetChanged();
				if (mapList.size() == 0) {
					emptyView.setText(getString(R.string.not_recommend));
				}
			}
		} else {
			LoadMapList();
			adapter.notifyDataSetChanged();
			if (mapList.size() == 0) {
				emptyView.setText(getString(R.string.not_recommend));
			}
		}
	}

	/*-----------删除推荐的Dialog----------*/
	private void deleteDialog(final int position) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(
				FriendRecommendActivity.this);
		// position is the 1-based list position passed from the click listener; the name shown in
		// the message comes from that row.
		String s = String.valueOf(GetMapList(position, "name"));
		builder.setIcon(R.drawable.dialog_icon).setPromote(
				getString(R.string.delete_my_recommend));
		builder.setMessage(getString(R.string.true_delete) + "" + s
				+ getString(R.string.true_delete_text));

		builder.setFirstButton(getString(R.string.positive_button).toString(),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mapList.get(position - 1) != null) {
							// The row's "rid" is sent as an int in a DeleteRecommend request. Only
							// when handle reports success is the cached row removed; otherwise a
							// failure toast is shown and the cache is kept.
							DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(
									SystemUtil.isIntNull(SystemUtil
											.convertString(GetMapList(position,
													"rid"))),
									"DeleteRecommend",
									null);
							if (merchantXMPPC.handle(context)) {
								friendRecommendDBHelper.delById(SystemUtil
										.convertString(GetMapList(position,
												"rid")));
							} else {
								Toast.makeText(FriendRecommendActivity.this,
										getString(R.string.classify_fail), Toast.LENGTH_SHORT)
										.show();
							}
						}
						// The list is reloaded from the cache after either outcome, so it shows
						// what the database now holds.
						LoadMapList();
						adapter.notifyDataSetChanged();
						if (mapList.size() == 0) {
							emptyView
									.setText(getString(R.string.not_recommend));
						}
						refreshComplete();
						dialog.dismiss();
					}
				});
		builder.setSecondButton(getString(R.string.negative_button).toString(),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Receives the server's reply to one page request; xmppCallback packs the packet into a
	 * Message so handleMessage runs on the looper of the thread that built this handler in
	 * refreshData.
	 */
	class FriendRecommendHandler extends Handler implements
			XMPPCallbackInterface {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The same "data" object is read first as a generic IQ packet for its success flag,
			// then as the recommendation packet for its list.
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (iqPacket.isSucceed()) {// 请求数据成功
				FriendRecommendPacket recommendListPacket = (FriendRecommendPacket) bundle
						.getSerializable("data");
				List<Recommend> recommendList = recommendListPacket
						.getRecommendList();
				// On a refresh, the user's cache is wiped once, by the first non-empty reply,
				// before its rows are saved; an empty reply leaves the old cache in place.
				if (recommendList.size() > 0 && isRefresh) {
					isRefresh = false;
					friendRecommendDBHelper.deleteALL(uid);
				}
				for (int i = 0; i < recommendList.size(); i++) {
					Recommend recommend = recommendList.get(i);
					friendRecommendDBHelper.save(recommend);
				}
				// A full page means more rows may follow, so the footer stays ready for the next
				// page; a short page, e.g. 4 rows with a pageSize of 10, marks the end.
				if (recommendList.size() >= pageSize) {
					footRefreshComplete();
				} else {
					noMoreData();
				}
				LoadMapList();
				adapter.notifyDataSetChanged();
				if (mapList.size() == 0) {
					emptyView.setText(getString(R.string.not_recommend));
				} else {
					// SaveRecommend starts after the reload, so it walks the freshly loaded rows.
					SaveRecommend saveRecommend = new SaveRecommend();
					saveRecommend.start();
				}
			} else {// 请求数据失败
				if (mapList.size() <= 0) {
					emptyView.setText(getString(R.string.internet_error));
				} else {
					Toast.makeText(FriendRecommendActivity.this,
							getString(R.string.internet_error), Toast.LENGTH_SHORT)
							.show();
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

	@Override
	protected void refreshData() {
		super.refreshData();
		// The request covers pageStart..pageEnd as they stand now; nextPage then moves the window
		// ahead before the request is sent, so the next call asks for the following page.
		FriendRecommendHandler handler = new FriendRecommendHandler();
		FriendRecommendXMPPClient friendRecommendXMPPClien = new FriendRecommendXMPPClient(
				uid, pageStart, pageEnd, handler);
		super.nextPage();
		// When handle returns false, no reply will come, so the error is shown here: in the empty
		// view if nothing is listed, otherwise as a toast.
		if (!friendRecommendXMPPClien.handle(context)) {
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

	// === === === === ===[释放内存] === === === === ===//
	public void finish() {
		super.finish();
		// Releases the adapter's cache and drops the list view; isKeyDown goes back to true after
		// onCreate set it to false.
		if (adapter != null)
			adapter.cleanCache();
		// ---------键盘按键解锁点击废键--------
		DWConstantVariable.isKeyDown = true;

		listView = null;
	}

	// === === === === ===[删除data数据]=== === === === ===//
	public void deleteDataView(boolean paydisCountDelBoolean) {
		deletefavorites = paydisCountDelBoolean;
		// getChildAt returns only rows currently laid out, so indexes past them yield null and are
		// skipped; rows drawn later take the mode from the adapter flag set below.
		for (int i = 0; i < listView.getCount(); i++) {
			View productLayout = (View) listView.getChildAt(i);// 取出ListView中的第i个View
			if (productLayout != null) {
				ImageView payEntryViewDel = (ImageView) productLayout
						.findViewById(R.id.img_favorites);// 找到第i个View中的删除图标
				if (payEntryViewDel != null) {
					if (deletefavorites) {
						payEntryViewDel.setVisibility(ImageView.VISIBLE);
					} else {
						payEntryViewDel.setVisibility(ImageView.GONE);
					}
				}
			}
		}
		adapter.setDeleteBoolean(deletefavorites);
	}

	public void LoadMapList() {
		try {
			// Clears and refills mapList from the cache for the current uid while holding the
			// semaphore, so GetMapList on the SaveRecommend thread does not read it half filled.
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapList.clear();
		friendRecommendDBHelper.loadAll(mapList, uid);
		semaphore.release();
	}

	// === === === === === [获取ListMap中的数据源] === === === === ===//
	public Object GetMapList(int offset, String mapkey) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// offset is 1-based: offset 1 reads mapList index 0, and a key absent from the row yields
		// null.
		Object mapdata = mapList.get(offset - 1).get(mapkey);
		semaphore.release();
		return mapdata;
	}

	/**
	 * Background thread that passes each loaded row's type and oid, from row 1 to mapList.size(),
	 * with the current uid to RefreshDate.Handler. Looper.prepare gives the thread a message
	 * queue, and Looper.loop then keeps it running to process messages posted to that queue.
	 */
	class SaveRecommend extends Thread {
		public void run() {
			Looper.prepare();
			for (int i = 1; i <= mapList.size(); i++) {
				RefreshDate.Handler(SystemUtil.isStrNull(GetMapList(i, "type")),contentHandler, getApplicationContext(),currentUserDB.getCurrentUid(), SystemUtil.isStrNull(GetMapList(i,"oid")));
			}
			Looper.loop();
		}
	}
}
