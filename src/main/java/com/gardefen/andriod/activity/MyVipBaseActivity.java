/*
 * Base screen for the user's card list. It builds a pull-down list that pages ten rows at a time
 * and opens the database helpers. On the first entry after login it also starts an update check
 * and a background XMPP re-login. A pull routes to refresh(), which rewinds both the card window
 * and the uploaded-card window to rows 0–9; a load-more routes to refreshData() with the current
 * window. refreshData and clearData are empty hooks here. nextPage and addFooterViewByLocalData
 * move the windows on, and the footer helpers tell the list whether another page exists.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.AllUserVipDBHelper;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MessageServiceDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.activity.util.UpdateServiceUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 我的卡券父类
 */
public class MyVipBaseActivity extends Activity implements  PullDownViewForMyVip.OnPullDownListener {
	Button moreButton;
	Button synchroButton;
	Button decodeButton;
	Button deleteButton;
	Button addViptButton;
	TextView titleText;
	Context context;
	Button login;
	AllUserVipDBHelper alluservipDBHelper;
	protected CurrentUserDBHelper currentUserDBHelper;
	SystemDBHelper systemDBHelper;
	MessageServiceDBHelper messageServiceDBHelper;
	MyVipDBHelper myVipDBHelper;
	UserUploadVipDBHelper userUploadVipDBHelper;
	private PullDownViewForMyVip mPullDownView;
	ScrollOverListViewForMyVip listView;
	VipWebPicAdapter adapter;
	LoginXMPPClient loginXMPPClient;
	RefreshHandler handler;
	EmptyView emptyView;
	SystemStatsOperateDBHelper systemStatsOperateDBHelper;
	Button btnargame;

	/**
	 * Inclusive row window for the card query; init turns it into pageSize 9 - 0 + 1 = 10.
	 */
	int pageStart = 0;
	int pageEnd = 9;
	/**
	 * Separate inclusive window for uploaded cards, moved in step with the card window.
	 */
	int upLoadPageStart = 0;
	int upLoadPageEnd = 9;
	int pageSize;
	int upLoadPageSize;
	boolean vipMore = false;
	boolean upLoadMore = false;
	boolean isRefresh;

	protected Notification n;
	protected NotificationManager nm;
	protected String service = Context.NOTIFICATION_SERVICE;

	public boolean deleteBoolean = false;
	Boolean isUpload=false;

	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, or
		// the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.myvip_mainpage);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_vips);
		context = this;
		mPullDownView = (PullDownViewForMyVip) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		mPullDownView.setHideFooter();
		// Keeps the first three characters of the release string, so "4.4.2" becomes "4.4"; a
		// string of three characters or fewer leaves DWConstantVariable.phoneVersion as it was.
		String phonevsion = SystemUtil.isStringNull(android.os.Build.VERSION.RELEASE);
		if (phonevsion.length() > 3) {
			DWConstantVariable.phoneVersion = phonevsion.substring(0, 3);
		}
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		systemDBHelper = new SystemDBHelper(this, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		messageServiceDBHelper = new MessageServiceDBHelper(this, "MessageServiceDBHelper", null, DWConstants.SQLLite_VERSION);
		alluservipDBHelper = new AllUserVipDBHelper(this, "AllUserVipDBHelper", null, DWConstants.SQLLite_VERSION);
		loginXMPPClient = new LoginXMPPClient(context);
		handler = new RefreshHandler();
		alluservipDBHelper.saveAll(currentUserDBHelper.getCurrentUserName());
		//如果是第一次从登录界面进来，则
		//尝试进行版本升级
		Bundle extras = this.getIntent().getExtras();
		if(extras!=null) {
			// A missing isFirst key reads as false, so only an explicit true from the login screen
			// triggers the update check and the re-login.
			Boolean isfriest = extras.getBoolean("isFirst");
			if(isfriest!=null&&isfriest){
				updataVersion();
				// The re-login thread starts only when the shared connection is absent,
				// unauthenticated or disconnected; when it ends it posts to handler.
				if (XMPPClient.connection == null || !XMPPClient.connection.isAuthenticated() || !XMPPClient.connection.isConnected()) {	
					RestarLoginThread loginThread = new RestarLoginThread();
					loginThread.start();
				}
			}
		}
		// init needs listView, so it runs after the pull-down view is bound above.
		init();
	}

	void init(){
		// The bounds are inclusive, so 0..9 gives 10 rows; nextPage steps by this size.
		pageSize = pageEnd-pageStart+1;
		upLoadPageSize = upLoadPageEnd-upLoadPageStart+1;
		emptyView = new EmptyView(this, getString(R.string.loading));
		// The empty view is laid over the whole content area, and the list shows it only while its
		// adapter has no rows, so it carries the loading text until data arrives.
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// A zero cache color hint keeps the list background transparent while scrolling.
		listView.setCacheColorHint(0);
		initTitle();
	}


