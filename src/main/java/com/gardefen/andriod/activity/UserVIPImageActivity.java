/*
 * Shows the user's membership cards as a cover-flow carousel in portrait and as a full-screen
 * gallery in landscape. onCreate loads card rows from several local SQLite helpers into mapList
 * and picks the starting index; onResume then builds the layout that matches the orientation.
 * Selecting a card runs setContent: loadUserVipInfo refills map, userVip and isMyVip, xmlInfo
 * fetches and parses a layout XML that builds module tab buttons and buttonmap, and then
 * showVipInfo or setTitleBtn sets which action buttons show. In landscape, tapping a card flips it
 * with a 3D rotation to its back image or to a barcode bitmap drawn on a worker thread. The shared
 * fields map, userVip, selected, isMyVip, tredns and isBacks link these steps, so handlers that
 * read map act on whichever card was loaded last.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.AllUserVipDBHelper;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.FriendRecommendDBHelper;
import com.gardefen.andriod.activity.db.helper.LottoryNumberDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantPromotionDBHelper;
import com.gardefen.andriod.activity.db.helper.MessageServiceDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.activity.handler.MerchantPromotionHandler;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.TimerRefresh;
import com.gardefen.andriod.model.DwVcardTitleBtn;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.RefreshDate;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.SetUrlXmlUtil;
import com.gardefen.andriod.xmpp.DataDelXMPPClient;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;

public class UserVIPImageActivity extends Activity {
	Button userrecommend;
	ShareHandler shareHandler;
	Button callMerchantBtn, vipAlipayBtn, editbutton, deliveBtn, refreshBtn,queueBtn;
	TextView vinfo;
	private TextView textName;
	SlidingMenu menu;
	PromotionShow promotionshow;
	DigitalClock timeDialital;
	Button vipAfreshBtn;
	Gallery gallery;
	LottoryNumberDBHelper lottoryNumber;
	File file = null, userFile = null;
	MessageServiceDBHelper messageServiceDBHelper;
	Boolean isGroup = true;
	/**
	 * One row per card, in carousel order; it is the adapter's data, so a row's index equals its
	 * carousel position and the selected field indexes into it.
	 */
	private ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	/**
	 * Row of the card being shown; loadUserVipInfo replaces it, and the click handlers read it at
	 * click time, not when they were registered.
	 */
	private WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
	private CoverFlowAdapter imageAdapter;
	boolean isfullScrean = false;
	String type;
	Bundle extras;
	LinearLayout infoLayout, moduleLinearLayout, vipGalleryLayout;
	Context context;
	CustomProgressDialog proDialog;
	ImageView iv;
	Double latitude = 0.0, longitude = 0.0;
	String location = "", addressname = "";
	UserVip userVip;
	/**
	 * Module tab buttons keyed by the running module index that PullparsedXML assigns; btnClick,
	 * setModuleBtn and setContent all look buttons up by that key.
	 */
	Map<Integer, Button> moduleBtn = new HashMap<Integer, Button>();
	/**
	 * For each module index, whether the XML marked it default; setContent reads it to choose the
	 * tab that opens first.
	 */
	Map<Integer, Boolean>moduleDef=new HashMap<Integer, Boolean>();
	AnimationDrawable animationDrawable = null;
	TrednsView tredns;
	private CurrentUserDBHelper currentUserDBHelper;
	private UserUploadVipDBHelper userUploadVipDBHelper;
	private ImageView imgView;
	/**
	 * Gallery position of the card being flipped; DisplayNextView, LoadImage and showImg all read
	 * it, so a second flip started before the first one ends moves it.
	 */
	private int mPosition = -1;
	private String uvid;
	SystemStatsOperateDBHelper systemStatsOperateDBHelper;
	private MyVipDBHelper myVipDBHelper;
	private AddMyVipDBHelper addMyVipDBHelper;
	private AllUserVipDBHelper alluservipDBHelper;
	private String currentUserName, merchantCid = "";
	/**
	 * Passed to the VM in onCreate as a target for how full the heap may get before it grows.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	String url = "",mName;
	String merchantinfo, merchantName, upid;
	int mcid;
	Boolean isrecommend =false;
	private boolean isAddVip = true;
	private String vipImageSrc; //用这个id去 myvipDBHelper 里面加载这个VIP卡
	private ArrayList<WeakHashMap<String, Object>> promotionMapList = new ArrayList<WeakHashMap<String, Object>>();
	private boolean isMyVip = false; //此参数用来判断这个VIP是否是自己要的
	/**
	 * Index of the module the XML marked default, or -1 when none was; PullparsedXML resets it on
	 * every parse.
	 */
	int dafoulti = -1;
	MerchantPromotionDBHelper promotionDBHelper;
	String industryXml;
	String vipXml;  //VIP个人定制样式
	String xmlPath; //VIP个人定制样式路径
	Boolean isMerchantVip = false;
	/**
	 * Title-button entries (ids 501 to 507) read from item tags; when it is non-empty, setTitleBtn
	 * chooses the buttons instead of showVipInfo.
	 */
	ArrayList<DwVcardTitleBtn> buttonmap=new ArrayList<DwVcardTitleBtn>();
	/**
	 * advId is the module index whose first attribute equals a fixed label; selecting that module
	 * makes isAdv load promotions.
	 */
	int imgwidth=320,advId=0;
	/**
	 * Shorter side of the screen in pixels, set in onCreate; the carousel card size is derived
	 * from it.
	 */
	float screewidth = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ShareSDK must be initialised before showShare builds an OnekeyShare.
		ShareSDK.initSDK(this);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(10 * 1024 * 1024);
		// Cleared while this screen is open; finish sets it back to true.
		DWConstantVariable.isKeyDown = false;
		// requestWindowFeature has to come before any content view is set; this method sets none,
		// because onResume or title() does it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// TrednsView and the progress dialog show dialogs, which need the activity's window.
		context = this;
		// Placeholder detail view, so setContent and btnClick can call removeAllViews on tredns
		// before the first real one is built.
		tredns = new TrednsView(context);
		proDialog = CustomProgressDialog.createDialog(context);
		currentUserDBHelper = new CurrentUserDBHelper(this,
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		systemStatsOperateDBHelper = new SystemStatsOperateDBHelper(this,
				"SystemStatsOperateDBHelper", null, DWConstants.SQLLite_VERSION);
		messageServiceDBHelper = new MessageServiceDBHelper(this,
				"MessageServiceDBHelper", null, DWConstants.SQLLite_VERSION);
		currentUserName = currentUserDBHelper.getCurrentUserName();
		userUploadVipDBHelper = new UserUploadVipDBHelper(
				getApplicationContext(), "userUploadVipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		myVipDBHelper = new MyVipDBHelper(this, "uservipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		addMyVipDBHelper = new AddMyVipDBHelper(this, "addMyVipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		alluservipDBHelper = new AllUserVipDBHelper(this,
				"AllUserVipDBHelper", null, DWConstants.SQLLite_VERSION);
		lottoryNumber = new LottoryNumberDBHelper(getApplicationContext(),
				"lotteryNumberDBHelper", null, DWConstants.SQLLite_VERSION);
		promotionDBHelper = new MerchantPromotionDBHelper(this,
				"merchantpromotionDBHelper", null, DWConstants.SQLLite_VERSION);
		// When TimerRefresh reports that the "promotion" interval has passed,
		// promotionDBHelper.delete is called with "0" before any promotions are read.
		if (TimerRefresh.refresh(UserVIPImageActivity.this, "promotion")) {
			promotionDBHelper.delete("0");
		}
		// Extras decide the source: a null type means the user's own card list, and any other type
		// means friend-recommended cards.
		extras =this.getIntent().getExtras(); 
		String tv="";
		if (extras != null) {
			merchantCid = extras.getString("cid");
			uvid = extras.getString("uvid");  
			type = extras.getString("type");
			vipImageSrc = extras.getString("vipImageSrc");
			tv = extras.getString("tv");
		}

		if (type == null) {
			
			// Fallback chain: the row is looked up in the user's cards, then in the cards the user
			// added, then in scanned uploads; each step runs only when the previous one returned
			// no vipimagesrc.
			map = myVipDBHelper.loadByimageSrc(vipImageSrc,uvid);//根据原始URl加载VIP的信息
			if (map.get("vipimagesrc") == null ||"".equals(map.get("vipimagesrc")) ) {//用原始路径加载VIP信息，没有，去用户自定义VIP里面加载
				map = addMyVipDBHelper.loadByimageSrc(vipImageSrc,currentUserDBHelper.getCurrentUserName());
				isMyVip = false; //不是自己要的
			}
			if (map.get("vipimagesrc") == null || "".equals(map.get("vipimagesrc")) ) {//用原始路径加载VIP信息，没有，去用户扫描VIP里面加载
				map = userUploadVipDBHelper.loadByimageSrc(vipImageSrc);
				isMyVip = false; //不是自己要的
			}
			mapList.clear();
			// With no merchant cid only the one card is listed; otherwise loadDBData fills the
			// list for that merchant.
			if (merchantCid == null) {
				mapList.add(myVipDBHelper.loadByuvid(vipImageSrc, uvid));
			}else {
				loadDBData(tv);
			}
			// The loop stops at the first row whose img equals vipImageSrc, whichever branch
			// matches; with no match, selected keeps its default of 0.
			for (int i = 0; i < mapList.size(); i++) {
				String img = SystemUtil.convertString(mapList.get(i).get("img"));
				if(img.equals(vipImageSrc)&&!"".equals(SystemUtil.isStrNull(uvid))&&mapList.get(i).get("uvid").equals(uvid)){  //都相等，会员卡和uvid都相等
					selected = i;
					break;
				}else if(img.equals(vipImageSrc)) {  //单相等，会员卡相等时，选定位置，原始url
					selected = i;
					break;
				}
			}
		} else {
			FriendRecommendDBHelper friendRecommendDBHelper = new FriendRecommendDBHelper(
					getApplicationContext(), "friendrecommendDBHelper", null,
					DWConstants.SQLLite_VERSION);
			mapList.clear();
			friendRecommendDBHelper.loadUvid(mapList, type,
					SystemUtil.isStringNull(currentUserDBHelper
							.getCurrentUid()));
			// The starting card is searched only when there are two or more rows; with one row it
			// is index 0 anyway.
			if (mapList.size() > 1) {
				for (int i = 0; i < mapList.size(); i++) {
					if (uvid.equals(SystemUtil.isStrNull(mapList.get(i).get("uvid")))) {
						selected = i;
						break;
					}
				}
			}
			map = myVipDBHelper.loadByimageSrc(vipImageSrc,uvid);
		}
		// Width and height are swapped when the device is held in landscape, so screewidth is
		// always the shorter side; for example, 1280x720 gives screewidth 720.
		screewidth = this.getWindowManager().getDefaultDisplay().getWidth();
		float screeheight=this.getWindowManager().getDefaultDisplay().getHeight();
		if (screewidth > screeheight) {
			screewidth = this.getWindowManager().getDefaultDisplay().getHeight();
			screeheight= this.getWindowManager().getDefaultDisplay().getWidth();
		}
		// One flip flag per card; null means the card has not been flipped yet.
		isBacks = new Boolean[mapList.size()];
		// Cards are half the short side wide and 0.67 of that tall; with screewidth 720 that gives
		// 360x241 after the int casts.
		imageAdapter = new CoverFlowAdapter( UserVIPImageActivity.this, mapList,
				R.layout.cover_item, new String[] { "imageurl" },
				new int[] { R.id.image_view },(int)(screewidth/2),(int)(screewidth/2*0.67),
				R.drawable.default_card,"user");
	}

	/**
	 * Builds and shows the ShareSDK share panel for the card in map; when silent is true the share
	 * is sent without the edit screen, and platform, if given, picks the target directly.
	 */
	private void showShare(boolean silent, String platform) {
		merchantinfo=SystemUtil.isStrNull(map.get("vname"));
		merchantName=SystemUtil.isStrNull(map.get("mname"));
		upid=SystemUtil.isStrNull(map.get("vid"));
		// An empty mcid becomes 0; any other value must parse as an int or parseInt throws.
		if (SystemUtil.isStrNull(map.get("mcid")).equals("")) {
			mcid=0;
		}else {		
			mcid=Integer.parseInt(SystemUtil.isStrNull(map.get("mcid")));
		}
		OnekeyShare oks = new OnekeyShare(showHandler);
		String url=SystemUtil.isStrNull(map.get("img"));
		File cacheDir = null;
		// The local copy of the card image is expected under .dwcache on external storage, at the
		// part of the URL after "/static/"; when storage is not mounted cacheDir stays null and
		// only the image URL is shared.
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(android.os.Environment
						.getExternalStorageDirectory(), ".dwcache/"
						+ url.split("/static/")[1]);
			}
		} catch (Exception e) {
			// A URL with no "/static/" part makes the split index fail, and this fallback takes
			// the suffix starting at the last occurrence of the fourth '/'-separated segment,
			// placed under ddmap; any further failure leaves no local path.
			try {
				cacheDir = new File(android.os.Environment
						.getExternalStorageDirectory(), ".dwcache/"
						+ "ddmap/"
						+ url.substring(
								url.lastIndexOf(url.split("/")[3], url
										.length()), url.length()));
			} catch (Exception ex) {
				cacheDir = null;
			}
		}
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// address是接收人地址，仅在信息和邮件使用
		oks.setAddress("13800000000");
		// title标题，在印象笔记、邮箱、信息、微信（包括好友和朋友圈）、人人网和QQ空间和QQ微博使用
		oks.setTitle(SystemUtil.isStrNull(map.get("mname")));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.cardapp.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getString(R.string.share_content));
		if (cacheDir != null) {
			oks.setImagePath(cacheDir.toString());
		}
		oks.setImageUrl(SystemUtil.isStrNull(map.get("img")));
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.cardapp.example");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.cardapp.example");
		oks.setSilent(silent);
		
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Lets the share content be adjusted per platform with this card's vid, mcid, names and
		// the fixed value "3".
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(context,upid,mcid,merchantinfo,merchantName,currentUserDBHelper,"3"));
		
		// 在九宫格中加入自定义图标，点击后把会员卡送给好友
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_contacts);
		String label = getResources().getString(R.string.my_bf);
		// Extra grid icon: it opens the roster screen with this card's data so the card can be
		// sent to a friend, then closes the share panel.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserVIPImageActivity.this, UserRostersTabBarActivity.class);
				intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
				intent.putExtra("upid", SystemUtil.isStrNull(map.get("vid")));
				intent.putExtra("udid", "123");
				intent.putExtra("uvid", uvid);
				intent.putExtra("url", SystemUtil.isStrNull(map.get("img")));
				intent.putExtra("type", "1");
				intent.putExtra("isprise", "no");
				intent.putExtra("endtime", "2013-05-19");
				intent.putExtra("merchantinfo", SystemUtil.isStrNull(map.get("vname")));
				intent.putExtra("merchantName", SystemUtil.isStrNull(map.get("mname")));
				intent.putExtra("username", currentUserDBHelper.getCurrentUserName());
				startActivity(intent);

				oks.finish();
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);

		oks.show(this);
	}
	
	/**
	 * Binds the widgets of the vip_gallery layout, so it only works after title() has set that
	 * layout as the content view.
	 */
	void initDataForSmall() {
		animationDrawable = null;
		infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		moduleLinearLayout=(LinearLayout) findViewById(R.id.module_layout);
		userrecommend = (Button) findViewById(R.id.user_recommend);
		vipAfreshBtn = (Button) findViewById(R.id.vip_afresh);
		callMerchantBtn = (Button) findViewById(R.id.user_vip_communite);
		vipAlipayBtn = (Button) findViewById(R.id.vip_alipay);
		editbutton = (Button) findViewById(R.id.user_vip_edit);
		queueBtn=(Button) findViewById(R.id.queue_btn);
		deliveBtn = (Button) findViewById(R.id.user_delive);
		refreshBtn = (Button) findViewById(R.id.user_refresh);
		textName=(TextView) findViewById(R.id.vip_vname);
		vinfo=(TextView) findViewById(R.id.vip_number);
		promotionshow = (PromotionShow) findViewById(R.id.promotion_show);
		// The promotion strip is sized to the full screen width, not to the card width.
		promotionshow.setimgWidth(getWindowManager().getDefaultDisplay().getWidth());
	}
	/**
	 * Locks portrait and sets the content view to a vertical wrapper around the inflated
	 * vip_gallery layout; if inflating runs out of memory, the error is only logged and no content
	 * view is set.
	 */
	void title(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LinearLayout myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater layoutInflater = getLayoutInflater();
		try {
			View topHead = null;
			topHead = layoutInflater.inflate(R.layout.vip_gallery, null);
			myLayout.addView(topHead);
			setContentView(myLayout);
		} catch (OutOfMemoryError e) {
			SystemUtil.Log("vipImage", "outOfMemoryError", "e");
		}	
	}

	/**
	 * Wires the portrait carousel and its buttons; onResume and onKeyDown call it right after
	 * title().
	 */
	void setSmallVipView() {
		initDataForSmall();
		CoverFlow cf = (CoverFlow) findViewById(R.id.vip_gallery);
		// The size is set again because setFullScreenVipView resized the shared adapter to
		// full-screen dimensions.
		imageAdapter.setImageSize((int)(screewidth/2),(int)(screewidth/2*0.67));
		cf.setAdapter(imageAdapter);
		cf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Tapping any card, at any position, switches to the full-screen gallery
					// through fullScreenHandler.
					fullScreenHandler.sendEmptyMessage(0);
			}
		});
		cf.setAnimationDuration(500);
		cf.setOnItemSelectedListener(itemSelectedListener);
		// Setting the selection fires itemSelectedListener, which is what loads the first card's
		// details.
		cf.setSelection(selected);
		vipAfreshBtn.setOnClickListener(onClickListener);

		callMerchantBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
                Intent intent=new Intent();
                intent.setClass(UserVIPImageActivity.this, UserRosterChatActivity.class);
                intent.putExtra("username", mName);
                // userVip is filled in by loadUserVipInfo, so this relies on a card having been
                // loaded before the tap.
                intent.putExtra("uid", userVip.getUid());
                startActivity(intent);
				
			}
		});
		
		/*
		 * 支付宝对接功能
		 * */
		vipAlipayBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserVIPImageActivity.this, UserVipAlipayActivity.class);
				intent.putExtra("vname", SystemUtil.isStrNull(map.get("vname")));
				intent.putExtra("uvid", SystemUtil.isStrNull(map.get("uvid")));
				startActivity(intent);
			
			}
		});
		//点击排队按钮进入排队页面
				queueBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(UserVIPImageActivity.this, QueueActivity.class);
						// The current user's id is sent both as uid and as muid.
						intent.putExtra("uid", SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()));
						intent.putExtra("muid", SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()));
						intent.putExtra("vname", SystemUtil.isStrNull(map.get("vname")));
						intent.putExtra("mcid", SystemUtil.isStrNull(map.get("mcid")));
						startActivity(intent);
					}
				});
		userrecommend	.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showShare(true, null);				
			}
		});
		deliveBtn	.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		
				Intent intent=new Intent();
				intent.setClass(UserVIPImageActivity.this, UserRostersTabBarActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        intent.putExtra("type", "2");
							intent.putExtra("uid", SystemUtil.isStrNull(map.get("uid")));
							intent.putExtra("upid", SystemUtil.isStrNull(map.get("uvid")));
							intent.putExtra("url", SystemUtil.isStrNull(map.get("img")));
							intent.putExtra("endtime", SystemUtil.isStrNull(map.get("endtime")));
							intent.putExtra("merchantName", SystemUtil.isStrNull(map.get("mname")));
							intent.putExtra("isrecommend", SystemUtil.isStrNull(extras.getString("isrecommend")));
							startActivity(intent);	
			}
		});
		editbutton	.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The user's own cards go straight to the delete prompt; other cards first get a
				// list that offers delete or edit.
				if (isMyVip) {
					deleteDialog(SystemUtil.isStrNull(map.get("vname")));
				}else {
					alterDialog(SystemUtil.isStrNull(map.get("vname")));
				}
			}
		});
		refreshBtn	.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 // A new progress dialog is created on each refresh; contentHandler dismisses it
				 // when the reply arrives.
				 proDialog=CustomProgressDialog.createDialog(UserVIPImageActivity.this);
				 proDialog.setMessage(getString(R.string.data_loading));
				 proDialog.show();
				// Makes the next xmlInfo call pass the refresh flag to SetUrlXmlUtil; xmlInfo then
				// clears it.
				isrefresh =true;
				requestData();
			}
		});
	}
	/**
	 * 弹出删除框
	 */
	private void deleteDialog(String name) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote("删除会员卡");
		builder.setMessage("确定删除会员卡["+name+"]吗？");
		builder.setFirstButton("确定",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if (!isMyVip) {
					// upvid counts as present only when it is not null, not empty and not the text
					// "null".
					if (map.get("upvid")!=null&&map.get("upvid").toString()!=null&&!"".equals(map.get("upvid").toString())	
					&&!"null".equals(map.get("upvid").toString())	) {
						delVipHandler callbackHandler=new delVipHandler();
						// The server reply comes back through delVipHandler, which does the local
						// removal; a false return from handle means the request was not sent and
						// is only logged.
						DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(Integer.parseInt(SystemUtil.isStringNull(map.get("upvid"))),
								"DeleteUserUploadVip", callbackHandler);
						if (!merchantXMPPC
								.handle(getApplicationContext())) {
							SystemUtil.Log("ismsg", "myvip delete is no success,the name is" + map.get("vname").toString(), "e");
						}
					}
					else {
						addMyVipDBHelper.deletevip(SystemUtil.isStringNull(map.get("img")));
						// With a single card left, removing it empties the screen, so the activity
						// closes after a toast.
						if (mapList.size()==1) {
							if (mapList.size() >= selected) {
								mapList.remove(0);
							}
							Toast.makeText(UserVIPImageActivity.this, getString(R.string.not_myvip), 0).show();
							finish();
						}else{
							if (mapList.size() >= selected) {
								mapList.remove(selected);
							}
							imageAdapter.notifyDataSetChanged();//通知绑定的数据发生改变
							// When the removed card was the last one, the index steps back one;
							// for example, 3 cards with selected 2 leave size 2, so selected
							// becomes 1.
							if(mapList.size()==selected){
								selected--;
							}
							setContent(selected);
						}
					}
				} else {
					delVipHandler callbackHandler=new delVipHandler();
					// For the user's own card, uvid has to be numeric, since it is parsed as the
					// server id.
					DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(Integer.parseInt(map.get("uvid").toString()),
							"UserVip", callbackHandler);
					if (!merchantXMPPC
							.handle(getApplicationContext())) {
						SystemUtil.Log("ismsg", "myvip delete is no success,the name is" + map.get("vname").toString(), "e");
					}
				}
				dialog.dismiss();
			}

		});
		builder.setSecondButton(getString(R.string.negative_button).toString(),new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 删除或修改会员卡的列表菜单
	 */

	private void alterDialog(String name) {
		// Shows a two-row list dialog; row 0 opens deleteDialog and row 1 opens
		// UserAddVIPInfoActivity for this card's image.
		final Dialog_List.Builder builder = new Dialog_List.Builder(this);
		CharSequence[] items = { "\u5220\u9664\u4f1a\u5458\u5361", "\u4fee\u6539\u4f1a\u5458\u5361" };
		builder.setTitle("\u5220\u9664\u6216\u4fee\u6539\u4f1a\u5458\u5361");
		MyListView merchant_categoryList = new MyListView(this);// listView的样式
		ArrayList<HashMap<String, Object>> category = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < items.length; i++) {
			// This local map shadows the field only inside the loop; the click listener below
			// reads the card field map.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("choice_photo", items[i].toString());
			category.add(map);
		}
		SimpleAdapter listadapter = new SimpleAdapter(this, category,
				R.layout.dialog_list_common, new String[] { "choice_photo" },
				new int[] { R.id.choice_photo });

		merchant_categoryList.setAdapter(listadapter);
		merchant_categoryList.setScrollingCacheEnabled(false);
		merchant_categoryList.setFadingEdgeLength(0);
		builder.setContentView(merchant_categoryList);
		final Dialog dialog111 = builder.create();
		dialog111.show();

		merchant_categoryList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) {
						switch (which) {
						case 0:
							deleteDialog(name);
							break;
						case 1:
							Intent intent = new Intent();
							if (map!=null&&map.get("img")!=null) {
								// The edit screen receives the image path with "/static/" removed.
								intent.putExtra("imgPath", map.get("img").toString().replace("/static/", ""));
							}
							intent.setClass(UserVIPImageActivity.this,
									UserAddVIPInfoActivity.class);
							startActivity(intent);
							break;
						}
						dialog111.dismiss();
					}
				});
	}

	/**
	 * 按钮显示状态
	 */
	private void setEditVipButton() {
		userrecommend.setVisibility(View.GONE);
		deliveBtn.setVisibility(View.GONE);
		if (!"1".equals(SystemUtil.isStrNull(map.get("share"))) && isMyVip) {
			String[] names = SystemUtil.isStrNull(map.get("vcardtype")).split(
			":");
			// With fewer than three fields, recommend is shown; the third field "1" shows deliver
			// instead, and otherwise recommend is shown unless a fourth field is "1". For example,
			// "a:b:1" shows deliver and "a:b:0:1" shows neither.
			if (names.length < 3) {
				userrecommend.setVisibility(View.VISIBLE);
				isrecommend = true;
				userrecommend.setText(getString(R.string.discount_recommend));
			} else {
				if ("1".equals(names[2])) { //是否可送，1:可以。0：不可以
					isrecommend = false;
					deliveBtn.setText(getString(R.string.discount_deliver));
					deliveBtn.setVisibility(View.VISIBLE);
				} else {
					userrecommend.setVisibility(View.VISIBLE);
					if (names.length>3&&names[3]!=null&&"1".equals(names[3])) {
						userrecommend.setVisibility(View.GONE);
					}
					isrecommend = true;
					userrecommend
							.setText(getString(R.string.discount_recommend));
				}
			}
		}
	}
	/**
	 * Attaches the tab listener for module id: the clicked button is highlighted and all others
	 * are greyed, then the detail view is rebuilt for that module.
	 */
	void btnClick(final int id){		
		moduleBtn.get(id).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Set<Integer> set=moduleBtn.keySet();
				Iterator<Integer> it=set.iterator();
				while (it.hasNext()) {
					int i=(Integer) it.next();
					if (i==id) {							
						moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn1);
						setModuleBtn(i, R.color.white, false);
					}else {
						moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn);
						setModuleBtn(i, R.color.btngray, true);
					}
					
				}
				try {
					tredns.removeAllViews();
					// The new TrednsView is built from the card, its XML file and the button's
					// view id, which PullparsedXML set equal to the module index.
					tredns = new TrednsView(context, userVip, file, moduleBtn.get(id).getId(),isMyVip,latitude,longitude,location,addressname,xmlPath,isMerchantVip);
					tredns.setOrientation(LinearLayout.VERTICAL);
					// Only the module stored as advId shows promotions; any other module hides the
					// strip.
					if (id==advId) {
						isAdv();
					}else {
						promotionshow.setPromotionvisibla(View.GONE);
					}
					// The info area stays visible when promotions were loaded, even if the module
					// has no detail rows.
					if (tredns.getChildCount()>0|| promotionMapList.size() > 0) {
						infoLayout.setVisibility(View.VISIBLE);
						infoLayout.addView(tredns);
					}else {
						infoLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}
		});
	}
	/**
	 * Parses the card layout XML and rebuilds the module tabs and buttonmap; the caller must clear
	 * moduleLinearLayout first, since buttons are appended to it.
	 */
	public void PullparsedXML(File xml) throws Exception{
		//创建pull对象
		XmlPullParser pullParser = Xml.newPullParser();
		//设置须要解析的数据
	    InputStream is = new FileInputStream(xml);
	    pullParser.setInput(is, "UTF-8");
	    //pull返回的事件类型
	//      START_DOCUMENT 文档开始   、    END_DOCUMENT文档结束    
	//      START_TAG XML开始元素 、END_TAG:XML结束元素      
	//      TEXT :文本结束
	    int event = pullParser.getEventType();
	    int i = 0;
	    dafoulti=-1;
	    buttonmap.clear();
	    // Parse state is reset so that leftovers from the previous card's XML do not carry over.
	    isGroup=true;
	    //如果不是文档结束的话
	    while(event != XmlPullParser.END_DOCUMENT){
		    switch(event){
		    case XmlPullParser.START_DOCUMENT:
		    	break;
		    case XmlPullParser.START_TAG:  //XML开始元素 
		    	if ("vip".equals(pullParser.getName())) {
		    		
					// A vip tag without a style attribute throws here, and parsedXmlContent
					// handles that by parsing the default XML instead.
					if (pullParser.getAttributeValue("", "style").equals("group")) {
						isGroup = true;

					} else {
						isGroup = false;
					}
				}
		    	// Tab buttons and title items are built only for a grouped layout on the user's
		    	// own card; otherwise modules are just counted in i.
		    	if (isGroup&&isMyVip) {
					if ("module".equals(pullParser.getName())) {
						Button btn=new Button(this);
						moduleBtn.put(i, btn);
						btn.setPadding(3, 3, 3, 3);
						btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						// The default attribute is compared without regard to case, so "TRUE" also
						// marks the module as default.
						if (pullParser.getAttributeValue("", "default")!=null&&"true".equals(pullParser.getAttributeValue("", "default").toLowerCase())) {
								moduleDef.put(i,true);
								moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn1);
								setModuleBtn(i, R.color.white, false);
								dafoulti=i;
						}else {
							moduleDef.put(i,false);
							moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn);
							setModuleBtn(i, R.color.btngray, true);
						}
						// getAttributeValue(0) is the tag's first attribute; it is compared with
						// the fixed label here and used as the button text below.
						if("活动".equals(pullParser.getAttributeValue(0))){
							advId=i;
						 } 
		     			// The listener is attached while i still holds this module's index, so
		     			// each button captures its own id.
		     			btnClick(i);
						LinearLayout.LayoutParams advlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						advlayout.height=(int) this.getResources().getDimension(R.dimen.vipimg);
						advlayout.weight=0.25f;
						moduleBtn.get(i).setText(pullParser.getAttributeValue(0));
						// The view id equals the module index, which is what TrednsView later
						// receives as the module id.
						moduleBtn.get(i).setId(i);
						moduleBtn.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						moduleBtn.get(i).setSingleLine(true);
						moduleLinearLayout.addView(moduleBtn.get(i), advlayout);
						i++;
					}
					if ("item".equals(pullParser.getName())) {
						String title=SystemUtil.isStrNull(pullParser.getAttributeValue("", "title")); //标题
						String id=SystemUtil.isStrNull(pullParser.getAttributeValue("", "id"));//标识
						String scope=SystemUtil.isStrNull(pullParser.getAttributeValue("", "scope"));//作用域
						String position=SystemUtil.isStrNull(pullParser.getAttributeValue("", "position"));//位置
						// Only item ids 501 to 507 are kept; setTitleBtn maps each one to an
						// action button.
						if ("501".equals(id)) {
							addBtnMap(id, position, scope, title);
						}else if ("502".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}else if ("503".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}else if ("504".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}else if ("505".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}else if ("506".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}else if ("507".equals(id)) {							
							addBtnMap(id, position, scope, title);
						}
					}					
				}else {
					if ("module".equals(pullParser.getName())) {
						// Counting modules in non-group mode gives the count that is passed to
						// TrednsView below.
						i++;
					}
				}
		    	break;
		    case XmlPullParser.TEXT:  //文本结束
		    	
		    	break;
		    case XmlPullParser.END_TAG:  //XML结束元素
		    	break;
		    }
		    
		    
		    event = pullParser.next();
	    }
	    is.close();
	    
	    // With no default module, module 0 is highlighted; this requires at least one module to
	    // have been built.
	    if (isMyVip&&dafoulti<0) {
	    	moduleDef.put(0,true);
			moduleBtn.get(0).setBackgroundResource(R.drawable.acard_btn1);
			setModuleBtn(0, R.color.white, false);
		}
	    // For a layout that is not grouped, or a card that is not the user's own, a single
	    // TrednsView shows every module, built from the module count and vipXml.
	    if (!isGroup||!isMyVip) {
			isGroup = false;
			tredns.removeAllViews();
			tredns = new TrednsView(context, userVip, file,isMyVip,latitude,longitude,location,addressname,isGroup,i,vipXml,isMerchantVip);
			tredns.setOrientation(LinearLayout.VERTICAL);
			if (tredns.getChildCount()>0) {
				infoLayout.setVisibility(View.VISIBLE);
				infoLayout.addView(tredns);
			}else {
				infoLayout.setVisibility(View.GONE);
			}
		}
	    // && binds tighter than ||, so the strip is hidden for cards that are not the user's own,
	    // or when a default module above index 0 is not the ad module; a default at index 0 leaves
	    // it as it is.
	    if (!isMyVip||advId!=dafoulti&&dafoulti>0) {
	    	promotionshow.setPromotionvisibla(View.GONE);
		}
	}
	/**
	 * Selected tabs (isshadow false) get white text with no shadow; unselected tabs get grey text
	 * with a 1px white shadow below.
	 */
	public void setModuleBtn(int i,int color,boolean isshadow){
		     	moduleBtn.get(i).setTextColor(getResources().getColor(color));
		    	if (isshadow) {
		    		moduleBtn.get(i).setShadowLayer(1, 0, 1, getResources().getColor(R.color.white));
		    	}else {
		    		moduleBtn.get(i).setShadowLayer(0, 0, 0, getResources().getColor(R.color.white));	
		    	}
	}
	/**
	 * Returns true when the given file parses; on any exception the default XML replaces file and
	 * is parsed, and the method returns false, while an exception from the default XML itself
	 * propagates.
	 */
	public boolean parsedXmlContent(File xml, String path,String localPath) throws Exception {

		try {
			PullparsedXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
					file = null;
					file = SetUrlXmlUtil.setDefaultXml(context);
					PullparsedXML(file);
					return false;
		}
		return true;
	}
	/**
	 * Chooses the layout XML for the card and parses it: the card's own vipXml when present,
	 * otherwise an industry XML whose URL is built from the card's cid.
	 */
	void xmlInfo(){
		try {
			// Passed to SetUrlXmlUtil; when it receives what 0, the XML text is written to a file,
			// reparsed, and the buttons and detail view are rebuilt.
			Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {		
						if (null != vipXml && !vipXml.equals("")) {
							file=SetUrlXmlUtil.createVipXmlFile(vipXml,context);
						} else {
							file=SetUrlXmlUtil.createVipXmlFile(industryXml,context);
						}
						if (file != null) {
							moduleLinearLayout.removeAllViews();
							tredns.removeAllViews();
							try {
								parsedXmlContent(file, "", "");
								if (buttonmap.size()>0) {
									setTitleBtn();
								}	else {
									showVipInfo();
								}							
								tredns.removeAllViews();
								// With no default module, the detail view opens on module 0.
								if (dafoulti==-1) {
									dafoulti=0;
								}
								tredns = new TrednsView(context, userVip, file, moduleBtn.get(dafoulti).getId(),isMyVip,latitude,longitude,location,addressname,xmlPath,isMerchantVip);
								tredns.setOrientation(LinearLayout.VERTICAL);
								if (tredns.getChildCount() > 0) {
									infoLayout.setVisibility(View.VISIBLE);
									infoLayout.addView(tredns);
								} else {
									infoLayout.setVisibility(View.GONE);
								}
							} catch (Exception e) {
							SystemUtil.Log(e);
						}
					}
				}
					super.handleMessage(msg);
			}
		};
			if (SystemUtil.isNullJudge(vipXml)) {
				// The flag is consumed here, so only the first XML load after a refresh tap
				// requests fresh data.
				file = SetUrlXmlUtil.setXmlForVIP(context, vipXml, mHandler,isrefresh);
				isrefresh =false;
			}else {
			// Any non-zero cid picks vip_<cid>.xml, for example cid 12 gives vip_12.xml; a zero or
			// empty cid falls back to vip_1.xml.
			if (SystemUtil.isNullJudge(userVip.getCid())&&userVip.getCid()!=0) {
				industryXml = "http://files.vipconfig.example/image/config/vip_"+ SystemUtil.convertString(userVip.getCid()).trim() + ".xml";
			}else {
				industryXml = "http://files.vipconfig.example/image/config/vip_"+ "1"+ ".xml";
			}
				file = SetUrlXmlUtil.setXmlForVIP(context, industryXml, mHandler,isrefresh);
				isrefresh =false;
			}
			// setXmlForVIP may return a file at once; that file is parsed now, and the handler
			// above handles the what-0 message.
			if (file != null) {
				moduleLinearLayout.removeAllViews();
				tredns.removeAllViews();
				parsedXmlContent(file, "", "");
				
			}
		} catch (Exception e) {
			// A file that failed is deleted and an error toast is shown.
			if (file != null) {
				Toast.makeText(UserVIPImageActivity.this, getString(R.string.xml_error), 0).show();
				file.delete();
			}
		SystemUtil.Log(e);
	}
	}


	/**
	 * Requests the card's data for the current user and uvid; RefreshDate replies to
	 * contentHandler.
	 */
	protected void requestData() {
		RefreshDate.Handler(type, contentHandler, context, currentUserDBHelper.getCurrentUid(), uvid);
					
	}
	/**
	 * Receives the share result from OnekeyShare: what 0 is completed, 1 failed and 2 canceled.
	 */
	Handler showHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				
				// arg1 values 2, 3 and 4 each pass that number to ShareHandler.getInstance along
				// with the card names and position; any other value skips it.
				if (msg.arg1==4) {
					shareHandler = ShareHandler
							.getInstance(
									getApplicationContext(),
									SystemUtil.isIntNull("3"),
									4,
									merchantinfo,
									merchantName,
									SystemUtil.isStrNull(latitude),SystemUtil.isStrNull(longitude));
				}else if (msg.arg1==2) {
					shareHandler = ShareHandler
							.getInstance(
									getApplicationContext(),
									SystemUtil.isIntNull("3"),
									2,
									merchantinfo,
									merchantName,
									SystemUtil.isStrNull(latitude),SystemUtil.isStrNull(longitude));
				}else if (msg.arg1==3) {
					shareHandler = ShareHandler
							.getInstance(
									getApplicationContext(),
									SystemUtil.isIntNull("3"),
									3,
									merchantinfo,
									merchantName,
									SystemUtil.isStrNull(latitude),SystemUtil.isStrNull(longitude));
				}			
		Toast.makeText(UserVIPImageActivity.this, getString(R.string.share_completed), 2000).show();
				break;
			case 1:				
		Toast.makeText(UserVIPImageActivity.this, getString(R.string.share_failed), 2000).show();				
				break;
			case 2:		
		Toast.makeText(UserVIPImageActivity.this, getString(R.string.share_canceled), 2000).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Worker thread that draws the barcode back of the card at mPosition into a cached PNG and
	 * posts its path, or an empty string on failure, to showImg.
	 */
	public class LoadImage extends Thread {
		public void run() {
			Looper.prepare();
			File backBitFile = null;
			try {
				
				// The part of img after "/static/" is split on '/'; its first piece names the
				// cache subfolder and its second piece ends the file name.
				String[] ss = SystemUtil.convertString(
						mapList.get(mPosition).get("img")).split("/static/")[1]
						.split("/");
				File cacheDir = PicUtil.makeDirs(context, ".dwcache/");
				// For example, img ".../static/cards/x.png" with uvid 42 gives
				// .dwcache/cards/backBit42 followed by the zipcode check result and then x.png, so
				// cards with and without a zipcode get different files.
				backBitFile = new File(cacheDir + "/" + ss[0]
						+ "/backBit"+map.get("uvid").toString()+SystemUtil.isNullJudge(map.get("zipcode"))+ ss[1]);
				// An existing file is reused; the bitmap is drawn, and the stats row written, only
				// the first time.
				if (!backBitFile.exists()) {
					// When a zipcode is present it is drawn as the barcode value; otherwise
					// vnumber is used both as the text and as the barcode value.
					if (SystemUtil.isNullJudge(map.get("zipcode"))) {
						PicUtil.drawTextAndBarcodeAtBitmap(PicUtil.readBitMap(
							UserVIPImageActivity.this, R.drawable.barcode_card),
							SystemUtil.isStrNull(map.get("vnumber")),
							SystemUtil.isStrNull(map.get("zipcode")),
							SystemUtil.isStrNull(map.get("barcodetype")),
							backBitFile);
					} else {
						PicUtil.drawTextAndBarcodeAtBitmap(PicUtil.readBitMap(
								UserVIPImageActivity.this, R.drawable.barcode_card),
								SystemUtil.isStrNull(map.get("vnumber")),
								SystemUtil.isStrNull(map.get("vnumber")),
								SystemUtil.isStrNull(map.get("barcodetype")),
								backBitFile);
					}
					
					// Records stats event "12" with the card's vid, the user id and mcid.
					systemStatsOperateDBHelper.save("12", SystemUtil.isStrNull(userVip.getVid()), 
						SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()), SystemUtil.isStrNull(userVip.getMcid()), "");
				}
				
			} catch (Exception e) {
				backBitFile = null;
			}
			Message message = showImg.obtainMessage(0, backBitFile == null ? ""
					: backBitFile.getAbsolutePath());
			showImg.sendMessage(message);
			Looper.myLooper().quit();
			Looper.loop();
		}
	};
	/**
	 * Runs on the main thread: it shows the generated back image and marks that card as showing
	 * its back, or shows an error toast when the path is empty.
	 */
	Handler showImg = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String url = (String) msg.obj;
				if (url != null && !"".equals(url)) {
					imgView.setTag(url);
					imageAdapter.displayImage(url, imgView,"");
					isBacks[mPosition] = true;
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.vip_image_error), 0).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private int selected;
	Boolean isrefresh = false;
	/**
	 * Reply from requestData: what 1 carries the new image source under "data" and redraws the
	 * selected card, and what 0 is a network error that closes the screen.
	 */
	Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			try {
				if(msg.what == 1){				
					Bundle bundle = msg.getData();
					vipImageSrc = (String) bundle.getSerializable("data");
					setContent(selected);
				}else if(msg.what == 0){
					Toast.makeText(getApplicationContext(), getString(R.string.internet_error), 0).show();
					finish();
				}
			} catch (Exception e) {
				// When reading the reply throws, the same action still runs, so what 1 still
				// redraws the card.
				if(msg.what == 1){
					setContent(selected);
				}else if(msg.what == 0){
					Toast.makeText(getApplicationContext(), getString(R.string.internet_error), 0).show();
					finish();
				}
			}finally{
				// The progress dialog from the refresh tap is always dismissed, whatever the
				// outcome.
				if(proDialog!=null){
					proDialog.dismiss();
				}
			}	
		}
		
	};

	/**
	 * The item selected listener
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {			
			// The selected index is stored before any detail loads, because setContent and the
			// delete paths index mapList with it.
			selected = position;
			infoLayout.setVisibility(View.GONE);
			// A friend-recommended card is drawn from the local DB only when its uvid is already
			// stored; otherwise it is fetched first and contentHandler draws it.
			if (type!=null) {
				try {
					if (myVipDBHelper.countUvid(uvid)>0) {						
				setContent(selected);
					}else {
						requestData();
					}
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}else {
				setContent(selected);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * The OnClickListener listener
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(UserVIPImageActivity.this, UserVipApplyActivity.class);
			intent.putExtra("showmsgString",SystemUtil.isStrNull(map.get("showmsg")));
			intent.putExtra("vidString",SystemUtil.isStrNull(map.get("vid")));
			intent.putExtra("vid", Integer.parseInt(SystemUtil.isStrNull(map.get("vid"))));
			intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
			intent.putExtra("vname", SystemUtil.isStrNull(map.get("vname")));
			intent.putExtra("aid", SystemUtil.isStrNull(map.get("aid")));
			intent.putExtra("mcid", Integer.parseInt(SystemUtil.isStrNull(map.get("mcid"))));
			intent.putExtra("img", SystemUtil.isStrNull(map.get("vipimagesrc")));
			intent.putExtra("showmessage", SystemUtil.isStrNull(map.get("showmessage")));
			intent.putExtra("uvid", SystemUtil.isStrNull(map.get("uvid")));
			intent.putExtra("afresh", "true");
			startActivity(intent);
		}
	};

	/**
	 * Redraws everything for the card at position: its data, the layout XML, the action buttons,
	 * and the first detail tab to show.
	 */
	void setContent(int position) {
		loadUserVipInfo(position);
		
		try {
			xmlInfo();
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
		try {
			if (buttonmap.size()>0) {
						setTitleBtn();
					}	else {
						showVipInfo();
					}
			// Grouped layouts open the first module whose moduleDef entry is true; if none is, i
			// keeps the last key the iterator returned, or 1 when the map is empty, and that
			// module is shown.
			if (isGroup) {
				Boolean isNodefault=true;
				int i = 1;
				Set<Integer> set=moduleDef.keySet();
				Iterator<Integer> it=set.iterator();
				while (it.hasNext()) {
					i=(Integer) it.next();
					if (moduleDef.get(i)) {	
						isNodefault=false;
						moduleBtn.get(i).setBackgroundResource(R.drawable.acard_button1);
				     	setModuleBtn(i, R.color.white, false);
				     	tredns.removeAllViews();
						tredns = new TrednsView(context, userVip, file, moduleBtn.get(i).getId(),isMyVip,latitude,longitude,location,addressname,xmlPath,isMerchantVip);
						tredns.setOrientation(LinearLayout.VERTICAL);
						if (i==advId) {
							isAdv();
						}else {
							promotionshow.setPromotionvisibla(View.GONE);
						}
						if (tredns.getChildCount()>0) {
							infoLayout.setVisibility(View.VISIBLE);
							infoLayout.addView(tredns);
						}else {
							infoLayout.setVisibility(View.GONE);
						}
						break;
					}					
				}
				if (isNodefault) {
					moduleBtn.get(i).setBackgroundResource(R.drawable.acard_button1);
					setModuleBtn(i, R.color.white, false);
					tredns.removeAllViews();
					tredns = new TrednsView(context, userVip, file, moduleBtn.get(i).getId(),isMyVip,latitude,longitude,location,addressname,xmlPath,isMerchantVip);
					tredns.setOrientation(LinearLayout.VERTICAL);
					if (i==advId) {
						isAdv();
					}else {
						promotionshow.setPromotionvisibla(View.GONE);
					}
					// As in btnClick, loaded promotions keep the info area visible even when the
					// module has no rows.
					if (tredns.getChildCount()>0 || promotionMapList.size() > 0) {
						infoLayout.setVisibility(View.VISIBLE);
						infoLayout.addView(tredns);
					}else {
						infoLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}
	/**
	 * Builds the one-line summary of card number, balance, points, use count and end date, and
	 * hides the line when it comes out empty.
	 */
	void vipInfo(){
		String[] names = SystemUtil.isStrNull(
				map.get("vcat")).split(":");
		StringBuffer info=new StringBuffer();
		if (userVip.getVnumber()!=null&&!"".equals(userVip.getVnumber())&&!"null".equals(userVip.getVnumber())) {
			info.append(getString(R.string.vip_no)+ userVip.getVnumber()+" ");
		}
		// vcat is a colon list of flags, where "1" turns on balance, points and use count in that
		// order; for example, "1:0:1" shows the number, balance and use count.
		if (names.length > 1) {
			if (names[0].equals("1")) {
				info.append(getString(R.string.vip_balance)+ SystemUtil.isStringNull(userVip.getBalance())+" ");
			}
			if (names[1].equals("1")) {
				info.append(getString(R.string.vip_integral)+ SystemUtil.isStringNull(userVip.getIntegral())+" ");
			}
			if (names.length > 2 && names[2].equals("1")) {
				info.append(getString(R.string.vip_usenum)
						+ SystemUtil.isStringNull(userVip.getUserCount()));
			}
		} else {
			// Without vcat flags, each value is shown only when it is set and is neither 0 nor -1.
			if (userVip.getIntegral()!=null&&!"".equals(userVip.getIntegral())&&!"null".equals(userVip.getIntegral())&&0.0!=userVip.getIntegral()&&-1.0!=userVip.getIntegral())   {
				info.append(getString(R.string.vip_integral)+ userVip.getIntegral()+" ");
			}
			if (userVip.getBalance()!=null&&!"".equals(userVip.getBalance())&&!"null".equals(userVip.getBalance())&&0.0!=userVip.getBalance() &&-1.0!=userVip.getBalance()) {
				info.append(getString(R.string.vip_balance)+ userVip.getBalance()+" ");
			}
			if (userVip.getUserCount()!=null&&!"".equals(userVip.getUserCount())&&!"null".equals(userVip.getUserCount())&& userVip.getUserCount()!=0&&-1.0!=userVip.getUserCount()) {
				info.append(getString(R.string.vip_usenum)+ userVip.getUserCount());
			}
		}
		if (SystemUtil.isNullJudge(map.get("endtime"))) {
			info.append(" "+getString(R.string.vip_endtime)
					+ SystemUtil.getDateStringStr(userVip.getEndtime()));
		}
		if (!"".equals(info)&&info!=null&&!"null".equals(info)&&info.length()>0) {
			vinfo.setVisibility(View.VISIBLE);
			vinfo.setText(info);
		}else {
			vinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches to the landscape full-screen gallery that shares the carousel's adapter; tapping a
	 * card flips it, and selecting one refreshes the clock and animation state.
	 */
	void setFullScreenVipView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.uservipdetail);
		gallery = (Gallery) findViewById(R.id.gallery);
		timeDialital = (DigitalClock) findViewById(R.id.now_time);
		iv = (ImageView) findViewById(R.id.image_logo);
		gallery.setSpacing(15);
		// Cards fill the screen minus a small margin; for example, 1280x720 gives 1275x717.
		imageAdapter.setImageSize(this.getWindowManager().getDefaultDisplay().getWidth()-5, this.getWindowManager().getDefaultDisplay().getHeight()-3);
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				loadUserVipInfo(position);// 实质是得到VIP卡的路径（原始URL）
				// A card the user added has no back without a back image, and a custom card has
				// none until it has a member number; both cases only show a toast.
				if (isAddVip && (map.get("vipbackimagesrc") == null || "".equals(map.get("vipbackimagesrc")))) { // 自己添加的VIP没有背面图片
					Toast.makeText(UserVIPImageActivity.this, getString(R.string.no_back_img),0).show();
				} else if (!isAddVip && (map.get("vnumber") == null ||"".equals(map.get("vnumber")))) { // 定制VIP还没有会员号
					Toast.makeText(UserVIPImageActivity.this, getString(R.string.vip_apply),0).show();
				} else {
					imgView = (ImageView) view.findViewById(R.id.image_view);
					// A tag containing "?stats=" means the image view currently shows the front,
					// so the flag is reset and the flip goes to the back.
					if(SystemUtil.convertString(imgView.getTag()).indexOf("?stats=")>0){
						isBacks[position] = false;
					}
					applyRotation(position, 0, 90);
					if (isAddVip && map.get("vipbackimagesrc") != null
							|| map.get("vnumber") != null && !"".equals(map.get("vnumber"))) {
						mPosition = position;
						imgView = (ImageView) view.findViewById(R.id.image_view);
						if(SystemUtil.convertString(imgView.getTag()).indexOf("?stats=")>0){
							isBacks[position] = false;
						}
						applyRotation(position, 0, 90);
	
						// 点击旋转卡片！
						if (isMyVip&&map.get("back").equals("0")) {
							iv.setBackgroundResource(R.anim.viprotate);
							animationDrawable = (AnimationDrawable) iv.getBackground();
							animationDrawable.start();
						} else {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
							timeDialital.setVisibility(View.GONE);
							iv.setVisibility(View.GONE);
						}
						myVipDBHelper.backImage(map);
					}
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// myVipDBHelper.stop is called before the new card is loaded.
				myVipDBHelper.stop();
				selected = position;
				UpDataitem();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setSelection(selected);
	}

	/**
	 * Reloads the selected card and shows the clock and logo animation when that card's flag is
	 * false, which onAnimationEnd sets after a card returns to its front, and the card is the
	 * user's own with back "1".
	 */
	private void UpDataitem() {
		
		loadUserVipInfo(selected);
		 //如果是背面并且为自己的VIP卡，效果为展现时间和微微转
		if (isBacks[selected] != null  && !isBacks[selected] && isMyVip&&map.get("back").equals("1")) {
			timeDialital.setVisibility(View.VISIBLE);
			animationDrawable = (AnimationDrawable) iv.getBackground();
			animationDrawable.start();// 让时间转动
		} else {
			if (animationDrawable != null) {
				animationDrawable.stop();// 停止暂停在正面
			}
			timeDialital.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
		}
		
	}

	Handler fullScreenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter cache is cleared before the layout switch that resizes the cards.
			if (!isfullScrean) {
				imageAdapter.cleanCache();
				setFullScreenVipView();
			}
		}
	};
	
	/**
	 * Loads the row behind the card at position into map and userVip, and sets isMyVip and
	 * isAddVip from where the row was found.
	 */
	private void loadUserVipInfo(int position) {
		// Defaults assume the user's own card; the fallback lookups below flip both flags.
		isAddVip = false;
		isMyVip = true;
		vipImageSrc = SystemUtil.isStringNull(mapList.get(position).get("vipimagesrc"));
		// uvid is replaced only when the row has one, so rows without it keep the previous card's
		// uvid.
		if (mapList.get(position).containsKey("uvid")&&mapList.get(position).get("uvid")!=null) {
			uvid = mapList.get(position).get("uvid").toString();
		}
		map = myVipDBHelper.loadByimageSrc (vipImageSrc,uvid); // 点到了VIP卡，然后把属性设置进Map里，
		if (map.get("vipimagesrc") == null||"".equals(map.get("vipimagesrc")) ) {
			map = addMyVipDBHelper.loadByimageSrc(
					SystemUtil.convertString(mapList.get(position).get("img")),currentUserDBHelper.getCurrentUserName()); // 用原始URL地址，去我添加的VIP里面去寻找相关VIP的信息
			if (map.get("vipimagesrc") == null||"".equals(map.get("vipimagesrc"))) { //再去我扫描的VIP里面去找相关VIP信息
				map = userUploadVipDBHelper.loadByimageSrc(vipImageSrc);
			}
			isAddVip = true;
			isMyVip = false;
		}
		if (SystemUtil.isNullJudge(map.get("mname"))) {
			mName=SystemUtil.isStringNull(map.get("mname"));
		}else {
			mName="";
		}
		// An empty map leaves userVip as the previous card's and records no stats event "2".
		if (map.size()>0) {
			userVip = myVipDBHelper.stringAtoObjecta(map); //从map变成object
			systemStatsOperateDBHelper.save("2", 
					SystemUtil.isStrNull(userVip.getVid()), //vid
					SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()),	//当前用户ID
					SystemUtil.isStrNull(userVip.getMcid()), "");
		}
		if (isMyVip) {
			latitude = SystemUtil.isDoubleNull(SystemUtil.isDouble(map.get("latitude")));
			longitude = SystemUtil.isDoubleNull(SystemUtil.isDouble(map.get("longitude")));
			location = SystemUtil.isStringNull(map.get("location"));
			addressname = SystemUtil.isStrNull(map.get("mname"));
			xmlPath = SystemUtil.convertString(map.get("xmlpath"));  //vip个人样式
			vipXml = SystemUtil.convertString(map.get("vipxml")); //将xml转换成String类型
		}else {
			vipXml = "";
			xmlPath = "";
		}
	}

	/*
	 * vip广告活动将状态进行简单的处理
	 * */
	public void isAdv(){

		 if (isMyVip) {          //自给vip产生广告活动
			 promotionMapList.clear();
				//获取数据
			 promotionDBHelper.loadAll(promotionMapList,SystemUtil.isStrNull(map.get("mcid")));
				if(promotionMapList.size() == 0){
					promotionshow.setPromotionvisibla(View.GONE);
					Vip vip = new Vip();
					vip.setMcid(userVip.getMcid());
					vip.setLatitude(latitude);
					vip.setLongitude(longitude);
					MerchantPromotionHandler merchantPromotionHandler = new MerchantPromotionHandler(refreshHandler, vip, promotionDBHelper, context);
					merchantPromotionHandler.sendEmptyMessage(0);
				}else{
					infoLayout.setVisibility(View.VISIBLE);
					promotionshow.setPromotionvisibla(View.VISIBLE);
					promotionshow.setPromotionList(promotionMapList);
					// Stats event "13" records the first promotion's mpid each time promotions are
					// shown.
					systemStatsOperateDBHelper.save("13", SystemUtil.isStrNull(
							userVip.getVid()),
							SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()),
							SystemUtil.isStrNull(userVip.getMcid()),
							promotionMapList.get(0).get("mpid").toString());
				}
			}else {
				promotionMapList.clear();
				promotionshow.setPromotionvisibla(View.GONE);
			}
		
		
	}
	
	/**
	 * Called when the promotion fetch finishes; it rereads the cache for userVip's mcid and shows
	 * the list only if rows arrived.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				promotionMapList.clear();
				promotionDBHelper.loadAll(promotionMapList,SystemUtil.isStrNull(userVip.getMcid()));
				if(promotionMapList.size() > 0){
					infoLayout.setVisibility(View.VISIBLE);
					promotionshow.setPromotionList(promotionMapList);
					systemStatsOperateDBHelper.save("13", 
							SystemUtil.isStrNull(userVip.getVid()),
							SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()),
							SystemUtil.isStrNull(userVip.getMcid()), 
							(promotionMapList.get(0)).get("mpid").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * First half of the flip: turns the image from start to end degrees around its centre, at
	 * depth 310, over 500 ms while speeding up; DisplayNextView swaps the picture at 90 degrees
	 * and plays the second half.
	 */
	private void applyRotation(int position, float start, float end) {
		final float centerX = imgView.getWidth() / 2.0f;
		final float centerY = imgView.getHeight() / 2.0f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		imgView.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private DisplayNextView(int position) {
			// The constructor sets the activity-wide mPosition, which later handlers and LoadImage
			// read.
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			final float centerX = imgView.getWidth() / 2.0f;
			final float centerY = imgView.getHeight() / 2.0f;

			// A flag that is true means the back is showing, so the front imageurl is loaded and
			// the flag cleared.
			if (isBacks[mPosition] != null && !"".equals(isBacks[mPosition]) && isBacks[mPosition]) {
				String url = SystemUtil.isStrNull(mapList.get(mPosition).get("imageurl"));
				imgView.setTag(url);
				imageAdapter.displayImage(url, imgView,"");
				isBacks[mPosition] = false;
				try {
					timeDialital.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			} else {
				// Otherwise the back is shown: a card the user added uses its own back image, and
				// other cards show the default card until LoadImage posts a barcode image to
				// showImg.
				if (isAddVip&&map.get("vipbackimagesrc") != null&&!map.get("vipbackimagesrc").equals("")&&!map.get("vipbackimagesrc").equals("null")) {
					String vipbackimagesrc = SystemUtil.isStrNull(map.get("vipbackimagesrc"));
					imgView.setTag(vipbackimagesrc);
					imageAdapter.displayImage(vipbackimagesrc, imgView,"");
				}else {
					imgView.setImageBitmap(PicUtil.readBitMap(context,R.drawable.default_card));
					if (isBacks[mPosition] == null ||"".equals(isBacks[mPosition]) || !isBacks[mPosition]) {
						new LoadImage().start();
					}
				}
				// The flag is set right away, so a second tap flips to the front even before a
				// generated image arrives.
				isBacks[mPosition] = true;
				try {
					timeDialital.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) iv.getBackground();
					animationDrawable.start();
				} catch (Exception e) {
				}

			}
			// Second half of the flip, from -90 to 0 degrees while slowing down, so the whole turn
			// takes 1000 ms.
			final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setInterpolator(new DecelerateInterpolator());
			imgView.startAnimation(rotation);
			if (isMyVip) {
				myVipDBHelper.backImage(map);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Per-card flip state indexed like mapList: true while the back is shown, false after
	 * returning to the front, null before any flip.
	 */
	private Boolean[] isBacks;

	/**
	 * Stops the DB helper and the promotion strip and frees cached images; any failure is only
	 * logged.
	 */
	@Override
	public void finish() {
		super.finish();
		try {
			myVipDBHelper.stop();
			promotionshow.stopPromotion();
			if (imageAdapter != null) {
				imageAdapter.cleanCache();
			}
			DWConstantVariable.isKeyDown = true;
		} catch (Exception e) {
			SystemUtil.Log(e);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imageAdapter != null) {
			imageAdapter.cleanCache();
		}
	}

	/**
	 * Rebuilds the screen to match the orientation: landscape always gets the gallery, while
	 * portrait is rebuilt only while isMyVip is false, as on first entry before any card has
	 * loaded as the user's own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageAdapter.cleanCache();
			setFullScreenVipView();
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT&&!isMyVip){
			imageAdapter.cleanCache();
			title();
			setSmallVipView();
		}
		DWConstantVariable.isKeyDown = false;
	}

	// 加载vip卡信息
	public void loadDBData(String tv) {
		if (DWConstantVariable.phoneVersion.equals("2.1")) {
			//自己添加VIp
			myVipDBHelper.loadAll(mapList,currentUserName, merchantCid, 
					"MessageServiceDBHelper",tv);
			userUploadVipDBHelper.loadAll(mapList,currentUserName, merchantCid, tv);
			addMyVipDBHelper.loadAll(mapList,currentUserName, merchantCid, tv);
		} else {
			alluservipDBHelper.LoadAll(mapList,currentUserName, merchantCid, tv);
		}
	}
	/**
	 * 按会员卡状态显示信息和按钮：A 正常，D 冻结，R 等待审核
	 * */
	void showVipInfo() {
		if (map.containsKey("state")) {
		if (map.get("state").equals("A")) {		
					textName.setText(SystemUtil.isStrNull(map.get("vname")));
					
					vipAfreshBtn.setVisibility(View.GONE);
					callMerchantBtn.setVisibility(View.VISIBLE);
					String[] names = SystemUtil.isStrNull(map.get("vcat")).split(":");
					
					// Pay shows only when ispay is "A", vcat is set, and its first flag is "1".
					if ("A".equals(map.get("ispay"))&&SystemUtil.isNullJudge(map.get("vcat"))) {
						if ("1".equals(names[0])) {
							vipAlipayBtn.setVisibility(View.VISIBLE);
						}else {
							vipAlipayBtn.setVisibility(View.GONE);
						}
					}else {
						vipAlipayBtn.setVisibility(View.GONE);
					}
                    // A fourth vcat flag of "1" shows the queue button.
                    if (names.length>3&&"1".equals(names[3])) {
                    	queueBtn.setVisibility(View.VISIBLE);
					}else {
						queueBtn.setVisibility(View.GONE);
					}
					vipInfo();
					setEditVipButton();
				} else if (map.get("state").equals("D")) {
					textName.setText(SystemUtil.isStrNull(map.get("vname")));
					vipAfreshBtn.setVisibility(View.GONE);
					callMerchantBtn.setVisibility(View.VISIBLE);
					vinfo.setVisibility(View.GONE);
					vipAlipayBtn.setVisibility(View.GONE);
					setEditVipButton();
				} else if (map.get("state").equals("R")) {
					textName.setText(SystemUtil.isStrNull(map.get("vname")));
					vipAfreshBtn.setVisibility(View.VISIBLE);
					callMerchantBtn.setVisibility(View.VISIBLE);
					vinfo.setVisibility(View.GONE);
					vipAlipayBtn.setVisibility(View.GONE);
					setEditVipButton();
				} 
		}else {
			textName.setText(SystemUtil.isStrNull(map.get("vname")));
			vipAfreshBtn.setVisibility(View.GONE);
			callMerchantBtn.setVisibility(View.GONE);
			userrecommend.setVisibility(View.GONE);
			vipAlipayBtn.setVisibility(View.GONE);
			deliveBtn.setVisibility(View.GONE);
			refreshBtn.setVisibility(View.GONE);
			queueBtn.setVisibility(View.GONE);
			vipInfo();
		}
	}
	
	/**
	 * Shows only the action buttons whose item id the XML listed: 501 refresh, 502 recommend, 503
	 * chat, 504 pay, 505 deliver and 507 queue, all within the card's state.
	 */
	public void setTitleBtn(){
		userrecommend.setVisibility(View.GONE);
		callMerchantBtn.setVisibility(View.GONE);
		vipAlipayBtn.setVisibility(View.GONE);
		queueBtn.setVisibility(View.GONE);
		deliveBtn.setVisibility(View.GONE);
		vipAfreshBtn.setVisibility(View.GONE);
		textName.setText(SystemUtil.isStrNull(map.get("vname")));
		WeakHashMap<String, Object> weakmap=new WeakHashMap<String, Object>();
		for (int i = 0; i <buttonmap.size(); i++) {
			weakmap.put(buttonmap.get(i).getId(), buttonmap.get(i).getTitle());
		}
		if (map.containsKey("state")) {
			if (map.get("state").equals("A")) {

				if (weakmap.containsKey("501")) {
					refreshBtn.setVisibility(View.VISIBLE);
				}
				if (weakmap.containsKey("502")) {
					userrecommend.setVisibility(View.VISIBLE);
					isrecommend =true;
				}
				if (weakmap.containsKey("503")) {
					callMerchantBtn.setVisibility(View.VISIBLE);
				}
				if (weakmap.containsKey("504")) {
					vipAlipayBtn.setVisibility(View.VISIBLE);
				}
				// 505 is checked after 502, so a layout listing both leaves isrecommend false.
				if (weakmap.containsKey("505")) {
					deliveBtn.setVisibility(View.VISIBLE);
					isrecommend =false;
				}
				weakmap.containsKey("506");
				if (weakmap.containsKey("507")) {
					queueBtn.setVisibility(View.VISIBLE);
				}
				vipInfo();
			}else if (map.get("state").equals("D")) {
				vipAfreshBtn.setVisibility(View.GONE);	
				if (weakmap.containsKey("503")) {
					callMerchantBtn.setVisibility(View.VISIBLE);
				}
				vinfo.setVisibility(View.GONE);
				vipAlipayBtn.setVisibility(View.GONE);
				deliveBtn.setVisibility(View.GONE);
				userrecommend.setVisibility(View.GONE);
			} else if (map.get("state").equals("R")) {
				vipAfreshBtn.setVisibility(View.VISIBLE);
				if (weakmap.containsKey("503")) {
					callMerchantBtn.setVisibility(View.VISIBLE);
				}
				vinfo.setVisibility(View.GONE);
				vipAlipayBtn.setVisibility(View.GONE);
				deliveBtn.setVisibility(View.GONE);
				userrecommend.setVisibility(View.GONE);
			} 
		}else {
			refreshBtn.setVisibility(View.VISIBLE);
			vipInfo();
		}
	}
	
	/**
	 * Appends one title-button entry with the item's id, position, scope and title, as read by
	 * PullparsedXML.
	 */
	public void addBtnMap(String id,String position,String scope,String title){
		DwVcardTitleBtn dwVcardTitleBtn=new DwVcardTitleBtn();
		dwVcardTitleBtn.setId(id);
		dwVcardTitleBtn.setPosition(position);
		dwVcardTitleBtn.setScope(scope);
		dwVcardTitleBtn.setTitle(title);
		buttonmap.add(dwVcardTitleBtn);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape returns to the portrait carousel instead of leaving; super is not
		// called, so the activity stays open.
		if ( keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0&&this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            
			imageAdapter.cleanCache();
			title();
			setSmallVipView();
            return false;
        }else {
        	return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Receives the server reply to a card deletion and removes the card locally.
	 */
	class delVipHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// xmppCallback stores true under "error" when the reply packet has no error, and this
			// branch treats true as a completed deletion.
			Boolean error = msg.getData().getBoolean("error");
			if (error) {
				if (!isMyVip) {
					if (mapList.size()==1) {
						// Removal follows deleteDialog's rules: the last card closes the screen,
						// and otherwise the list shrinks and the index steps back when the removed
						// card was at the end.
						userUploadVipDBHelper.cancel(map.get("upvid").toString());
						if (mapList.size() >= selected) {	
							mapList.remove(selected);
						}
						Toast.makeText(UserVIPImageActivity.this, getString(R.string.not_myvip), 0).show();
						finish();
					}else{
						userUploadVipDBHelper.cancel(map.get("upvid").toString());
						if (mapList.size() >= selected) {
							mapList.remove(selected);
						}
						imageAdapter.notifyDataSetChanged();//通知绑定的数据发生改变
						if(mapList.size()==selected){
							selected--;
						}
						setContent(selected);
					}
				}else {
					if (mapList.size()==1) {
						myVipDBHelper.cancel(map.get("uvid").toString());
						if (mapList.size() >= selected) {	
							mapList.remove(selected);
						}
						Toast.makeText(UserVIPImageActivity.this, getString(R.string.not_myvip), 0).show();
						finish();
					}else{
						myVipDBHelper.cancel(map.get("uvid").toString());
						if (mapList.size() >= selected) {
							mapList.remove(selected);
						}
						imageAdapter.notifyDataSetChanged();//通知绑定的数据发生改变
						if(mapList.size()==selected){
							selected--;
						}
						setContent(selected);
					}
				}
			}else {
				Toast.makeText(UserVIPImageActivity.this, getString(R.string.delete_friend_fail), 0).show();
			}
		}
		@Override
		public void xmppCallback(Packet packet) {
			// The Handler was constructed on the main thread in the dialog click, so sendMessage
			// moves the reply there before any views are touched.
			Message msg = new Message();
			Bundle data = new Bundle();
			if (packet.getError() == null) {
				data.putBoolean("error",true);
			}else{
				data.putBoolean("error",false);
			}
			msg.setData(data);
			sendMessage(msg);
		}
	};
}
