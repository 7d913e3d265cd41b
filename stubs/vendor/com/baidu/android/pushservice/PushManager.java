/*
 * Stand-in for Baidu push's PushManager (vendor SDK, not served by any registry): no push service
 * is bound and nothing goes over the network; each call is only recorded in {@link #calls},
 * e.g. "startWork|0|key" or "activityStarted|SplashActivity".
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

	/** The calls made so far, oldest first: the method name and its arguments joined by "|". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void startWork(Context context, int loginType, String apiKey) {
		calls.add("startWork|" + loginType + "|" + apiKey);
	}

	public static void activityStarted(Activity activity) {
		calls.add("activityStarted|" + activity.getClass().getSimpleName());
	}

	public static void activityStoped(Activity activity) {
		calls.add("activityStoped|" + activity.getClass().getSimpleName());
	}
}
