/*
 * Stand-in for the QQ open API's Callback (vendor SDK, not served by any registry): told how a
 * request ended.
 */
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
