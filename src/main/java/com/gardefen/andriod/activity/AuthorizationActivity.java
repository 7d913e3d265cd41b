/*
 * Shows an empty screen: onCreate only calls through to Activity and sets no content view.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微博授权界面
 * Opened by LoginActivity for the QQ weibo button after ConfigUtil.initQqData(). It is a plain
 * screen with no content of its own.
 */
public class AuthorizationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
