/*
 * Wraps one Sina Weibo sign-in. The constructor makes this object the platform's listener and
 * starts authorization, and from then on the object only receives the three callbacks. onComplete
 * copies the token, user ID, expiry and nickname from the platform's store into SharedPreferences
 * before it wakes succeedHandler, so the receiver can read them at once. onError and onCancel
 * touch no stored data; they only post a toast through toastHandler.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 新浪微博授权
 * Signs in through ShareSDK's Sina Weibo platform as soon as it is made. On success the account
 * is kept in the SharedPreferences "sinaWeibo" (uid, token, expires_in, nickname), as the login
 * screen keeps it, and succeedHandler gets what 1; a failed or cancelled sign-in shows a toast.
 */
public class SinaWeibo implements PlatformActionListener {

	private Context context;
	private Handler succeedHandler;
	// Toasts go through the main thread: the platform may call back on its own thread.
	private Handler toastHandler;

	public SinaWeibo(Context context, Handler succeedHandler) {
		this.context = context;
		this.succeedHandler = succeedHandler;
		this.toastHandler = new Handler(context.getMainLooper());
		// The listener is set before authorize is called, so every result of this sign-in reaches
		// this object.
		Platform weibo = ShareSDK.getPlatform(context, cn.sharesdk.sina.weibo.SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.authorize();// 授权
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		String access_token = plat.getDb().getToken();// 授权后获取access token
		String uid = plat.getDb().getUserId();// 授权后获取用户ID
		String expires_in = plat.getDb().get("expires_in");// 授权有效期
		String nickname = plat.getDb().get("nickname");// 授权后获取用户昵称
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences("sinaWeibo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", uid);
		editor.putString("token", access_token);
		editor.putString("expires_in", expires_in);
		editor.putString("nickname", nickname);
		// commit writes synchronously, so the values are stored before the message below is sent.
		editor.commit();
		// The message carries no data; the receiver reads the account from the "sinaWeibo"
		// preferences.
		succeedHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		showToast("授权失败");
	}

	@Override
	public void onCancel(Platform plat, int action) {
		showToast("取消授权");
	}

	private void showToast(final String text) {
		toastHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
