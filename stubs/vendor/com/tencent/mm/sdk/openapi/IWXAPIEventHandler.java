/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (vendor SDK, not served by any registry): gets
 * what WeChat hands back to the app's entry activity.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
