/*
 * Stand-in for the WeChat SDK's BaseResp (vendor SDK, not served by any registry): WeChat's answer
 * to a request.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
