/*
 * Offers three VIP actions, each opening another screen: applying through a merchant, adding one's
 * own VIP card, and browsing popular merchant VIPs. Adding one's own card first checks
 * SystemUtil.isDevicedLogin. When that returns true, a dialog offers the login screen instead.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;

public class ApplyVIPActivity extends Activity {
	private Button addMerchantVIP;
	private Button addMyVIP;
	private Button hotMyVIP;
	private CurrentUserDBHelper currentUserDBHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set; here the request also comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_vip);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		init();
	}
	
	void init() {
		addMerchantVIP = (Button)findViewById(R.id.apply_button);
		addMyVIP = (Button)findViewById(R.id.input_button);
		hotMyVIP = (Button)findViewById(R.id.hot_button);
		addMerchantVIP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();	
			    intent.setClass(ApplyVIPActivity.this, MerchantVIPActivity.class);
			    startActivity(intent);
			}	
		});
		addMyVIP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(SystemUtil.isDevicedLogin(ApplyVIPActivity.this)){
					// The confirm button opens LoginActivity, and any launch error is only
					// printed. Cancel just dismisses the dialog.
					new Dialog_Common.Builder(ApplyVIPActivity.this)
					.setIcon(R.drawable.dialog_icon)
					.setMessage(getString(R.string.synchro_need_login))
					.setPromote(getString(R.string.login_dialog_tips))
					.setFirstButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent intent = new Intent();
										intent.setClass(ApplyVIPActivity.this, LoginActivity.class);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setSecondButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					// Reached when isDevicedLogin returns false.
					Intent intent=new Intent();	
					intent.setClass(ApplyVIPActivity.this, UserAddVIPFcaeImageActivity.class);
					startActivity(intent);
				}
			}	
		});
		hotMyVIP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();	
				intent.setClass(ApplyVIPActivity.this, HotMerchantVipColloctionActivity.class);
				// The flag is passed as the string "true", so the receiving screen has to read it
				// as a string extra.
				intent.putExtra("isapply", "true");
				startActivity(intent);
			}	
		});
	}
	/**
	 * Only delegates to the default finish.
	 */
	public void finish() {
		super.finish();

	}

}
