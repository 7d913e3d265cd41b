/*
 * Stand-in for ShareSDK's entry class (vendor SDK, not served by any registry): hands out the four
 * platforms the app names (SinaWeibo, QZone, Wechat, WechatMoments); nothing is sent anywhere.
 * Each share that a platform reports done is recorded in {@link #shared}.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSDK {

	/** The shares made so far, oldest first; the class of each tells its platform. */
	public static final List<Platform.ShareParams> shared =
			Collections.synchronizedList(new ArrayList<Platform.ShareParams>());

	/**
	 * ShareSDK's initSDK sets the SDK up; this one does nothing, so getPlatform works whether or
	 * not it was called.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** A platform by its name, or null for a name the stand-in does not have. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}
}
