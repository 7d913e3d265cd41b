/*
 * Hosts two tabs, labelled all_vip and my_vip, whose contents are MerchantVIPActivity and
 * MyVipActivity, launched by intents when each tab is shown.
 */
package com.gardefen.andriod.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class VipsActivity extends TabActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("MerchantVIP")
				.setIndicator(getString(R.string.all_vip))
				.setContent(new Intent(this, MerchantVIPActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("MyVip")
				.setIndicator(getString(R.string.my_vip))
				.setContent(new Intent(this, MyVipActivity.class)));
	}
}
