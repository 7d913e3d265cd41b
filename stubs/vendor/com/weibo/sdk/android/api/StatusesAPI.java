/*
 * Stand-in for the old Sina Weibo SDK's StatusesAPI (vendor SDK, not served by any registry): the
 * share service is not rebuilt. A status is recorded in {@link #posted} (its text, then " | " and
 * the picture's path for an upload) and reported done to the listener at once, on the caller's
 * thread.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {

	/** The statuses posted so far, oldest first. */
	public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * lat, lon and the access token are not used here, whereas the SDK sends the token, and any
	 * position given, with the status.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		posted.add(content);
		listener.onComplete("{\"text\":\"posted\"}");
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		posted.add(content + " | " + file);
		listener.onComplete("{\"text\":\"posted\"}");
	}
}
