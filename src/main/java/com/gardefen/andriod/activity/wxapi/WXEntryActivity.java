/*
 * Passes the launching intent to the SendToWX singleton, if one exists, then finishes at once
 * without showing any screen.
 */
package com.gardefen.andriod.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talvedex.api.SendToWX;

public class WXEntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SendToWX sendtowx = SendToWX.getInstance(null);
		if (sendtowx != null) {
			sendtowx.HandleIntent(getIntent());
		}
		finish();

	}
}
