/*
 * Stand-in for the old Sina Weibo SDK's RequestListener (vendor SDK, not served by any registry):
 * told how a request ended.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
