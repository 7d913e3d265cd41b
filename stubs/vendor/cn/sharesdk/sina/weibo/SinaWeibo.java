/*
 * Stand-in for ShareSDK's Sina Weibo platform (vendor SDK, not served by any registry): see
 * cn.sharesdk.framework.Platform for what sign-in and share do.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
