/*
 * Collects a mailbox name and password and opens SearchMAILFriendListActivity with them as the
 * "name" and "password" extras, where they are used to fetch and invite the mailbox's contacts.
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

public class SearchMAILFriendActivity extends BaseActivity implements View.OnClickListener {
	private EditText mailName;
	private EditText mailPass;
	TextView testtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A custom title has to be requested before the content is set; setFeatureInt after
		// setContentView then puts the header layout into it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_login);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.header);
		
		testtitle = (TextView)findViewById(R.id.title);
		testtitle.setText(R.string.add_friends);

		Button mailLoginButton = (Button)findViewById(R.id.mail_btn_login);
		mailName = (EditText)findViewById(R.id.mail_name);
		mailPass = (EditText)findViewById(R.id.mail_pass);
		mailLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent newIntent = new Intent();
		//新打开的Activity
		newIntent.setClass(SearchMAILFriendActivity.this, SearchMAILFriendListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("name", SystemUtil.isStrNull(mailName.getText()));
		bl.putString("password", SystemUtil.isStrNull(mailPass.getText()));
		newIntent.putExtras(bl);

		//已存在的Activity移到前台
		newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		//开跳
		startActivity(newIntent);
	}
}
