/*
 * Stand-in for ShareSDK's WeChat Moments platform (vendor SDK, not served by any registry): see
 * cn.sharesdk.framework.Platform for what sign-in and share do.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
