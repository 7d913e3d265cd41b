/*
 * Shows the details of one VIP offer taken entirely from the starting intent's extras, with a
 * custom title bar. Each of name, merchant name, phone, address and description is shown with its
 * label, or hidden when missing, empty or the literal text "null". Tapping the phone line opens
 * the dialer with that number.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 查看商家活动详细
 * 
 */
public class MerchantVIPImageInfoActivity extends Activity {

	int vway;
	int selected;
	String name, mName, tel, address, vipInfo,vid,whichVip;
	TextView textName, textMname, textTel, textAddress, textInfo, title_tx;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		merchantVIPInfo();
	}
	
	void merchantVIPInfo() {

		// The custom title feature must be requested before setContentView, or Android throws when
		// the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.merchantvip_imageinfo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);
		title_tx = (TextView) findViewById(R.id.has_return_title_text);

		textName = (TextView) findViewById(R.id.vip_vname);
		textMname = (TextView) findViewById(R.id.vip_mname);
		textTel = (TextView) findViewById(R.id.vip_tel);
		textAddress = (TextView) findViewById(R.id.vip_address);
		textInfo = (TextView) findViewById(R.id.vip_useinfo);

		// Extras are read here without a null guard; every later field is read inside the check
		// below.
		Bundle extras = getIntent().getExtras();
		vid = extras.getString("vid");
		selected = extras.getInt("selected");
		vway = extras.getInt("vway");
		whichVip = extras.getString("whichVip");
		title_tx.setText(getString(R.string.vip_info));
		title_tx.setTextSize(18);
		if (extras != null) {
			name = extras.getString("name");
			// The server may send the text "null", so it is treated the same as a missing value
			// and the line is hidden.
			if (name != null && !name.equals("") && !name.equals("null")) {
				textName.setVisibility(View.VISIBLE);
				textName.setText(name);
			} else {
				textName.setVisibility(View.GONE);
			}

			mName = extras.getString("mname");
			if (mName != null && !mName.equals("") && !mName.equals("null")) {
				textMname.setVisibility(View.VISIBLE);
				textMname.setText(getString(R.string.vip_mname) + mName);
			} else {
				textMname.setVisibility(View.GONE);
			}

			tel = extras.getString("tel");
			if (tel != null && !tel.equals("") && !tel.equals("null")) {
				textTel.setVisibility(View.VISIBLE);
				textTel.setText(getString(R.string.vip_phone) + tel);
			} else {
				textTel.setVisibility(View.GONE);
			}

			address = extras.getString("address");
			if (address != null && !address.equals("") && !address.equals("null")) {
				textAddress.setVisibility(View.VISIBLE);
				textAddress.setText(getString(R.string.mer_address) + address);
			} else {
				textAddress.setVisibility(View.GONE);
			}

			vipInfo = extras.getString("description");
			if (vipInfo != null && !vipInfo.equals("") && !vipInfo.equals("null")) {
				textInfo.setVisibility(View.VISIBLE);
				textInfo.setText(getString(R.string.vip_info) + vipInfo);
			} else {
				textInfo.setVisibility(View.GONE);
			}
		}

		textTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the call is not
				// placed, so no call permission is needed.
				Intent intent = new Intent("android.intent.action.DIAL", Uri
						.parse("tel:" + tel));
				startActivity(intent);

			}
		});

	}

}
