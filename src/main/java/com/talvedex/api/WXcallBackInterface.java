package com.talvedex.api;

/**
 * 微信分享结果的回调 (set with SendToWX.setCallback). A share the user cancels is reported as a
 * failure.
 */
public interface WXcallBackInterface {

	/** 微信分享成功 */
	void onWXShareSuccess();

	/** 微信分享失败 */
	void onWXShareFaild();
}