	/**
	 * 初始化顶部栏
	 */
	void initTitle() {
		moreButton = (Button)findViewById(R.id.top_more);
		titleText = (TextView) findViewById(R.id.title);
		synchroButton = (Button)findViewById(R.id.top_vip_synchro);
		decodeButton = (Button)findViewById(R.id.top_scancode);
		deleteButton = (Button)findViewById(R.id.top_delete);

	}

	/**
	 * Rewinds both windows to the first ten rows and sets isRefresh and isUpload before loading,
	 * so the loading code can tell a pull-down from a load-more.
	 */
	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		upLoadPageStart = 0;
		upLoadPageEnd = 9;
		isRefresh = true;
		isUpload = true;
		refreshData();
	}

	protected void refreshData() {

	}

	/**
	 * 清除已有的数据重新加载
	 */
	protected void clearData(){

	}
	/**
	 * Moves both windows one page on, so 0–9 becomes 10–19.
	 */
	protected void nextPage(){
		pageStart+=pageSize;
		pageEnd+=pageSize;
		upLoadPageStart+=upLoadPageSize;
		upLoadPageEnd+=upLoadPageSize;
	}

	protected void refreshComplete(){
		mPullDownView.RefreshComplete();
	}
	/**
	 * Ends a load-more and keeps the footer, telling the list that another page may exist.
	 */
	protected void footRefreshComplete(){
		mPullDownView.notifyDidMore();
		mPullDownView.setShowFooter();
	}

	protected void noMoreData() {
		mPullDownView.setHideFooter();
	}

	/**
	 * Ends a pull-down refresh and shows the footer.
	 */
	protected void addFooterView(){
		mPullDownView.RefreshComplete();
		mPullDownView.setShowFooter();
	}
	/**
	 * Resumes paging after locally stored rows. The footer shows only when pageSize is above 5,
	 * and each window restarts at the stored count for cid, so 23 stored cards give 23–32.
	 */
	protected void addFooterViewByLocalData(String cid){
		mPullDownView.notifyDidMore();
		if(pageSize>5){
			mPullDownView.setShowFooter();
		}else{
			noMoreData();
		}
		pageStart=myVipDBHelper.countUserVip(cid);
		pageEnd=myVipDBHelper.countUserVip(cid)+pageSize-1;
		upLoadPageStart=userUploadVipDBHelper.countUserVip(cid);
		upLoadPageEnd=userUploadVipDBHelper.countUserVip(cid)+upLoadPageSize-1;
	}
	/**
	 * 点击主页按钮 程序退到后台
	 */
	public void backHome() {
		// Notification id 88 is cancelled only if nm was set; a failure is printed and the exit
		// goes on.
		try {
			if (nm != null)
				nm.cancel(88);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tells MessageService to log out through the isout extra, before the home screen is
		// brought up and System.exit ends the process.
		Intent intent = new Intent(MyVipBaseActivity.this,MessageService.class);
		intent.putExtra("isout", "logout");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		Intent Main = new Intent(Intent.ACTION_MAIN);
		Main.addCategory(Intent.CATEGORY_HOME);
		Main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyVipBaseActivity.this.startActivity(Main);
		System.exit(0);
		ShareSDK.stopSDK(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 
	 * 提示对话框
	 */
	protected void dialog() {
		try {
			Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
			builder.setMessage(getString(R.string.exit_q));
			builder.setIcon(R.drawable.dialog_icon);
			builder.setPromote(getString(R.string.title));
			builder.setFirstButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirm records a stats row with code "9" and the current uid, then leaves
					// through backHome.
					systemStatsOperateDBHelper.save("9", "", SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()), "", "");
					backHome();
				}
			});
			builder.setSecondButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads only while no page has been asked for yet (mapList always holds the placeholder row),
	 * so a late login does not add a second load on top of the first.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pageStart == 0){ 
				refreshData();
			}
		}
	}

	class RestarLoginThread extends Thread {
		public void run() {
			// Runs the blocking re-login off the UI thread, then posts to handler so the load runs
			// on the thread that created the handler.
			loginXMPPClient.reStarLogin();
			handler.sendEmptyMessage(0);
		};
	}

	/**
	 * Shows or hides btnargame from DWConstants.GAME_OPEN when the update check posts to it; a
	 * visitor keeps it hidden. Nothing happens while btnargame is unbound.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (btnargame != null) {
				if (DWConstants.GAME_OPEN.equals("0") || SystemUtil.isDevicedLogin(context)) {
					btnargame.setVisibility(View.GONE);
				} else {
					btnargame.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	private void updataVersion() {
		// Starts the update check with mhandler as its callback; this runs only on a first entry
		// from login.
		UpdateServiceUtil version = new UpdateServiceUtil(context, mhandler);
		version.updata();
	}



	@Override
	public void onRefresh() {
		// A pull-down restarts from the first page.
		refresh();
	}

	@Override
	public void onMore() {
		// refreshData uses the window as it stands, so whatever moves it, such as nextPage, has to
		// run with each request.
		refreshData();
	}
}
