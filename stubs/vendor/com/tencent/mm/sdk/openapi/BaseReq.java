/*
 * Stand-in for the WeChat SDK's BaseReq (vendor SDK, not served by any registry): a request to
 * WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
