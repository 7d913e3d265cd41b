/*
 * Passes ShareSDK share outcomes on to an Android Handler as message codes, so the Handler's
 * thread learns whether a share finished, failed or was cancelled.
 */
package com.talvedex.api;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.gardefen.andriod.util.DWConstantVariable;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener{
	Handler handler=null;
	public OneKeyShareCallback(Handler handler){
		this.handler=handler;
	}
	/**
	 * The platform is matched by name: Sina Weibo and QZone get their own codes, and any other
	 * platform falls back to the WeChat code, which becomes arg1 with arg2 set to 0.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println(res.toString());
		// Message codes: 0 on complete (arg1 the platform's DWConstantVariable.VWAY* code), 1 on
		// error, 2 on cancel; the handler must be non-null.
		handler.sendMessage(handler.obtainMessage(0, SinaWeibo.NAME.equals(platform.getName()) ? DWConstantVariable.VWAYWEIBO
				: QZone.NAME.equals(platform.getName()) ? DWConstantVariable.VWAYQZONE : DWConstantVariable.VWAYWEIXIN, 0));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(1);
		// The stack trace is printed after the message is queued; the Throwable itself never
		// reaches the handler.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(2);
		
	}

}
