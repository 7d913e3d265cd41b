/*
 * Stand-in for the QQ open API's sign-in screen TAuthView (vendor SDK, not served by any registry):
 * no web page is shown. With an account named by the system property stub.qq.account it broadcasts
 * "com.tencent.auth.BROWSER" with the extra access_token (a token TencentOpenAPI.openid turns back
 * into that account), as the sign-in page does; with none named the sign-in is cancelled and
 * nothing is broadcast. Either way the screen closes at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = System.getProperty("stub.qq.account");
		if (account != null && account.length() > 0) {
			Intent intent = new Intent("com.tencent.auth.BROWSER");
			intent.putExtra("access_token", TencentOpenAPI.TOKEN_PREFIX + account);
			sendBroadcast(intent);
		}
		finish();
	}
}
