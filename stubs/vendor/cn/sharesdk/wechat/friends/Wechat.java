/*
 * Stand-in for ShareSDK's WeChat friends platform (vendor SDK, not served by any registry): see
 * cn.sharesdk.framework.Platform for what sign-in and share do.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
