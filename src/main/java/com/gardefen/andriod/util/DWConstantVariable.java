/*
 * Holds app-wide values as static fields: final string and int codes shared with other classes by
 * name, plus mutable flags, view references, tokens and a map that act as process-wide state. Any
 * code can read or write that state. Nothing here is synchronized or reset on its own, so each
 * value stays until some caller overwrites it. Several codes share one value, so a code only has
 * meaning within the group it is compared against.
 */
package com.gardefen.andriod.util;

import android.widget.Button;
import android.widget.ImageButton;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.HashMap;

/**
 * 常量类
 * 
 */
public class DWConstantVariable {
	/**
	 * These codes are strings, and their values repeat across meanings: PRESENTVIP, INTEGRAL and
	 * SYSTEMVIP are all "2", so comparing against a raw value cannot tell which constant was
	 * meant.
	 */
	public static final String PRESENTVIP = "2";// 赠送
	public static final String PRESENTBUY = "7";// 代买
	public static final String PRESENTPRIZE = "8";// 赠奖
	public static final String VIPCARD = "1";// 会员卡
	public static final String USERINFO = "11";// 获取个人信息
	public static final String RECOMMENDVIP = "1";// 推荐会员
	public static final String ACTIVATEVIP = "9";// 激活会员
	public static final String SHAREVIP = "3";// 分享优惠
	public static final String VIPINFO = "10";// 获取会员信息
	public static final String APPLYSTATS = "12";// 审核状态
	public static final String INTEGRAL = "2";// 会员积分
	public static final String VIPCODE = "3";// 会员code
	public static final String ADDRESS = "7";// 地址
	public static final String INTENT = "8";// 我要
	public static final String MDESC = "6";// 历史简介
	public static final String MADV = "9";// 商户号码
	public static final String TEL = "5";// 电话
	public static final String MNAME = "4";// 商户名
	public static final String RECOMMENDPOSTER = "4";// 推荐海报
	public static final String RECOMMENDMAGEZINE = "5";// 推荐杂志
	public static final String RECOMMENDBUY = "6";// 推荐代买
	public static final String COUPON = "0";// 热门附近优惠
	/**
	 * Button codes form the range 501 to 507, apart from the single-digit and 100-series codes
	 * around them.
	 */
	public static final String BTNREFRESH = "501";// 刷新按钮
	public static final String BTNSHARE = "502";// 分享按钮
	public static final String BTNSPEAK = "503";// 说说按钮
	public static final String BTNPAY = "504";// 现金支付按钮
	public static final String BTNGIFT = "505";// 有奖活动按钮
	public static final String BTNQUESTION = "506";// 咨询商户按钮
	public static final String BTNQUEUE = "507";// 排队取号按钮
	public static final String SHAREDETAIL = "105";// 分享详细
	public static final String MERCHANTDISCOUNT = "106";// 商家优惠详情
	public static final String IMAGE = "image";// 图片字段
	public static final String TEXT = "text";// 文字字段
	public static final String IMAGEPBM = "34";// 图片字段
	/**
	 * STARTUSE and ENDUES are ints holding the same numbers, 8 and 9, as the strings
	 * SYSTEMSTARTUSER and SYSTEMENDUES, so comparing across the two forms needs Integer.parseInt
	 * or String.valueOf.
	 */
	public static final int STARTUSE = 8;// 开卡弹层推荐
	public static final int ENDUES = 9;// 快过期优惠
	public static final String INTEGRALEXCHANGE = "104";
	/**
	 * Static view references like this start as null and are filled in by whichever code assigns
	 * them, so readers must check for null first.
	 */
	public static Button payDiscountDelButton = null;
	public static final String DAV = "活动";
	public static final String MERCHANTOUTLET = "100";// 商户网点
	public static final String MERCHANTNUIO = "101";// 会员号码
	public static final String MAGAZINE = "103";
	public static final String LOTTERY = "102";
	/**
	 * Protected, so only this package and subclasses can see it, unlike the public actions below.
	 */
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	
	/**
	 * Keys for message extras and response fields; the sending and reading code must use the same
	 * string, which these constants keep in one place.
	 */
	public static final String EXTRA_MESSAGE = "message";
	public static final String RESPONSE_METHOD = "method";
	public static final String RESPONSE_CONTENT = "content";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String SAVEUPLOADVIPTYPE ="SaveUserUploadVip";
	public static final String UPDATEUPLOADVIPTYPE ="UpdateUserUploadVip";
	public static final String TYPE = "function";
	public static final String DELRECOMMEND = "DeleteRecommend";// 清空表
	/**
	 * Stored as a plain string, so code that passes it to a ContentResolver must first turn it
	 * into a Uri.
	 */
	public static final String ARFRIENDLISTURI = "content://cn.itcast.providers.personprovider/friend";// AR
	public static final String ARFRIENDACTIVITY = "ar_friendactivity";
	public static final String STYLE = "group";
	/**
	 * SYSTEM codes run from "1" to "15" with no gaps.
	 */
	public static final String SYSTEMDISCOUNT = "1";
	public static final String SYSTEMVIP = "2";
	public static final String SYSTEHKDISCOUNT = "3";
	public static final String SYSTEMPAYDISCOUNT= "4";//预留
	public static final String SYSTEMSPECIALDISCOUNT = "5";
	public static final String SYSTEMMENUDISCOUNT = "6";
	public static final String SYSTEMMERCHANT = "7";//预留
	public static final String SYSTEMSTARTUSER = "8";
	public static final String SYSTEMENDUES = "9";
	public static final String SYSTEMORDERFOODMERCHANT = "10";//预留
	public static final String SYSTEMORDERFOODMENU = "11";//预留
	public static final String SYSTEMUSEDVIP = "12";//预留
	public static final String SYSTEMPROMOTIONVIP= "13";
	public static final  String SYSTEMMAGAZINEVIP = "14";
	public static final String SYSTEMPRIZE  = "15";
	/**
	 * VWAY codes run from 0 to 4, one int per channel; the existing comments name channels 1 to 4.
	 */
	public final static int VWAYID = 0;
	public final static int VWAYPHONE = 1;//手机
	public final static int VWAYWEIBO = 2;//微博
	public final static int VWAYQZONE = 3;//QQ空间
	public final static int VWAYWEIXIN = 4;//微信
	/**
	 * DISCOUNT and VIP are 1 and 2; logintype below starts at VIP, so it is 2 until changed.
	 */
	public final static int DISCOUNT= 1;//优惠
	public final static int  VIP= 2;//会员
	public static final int DISCONT_DETAIL_ENTRY = 1;
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";
	/**
	 * From here on, fields are mutable statics whose values last across screens until some code
	 * overwrites them.
	 */
	public static String listenString = null;// 监听手机发送的消息
	public static boolean paydisCountDelBoolean = false;
	// 注意 代码运行过程当中。商家注销后，需要将该值重置为false
	public static boolean vipConsumeBoolean = false;// 将是否成为会员终端标识变量
	public static ImageButton isLocalVipButton = null;
	public static Button  phoneaddfrendisButton = null;
	public static boolean splashlogin = false;
	public static boolean isLoadfavorites = false;//判断是否展现微博收藏
	public static Button faveroitesdisDelButton = null;//优惠收藏按钮
	public static boolean FavroitesdisDelButton = false;//优惠收藏使用变量
	public static Button favroitesDelButton = null;//微博收藏按钮
	public static boolean FavroitesDelButton = false;//微博收藏使用变量
	/**
	 * Only a starting value; nothing in this class reads the device, so it stays "2.3" until
	 * assigned.
	 */
	public static String phoneVersion = "2.3";//手机系统版本
	/**
	 * Holds the imported OAuth2 token object and is null until assigned.
	 */
	public static Oauth2AccessToken accessToken;
	public static String securitycode="";
	public static boolean VipSucessButton = false;//vip支付成功
	public static boolean VipPaySucessButton = false;//vip支付成功
	// 新浪
	// 取得Token
	public static String mAccessToken = "";
	public static String mOpenId = "";
	public static String weibotype = "";
	public static boolean weibologin = false;
	//腾讯
	public static String mAppid = "YOUR_QQ_APP_ID";
	public static boolean ISMYVIPREFRASH = false;//我的优惠和我的会员优惠优惠刷新按钮
	/**
	 * These switches are plain statics, so a change applies to every later check in the same
	 * process and is lost when the process ends.
	 */
	public static boolean logSwitch = true; // 日志开关，该值设为false，将无法程序运行过程中日志信息，所以发布程序时，请设为true
	public static boolean httpSwitch = true; //http请求开关，为false表示使用测试环境的参数，true表示使用正式环境的参数，发布程序时，请设为true
	public static boolean msmSwitch = true;  //短信验证开关，为true表示优惠券发放需要短信验证正确后才可发放，而false表示不需要，该值暂时没用
	public static boolean pushSwitch = false;//推送开关
	public static ImageButton phoneRefreshButton = null;//下拉后上拉时刷新按钮
	public static boolean isKeyDown = false;//软按键是否按下,keyDown时设置为true,keyUp设置false
	public static int logintype = VIP;
	public static boolean isCity = false;
	public static boolean ishave = false;
	public static boolean isDeliverPrize = false;
	public static boolean isShare = false;
	//登录刷新key
	public static HashMap<String,String> httphandlemap = new HashMap<String,String>();
	/**
	 * Boxed Booleans: testing one in an if unboxes it, so assigning null would make that test
	 * throw NullPointerException.
	 */
	public static Boolean isResLogin = true;
	public static Boolean isUpLoadVip = false;
	public static Boolean isloginOff = false;
	public static Boolean isloginwait = true;
}
