/*
 * Holds app-wide constants: the local cache database version, the XMPP port (5222, the standard
 * client port) and HTTP address prefixes that callers complete by appending their own path or
 * query. GAME_OPEN is the only non-final field, so readers see whatever value was last assigned to
 * it.
 */
package com.gardefen.andriod.util;

/**
 * 系统常量: 数据库版本, 服务器端口和 HTTP 地址.
 * The HTTP addresses are plain http:// on the maker's host names; the JVM's proxy or hosts
 * setting sends them to the server stand-in.
 */
public class DWConstants {

	/** 本地数据库(dwcache)版本 */
	public static final int SQLLite_VERSION = 1;

	/** XMPP 服务器端口 */
	public static final int CYRARIA_PORT = 5222;

	/** 图片地址前缀, 后接以 "/" 开头的相对路径 */
	public static final String STATUSNET_HOST = "http://www.coupon.example/image";

	/** 手机注册: 后接手机号, 再接 "&type=" + PHONE_REGISTER_TYPE */
	public static final String PHONE_REGISTER = "http://www.coupon.example/phone/register?mobile=";
	/**
	 * Appended as the value of type after the mobile number, so a request reads PHONE_REGISTER +
	 * mobile + "&type=" + this value.
	 */
	public static final String PHONE_REGISTER_TYPE = "1";

	/** 充值订单: 后接 "paytype=..&amount=.." */
	public static final String PAY_SERVER_URL_ = "http://pay.coupon.example/pay/order?";
	/** 购买订单: 后接 "paytype=..&amount=.." */
	public static final String BUY_SERVER_URL_ = "http://pay.coupon.example/buy/order?";
	/** 网页支付: 后接 "paytype=..&amount=.." */
	public static final String WEBPAY_URL_ = "http://pay.coupon.example/webpay?";

	/** 分享会员: 后接 "p=..&q=..&u=.." */
	public static final String SHARE_VIP = "http://m.coupon.example/share/vip?";
	/** 分享商户: 后接 Base64 参数 */
	public static final String SHARE_MERCHANT = "http://m.coupon.example/share/merchant?id=";
	/** 微信分享优惠: 后接优惠 id */
	public static final String WEIXIN_DISCOUNT = "http://m.coupon.example/share/discount?id=";

	/** AR 游戏开关, 版本检查时赋值; "0" 关闭 */
	public static String GAME_OPEN = "1";
}
