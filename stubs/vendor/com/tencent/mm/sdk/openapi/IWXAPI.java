/*
 * Stand-in for the WeChat SDK's IWXAPI (vendor SDK, not served by any registry): the app's handle
 * on WeChat; WXAPIFactory makes one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
