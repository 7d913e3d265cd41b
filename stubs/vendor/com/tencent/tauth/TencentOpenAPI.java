/*
 * Stand-in for the QQ open API's TencentOpenAPI (vendor SDK, not served by any registry): the
 * sign-in and share services are not rebuilt. openid() gives back the account a TAuthView token
 * was made for; addShare() records the share's parameters in {@link #shared} and reports it done.
 * The callback is called at once, on the caller's thread.
 */
package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentOpenAPI {

	static final String TOKEN_PREFIX = "qq-token-";

	/** The shares made so far, oldest first. */
	public static final List<Bundle> shared = Collections.synchronizedList(new ArrayList<Bundle>());

	public static void openid(String accessToken, Callback callback) {
		if (accessToken != null && accessToken.startsWith(TOKEN_PREFIX)) {
			callback.onSuccess(new OpenId(accessToken.substring(TOKEN_PREFIX.length())));
		} else {
			callback.onFail(-1, "invalid access token");
		}
	}

	public static void addShare(String accessToken, String appId, String openId, Bundle params,
			Callback callback) {
		// The token, app id and open id are neither checked nor sent, unlike the service, which
		// needs them to share for an account; here every share succeeds.
		shared.add(params);
		callback.onSuccess(params);
	}
}
