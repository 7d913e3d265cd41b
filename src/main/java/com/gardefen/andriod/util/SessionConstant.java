/*
 * Defines string key constants for shared use. Most values equal their own names, while
 * ROSTER_NAME and USER_IMAGE end with an underscore and serve as key prefixes.
 */
package com.gardefen.andriod.util;

/**
 * 一些常量库
 *
 */
public class SessionConstant {
    
	public final static String LOGIN_USER = "LOGIN_USER";
	public final static String LOGIN_USER_NAME = "LOGIN_USER_NAME"; // 上次登录用户
	public final static String LOGIN_USER_PASS = "LOGIN_USER_PASS"; 
	public final static String REGISTER_SUCCESS = "REGISTER_SUCCESS"; // 注册名标志
    public final static String REGISTER_SUCCESS_USER = "REGISTER_SUCCESS_USER";  // 注册提交后的用户名
    public final static String ADDRESS_QUERY_VALUE = "ADDRESS_QUERY_VALUE"; // 追加地址时候
    public final static String USER_DISCOUNT_ALERT_METHOD = "USER_DISCOUNT_ALERT_METHOD";
    public final static String REQUEST_COUNT = "REQUEST_COUNT";  // 当前组的头像请求次数
    
    /** 商圈优惠使用 **/
    public final static String ROSTER_NAME = "ROSTER_NAME_"; // 商家用户名
    public final static String USER_IMAGE = "USER_IMAGE_"; // 商家优惠使用，商家用户
	
	/**
	 * The only value here that differs from its constant's name.
	 */
	public final static String ANDROID_RESOURCE = "android";
    
}
