/*
 * Shows the user's saved VIP cards in a list filled from local SQLite helpers and refreshed from
 * the server over XMPP. onStart opens the helpers, puts one placeholder row in mapList followed by
 * the stored rows, and decides whether to ask the server for data. refreshData sends two requests,
 * one for VIP cards and one for uploaded cards; their replies reach the inner Handler classes, are
 * written to the database, and then the list is rebuilt from it. The category dialog, search box
 * and drag-to-sort work the same way: they change vipCid, searchTv or stored sort numbers, then
 * reload mapList from the database.
 */
package com.gardefen.andriod.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.activity.handler.MerchantCategoryHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.ExitApplication;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MyVipXMPPClient;
import com.gardefen.andriod.xmpp.UserDynamicXMPPClient;
import com.gardefen.andriod.xmpp.UserUploadVipXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MyVipListPacket;
import com.gardefen.andriod.xmpp.packet.UserUploadVipListPacket;
import com.cyraria.openfire.model.UserUploadVip;
import com.cyraria.openfire.model.UserVip;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class MyVipActivity extends MyVipBaseActivity{
	/**
	 * 堆内存目标利用率
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	/**
	 * Public and static, so any class can read or set it without an instance.
	 */
	public static boolean isSortItemClick = false;

	// 本地化存储
	private AddMyVipDBHelper addMyVipDBHelper;
	/**
	 * Created in onStart; the category dialog and onResume read category names and ids through it.
	 */
	private MerchantCategoryDBHelper merchantCategoryDBHelper;
	// 保存商家类别
	private CharSequence[] categoryItems = new CharSequence[1];
	/**
	 * Category rows as loaded by merchantCategoryDBHelper.loadAll, each carrying a "name" entry;
	 * categoryItems is copied from it.
	 */
	private ArrayList<HashMap<String, Object>> merchantCategoryMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows for the category dialog, rebuilt on every opening, with keys "category" and
	 * "choic_state".
	 */
	private ArrayList<HashMap<String, Object>> dialogCategory;
	private DialogAdapter dialogAdapter;

	// 商家类别id
	private int merchantCid = 0;// 默认值

	// 商家类别名称
	private String merCategory;

	// 当前商家类别按钮
	private Button categoryBtn;
	boolean resultback ;
	
	boolean resultface;
	
	/**
	 * Static, so the last chosen category position outlives this activity instance and preselects
	 * that row the next time the dialog opens.
	 */
	private static int flag = 0;
	
	/**
	 * 当前用户
	 */
	private String currentUserName;
	
	/**
	 * 商家类别id
	 */
	private String vipCid;

	/*
	 * 判断是否有刷新
	 */
	boolean isFreshs = false;

	Button login;
	
	Button btnbacktop;
	
	/**
	 * Passed as an extra argument to the legacy myVipDBHelper.loadAll on 2.1 devices.
	 */
	String magtab = "MessageServiceDBHelper";
	
	/**
	 * Current search text, taken from the list's search box before each reload and sent with
	 * server queries.
	 */
	String searchTv="";
	
	/**
	 * Set true when a card detail screen is opened; while it is true the reply handlers skip
	 * rebuilding the list. onStart clears it.
	 */
	Boolean isclickitem = false;// 商家首页的ListView是否选中

	/**
	 * Parity flag shared by the two reply paths. It starts false, so the first reply of a pair
	 * only flips it to true, and the second finds it true, flips it back and rebuilds the list. A
	 * request that cannot be sent also flips it, so the pair still counts to two.
	 */
	boolean isacardback = false;

	/**
	 * Opens the VIP application screen.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyVipActivity.this, ApplyVIPActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Returns false, so touches on sort handles are never consumed and reach the list.
	 */
	View.OnTouchListener sortTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	// VIP资源更新完成后刷新列表
	Handler refreshHandler = new Handler() {
		// Called when UpdateVipData finishes. Unless a detail screen was opened meanwhile, it
		// rebuilds mapList from the database and shows the empty layout if only the placeholder
		// remains. The pull-to-refresh state is ended in every case.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isclickitem) {
				isclickitem = false;
				searchTv = listView.getSearchTxt();
				mapList.clear();
				loadAEmptyItem();
				loadDBData();
				if (mapList.size() <= 1) {
					showEmptyItem();
				}
				adapter.notifyDataSetChanged();
			}
			refreshComplete();
		}
	};
	
	/**
	 * Sets the heap target before super.onCreate, registers with ExitApplication so logout can
	 * close this screen, then binds views and listeners. The item click handler is set here
	 * because the list's quick search takes over the usual click handling.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置堆内存目标利用率
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);   
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "MyVipActivity in", "MyVipActivity onCreate"); 
		ExitApplication.getInstance().addActivity(this);// 退出登录时调用
		initData();// 初始化数据
		initView();// 初始化视图监听

		// Created here and not in onStart; onStart's statistics call depends on it.
		systemStatsOperateDBHelper = new SystemStatsOperateDBHelper(this,
				"SystemStatsOperateDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// listView启用了快速搜索，所以点击事件在这里实现
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are ignored while sort mode is on.
				if (!deleteBoolean) {
					// Adapter position minus two gives the mapList index; for example position 2
					// is the placeholder at index 0, whose empty image opens the application
					// screen instead of a detail view.
					if (mapList.get(position-2).get("img").equals(
							SystemUtil.isStringNull(R.drawable.acard_empty))) {
						Intent intent = new Intent();
						intent.setClass(MyVipActivity.this,
								ApplyVIPActivity.class);
						startActivity(intent);
					} else {
						// Blocks list rebuilds from late server replies while the detail screen is
						// open.
						isclickitem= true;
						if (mapList.size() >= position - 2) {
							Intent intent1 = new Intent();
							intent1.setClass(MyVipActivity.this,
									UserVIPImageActivity.class);
							// 添加参数
							intent1.putExtra(
									"islocal",
									mapList.get(position-2).get("islocal")
											.toString());
							// The detail screen gets the row's local flag, image source, the
							// current category id and the search text, so it can work on the same
							// filtered set.
							intent1.putExtra(
									"vipImageSrc",
									mapList.get(position-2)
											.get("vipimagesrc")
											.toString());
							intent1.putExtra("cid", Integer.toString(merchantCid));
							intent1.putExtra("tv", searchTv);
							// uvid is passed only when the row has one and it is neither empty nor
							// the text "null".
							if(mapList.get(position-2).get("uvid")!=null&&mapList.get(position-2).get("uvid").toString()!=""){
							String uprofiletv= mapList.get(position-2).get("uvid").toString();
							if(uprofiletv!=null&&!"".equals(uprofiletv)&&!"null".equals(uprofiletv)){
								intent1.putExtra("uvid", uprofiletv);
							}
							}
							startActivity(intent1);
							}
					}
				}
			}
		});
	}

	/**
	 * Recreates every database helper on each start, records statistic "8" for the current user,
	 * sets the toolbar for guest, game-off or game-on mode, and reloads the list from the
	 * database. Then, if the user is logged in or the XMPP connection is up, it may start a
	 * resource update, a server refresh or a category download. Otherwise it only shows local data
	 * or an empty message.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isclickitem=false;//重新开始获取焦点，listitem可以点击
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		addMyVipDBHelper = new AddMyVipDBHelper(getApplicationContext(),
				"addMyVipDBHelper", null, DWConstants.SQLLite_VERSION);
		myVipDBHelper = new MyVipDBHelper(this, "uservipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		userUploadVipDBHelper = new UserUploadVipDBHelper(
				getApplicationContext(), "userUploadVipDBHelper", null,
				DWConstants.SQLLite_VERSION);

		merchantCategoryDBHelper = new MerchantCategoryDBHelper(this,
				"merchantCategoryDBHelper", null, DWConstants.SQLLite_VERSION);
		// 当前用户ID
		currentUserName = currentUserDBHelper.getCurrentUserName();
		// 添加统计项
		systemStatsOperateDBHelper.save("8", "", SystemUtil.isStrNull(currentUserDBHelper
				.getCurrentUid()), "", "");
		
		
		// Guests see the login button; the AR and sort buttons are hidden. GAME_OPEN "0" hides
		// only the AR button.
		if(SystemUtil.isDevicedLogin(context)){//游客视图
			login.setVisibility(View.VISIBLE);
			btnargame.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}else if(DWConstants.GAME_OPEN.equals("0") ){
			login.setVisibility(View.GONE);
			btnargame.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}	
		else {
			login.setVisibility(View.GONE);
			btnargame.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		// On 2.1 devices sorting is not offered; loadDBData reads the older per-type tables there.
		if(DWConstantVariable.phoneVersion.equals("2.1")){
			deleteButton.setVisibility(View.GONE);
		}

		// The list always starts with one placeholder row, so a size of 1 means no stored cards.
		mapList.clear();
		searchTv = listView.getSearchTxt();
		loadAEmptyItem();

		loadDBData();
		//加载分类
		merchantCategoryMapList.clear();
		merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
		// The "islogin" extra counts as online even without a live connection. A connection counts
		// only when it is connected and either authenticated or logintype is not 1.
		Bundle extrasBundel= getIntent().getExtras();	
		Boolean islogin=false;
		if(extrasBundel!=null){
			islogin = extrasBundel.getBoolean("islogin");
		}

		// 已登录或XMPP连接成功
		if (islogin||(XMPPClient.connection != null
				&& (XMPPClient.connection.isAuthenticated()||DWConstantVariable.logintype!=1) && XMPPClient.connection
				.isConnected())) {//连接成功  
			// Opening from a push notification with "ispush" set to "true" starts a full VIP
			// resource update; refreshHandler rebuilds the list when it finishes.
			if(extrasBundel!=null && "true".equals(extrasBundel.getString("ispush"))){
				UpdateVipData updateVipData = new UpdateVipData(getApplicationContext(), refreshHandler);
				updateVipData.startUpdateVipData();
				Toast.makeText(this, getString(R.string.vip_update),
						Toast.LENGTH_SHORT).show();				
			}		
			// A server refresh happens when nothing is stored or another screen set
			// ISMYVIPREFRASH. Both paging windows restart at 0 and 9 before the request.
			if (mapList.size() == 1 || DWConstantVariable.ISMYVIPREFRASH ) {
				showEmptyItem();
				// 重置上传和下载分页
				pageStart = 0;
				pageEnd = 9;
				upLoadPageStart = 0;
				upLoadPageEnd = 9;

				// 向服务器获取最新的数据
				refreshData();
			}else if(!DWConstantVariable.ISMYVIPREFRASH){
				// 第一次进来时刷新时间为加载时时间
				super.addFooterViewByLocalData(vipCid);
			}
			// 刷新UI数据
			if (mapList.size() > 1) {
				adapter.notifyDataSetChanged();
			}

			// 加载商家类别数据
			if (merchantCategoryMapList.size() <= 1) {
				// Category data is fetched from the server only when at most one category row is
				// stored.
				MerchantCategoryHandler merchantCategoryHandler = new MerchantCategoryHandler(
						merchantCategoryDBHelper, getApplicationContext());
				merchantCategoryHandler.sendEmptyMessage(0);
			}
		} else if (mapList.size() > 1) {
			adapter.notifyDataSetChanged();
		} else if (!SystemUtil.isNullJudge(vipCid)) {// 该商家类别下的VIP列表为空时。
			// Offline with a category selected and no rows in it: the text is cleared and the
			// placeholder layout is shown.
			emptyView.setText("");
			showEmptyItem();
		} else {
			emptyView.setText(getString(R.string.not_vip));

		}
		// Sent on each start, but sendDeviceData itself sends only until the server has
		// acknowledged once.
		sendDeviceData();
		if (mapList.size() > 1) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With a specific category selected, the button text is refreshed from the database by the
	 * category id.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 重新加载商家列表
		if (merchantCid != 0) {
			merchantCategoryMapList.clear();
			merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
			if (merchantCategoryMapList.size() > 1) {
				// The button shows the current name of category merchantCid (it may have been
				// renamed in VipClassifyManageActivity).
				String name = merchantCategoryDBHelper.getCategoryName(Integer.toString(merchantCid));
				// The category array and button text change only when this check on the looked-up
				// name passes.
				if (SystemUtil.isNullJudge(name)) {
					setCategoryItems(merchantCategoryMapList);
					merCategory = name;
					categoryBtn.setText(merCategory);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	protected void initData() {
		deleteBoolean = false;
		
		// Button lookups must come before initView, which attaches listeners to them.
		categoryBtn = (Button) findViewById(R.id.top_add_vip);
		login = (Button) findViewById(R.id.top_login);
		btnbacktop = (Button) findViewById(R.id.backtotop);
		btnargame = (Button) findViewById(R.id.top_arentre);
		
		Bundle extrasBundel = getIntent().getExtras();	
		Boolean ifFirst=false;
		if(extrasBundel!=null){
			 ifFirst = extrasBundel.getBoolean("isFirst");
			 if(ifFirst==null){
				 ifFirst=false;
			 }
		}
		// The adapter is given the screen width minus 50 pixels. It maps the "img", "vname",
		// "advtitle" and "isvip" keys to the row views, and mapList is passed to it twice.
		int mywidth = getWindowManager().getDefaultDisplay().getWidth();
		mywidth = mywidth - 50;
		// 适配器
		adapter = new VipWebPicAdapter(this, mapList, R.layout.myvip_del,
				new String[] { "img", "vname", "advtitle" ,"isvip" },
				new int[] { R.id.img, R.id.vip_mname, R.id.merchant_vip_adv, R.id.vip_text}, "myvipFist",
				mapList, sortTouchListener, mywidth);
		listView.setAdapter(adapter);
	}

	/**
	 * Binds every toolbar button and the list's search and drop callbacks; it relies on initData
	 * having looked up the buttons.
	 */
	protected void initView() {
		deleteButton.setOnClickListener(clickDel);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyVipActivity.this, UserSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		//回到列表顶部
		btnbacktop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects position 1 rather than 0.
				listView.setSelection(1);
			}
		});

		categoryBtn.setOnClickListener(categoryClickListener);

		listView.setSearchBtnListener(searchClickListener);
		
		login.setOnClickListener(loginClickListener);

		decodeButton.setOnClickListener(decodeClick);

		btnargame.setOnClickListener(argameListener);
		// The button starts on "all categories", which matches merchantCid 0.
		categoryBtn.setText(getString(R.string.all_category));
		listView.setDropListener(mDropListener);
	}
	
	/**
	 * Opens the AR home screen; the button is visible only for logged-in users when GAME_OPEN is
	 * not "0".
	 */
	View.OnClickListener argameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();    
	        intent.setClass(MyVipActivity.this,ArHomeActivity.class);
	        startActivity(intent);
		}
	}; 

	// 获取所有商家类别
	private void setCategoryItems(
			ArrayList<HashMap<String, Object>> merchantCategoryMapList) {
		// The array is sized to the list and filled in order, so index i in the dialog matches the
		// category row i; index 0 is treated as "all" by the dialog handler.
		categoryItems = new CharSequence[merchantCategoryMapList.size()];
		for (int i = 0; i < merchantCategoryMapList.size(); i++) {
			categoryItems[i] = merchantCategoryMapList.get(i).get("name")
					.toString();
		}
	}

	/**
	 * Chooses between a full resource update (after a pull-to-refresh not triggered by a category
	 * change, or when ISMYVIPREFRASH is set) and the paired card and upload queries. The flag is
	 * always cleared at the end so the update runs once per request.
	 */
	@Override
	protected void refreshData() {
		// The superclass part runs first; isRefresh is read just after it.
		super.refreshData();
		// 缺省时，按VIP卡
		if(merchantCid == 0){
			// merchantCid 0 means all categories, which is sent to the server as an empty category
			// id.
			vipCid = "";
		}
		searchTv = listView.getSearchTxt();
		//如果有刷新或者是资源改变后跳回MyVipActivity过来的都要刷新VIP资源
		if ((isRefresh && !isFreshs) || DWConstantVariable.ISMYVIPREFRASH) {
			isRefresh = false;
			UpdateVipData updateVipData = new UpdateVipData(getApplicationContext(), refreshHandler);
			updateVipData.startUpdateVipData();
			Toast.makeText(this, getString(R.string.vip_update),
					Toast.LENGTH_SHORT).show();
		} else {
			MyVipHandler callbackHandler = new MyVipHandler();
			MyVipXMPPClient merchantXMPPC = new MyVipXMPPClient(
					currentUserDBHelper.getCurrentUid(), vipCid, searchTv,
					pageStart, pageEnd, callbackHandler);

			// If the request cannot be sent, the parity flag is flipped as if its reply had come,
			// so the upload reply alone will rebuild the list.
			if (!merchantXMPPC.handle(getApplicationContext())) {
				if (isacardback){
					isacardback = false;
				}else{
					isacardback = true;
				}
			}
			// Always paired with the card query above, so both replies feed the same isacardback
			// count.
			refreshUpLoadVip();
		}
		DWConstantVariable.ISMYVIPREFRASH = false;
	}

	/**
	 * 刷新无资源的商家
	 */
	public void refreshUpLoadVip() {
		// Queries uploaded cards for the current category using the upload paging window, and
		// advances the UI paging through nextPage before sending. If sending fails, it shows a
		// network error, counts the reply as arrived, and ends the refresh spinner.
		UserUploadVipHandler userUpcallbackHandler = new UserUploadVipHandler();
		UserUploadVipXMPPClient merchantXMPPClient = new UserUploadVipXMPPClient(
				currentUserDBHelper.getCurrentUid(), vipCid, upLoadPageStart,
				upLoadPageEnd, userUpcallbackHandler);

		// 修改UI加载分页字段
		super.nextPage();
		if (!merchantXMPPClient.handle(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getString(R.string.internet_error),
					Toast.LENGTH_SHORT).show();
			
			if (isacardback){
				isacardback = false;
			}else{
				isacardback = true;
			}

			refreshComplete();
		}

	}

	// 清除本地数据库数据
	@Override
	protected void clearData() {
		// Empties both legacy tables; a following load then starts from whatever the server
		// returns.
		myVipDBHelper.deleteTable();
		userUploadVipDBHelper.deleteTable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Drops the adapter's cached content whenever the screen leaves the foreground.
		if(adapter != null){
		    adapter.cleanCache();
		}
	}

	// 返回键处理
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of Back opens the dialog, so a held key does not stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
        }
         
        // The superclass handler is never called, and every key returns false.
        return  false;
    }

	// 切换排序状态
	View.OnClickListener clickDel = new View.OnClickListener() {
		// Switches sort mode on and off. In sort mode the list loses focus, dragging is enabled
		// and the button shows the finish label. Leaving sort mode reverses all three. Nothing
		// happens when the list has no header views.
		@Override
		public void onClick(View v) {
			if (listView.getHeaderViewsCount() != 0) {
				if (deleteBoolean) {
					listView.setFocusable(true);
					deleteBoolean = false;//按下取消键，恢复可滚动的状态。
					listView.iscanbesort(false);
					deleteButton.setText(getString(R.string.sort));
				} else {
					listView.setFocusable(false);
					deleteBoolean = true;//按下恢复时 ，把listview弄成可以滚动拖动的状态
					listView.iscanbesort(true);
					deleteButton.setText(getString(R.string.merchant_pay_delete2));
				}
				// notifyDataSetInvalidated makes the list rebuild all row views, so each row picks
				// up the new drag state.
				adapter.setDeleteBoolean(deleteBoolean);
				// 调用此方法实现重新刷新
				adapter.notifyDataSetInvalidated();
			}

		}
	};

	/**
	 * Reloads categories from the database each time. With more than one category it shows a
	 * dialog listing them, with buttons for category management and cancel. Picking a row sets the
	 * category filter and reloads the list.
	 */
	View.OnClickListener categoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			merchantCategoryMapList.clear();
			merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
			if (merchantCategoryMapList.size() > 1) {
				setCategoryItems(merchantCategoryMapList);
			}
			// categoryItems starts with length 1, so until categories are loaded this path shows
			// "all categories" and returns without a dialog.
			if (categoryItems.length <= 1) {
				merCategory = getString(R.string.all_category);
				categoryBtn.setText(merCategory);
				return;
			}
			final Dialog_List.Builder builder = new Dialog_List.Builder(MyVipActivity.this);
			builder.setTitle(getString(R.string.merchant_category));
			builder.setFirstButton(getString(R.string.vipcategory),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(MyVipActivity.this,
									VipClassifyManageActivity.class);
							startActivity(intent);
						}
					});
			builder.setSecondButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			final MyListView merchant_categoryList =new MyListView(MyVipActivity.this);
			merchant_categoryList.setPadding(1, 0, 6, 0);
			dialogCategory = new ArrayList<HashMap<String, Object>>();
			for(int i=0; i<categoryItems.length;i++){
				HashMap<String, Object> valueMap = new HashMap<String,Object>();
                valueMap.put("category",categoryItems[i].toString());
                valueMap.put("choic_state", R.drawable.dialog_item);
                dialogCategory.add(valueMap);
			}
			dialogAdapter = new DialogAdapter(MyVipActivity.this,dialogCategory,
					R.layout.dialog_list_has_but,
					new String[] { "category","choic_state" },
					new int[] { R.id.category,R.id.state });
			merchant_categoryList.setAdapter(dialogAdapter);
			// Highlights and scrolls to the last chosen row kept in the static flag; the first row
			// is highlighted when nothing was chosen yet.
			if(flag>0){
				merchant_categoryList.setSelection(flag);
				dialogAdapter.setSelection(flag);
			}else{
				dialogAdapter.setSelection(0);
			}
			merchant_categoryList.setScrollingCacheEnabled(false);
			merchant_categoryList.setFadingEdgeLength(0);
			builder.setContentView(merchant_categoryList);
			final Dialog dialog111 = builder.create();
			dialog111.show();
			merchant_categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Row 0 means all categories: vipCid becomes empty and merchantCid 0. Any
					// other row is turned into a category id by looking its name up in the
					// database.
					dialogAdapter.setSelection(position);
					dialogAdapter.notifyDataSetChanged();
					searchTv = listView.getSearchTxt();
                    merCategory = categoryItems[position].toString();
                    categoryBtn.setText(merCategory);
                    flag = position;
                    dialog111.dismiss();
					if(position != 0){
						merchantCid = merchantCategoryDBHelper
								.getCid(merCategory);//查询分类cid。
						vipCid = Integer.toString(merchantCid);
					}else{
						vipCid = "";
						merchantCid = 0;//全部商家时置0,CID=0
					}
					// Marks this reload as a category change, so a pull-to-refresh that follows
					// runs the normal queries instead of the full resource update. The reply
					// handlers clear it.
					isFreshs = true;
					mapList.clear();

					loadAEmptyItem();
					loadDBData();
					//有数据刷新
					if (mapList.size() > 1) {
						// If local rows exist they are shown and the footer is set from local
						// data; otherwise refresh() asks the server.
						adapter.notifyDataSetChanged();
						addFooterViewByLocalData(vipCid);//应该刷新加载下方列表
					} else {
						// 刷新数据
						refresh();
					}
				}
			});
		}
	};

	/**
	 * Opens the scan screen.
	 */
	View.OnClickListener decodeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyVipActivity.this, CaptureActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Search works only on local data. mapList is rebuilt with the search text and paging is
	 * marked finished, because the server is not queried.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mapList.clear();

			searchTv = listView.getSearchTxt();

			loadAEmptyItem();
			loadDBData();
			noMoreData();
			adapter.notifyDataSetChanged();
			// 无数据时提示
			if (merchantCid != 0
					&& (mapList == null || mapList.size() <= 1)
					&& !searchTv.equals("")) {
				// A specific category with no match only shows a toast; "all categories" with no
				// match also switches to the empty layout.
				Toast.makeText(MyVipActivity.this, getString(R.string.not_vip),
						Toast.LENGTH_SHORT).show();
			} else if (merchantCid == 0 && mapList.size() <= 1) {
				Toast.makeText(MyVipActivity.this, getString(R.string.not_vip),
						Toast.LENGTH_SHORT).show();
				showEmptyItem();
			}
			refreshComplete();

			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
	                Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the window token of the focused view.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
	
	/**
	 * 跳转到登录注册界面
	 */
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		// Opens the login and register screen; any exception from starting it is printed and
		// ignored.
		@Override
		public void onClick(View v) {
			try{
					Intent intent = new Intent();
					intent.setClass(MyVipActivity.this, RegisterTabBarAcivity.class);
					startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Called when a drag ends; the sort result is stored first, then the list is redrawn.
	 */
	private ScrollOverListViewForMyVip.DropListener mDropListener =
        new ScrollOverListViewForMyVip.DropListener() {
            @Override
            public void drop(int from, int to) {
            	sort(from,to);
            	adapter.notifyDataSetChanged();
            }
        };
        
     // 排列
        private void sort(int from, int to) {
        	// Positions carry the same offset of two as clicks. With 5 entries in mapList, from
        	// and to are accepted only from 2 to 6, which maps to indexes 0 to 4.
        	if ((from-2) >=0 && (to - 2)>=0 && from <= mapList.size()+1 && to <= mapList.size()+1){
        		WeakHashMap<String, Object> dragItem = (WeakHashMap<String, Object>) adapter.getItem(from - 2);
        		// vipcardtype chooses which key identifies the dragged card: 0 uses "uvid", 1
        		// "upvid" and 2 "vipimagesrc". The type is passed along, so the helper can tell
        		// the three kinds apart.
        		int type = SystemUtil.isIntNull(dragItem.get("vipcardtype"));
        		switch(type){
        		case 0:
        			alluservipDBHelper.updateSort(SystemUtil.isIntNull(mapList.get(to - 2).get("sortnum")),
        					SystemUtil.isIntNull(mapList.get(from - 2).get("sortnum")), currentUserName,
        					SystemUtil.isStringNull(dragItem.get("uvid")),0);
        			break;
        		case 1:
        			alluservipDBHelper.updateSort(SystemUtil.isIntNull(mapList.get(to - 2).get("sortnum")),
        					SystemUtil.isIntNull(mapList.get(from - 2).get("sortnum")), currentUserName,
        					SystemUtil.isStringNull(dragItem.get("upvid")),1);
        			break;
        		case 2:
        			alluservipDBHelper.updateSort(SystemUtil.isIntNull(mapList.get(to - 2).get("sortnum")),
        					SystemUtil.isIntNull(mapList.get(from - 2).get("sortnum")), currentUserName,
        					SystemUtil.isStringNull(dragItem.get("vipimagesrc")),2);
        			break;
        		default:
        			break;
        		}
        		// Reloads from the database after updating, so the shown order follows the stored
        		// sort numbers.
        		mapList.clear();
        		loadAEmptyItem();
    			loadDBData();	
    			adapter.notifyDataSetChanged();
        	}
        	
        }
	/**
	 * 空内容的显示
	 */
	public void showEmptyItem() {
		// Replaces the list with the same placeholder map twice, turns off sort mode, marks paging
		// finished and redraws. Callers treat a size of 1 or less as "no cards", so they call this
		// only after checking that.
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
		map.put("img", SystemUtil.isStringNull(R.drawable.acard_empty));
		mapList.clear();// 先clear再修改mapList
		mapList.add(map);
		mapList.add(map);
		listView.setFocusable(true);
		deleteBoolean = false;
		listView.iscanbesort(false);
		deleteButton.setText(getString(R.string.sort));
		
		// No footer paging is offered while the list is empty.
		noMoreData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载容器
	 */
	public void loadAEmptyItem() {
		// Adds a row with the empty card image and no other data; clicking it opens the VIP
		// application screen.
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
		map.put("img", SystemUtil.isStringNull(R.drawable.acard_empty));
		// 先加入一个空对象，使listview头部出现空行，不盖头部广告栏（广告栏是头部的第一个行）
		mapList.add(map);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Appends matching rows for the current user, vipCid and searchTv to mapList without clearing
	 * it. Callers clear mapList and add the placeholder first. On 2.1 devices three legacy tables
	 * are read in turn; otherwise one combined table is read.
	 */
	public void loadDBData() {//系统版本为2.1用旧的数据库
		if(DWConstantVariable.phoneVersion.equals("2.1")){
			myVipDBHelper.loadAll(mapList, currentUserName, vipCid,magtab, searchTv);
			userUploadVipDBHelper.loadAll(mapList, currentUserName, vipCid,searchTv);
			addMyVipDBHelper.loadAll(mapList, currentUserName, vipCid,searchTv);
		}else{
		alluservipDBHelper.LoadAll(mapList, currentUserName, vipCid,searchTv);//加载tab_allmyvip表
		}
		// Back-to-top appears only when the list holds at least 10 entries, placeholder included.
		if(mapList.size() < 10){
			btnbacktop.setVisibility(View.GONE);
		}else{
			btnbacktop.setVisibility(View.VISIBLE);
		}

	}
	
	// 发送手机信息到服务器保存
	public void sendDeviceData() {
		// Sends the stored device id as dynamic type 6 for the current user. The stored flag is
		// set by UserDynamicHandler once the server replies without an error.
		if (!systemDBHelper.getDeviceTime("deviceid")) {// 判断如果没有提交
			String deviceid = systemDBHelper.getDeviceID("deviceid");
			UserDynamicHandler userDynamicHandler = new UserDynamicHandler();
			UserDynamicXMPPClient userDynamicXMPPClient = 
					new UserDynamicXMPPClient(currentUserDBHelper.getCurrentUid(), 
							deviceid, 6, userDynamicHandler);//6代表手机信息
			userDynamicXMPPClient.handle(context);
		}
	}
	
	/**
	 * xmppCallback runs on the connection's thread and posts a message, so the database update
	 * happens in handleMessage on this handler's thread.
	 */
	class UserDynamicHandler extends Handler implements XMPPCallbackInterface {
		// 服务器返回数据时处理
		@Override
		public void handleMessage(Message msg) {
			// 从服务器获取数据
			Bundle bundle = msg.getData();
			// The "data" key is true only when the reply carried an error, so the device info is
			// marked as sent only on success.
			if (!bundle.getBoolean("data")) {
				// 保存手机信息已发送（只发送一次）
				systemDBHelper.updateDeviceTime("deviceid", "true");
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// 数据获取成功，发送MyVipActivity处理数据。
			Message msg = new Message();
			Bundle data = new Bundle();
			XMPPError error = packet.getError();
			if(error!=null){
				data.putBoolean("data", true);
				data.putString("error", Integer.toString(error.getCode()));
			}else{
				data.putBoolean("data", false);
			}
			msg.setData(data);
			sendMessage(msg);
		}

	}

	/**
	 * Handles replies to the VIP card query. Cards from a successful reply are saved to the
	 * database; then, if this is the second reply of the pair, the list is rebuilt and the empty
	 * state chosen. Footer paging state is updated from the size of the reply.
	 */
	class MyVipHandler extends Handler implements XMPPCallbackInterface {
		// 服务器返回数据时处理
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Ignored while a detail screen is open; refreshComplete is then skipped too.
			super.handleMessage(msg);
			if (!isclickitem) { //防止开始请求数据还没加载完毕,再次点击list
				isclickitem=false;
				// 从服务器获取数据
				Bundle bundle = msg.getData();
				// The same serialized packet is read once as the generic type to check success,
				// then again as the card list packet.
				AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
				if (iqPacket.isSucceed()) {
					MyVipListPacket myVipListPacket = (MyVipListPacket) bundle.getSerializable("data");
					List<UserVip> vipList = myVipListPacket.getUserVipList();
	
					if (vipList.size() > 0 && isRefresh) {
						// 第一次刷新还是详细需要连带刷新数据
						isRefresh = false;
					}
					
					// 加载到数据库中
					for (int i = 0; i < vipList.size(); i++) {
						// Each card is inserted or updated for the current user, so repeated pages
						// do not add duplicate rows.
						myVipDBHelper.updateOrinsert(vipList.get(i),
								currentUserName, true);
					}
					// Only the second reply of the pair rebuilds the list; the first just sets the
					// flag.
					if(isacardback){
					    isacardback=false;
					
					// 集合中没有数据，自己加一个默认对象，使其在listview头部出现一个空行
					mapList.clear();// 先处理数据逻辑，再刷新UI
					loadAEmptyItem();
					// 从数据库中加载数据到UI中
					loadDBData();
					adapter.notifyDataSetChanged();
					isFreshs = false;
					// 无数据时提示
					if (merchantCid != 0
							&& (mapList == null || mapList.size() <= 1)) {
						emptyView.setText(getString(R.string.not_vip));
						Toast.makeText(MyVipActivity.this,
								getString(R.string.not_vip), Toast.LENGTH_SHORT)
								.show();
					} else if (merchantCid == 0 && mapList.size() <= 1) {
						showEmptyItem();
						emptyView.setText("");
	
					} 
					
				}else{
					isacardback=true;
				}
					// 由于VIP书没有返回底部分页点，所以这里判断data的size是否等于分页数量，等于，则还有数据没有加载，不等于则全部加载完毕
					if (vipList.size() == pageSize) {
						vipMore = true;// 设置有更多数据
					} else if (vipList.size() < pageSize) {
						vipMore = false;// 设置没有更多数据
					}
	
					// A full page (size equal to pageSize) means more may follow, and a shorter
					// one means done; a larger size leaves vipMore as it was. The footer offers
					// more while either list still has pages.
					if (upLoadMore || vipMore) {
						footRefreshComplete();
					} else {
						noMoreData();
					}
				} else {
					// A failed reply still counts toward the pair.
					if(isacardback){
						isacardback=false;
					}else{
						isacardback=true;
					}
					
				}
				refreshComplete();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// 数据获取成功，发送MyVipActivity处理数据。
			Message msg = new Message();
			Bundle data = new Bundle();
			// The packet is passed through the Bundle as Serializable, so it must implement that
			// interface at runtime.
			data.putSerializable("data",(Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}

	}

	/**
	 * 处理服务器返回的用户上传VIP数据
	 * 
	 */
	class UserUploadVipHandler extends Handler implements XMPPCallbackInterface {
		/**
		 * Handles replies to the uploaded card query the same way as MyVipHandler. Here footer
		 * paging is updated only when this reply is the second of the pair. On failure it shows a
		 * network message, as empty-list text or as a toast.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (!isclickitem) {
				isclickitem=false;//解决快速刷新。
				Bundle bundle = msg.getData();
				AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
						.getSerializable("data");
				if (iqPacket.isSucceed()) {
					UserUploadVipListPacket uploadVipListPacket = (UserUploadVipListPacket) bundle
							.getSerializable("data");
					List<UserUploadVip> uploadVipList = uploadVipListPacket
							.getUploadVipList();

					// isUpload is cleared once a reply returns any rows.
					if (uploadVipList.size() > 0 && isUpload) {
						isUpload = false;
						
					}
					// 遍历获取到刷新结果
					for (int i = 0; i < uploadVipList.size(); i++) {
						// Each uploaded card is saved for the current user before the list is
						// rebuilt, so loadDBData sees it.
						UserUploadVip userUploadVip = uploadVipList.get(i);
						userUploadVipDBHelper.updateOrinsert(userUploadVip,currentUserName);

					}

					// 由于VIP书没有返回底部分页点，所以这里判断data的size是否等于分页数量，等于，则还有数据没有加载，不等于则全部加载完毕
					if (uploadVipList.size() == pageSize) {
						upLoadMore = true;// 设置有更多数据
					} else if (uploadVipList.size() < pageSize) {
						upLoadMore = false;// 设置没有更多数据
					}
					if(isacardback){
						isacardback=false;
					mapList.clear();
					loadAEmptyItem();
					loadDBData();

					adapter.notifyDataSetChanged();
					//重置自定义刷新的isFreshs
					isFreshs = false;
					// 无数据时提示
					if (merchantCid != 0
							&& (mapList == null || mapList.size() <= 1)) {
						emptyView.setText(getString(R.string.not_vip));
						Toast.makeText(MyVipActivity.this,
								getString(R.string.not_vip), Toast.LENGTH_SHORT)
								.show();
					} else if (merchantCid == 0 && mapList.size() <= 1) {
						showEmptyItem();
						emptyView.setText("");
					}
					if (upLoadMore || vipMore) {
						footRefreshComplete();
					} else {
						noMoreData();
					}
					}else{
						isacardback=true;
					}
				} else {
					if (isacardback){
						isacardback = false;
					}else{
						isacardback = true;
					}
					// With only the placeholder present, the error appears as the empty-list text;
					// otherwise it is a toast, so stored rows stay visible.
					if (mapList.size() <= 1) {
						emptyView.setText(getString(R.string.internet_error));
					} else {
						Toast.makeText(MyVipActivity.this, getString(R.string.internet_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Unlike the card handler, this runs even when the message is ignored because a detail
			// screen is open.
			refreshComplete();
		}
		/**
		 * Runs on the connection's thread; posting the packet moves the work onto this handler's
		 * thread.
		 */
		@Override
		public void xmppCallback(Packet packet) {
			// 数据获取成功，发送MyVipActivity处理数据。
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data",(Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}

	}
	
}
