/*
 * Keeps one process-wide current weibo name in a lazily created singleton. getInstance is
 * synchronized so all callers share one instance, while curWeibo itself is set without locking.
 */
package com.gardefen.andriod.util;

/**
 * 微博登录配置
 * Remembers which weibo the login screen is signing in with ("sina", "qq", "sohu", "wangyi").
 * The init methods make that platform the current one before its authorization starts.
 */
public class ConfigUtil {

	private static ConfigUtil instance;
	private String curWeibo;

	private ConfigUtil() {
	}

	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public void setCurWeibo(String curWeibo) {
		this.curWeibo = curWeibo;
	}

	public void initQqData() {
		curWeibo = "qq";
	}

	public void initSohuData() {
		curWeibo = "sohu";
	}

	public void initWangyiData() {
		curWeibo = "wangyi";
	}
}
