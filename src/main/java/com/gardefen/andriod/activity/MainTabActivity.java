package com.gardefen.andriod.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * AR礼品的切换界面: 礼品商城 / 收到的礼物 / 送出的礼物, chosen with the radio buttons at the bottom.
 * The class name must stay MainTabActivity: MessageService recognises the AR screens by the
 * simple name of the top activity.
 */
public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TabHost mHost;

	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, as window features cannot be added afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_maintabs);
		setupIntent();
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tags must match those given in setupIntent.
		switch (checkedId) {
		case R.id.radio_button0:
			mHost.setCurrentTabByTag("giftshop_tab");
			break;
		case R.id.radio_button1:
			mHost.setCurrentTabByTag("receivegift_tab");
			break;
		case R.id.radio_button2:
			mHost.setCurrentTabByTag("missivegift_tab");
			break;
		}
	}

	/**
	 * Each tab hosts a whole activity started from its intent; the first tab added (the gift
	 * shop) is the one shown first.
	 */
	private void setupIntent() {
		this.mHost = getTabHost();
		mHost.addTab(mHost.newTabSpec("giftshop_tab").setIndicator("giftshop_tab")
				.setContent(new Intent(this, ArGiftShopActivity.class)));
		mHost.addTab(mHost.newTabSpec("receivegift_tab").setIndicator("receivegift_tab")
				.setContent(new Intent(this, ArReceiveGiftActivity.class)));
		mHost.addTab(mHost.newTabSpec("missivegift_tab").setIndicator("missivegift_tab")
				.setContent(new Intent(this, ArMissiveGiftActivity.class)));
	}
}
