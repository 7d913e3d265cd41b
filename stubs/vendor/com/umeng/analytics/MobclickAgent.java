/*
 * Stand-in for Umeng analytics' MobclickAgent (vendor SDK, not served by any registry): nothing is
 * sent anywhere; each call is only recorded in {@link #calls}, e.g. "onEvent|SplashActivity in|application in".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** The calls made so far, oldest first: the method name and its text arguments joined by "|". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId, String label) {
		calls.add("onEvent|" + eventId + "|" + label);
	}

	public static void onError(Context context) {
		calls.add("onError");
	}

	public static void onError(Context context, String error) {
		calls.add("onError|" + error);
	}

	public static void onResume(Context context) {
		calls.add("onResume|" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		calls.add("onPause|" + context.getClass().getSimpleName());
	}
}
