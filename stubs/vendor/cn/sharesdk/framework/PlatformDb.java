/*
 * Stand-in for ShareSDK's PlatformDb (vendor SDK, not served by any registry): the account a
 * platform signed in with, kept on the device in the app's SharedPreferences file
 * "sharesdk_" + platform name (keys token, userId, nickname).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	void putAccount(String userId, String token, String nickname) {
		prefs.edit().putString("userId", userId).putString("token", token)
				.putString("nickname", nickname).commit();
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}
}
