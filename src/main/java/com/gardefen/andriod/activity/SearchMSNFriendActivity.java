/*
 * Shows an account-name and password form under a custom title bar and hands both values on to the
 * friend-list screen. Tapping the login button passes each field through SystemUtil.isStrNull,
 * stores them under the keys "name" and "password", and starts SearchMSNFriendListActivity, which
 * reads exactly those keys.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardefen.andriod.util.SystemUtil;

public class SearchMSNFriendActivity extends BaseActivity implements View.OnClickListener {

	private EditText msnName;
	private EditText msnPass;
	TextView testtitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView and the setFeatureInt call below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msn_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
		testtitle = (TextView)findViewById(R.id.title);
		testtitle.setText(R.string.add_friends);
		
		Button msnLoginButton = (Button)findViewById(R.id.msn_btn_login);
		msnName = (EditText) findViewById(R.id.msn_name);
		msnPass = (EditText) findViewById(R.id.msn_pass);
		msnLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent newIntent = new Intent();
		newIntent.setClass(this, SearchMSNFriendListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("name", SystemUtil.isStrNull(msnName.getText()));
		bl.putString("password", SystemUtil.isStrNull(msnPass.getText()));
		newIntent.putExtras(bl);
		// With this flag an existing list instance is brought forward instead of a new one being
		// created, so its onCreate does not run again for these new extras.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(newIntent);
	}

}
