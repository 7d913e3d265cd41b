/*
 * Hosts the two registration screens as tabs: account sign-up in RegisterActivity and phone
 * sign-up in PhoneRegisterActivity. Two radio buttons replace the tab indicators, and checking one
 * selects its tab by tag. The tags used in setupIntent must match the ones in onCheckedChanged.
 */
package com.gardefen.andriod.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 注册切换界面
 */
public class RegisterTabBarAcivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	private TabHost mHost;
	private RadioButton registerRadio;
	private RadioButton registerPhoneRadio;

	TextView testtitle;// 页面标题

	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is turned off before super.onCreate and setContentView, because the window
		// feature must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_tab);
		testtitle = (TextView) findViewById(R.id.title);
		testtitle.setText(getString(R.string.registerLabel));
		initRadios();
		setupIntent();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button unchecks the other, which fires a second callback with
		// isChecked false; acting only on true keeps that callback from switching tabs.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.register_button0:
				mHost.setCurrentTabByTag("registerRadio_tab");
				break;
			case R.id.register_button1:
				mHost.setCurrentTabByTag("registerPhoneRadio_tab");
				break;
			}
		}
	}

	private void initRadios() {
		registerRadio = (RadioButton) findViewById(R.id.register_button0);
		registerPhoneRadio = (RadioButton) findViewById(R.id.register_button1);
		registerPhoneRadio.setOnCheckedChangeListener(this);
		registerRadio.setOnCheckedChangeListener(this);
	}

	private void setupIntent() {
		this.mHost = getTabHost();

		Intent testIntent = new Intent(this, RegisterActivity.class);
		Intent verifyIntent = new Intent(this, PhoneRegisterActivity.class);

		mHost.addTab(mHost
				.newTabSpec("registerRadio_tab")
				.setIndicator(
						getString(R.string.registerLabel_account),
						getResources().getDrawable(R.drawable.dashed_line))
				.setContent(testIntent));
		mHost.addTab(mHost
				.newTabSpec("registerPhoneRadio_tab")
				.setIndicator(getString(R.string.register_phone), getResources().getDrawable(R.drawable.bg_dot_dashed))
				.setContent(verifyIntent));
	}

	@Override
	public void finish() {
		super.finish();
	}

}
