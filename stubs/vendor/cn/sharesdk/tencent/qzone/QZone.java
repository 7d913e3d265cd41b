/*
 * Stand-in for ShareSDK's QZone platform (vendor SDK, not served by any registry): see
 * cn.sharesdk.framework.Platform for what sign-in and share do.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
