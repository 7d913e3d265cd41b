/*
 * Shows a swipeable cover-flow of merchant VIP card images and, for the card in focus, its name,
 * action buttons, a promotion strip and module views built from a per-card XML layout. onCreate
 * fills mapList from one of several local tables chosen by the intent extras, then the flow's
 * selection listener calls loadUserVipInfo, which either reads the card from the local database
 * and finishes in isMyVip, or asks the server through requestData and finishes in VipInfoHandler.
 * Both endings call xmlInfo, which gets the layout XML at once or later through a handler and
 * parses it with parsedXmlContent and PullparsedXML into module buttons; showGroup then opens the
 * default module and vipInfo sets the buttons. Apply requests go out over XMPP and return through
 * ApplyVipHandler, which updates the local tables and the card image. Fields such as vid, vip,
 * userVip, file, selected and isGroup are shared state that these steps overwrite for each card in
 * turn.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.FriendRecommendDBHelper;
import com.gardefen.andriod.activity.db.helper.HotMerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantPromotionDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipBitDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.StatisticsDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.handler.MerchantPromotionHandler;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.TimerRefresh;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.SetUrlXmlUtil;
import com.gardefen.andriod.xmpp.ApplyVipXMPPClient;
import com.gardefen.andriod.xmpp.StatisticsXMPPClient;
import com.gardefen.andriod.xmpp.VipInfoXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.VipInfoPacket;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.xmlpull.v1.XmlPullParser;

public class MerchantVIPImageActivity extends Activity {
	// 列表适配器
	CoverFlowAdapter imageAdapter;
	// 本地查询的VIP信息
	WeakHashMap<String, Object> infoMapList = new WeakHashMap<String, Object>();
	// 品牌数据列表
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	// VIP
	Button applyButton, bingdingButton, vip_info_refresh, vipshare, vipAlipayBtn;
	String applyFalse, applyTrue;
	// 数据库操作借口
	MerchantVipDBHelper merchantVipDBHelper;
	/**
	 * Used only when the screen is opened with ispopular set, to load the list by collection id
	 * for the current user.
	 */
	HotMerchantVipDBHelper hotMerchantVipDHBelper;
	// 当前登录用户数据库操作借口
	CurrentUserDBHelper currentUserDBHelper;
	// 个人vip卡
	MyVipDBHelper myVipDBHelper;
	// VIP用户基本信息实体类
	UserVip userVip;
	// VIP img展示区域
	ImageView imgView;
	/**
	 * Shows the card name; vipInfo hides it when the name is null, empty or the literal text
	 * "null".
	 */
	TextView textName;
	// 图片宽度
	float screamWidth = 0, screamHeight = 0;
	// 魔法表名称
	String magtab = "uservipDBHelper";
	Context context;
	int mPosition;
	// 提示
	String ismsg;
	// 提示框
	CustomProgressDialog proDialog, proDialog1, reshProDialog;
	/**
	 * vid is the card in focus and is rewritten on every selection; type set means the list came
	 * from friend recommendations and is keyed by "oid", cecode set means it came from the bit
	 * table keyed by "vid".
	 */
	String vid, xmlPath, userName, type, cecode;
	/**
	 * Current card; loadUserVipInfo sets it to null before a local lookup, so code reached before
	 * the lookup finishes sees null.
	 */
	Vip vip;
	StatisticsDBHelper statisticsDBHelper;
	LayoutInflater layoutinflate;
	String isStatis;
	/**
	 * Content view for the open module; every rebuild first calls removeAllViews on the old
	 * instance and then replaces it with a new one.
	 */
	TrednsView tredns;
	// 换行 LinearLayout
	LinearLayout vip_button,/* 全局 */linearLayout, vipInfoLayout, moduleLinearLayout, infoLayout, myLayout;
	// 行业
	String industryXml = "";
	// 网络获取xml，处理完毕后缓存本地
	File file = null, userFile = null;
	int mcid;
	String addressname = "";
	/* 当前位置 */
	int selected;
	/**
	 * Set by PullparsedXML from the style attribute of the vip tag; true means each module gets
	 * its own button, false means all modules go into one view.
	 */
	Boolean isGroup = true;
	// 模块名称 分区显示
	WeakHashMap<Integer, Button> moduleBtn = new WeakHashMap<Integer, Button>();
	// 默认的模块
	WeakHashMap<Integer, Boolean> moduleDef = new WeakHashMap<Integer, Boolean>();
	// 查看该VIP是否是热卖VIP卡
	boolean ispopular;
	/**
	 * Copied from the card by addressInfo and passed to TrednsView and to the share handler.
	 */
	Double latitude = 0.0, longitude = 0.0;
	String location = "";
	// 从哪儿进入 0 本地列表进入 1热卖vip进入
	int vway;
	String colloctionId;
	/**
	 * Passed to every TrednsView; this class never changes it from true.
	 */
	Boolean isMerchantVip = true;
	// 我的VIP卡页面进入的判断
	boolean isMyVip = false;
	// 获取页面进入之前vip的xml
	String vipXml = "";
	// 空闲时间
	Timer whellTimer;
	// 促销信息
	PromotionShow promotionshow;
	MerchantPromotionDBHelper promotionDBHelper;
	/**
	 * Reused list of promotion rows for the current card's merchant; every loader clears it first,
	 * and the "mpid" of entry 0 is what the statistics rows record.
	 */
	private ArrayList<WeakHashMap<String, Object>> promotionMapList = new ArrayList<WeakHashMap<String, Object>>();
	// 系统统计操作的数据库接口
	SystemStatsOperateDBHelper systemStatsOperateDBHelper;
	/**
	 * Entry filters from the intent: sortItem "0" means the list is loaded by category cid and tv,
	 * any other value loads it by that sort id.
	 */
	String sortId, vipCid, tv;
	/**
	 * Sets up the window, opens the database helpers, builds mapList from the source the intent
	 * names, works out the image size, creates the view and adapter, records a view statistic and
	 * finally binds the widgets, whose initial selection starts loading the first card.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Raises the Dalvik minimum heap hint to 10 * 1024 * 1024 = 10485760 bytes before any card
		// images are decoded.
		VMRuntime.getRuntime().setMinimumHeapSize(10 * 1024 * 1024);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature just above is requested before super.onCreate and before title()
		// calls setContentView, because window features must be set before content is added.
		super.onCreate(savedInstanceState);
		context = this;

		// Cleared while this screen is open; finish sets it back to true.
		DWConstantVariable.isKeyDown = false;
		tredns = new TrednsView(context);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		statisticsDBHelper = new StatisticsDBHelper(getApplicationContext(),
				"statisticsDBHelper", null, DWConstants.SQLLite_VERSION);
		myVipDBHelper = new MyVipDBHelper(getApplicationContext(),
				"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
		merchantVipBitDBHelper = new MerchantVipBitDBHelper(
				getApplicationContext(), "merchantVipBitDBHelper", null,
				DWConstants.SQLLite_VERSION);
		merchantVipDBHelper = new MerchantVipDBHelper(getApplicationContext(),
				"merchanstVipDBHelper", null, DWConstants.SQLLite_VERSION);
		promotionDBHelper = new MerchantPromotionDBHelper(this,
				"merchantpromotionDBHelper", null, DWConstants.SQLLite_VERSION);
		systemStatsOperateDBHelper = new SystemStatsOperateDBHelper(this,
				"SystemStatsOperateDBHelper", null, DWConstants.SQLLite_VERSION);
		hotMerchantVipDHBelper = new HotMerchantVipDBHelper(
				getApplicationContext(), "hotMerchantVipDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// When TimerRefresh reports the promotion cache as due, the promotion rows stored under
		// the key "0" are deleted so they are fetched again.
		if (TimerRefresh.refresh(this, "promotion")) {
			promotionDBHelper.delete("0");
		}
		// Kept for the share panel's roster tile, which passes it on as "username".
		userName = currentUserDBHelper.getCurrentUserName();
		// 获取VIP信息
		extras = getIntent().getExtras();
		vipCid = extras.getString("cid");
		// Chooses the list source: ispopular uses the hot table by collection id, otherwise type
		// uses friend recommendations, otherwise cecode uses the bit table for this vid, otherwise
		// the sortItem extra picks a category or sort-id load.
		if (extras != null) {
			merchantVipDBHelper.stop();
			vid = extras.getString("vid");
			selected = extras.getInt("position");
			vway = extras.getInt("vway");
			ispopular = extras.getBoolean("ispopular");
			type = extras.getString("type");
			cecode = extras.getString("cecode");
			if (ispopular) {
				colloctionId = extras.getString("colloctionId");
				mapList.clear();
				hotMerchantVipDHBelper.loadAll(mapList, magtab,
						colloctionId, currentUserDBHelper.getCurrentUserName());
			} else {
				if (type != null) {
					FriendRecommendDBHelper friendRecommendDBHelper = new FriendRecommendDBHelper(
							getApplicationContext(), "friendrecommendDBHelper",
							null, DWConstants.SQLLite_VERSION);
					mapList.clear();
					friendRecommendDBHelper.loadVid(mapList, magtab, type,
							currentUserDBHelper.getCurrentUserName(),
							currentUserDBHelper.getCurrentUid());
					// With more than one card, selected is moved to the card whose "oid" equals
					// vid; with one card or no match it keeps the "position" extra. Example: vid
					// matches index 2 of three cards, so selected becomes 2.
					if (mapList.size() > 1) {
						for (int i = 0; i < mapList.size(); i++) {
							if (vid.equals(SystemUtil.isStrNull(mapList.get(i).get("oid")))) {
								selected = i;
								break;
							}
						}
					}
				} else {
					if (cecode != null) {
						merchantVipBitDBHelper.loadAll(mapList, vid);
						if (mapList.size() > 1) {
							for (int i = 0; i < mapList.size(); i++) {
								// Same lookup as for recommendations but on the "vid" key, so the
								// flow opens on the card that was tapped.
								if (vid.equals(SystemUtil.isStrNull(mapList.get(i).get("vid")))){
									selected = i;
									break;
								}
							}
						}
					} else {
						sortId = extras.getString("sortItem");
						vipCid = extras.getString("cid");
						tv = extras.getString("tv");
						mapList.clear();
						if ("0".equals(sortId)) {
							merchantVipBitDBHelper.loadAll(mapList, vipCid, magtab,
									currentUserDBHelper.getCurrentUserName(),tv);
						} else {
							merchantVipBitDBHelper.loadAllDate(mapList, magtab, sortId,
									currentUserDBHelper.getCurrentUserName());
						}
					}
				}
			}
			// Width and height are swapped in landscape so screamWidth is always the short side: a
			// 1280 by 720 display gives width 720 and height 1280.
			screamWidth = getWindowManager().getDefaultDisplay().getWidth();
			screamHeight = getWindowManager().getDefaultDisplay().getHeight();
			if (screamWidth > screamHeight) {
				screamWidth = getWindowManager().getDefaultDisplay()
						.getHeight();
				screamHeight = getWindowManager().getDefaultDisplay().getWidth();
			}
		}
		
		// Must run before setSmallVipView, since it sets the content view whose widgets
		// setSmallVipView looks up with findViewById.
		title();

		// 图片内容初始化
		imageAdapter = new CoverFlowAdapter(this, mapList, R.layout.cover_item,
				new String[] { "imageurl" }, new int[] { R.id.image_view },
				(int) (screamWidth / 2), (int) ((screamWidth / 2) * 0.67),
				R.drawable.default_card, "merchant");

		// 统计
		StatisticsHandler statHandler = new StatisticsHandler();
		// Sends a statistics record for this card with the current date; when handle returns false
		// the same record is saved locally instead. Integer.parseInt means vid must be a numeric
		// string here.
		StatisticsXMPPClient statXMPPClient = new StatisticsXMPPClient(
				SystemUtil.getUserStats(currentUserDBHelper.getCurrentUid(),
						Integer.parseInt(vid), 2, "1"), SystemUtil
						.getDateString(new Date()), statHandler);
		if (!statXMPPClient.handle(getApplicationContext())) {
			statisticsDBHelper.save(SystemUtil.getUserStats(
					currentUserDBHelper.getCurrentUid(),
					Integer.parseInt(vid), 2, "1"), SystemUtil
					.getDateString(new Date()));
		}
		// Binds the widgets and sets the adapter; the selection it sets makes the cover-flow call
		// itemSelectedListener, which loads the first card.
		setSmallVipView();
	}

	/**
	 * Wraps the inflated gallery layout in a vertical root, makes it the content view, and looks
	 * up the promotion area and the module button row.
	 */
	void title() {
		myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);

		layoutinflate = getLayoutInflater();
		View topHead = layoutinflate.inflate(R.layout.merchant_vip_gallery, null);
		myLayout.addView(topHead);
		
		setContentView(myLayout);
		
		infoLayout = (LinearLayout) findViewById(R.id.vip_info_layout);
		moduleLinearLayout = (LinearLayout) findViewById(R.id.merchant_module_layout);
		vipInfoLayout = new LinearLayout(this);
		vipInfoLayout.setOrientation(LinearLayout.VERTICAL);
	} 
	
	/**
	 * Recreates the apply progress dialog on each start; cancelling it restores the buttons when
	 * the card is already in the user's card table, and otherwise hides the pay row for
	 * single-card types and shows a notice.
	 */
	@Override
	protected void onStart() {
		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(new StringBuilder(
				getString(R.string.vipApllyDowith)).append(
				getString(R.string.please_later)).toString());
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (myVipDBHelper.isExistVip(vid,
						currentUserDBHelper.getCurrentUserName())) {
					applyButton.setEnabled(true);
					applyButton.setText(getString(R.string.apply));
					bingdingButton.setEnabled(true);
					bingdingButton.setText(getString(R.string.add_bingding_vip));
				} else {
					if(vip.getIsmulti() != 1){
						vipAlipayBtn.setVisibility(View.GONE);
						vip_button.setVisibility(View.GONE);
					} 
					Toast.makeText(MerchantVIPImageActivity.this,getString(R.string.merchant_have_vip),Toast.LENGTH_LONG).show();
				}
			}
		});
		super.onStart();
	}

	// 提示
	private void nolotteryAlertDialog() {
		// Skips the dialog when the activity is already closing, since a window cannot be shown
		// for it then; confirming the dialog closes this screen.
		if (!isFinishing()) {
			Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
			builder.setIcon(R.drawable.dialog_icon);
			builder.setPromote(getString(R.string.user_setting_discount_alert));
			builder.setMessage(getString(R.string.intentcs));

			builder.setFirstButton(getString(R.string.confirm).toString(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.create().show();

		}
	}

	/**
	 * Reacts to the global flag that another screen sets after a successful apply or payment: it
	 * hides apply and bind, hides the pay row for single-card types, and points the image at
	 * imageSrc plus "?stats=A". Both flags are cleared so this runs once per success.
	 */
	protected void onResume() {
		super.onResume();
		if (DWConstantVariable.VipSucessButton) {
			applyButton.setVisibility(View.GONE);
			if(vip != null && vip.getIsmulti() != 1){
				vip_button.setVisibility(View.GONE);
				vipAlipayBtn.setVisibility(View.GONE);
			imageAdapter.displayImage(
					SystemUtil.isStrNull(mapList.get(selected).get("imageurl")),
					imgView, "");
			}
			bingdingButton.setVisibility(View.GONE);
			// The applied-image URL is built from imageSrc, not the current imageurl: "/a.png"
			// becomes "/a.png?stats=A" however often this runs.
			mapList.get(selected).put("imageurl",
					mapList.get(selected).get("imageSrc") + "?stats=A");
			imgView.setTag(mapList.get(selected).get("imageurl"));
			if (DWConstantVariable.VipPaySucessButton) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
			}
			DWConstantVariable.VipPaySucessButton = false;
			DWConstantVariable.VipSucessButton = false;
		}
		DWConstantVariable.isKeyDown = false;
	}

	/**
	 * Looks up the card widgets, wires the cover-flow and the refresh and pay buttons, and selects
	 * the starting card. Apply and bind stay disabled until vipInfo enables them for a loaded
	 * card.
	 */
	void setSmallVipView() {

		vip_info_refresh = (Button) findViewById(R.id.vip_refresh);
		vipshare = (Button) findViewById(R.id.vip_share);
		vip_button = (LinearLayout) findViewById(R.id.vip_button);
		textName = (TextView) findViewById(R.id.vip_vname);
		applyButton = (Button) findViewById(R.id.apply_button);
		bingdingButton = (Button) findViewById(R.id.bingding_button);
		vipAlipayBtn = (Button) findViewById(R.id.ispay_button);
		CoverFlow cf = (CoverFlow) findViewById(R.id.vip_gallery);
		promotionshow = (PromotionShow) findViewById(R.id.promotion_show);
		// The promotion strip is given the full display width, not the short side used for card
		// images.
		promotionshow.setimgWidth(getWindowManager().getDefaultDisplay()
				.getWidth());
		applyButton.setEnabled(false);
		bingdingButton.setEnabled(false);
		cf.setAdapter(imageAdapter);
		// Cover-flow scroll animation lasts 500 milliseconds.
		cf.setAnimationDuration(500);
		cf.setOnItemSelectedListener(itemSelectedListener);
		// Refresh always asks the server again for vid; its dialog is dismissed by requestData on
		// send failure or by VipInfoHandler when the reply arrives.
		vip_info_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reshProDialog = CustomProgressDialog.createDialog(MerchantVIPImageActivity.this);
				reshProDialog.setMessage(getString(R.string.data_loading));
				reshProDialog.show();
				requestData();
			}
		});
		// Pay opens the payment screen with name, vid, amount and user id, but a device-only login
		// first gets a prompt that leads to the login screen.
		vipAlipayBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(SystemUtil.isDevicedLogin(context)){
					// 提示本地用户登录
					new Dialog_Common.Builder(MerchantVIPImageActivity.this).setMessage(getString(R.string.synchro_need_login))
					.setIcon(R.drawable.dialog_icon).setPromote(getString(R.string.login_dialog_tips))
					.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								Intent intent = new Intent();
								intent.setClass(MerchantVIPImageActivity.this,LoginActivity.class);
								startActivity(intent);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}}).setSecondButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}}).create().show();	
				}else{
					Intent intent = new Intent();
					intent.setClass(MerchantVIPImageActivity.this, UserVipAlipayActivity.class);
					intent.putExtra("vname", SystemUtil.isStrNull(vip.getVname()));
					intent.putExtra("vid", SystemUtil.isStrNull(vip.getVid()));
					intent.putExtra("amount", SystemUtil.isStrNull(vip.getAmount()));
					intent.putExtra("uid", SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()));
					startActivity(intent);
				}
			}
		});

		// 滚轮初始化
		cf.setSelection(selected);
	}

	// 响应按钮的显示
	private void vipInfo(Vip vip) {
		// Does nothing for a null card. Otherwise it sets the name, shows or hides apply, bind and
		// pay from the card type flags, amount and whether the user already holds the card, then
		// closes the loading dialogs and attaches the button listeners.
		if (vip != null) {
			// vip名称
			if (vip.getVname() != null && !vip.getVname().equals("")
					&& !vip.getVname().equals("null")) {
				textName.setVisibility(View.VISIBLE);
				textName.setText(vip.getVname());
			} else {
				textName.setVisibility(View.GONE);
			}
			// 响应按钮的显示
			if (vip.getVcardtype() != null) {
				// The card type is colon-separated flags and needs at least two parts: the first
				// "1" shows apply and the second "1" shows bind, so "1:0" shows apply and hides
				// bind.
				String[] names = vip.getVcardtype().split(":");
				// Pay is shown only for a positive amount; a null or zero amount hides it.
				if(vip.getAmount() != null && vip.getAmount() > 0){
					// 是否显示vip的支付功能
					vipAlipayBtn.setVisibility(View.VISIBLE);
				}else {
					vipAlipayBtn.setVisibility(View.GONE);
				}
				if ("1".equals(names[0])) {
					applyButton.setVisibility(View.VISIBLE);
				} else {
					applyButton.setVisibility(View.GONE);
				}
				if ("1".equals(names[1])) {
					bingdingButton.setVisibility(View.VISIBLE);
				} else {
					bingdingButton.setVisibility(View.GONE);
				}
			}
			vipAlipayBtn.setEnabled(true);
			applyButton.setEnabled(true);
			bingdingButton.setEnabled(true);
			// The branch depends on whether the user's card table holds this vid: if yes the row
			// and price label are shown and the buttons get their normal labels, if no apply and
			// bind are hidden and the pay row stays only for multi-card types.
			boolean bool = myVipDBHelper.isExistVip(vid,currentUserDBHelper.getCurrentUserName());
			if (bool) {
				vip_button.setVisibility(View.VISIBLE);
				vipAlipayBtn.setText("购买  ￥"+SystemUtil.isDoubleNull(vip.getAmount()));
				applyButton.setEnabled(true);
				applyButton.setText(getString(R.string.apply));
				bingdingButton.setEnabled(true);
				bingdingButton
						.setText(getString(R.string.add_bingding_vip));
			} else {
				// 开通多卡时显示购买按钮
				if(vip != null && vip.getIsmulti() == 1){
					vipAlipayBtn.setText("购买  ￥"+SystemUtil.isDoubleNull(vip.getAmount()));
					vipAlipayBtn.setVisibility(View.VISIBLE);
					vip_button.setVisibility(View.VISIBLE);
				}else{
					vip_button.setVisibility(View.GONE);
					vipAlipayBtn.setVisibility(View.GONE);
				}
				bingdingButton.setVisibility(View.GONE);
				applyButton.setVisibility(View.GONE);
				DWConstantVariable.ishave = false;
			}

			// Both loading paths end in vipInfo, so this is where the selection and refresh
			// dialogs close.
			if (reshProDialog != null)
				reshProDialog.dismiss();

			if (proDialog1 != null)
				proDialog1.dismiss();

			// Listeners are attached here rather than in setSmallVipView, so the buttons do
			// nothing until a card has been shown.
			applyButton.setOnClickListener(onClickListener);
			bingdingButton.setOnClickListener(bingingClickListener);
			vipshare.setOnClickListener(shareonClickListener);
		}
	}

	/** 列表项滚动监听 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// arg2 is the new position in mapList; the promotion and module areas are hidden until the
		// new card's data has been laid out again.
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			selected = arg2;
			infoLayout.setVisibility(View.GONE);
			moduleLinearLayout.setVisibility(View.GONE);
			// A null item view means nothing is loaded; otherwise imgView is kept for later image
			// updates after an apply.
			if (arg1 != null) {
				imgView = (ImageView) arg1.findViewById(R.id.image_view);
				// proDialog1 is created once and then only shown again when hidden.
				if (proDialog1 == null && !isFinishing()) {
					proDialog1 = CustomProgressDialog
							.createDialog(MerchantVIPImageActivity.this);
					proDialog1
							.setMessage(getString(R.string.data_loading));
					proDialog1.show();
				} else if (proDialog1 != null && !proDialog1.isShowing())
					proDialog1.show();
				// 加载VIP信息
				loadUserVipInfo(selected);
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Share opens the panel in silent mode with no fixed platform, and only once a card is loaded.
	 */
	View.OnClickListener shareonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (vip != null) {
				showShare(true, null);
			}
		}
	};
	
	ShareHandler shareHandler;
	/**
	 * Card name and merchant name, set by showShare and read by showHandler when a share
	 * completes.
	 */
	String merchantinfo;
	String merchantName;
	String upid;
	
	// 分享返回结果
	Handler showHandler = new Handler() {
		// Receives share results: what 0 is success, 1 is failure and 2 is cancel. On success arg1
		// values 2, 3 or 4 are passed to ShareHandler as the platform code with type 3, the names
		// and the coordinates; other arg1 values only show the toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (msg.arg1 == 4) {
					shareHandler = ShareHandler.getInstance(
							getApplicationContext(),
														SystemUtil.isIntNull("3"), 
														4, 
														merchantinfo, 
														merchantName,
														SystemUtil.isStrNull(latitude),
														SystemUtil.isStrNull(longitude));
					
				} else if (msg.arg1 == 2) {
					
					shareHandler = ShareHandler.getInstance(
							getApplicationContext(),
														SystemUtil.isIntNull("3"), 
														2, 
														merchantinfo, 
														merchantName,
														SystemUtil.isStrNull(latitude), 
														SystemUtil.isStrNull(longitude));
				}
				else if(msg.arg1 == 3) {
					
					shareHandler = ShareHandler.getInstance(
							getApplicationContext(),
														SystemUtil.isIntNull("3"), 
														3, 
														merchantinfo, 
														merchantName,
														SystemUtil.isStrNull(latitude), 
														SystemUtil.isStrNull(longitude));
				}
				Toast.makeText(MerchantVIPImageActivity.this,
						getString(R.string.share_completed), 2000).show();
				break;
			}
			case 1: {
				Toast.makeText(MerchantVIPImageActivity.this,
						getString(R.string.share_failed), 2000).show();
			}
			break;
			case 2: {
				Toast.makeText(MerchantVIPImageActivity.this,
						getString(R.string.share_canceled), 2000).show();
			}
			break;
			
			}
		}
	};
	
	/**
	 * Fills the share panel with the merchant name, fixed texts, the cached card image when one is
	 * found, a customizer and an extra roster tile.
	 */
	private void showShare(boolean silent, String platform) {
		upid =vid;
		mcid = SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getMcid()));
		merchantinfo = vip.getVname();
		merchantName = vip.getMname();
		OnekeyShare oks = new OnekeyShare(showHandler);
		String url = SystemUtil.isStrNull(vip.getImageSrc());
		File file = null;
		try {
			// The local copy is looked up under ".dwcache/" plus the part of the URL after
			// "/static/": "…/static/img/a.jpg" gives ".dwcache/img/a.jpg". Without mounted storage
			// file stays null.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory(), ".dwcache/"+url.split("/static/")[1]);
			}
		} catch (Exception e) {
			try {
				file = new File(Environment.getExternalStorageDirectory(), ".dwcache/ddmap/"+ url.substring(url.lastIndexOf(url.split("/")[3], url.length()), url.length()));
			} catch (Exception ex) {
				file = null;
			}
		}
		currentUserDBHelper = currentUserDBHelper;
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// address是接收人地址，仅在信息和邮件使用
		oks.setAddress("13800000000");
		// title标题，微信、QQ和QQ空间等使用
		oks.setTitle(SystemUtil.isStrNull(merchantName));
		oks.setTitleUrl("http://www.cardshare.example");// *必须的
		oks.setText(getString(R.string.share_content));
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		if (file != null) {
			// A local image path is set only when a cached file path was built; the image URL
			// below is always set.
			oks.setImagePath(file.toString());// 确保SDcard下面存在此张图片
		}
		// imageUrl是只有QQ使用此方法传递
		oks.setImageUrl(SystemUtil.getImageSrc(vip.getImageSrc()));
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.cardshare.example");
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.cardshare.example");

		// silent and platform come from the caller; the share button passes true and null, so no
		// platform is preset.
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(context,upid,mcid,merchantinfo,merchantName,currentUserDBHelper,"3"));

		// 在九宫格设置自定义的图标
		Bitmap logo = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_contacts);
		// Extra tile in the share grid that opens the roster screen with this card's share data
		// and closes the share panel.
		String label = getResources().getString(R.string.my_bf);
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MerchantVIPImageActivity.this, UserRostersTabBarActivity.class);
				intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
				intent.putExtra("upid", SystemUtil.isStrNull(upid));
				intent.putExtra("udid","123");
				intent.putExtra("url", SystemUtil.isStrNull(vip.getImageSrc()));
				intent.putExtra("type", "1");
				intent.putExtra("isprise", "no");
				intent.putExtra("endtime","2013-05-19");
				intent.putExtra("merchantinfo", SystemUtil.isStrNull(merchantinfo));
				intent.putExtra("merchantName", SystemUtil.isStrNull(merchantName));
				intent.putExtra("username",userName);
				startActivity(intent);
				oks.finish();
			}
		};

		oks.setCustomerLogo(logo, label, listener);
		oks.show(this);
	}
	
	/**
	 * Picks the layout XML for the current card and parses it. setXmlForVIP either returns a
	 * usable file at once or null and later posts message 0 to mHandler, which then parses, opens
	 * the default module and redraws the buttons.
	 */
	void xmlInfo() {
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Message 0 means the XML is ready; the path rule matches the one below, so the
				// same source is used on both routes.
				if (msg.what == 0) {
					try {
						file = SetUrlXmlUtil.createVipXmlFile(SystemUtil.isNullJudge(xmlPath)
								&& !xmlPath.equals("0") ? xmlPath : industryXml, context);
						moduleLinearLayout.removeAllViews();
						tredns.removeAllViews();
						parsedXmlContent(file, "", "");
					} catch (Exception e) {
						SystemUtil.Log(e);
					}
					if (isGroup) {
						showGroup();
					}
					vipInfo(vip);
				}
				super.handleMessage(msg);
			}
		};

		try {
			// The card's own XML path wins when present and not "0"; otherwise the path is built
			// from the category id, for example cid 12 gives "vip_12.xml", and a missing or zero
			// cid falls back to category 1.
			if (SystemUtil.isNullJudge(xmlPath) && !xmlPath.equals("0")) {
				file = SetUrlXmlUtil.setXmlForVIP(context, xmlPath, mHandler);
			} else {
				if (SystemUtil.isNullJudge(userVip.getCid())
						&& userVip.getCid() != 0) {
					industryXml = "http://vipconfig.example/image/config/vip_"
							+ SystemUtil.convertString(userVip.getCid()).trim()
							+ ".xml";
				} else {
					industryXml = "http://vipconfig.example/image/config/vip_1.xml";
				}
				file = SetUrlXmlUtil.setXmlForVIP(context,
						industryXml, mHandler);
			}

			// When no file is returned, building is left to mHandler. On message 0 it parses the
			// fetched file (or the default one), then shows the default module and the buttons.
			if (file != null) {
				moduleLinearLayout.removeAllViews();
				tredns.removeAllViews();
				// 对xml文档进行解析
				parsedXmlContent(file, "", "");
			}
		} catch (Exception e) {
			// On any failure a file already obtained is deleted and an XML error notice is shown.
			if (file != null) {
				Toast.makeText(this, getString(R.string.xml_error),
						Toast.LENGTH_SHORT).show();
				file.delete();
			}
			SystemUtil.Log(e);
		}
	}

	Bundle extras;
	/* 继续申请 */
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(SystemUtil.isDevicedLogin(context)){
					// 提示本地用户登录
					new Dialog_Common.Builder(MerchantVIPImageActivity.this).setMessage(getString(R.string.synchro_need_login))
					.setIcon(R.drawable.dialog_icon).setPromote(getString(R.string.login_dialog_tips))
					.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								Intent intent = new Intent();
								intent.setClass(MerchantVIPImageActivity.this,LoginActivity.class);
								startActivity(intent);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}}).setSecondButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}}).create().show();		
			}else {
			// An empty string from getShowmsg means no form is needed and the request is sent at
			// once.
			String showmsgString = merchantVipDBHelper.getShowmsg(vid);
			if (showmsgString.length() != 0) {
						Intent intent = new Intent();
						intent.setClass(MerchantVIPImageActivity.this,UserVipApplyActivity.class);
						intent.putExtra("showmsgString", showmsgString);
						intent.putExtra("vidString", SystemUtil.isStrNull(vip.getVid()));
						intent.putExtra("vid", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getVid())));
						intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
						intent.putExtra("vname", SystemUtil.isStrNull(vip.getVname()));
						intent.putExtra("aid", SystemUtil.isStrNull(vip.getAid()));
						intent.putExtra("mcid", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getMcid())));
						// 所在集合
						intent.putExtra("selected", selected);
						intent.putExtra("vway", vway);
						intent.putExtra("whichVip", "VipBandingActivity");
						intent.putExtra("position", selected);
						intent.putExtra("img",SystemUtil.getImageSrc(vip.getImageSrc().toString()));
						intent.putExtra("vidstringbanding",SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getVid())));
						startActivity(intent);
			} else {
				if (vip != null) {
					// userVip is reloaded by image source because ApplyVipHandler saves it to the
					// user's card table on success.
					WeakHashMap<String, Object> map = merchantVipDBHelper.loadByimageSrc(SystemUtil.getImageSrc(vip.getImageSrc()));
					userVip = merchantVipDBHelper.stringAtoObjecta(map);
					proDialog.show();
					// Apply stays disabled until ApplyVipHandler re-enables it or the send fails.
					applyButton.setEnabled(false);
					XMPPCallbackInterface callback = new ApplyVipHandler();
					ApplyVipXMPPClient applyVipXMPPClient = new ApplyVipXMPPClient(
							SystemUtil.isIntNull(SystemUtil.isStringNull(
								vip.getVid())),
							SystemUtil.isIntNull(SystemUtil.isStringNull(
									currentUserDBHelper.getCurrentUid())),
														SystemUtil.isStrNull(vip.getVname()),
														SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getAid())),
														SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getMcid())),
														"",
														callback,"");
					// handle returning false means nothing was sent, so the dialog closes and
					// apply is re-enabled at once.
					if (!applyVipXMPPClient
							.handle(getApplicationContext())) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.internet_error),
								Toast.LENGTH_SHORT).show();
						if (proDialog != null) {
							proDialog.dismiss();
						}
						applyButton.setEnabled(true);
					}
				}
			}
		}
		}
	};

	/* 重新绑定 */
	OnClickListener bingingClickListener = new OnClickListener() {
		// Bind: after the same login check it opens the card binding screen with the merchant's
		// bind message and the card fields.
		public void onClick(View v) {
			if(SystemUtil.isDevicedLogin(context)){
				// 提示本地用户登录
				new Dialog_Common.Builder(MerchantVIPImageActivity.this).setMessage(getString(R.string.synchro_need_login))
				.setIcon(R.drawable.dialog_icon).setPromote(getString(R.string.login_dialog_tips))
				.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							Intent intent = new Intent();
							intent.setClass(MerchantVIPImageActivity.this,LoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}}).setSecondButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}}).create().show();		
			}else {
			String bingdingMsg = merchantVipDBHelper.getBingdingmsg(vid);
			Intent intent = new Intent();
			intent.setClass(MerchantVIPImageActivity.this, VipBandingCardActivity.class);
			intent.putExtra("bingmsgString", bingdingMsg);
			intent.putExtra("vidString", SystemUtil.isStrNull(vip.getVid()));
			intent.putExtra("vid", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getVid())));
			intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
			intent.putExtra("vname", SystemUtil.isStrNull(vip.getVname()));
			intent.putExtra("aid", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getAid())));
			intent.putExtra("mcid", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getMcid())));
			intent.putExtra("isupload", SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getIsUpload())));
			intent.putExtra("selected", selected);
			// 进入来源
			intent.putExtra("vway", vway);
			startActivity(intent);
		}
		}
	};

	/**
	 * Passed to MerchantPromotionHandler; when that handler posts back, promotions for the card's
	 * merchant are reloaded and one statistic row with code "13" and the first promotion's mpid is
	 * saved. Any error is only printed.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			promotionMapList.clear();
			/* promotion图片滚动 */
			try {
				promotionDBHelper.loadAll(promotionMapList,
						SystemUtil.isStrNull(vip.getMcid()));
				if (promotionMapList.size() > 0) {
					infoLayout.setVisibility(View.VISIBLE);
					promotionshow.setPromotionList(promotionMapList);
					// 系统统计--返回VIP广告数据统计一次
					systemStatsOperateDBHelper.save(
							"13",
							SystemUtil.isStrNull(userVip.getVid()),
							SystemUtil.isStrNull(currentUserDBHelper
									.getCurrentUid()),
							SystemUtil.isStrNull(userVip.getMcid()),
							promotionMapList.get(0).get("mpid").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the card at position. Without type it uses the row's "vid", tries the local detail
	 * table and asks the server when no name is stored; with type it uses the row's "oid" and asks
	 * the server when no card or card id is stored. It then shows promotions for whatever card is
	 * loaded.
	 */
	private void loadUserVipInfo(int position) {
		moduleLinearLayout.setVisibility(View.VISIBLE);
		promotionMapList.clear();
		if (type == null) {
			vid = SystemUtil.isStrNull(mapList.get(position).get("vid"));
			infoMapList.clear();
			/*首页VIP查询--从本地加载*/
			merchantVipDBHelper.loadAll(infoMapList,vway,magtab,currentUserDBHelper.getCurrentUserName(),vid);
			// A null card here lets the code below tell a local hit from a pending server request.
			vip = null;
				// A missing or empty stored name means the local copy is incomplete, so the server
				// is asked instead.
				if (infoMapList.get("name") == null
						|| "".equals(infoMapList.get("name"))) {
					//从服务器端获取VIP 信息
					requestData();
				} else {
					// A local hit finishes through isMyVip and records a statistic row with code
					// "2".
					vip = merchantVipDBHelper.loadVipByMcid(vid);
					isMyVip();//判断是否已绑定或应用
					//系统统计--VIP显示明细统计
					systemStatsOperateDBHelper.save(
							"2",
							SystemUtil.isStrNull(vip.getVid()),
							SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()),
							SystemUtil.isStrNull(vip.getMcid()), "");
				}
		} else {
			vid = SystemUtil.isStrNull(mapList.get(position).get("oid"));
			vip = merchantVipDBHelper.loadVipByMcid(vid);
			if (vip == null || vip.getVid() == null) {
				requestData();
			} else {
				isMyVip();
			}
		}
		// requestData only returns after posting its reply to the message queue, so on the first
		// path vip is still null here and the promotion area stays hidden until VipInfoHandler and
		// refreshHandler run.
		if (vip != null) {
			promotionMapList.clear();
			try {
				promotionDBHelper.loadAll(promotionMapList,
						SystemUtil.isStrNull(vip.getMcid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// setPromotionList returns how many promotions it took; above zero the strip is shown
			// and one statistic row with code "13" is saved.
			if (promotionshow.setPromotionList(promotionMapList) > 0) {
				infoLayout.setVisibility(View.VISIBLE);
				// 系统统计--返回VIP广告数据统计一次
				promotionshow.setPromotionvisibla(View.VISIBLE);
				systemStatsOperateDBHelper.save("13",
								SystemUtil.isStrNull(userVip.getVid()),
								SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid()),
								SystemUtil.isStrNull(userVip.getMcid()), promotionMapList.get(0).get("mpid").toString());
			} else {
				promotionshow.setPromotionvisibla(View.GONE);
			}
		} else {
			infoLayout.setVisibility(View.GONE);
			promotionshow.setPromotionvisibla(View.GONE);
		}
	}

	/**
	 * Copies the card's coordinates, location and address name into fields that TrednsView and the
	 * share handler read.
	 */
	public void addressInfo(Vip vip) {
		latitude = vip.getLatitude();
		longitude = vip.getLongitude();
		location = vip.getLocation();
		addressname = vip.getAddressName();
	}
	
	/**
	 * Clears the adapter's image cache when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (imageAdapter != null)
			imageAdapter.cleanCache();
	}

	/**
	 * Besides the cache, stops the promotion strip and sets the global key flag back to true.
	 */
	public void finish() {
		super.finish();
		if (imageAdapter != null)
			imageAdapter.cleanCache();
		promotionshow.stopPromotion();
		DWConstantVariable.isKeyDown = true;
	}

	// 模块事件
	public void btnClick(final int id) {
		moduleBtn.get(id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Set<Integer> set = moduleBtn.keySet();
				Iterator<Integer> it = set.iterator();

				while (it.hasNext()) {
					int i = it.next();
					if (i == id) {
						moduleBtn.get(i).setBackgroundResource(
								R.drawable.acard_btn1);
						setModuleBtn(i, R.color.white, false);
					} else {
						moduleBtn.get(i).setBackgroundResource(
								R.drawable.acard_btn);
						setModuleBtn(i, R.color.btngray, true);
					}
				}

				try {
					tredns.removeAllViews();
					tredns = new TrednsView(context, userVip, file, moduleBtn
							.get(id).getId(), isMyVip, latitude, longitude,
							location, addressname, vipXml, isMerchantVip);
					tredns.setOrientation(LinearLayout.VERTICAL);

					// 动态获取广告的ID
					if (id == advId) {
						isAdv();
					} else {
						promotionshow.setPromotionvisibla(View.GONE);
					}
					// The info area is shown when the module has content or when promotions are
					// loaded, so the promotion module can be shown with no module rows.
					if (tredns.getChildCount() > 0
							|| promotionMapList.size() > 0) {
						infoLayout.setVisibility(View.VISIBLE);
						infoLayout.addView(tredns);
					} else {
						infoLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}
		});
	}

	// 活动模块的序号
	int advId = 0;

	/**
	 * Streams the XML and rebuilds the module buttons. A vip tag's style attribute sets isGroup,
	 * and each module tag becomes a button with index i; non-group layouts only count modules and
	 * build one view for all of them. A vip tag without style throws, which parsedXmlContent
	 * answers with the default XML.
	 */
	public void PullparsedXML(File xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

		InputStream is = new FileInputStream(xml);// 实例化输入流
		// The parser is given a UTF-8 input stream directly.
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = parser.getEventType();
		int i = 0;
		// Index of the module marked default, or -1 when none is.
		int dafoulti = -1;
		// 是否集团
		isGroup = true;
		// Buttons, defaults and the promotion index from a previous parse are reset, so each parse
		// starts from nothing.
		moduleBtn.clear();
		moduleDef.clear();
		advId = 0;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;

			case XmlPullParser.START_TAG:
				if ("vip".equals(parser.getName())) {
					if (parser.getAttributeValue("", "style").equals("group")) {
						isGroup = true;
					} else {
						isGroup = false;
					}
				}
				if (!isGroup) {
					if ("module".equals(parser.getName())) {
						i++;
					}
				} else {
					if ("module".equals(parser.getName())) {
						Button btn = new Button(this);
						moduleBtn.put(i, btn);

						// 设置默认模块
						btn.setPadding(3, 3, 3, 3);
						btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

						// The default attribute is compared case-insensitively, so "TRUE" also
						// marks the default module.
						if (parser.getAttributeValue("", "default") != null
								&& "true".equals(parser.getAttributeValue("",
										"default").toLowerCase())) {
							moduleDef.put(i, true);
							moduleBtn.get(i).setBackgroundResource(
									R.drawable.acard_btn1);
							setModuleBtn(i, R.color.white, false);
							dafoulti = i;
						} else {
							moduleDef.put(i, false);
							moduleBtn.get(i).setBackgroundResource(
									R.drawable.acard_btn);
							setModuleBtn(i, R.color.btngray, true);
						}

						// The module whose first attribute equals the fixed label becomes the
						// promotion module that btnClick checks.
						if ("活动".equals(parser.getAttributeValue(0))) {
							advId = i;
						}

						// 加载事件
						btnClick(i);

						// Each button fills the parent width with weight 0.25 and a height taken
						// from the vipimg dimension.
						LinearLayout.LayoutParams advlayout = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						advlayout.height = (int) getResources().getDimension(
								R.dimen.vipimg);
						advlayout.weight = 0.25f;
						// 模块名称
						moduleBtn.get(i).setText(parser.getAttributeValue(0));
						moduleBtn.get(i).setId(i);
						moduleBtn.get(i).setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 18);
						// 单行
						moduleBtn.get(i).setSingleLine(true);
						// 默认灰色模块
						setModuleBtn(i, R.color.btngray, true);

						moduleBtn.get(i).setShadowLayer(1, 0, 2,
								getResources().getColor(R.color.white));
						moduleLinearLayout.addView(moduleBtn.get(i), advlayout);
						i++;
					}
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			}

			eventType = parser.next();
		}
		// The stream is closed only when parsing succeeds; an exception from the loop leaves it to
		// the caller's handling.
		is.close();

		// A non-group layout gets one TrednsView covering all i counted modules.
		if (!isGroup) {
			isGroup = false;
			tredns.removeAllViews();
			tredns = new TrednsView(context, userVip, file, isMyVip, latitude,
					longitude, location, addressname, isGroup, i,vipXml,isMerchantVip);
			tredns.setOrientation(LinearLayout.VERTICAL);
			if (tredns.getChildCount() > 0) {
				infoLayout.setVisibility(View.VISIBLE);
				infoLayout.addView(tredns);
			} else {
				infoLayout.setVisibility(View.GONE);
			}

		}
		// 判断其他默认是否选上
		if (advId != dafoulti && dafoulti > 0) {
			promotionshow.setPromotionvisibla(View.GONE);
		}
	}

	/* 解析生成xml 解析界面 */
	public boolean parsedXmlContent(File xml, String path, String localPath)
			throws Exception {
		// Returns true when the given file parsed, and false after falling back to the default
		// XML; a failure in that fallback is thrown to the caller.
		boolean isspec = true;
		try {
			// 解析xml
			PullparsedXML(xml);

		} catch (Exception e) {
			SystemUtil.Log(e);
			// 解析失败时改用默认xml
			file = SetUrlXmlUtil.setDefaultXml(context);
			PullparsedXML(file);
			isspec = false;
		}
		return isspec;
	}

	/* 分区显示默认模块 */
	void showGroup() {
		// Opens the first module marked default in the map's iteration order by highlighting it
		// and rebuilding the module view for it.
		Set<Integer> set = moduleDef.keySet();
		Iterator<Integer> it = set.iterator();
		// Starts at 1 but is overwritten by each key visited, so with no default it ends as the
		// last key seen.
		int i = 1;
		boolean isbl = true;

		while (it.hasNext()) {
			i = it.next();
			if (moduleDef.get(i)) {
				isbl = false;
				moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn1);
				setModuleBtn(i, R.color.white, false);
				tredns.removeAllViews();

				tredns = new TrednsView(context, userVip, file, moduleBtn
						.get(i).getId(), isMyVip, latitude, longitude,
						location, addressname, vipXml, isMerchantVip);
				tredns.setOrientation(LinearLayout.VERTICAL);
				if (tredns.getChildCount() > 0) {
					infoLayout.setVisibility(View.VISIBLE);
					infoLayout.addView(tredns);
				} else {
					infoLayout.setVisibility(View.GONE);
				}
				break;
			}
		}

		// With buttons but no default, the last visited button gets the highlighted background
		// with grey text and no shadow, and its module is shown. moduleDef and moduleBtn are
		// filled together, so an empty map skips this.
		if (isbl && moduleBtn.size() > 0) {
			moduleBtn.get(i).setBackgroundResource(R.drawable.acard_btn1);
			tredns.removeAllViews();

			setModuleBtn(i, R.color.btngray, false);
			tredns = new TrednsView(context, userVip, file, moduleBtn.get(i)
					.getId(), isMyVip, latitude, longitude, location,
					addressname, vipXml, isMerchantVip);
			tredns.setOrientation(LinearLayout.VERTICAL);
			if (tredns.getChildCount() > 0) {
				infoLayout.setVisibility(View.VISIBLE);
				infoLayout.addView(tredns);
			} else {
				infoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reloads promotions for the card's merchant; an empty list hides the strip, otherwise it is
	 * shown and one statistic row with code "13" and the first mpid is saved.
	 */
	public void isAdv() {
		promotionMapList.clear();
		if (vip != null)
			promotionDBHelper.loadAll(promotionMapList,
					SystemUtil.isStrNull(vip.getMcid()));
		if ((promotionMapList.size() == 0)) {
			promotionshow.setPromotionvisibla(View.GONE);
		} else if (promotionshow.setPromotionList(promotionMapList) > 0) {
			infoLayout.setVisibility(View.VISIBLE);
			// 系统统计--VIP广告统计
			promotionshow.setPromotionvisibla(View.VISIBLE);
			promotionshow.setPromotionList(promotionMapList);
			// 系统统计--返回VIP广告数据统计一次
			systemStatsOperateDBHelper.save("13",
					SystemUtil.isStrNull(userVip.getVid()), SystemUtil
							.isStrNull(currentUserDBHelper.getCurrentUid()),
					SystemUtil.isStrNull(userVip.getMcid()), promotionMapList
							.get(0).get("mpid").toString());

		} else {
			promotionshow.setPromotionvisibla(View.GONE);
		}
	}

	/**
	 * Finishes a local load: reloads userVip for the card, copies its address, parses its layout
	 * XML and then opens the default module and sets the buttons. With a null card only a failure
	 * notice is shown.
	 */
	public void isMyVip() {
		if (vip != null) {
			userVip = merchantVipDBHelper.stringAtoObjecta(merchantVipDBHelper
					.loadByvid(SystemUtil.isStringNull(vip.getVid())));

			addressInfo(vip);
			// 获取响应的xml
			try {
				// The layout path comes from the stored row, not from the card object; a failure
				// here is logged and the buttons are still set below.
				xmlPath = userVip.getVipxml();
				xmlInfo();
			} catch (Exception e) {
				SystemUtil.Log(e);
			}
			// 集团显示默认模块
			if (isGroup) {
				showGroup();
			}
			vipInfo(vip);
		} else {
			Toast.makeText(this, getString(R.string.get_info_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/* 返回uvid与vnumber */
	private String[] getUvid(String uvid) {
		// Splits the server's "uvid,vnumber" text: "57,A123" gives {"57", "A123"}.
		return uvid.split(",");
	}

	/**
	 * Posts the apply reply from the XMPP callback to this handler and processes it in
	 * handleMessage: success marks the card applied and may store it in the user's card table;
	 * codes 400, 407 and the rest each show their notice and re-enable apply.
	 */
	class ApplyVipHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (proDialog != null) {
				proDialog.dismiss();
			}
			// Success also marks the card applied in the merchant table, then when the reply holds
			// "uvid,vnumber" it stores the card with status "A" and that number in the user's
			// table; a reply without a comma only shows the other success notice.
			if (bundle.getBoolean("data")) {
				// 更新数据库的是否申请的字段
				merchantVipDBHelper.apply(vip.getVid() + "");

				String uvid = bundle.getString("uvid");

				if (SystemUtil.isNullJudge(uvid)
						&& -1 != uvid.indexOf(",")) {
					String[] ss = getUvid(uvid);
					userVip.setUvid(Integer.parseInt(ss[0]));
					userVip.setRecStatus("A");
					userVip.setVnumber(ss[1]);
					myVipDBHelper.saveVip(userVip, currentUserDBHelper.getCurrentUserName(), false);
					vip.setUvid(1);

					Toast.makeText(MerchantVIPImageActivity.this,
							getString(R.string.vipApply_secussful),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MerchantVIPImageActivity.this,
							getString(R.string.vipApply_secuss),
							Toast.LENGTH_SHORT).show();
				}

				applyButton.setVisibility(View.GONE);
				// Multi-card types keep the pay row and the normal image; other types hide it and
				// switch mapList's entry to the "?stats=A" image, but only when selected is a
				// valid index.
				if(vip.getIsmulti() != 1){
					vip_button.setVisibility(View.GONE);
					vipAlipayBtn.setVisibility(View.GONE);
					if (mapList.size() > selected) {
						mapList.get(selected).put(
							"imageurl",
							mapList.get(selected).get("imageSrc") + "?stats=A");
					}
				}
				bingdingButton.setVisibility(View.GONE);
				// Redraws the card with its current URL and sets the global flag that tells the
				// my-cards screen to reload.
				imgView.setTag(mapList.get(selected).get("imageurl"));
				imageAdapter.displayImage(SystemUtil.isStrNull(mapList
						.get(selected).get("imageurl")), imgView, "isapply");
				// 刷新我的VIP卡页面
				DWConstantVariable.ISMYVIPREFRASH = true;
			} else if (bundle.getInt("datacode") == 400) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.applyed_2), Toast.LENGTH_SHORT)
						.show();
				applyButton.setEnabled(true);
			} else if (bundle.getInt("datacode") == 407) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.apply_timeout), Toast.LENGTH_SHORT)
						.show();
				applyButton.setEnabled(true);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.apply_fail), Toast.LENGTH_SHORT)
						.show();
				applyButton.setEnabled(true);
			}

		}

		/**
		 * Maps the reply into a bundle: no error means success, 400 means already applied, 302 and
		 * 407 share code 407, and any other error means failure. The packet is cast to
		 * AndroidIQPacket for its uvid text.
		 */
		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			AndroidIQPacket iq = (AndroidIQPacket) packet;
			String uvid = iq.getMessage();
			data.putString("uvid", uvid);
			XMPPError err = packet.getError();
			if (err == null) {
				data.putBoolean("data", true);
			} else if (err.getCode() == 400) {
				// 已经申请过此vip卡
				data.putInt("datacode", 400);
			} else if (err.getCode() == 302 || err.getCode() == 407) {
				data.putInt("datacode", 407);
			} else {
				data.putBoolean("data", false);
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	VipInfoXMPPClient vipInfoXMPPClient;

	/**
	 * Asks the server for vid's card; the reply goes to VipInfoHandler. When nothing can be sent,
	 * the dialogs close and every card widget is hidden behind a network error notice.
	 */
	protected void requestData() {
		VipInfoHandler vipInfoHandler = new VipInfoHandler();
		vipInfoXMPPClient = new VipInfoXMPPClient(vid, vipInfoHandler);
		if (!vipInfoXMPPClient.handle(getApplicationContext())) {
			if (reshProDialog != null)
				reshProDialog.dismiss();

			if (proDialog1 != null)
				proDialog1.dismiss();

			vipAlipayBtn.setVisibility(View.GONE);
			vip_button.setVisibility(View.GONE);
			textName.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			applyButton.setVisibility(View.GONE);
			bingdingButton.setVisibility(View.GONE);
			moduleLinearLayout.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the card reply from the callback to the main thread and processes it in handleMessage,
	 * where a failed reply shows a dialog that closes the screen.
	 */
	class VipInfoHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (reshProDialog != null)
				reshProDialog.dismiss();
			if (proDialog1 != null)
				proDialog1.dismiss();
			if (!iqPacket.isSucceed()) {
				moduleLinearLayout.setVisibility(View.GONE);
				nolotteryAlertDialog();
			} else {
				// The same bundled packet is cast again, now to VipInfoPacket, to read the card.
				VipInfoPacket vipInfoPacket = (VipInfoPacket) bundle.getSerializable("data");
				vip = vipInfoPacket.getVip();

				// A non-empty infoMapList means a local row existed for this vid, so its rows are
				// deleted before the new card is saved.
				if (infoMapList.size() > 0) {
					// 删除数据库该vid的所有VIP信息
					merchantVipDBHelper.deleteVid(vid);
				}
				if (vip != null) {
					moduleLinearLayout.setVisibility(View.VISIBLE);
					merchantVipDBHelper.save(vip);
					// userVip is read back from the table just written, keyed by image source, so
					// later steps use the stored form.
					userVip = merchantVipDBHelper.stringAtoObjecta(merchantVipDBHelper.loadByimageSrc(SystemUtil.getImageSrc(vip.getImageSrc())));

					try {
						xmlPath = SystemUtil.getImageSrc(vip.getXmlPath());
						addressInfo(vip);
						xmlInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 集团显示默认模块
					if (isGroup) {
						showGroup();
					}
					// After the buttons are set, a promotion fetch starts; its result reaches
					// refreshHandler, which fills the promotion strip.
					vipInfo(vip);

					MerchantPromotionHandler merchantPromotionHandler = new MerchantPromotionHandler(
							refreshHandler, vip, promotionDBHelper,
							getApplicationContext());
					merchantPromotionHandler.sendEmptyMessage(0);
				} else {
					moduleLinearLayout.setVisibility(View.GONE);
					Toast.makeText(
							MerchantVIPImageActivity.this,
							getString(R.string.get_info_fail),
							Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * Wraps the packet in a bundle under "data" and posts it, so handleMessage runs on the
		 * handler's thread.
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

	/**
	 * Sets the button's text color from a resource; isshadow gives a white shadow of radius 1
	 * offset down by 1, and false sets radius 0, which removes it.
	 */
	public void setModuleBtn(int i, int color, boolean isshadow) {
		moduleBtn.get(i).setTextColor(getResources().getColor(color));

		if (isshadow)
			moduleBtn.get(i).setShadowLayer(1, 0, 1,
					getResources().getColor(R.color.white));
		else
			moduleBtn.get(i).setShadowLayer(0, 0, 0,
					getResources().getColor(R.color.white));
	}
	
	/**
	 * Used in onCreate for the bit-table and category lists.
	 */
	MerchantVipBitDBHelper merchantVipBitDBHelper;
}
