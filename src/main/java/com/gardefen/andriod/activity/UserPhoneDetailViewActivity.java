/*
 * Shows one phone-book contact received through the intent extras "bookName" and "bookPhone" and
 * picks one of two layouts from the number's first character. onCreate fills the fields, and the
 * click listeners read them later. Tapping the number opens the dialer with that number, and the
 * invite button opens an SMS composer addressed to it with a preset message body.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 说明：通讯录详细信息界面
 */

public class UserPhoneDetailViewActivity extends BaseActivity {
	
	private TextView name;
	private TextView phone;
	private Button submit;
	private TextView info;
	private String bookName;
	private String bookPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.phonebook__item);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.discountinfo_header);
		name = (TextView) findViewById(R.id.book_list_name);
		phone = (TextView) findViewById(R.id.book_list_phone);
		info = (TextView) findViewById(R.id.book_list_info);
		submit = (Button) findViewById(R.id.book_list_submit);
		// Field initializers run when the activity object is built, before onCreate, so addButton
		// and phoneButton are already set here.
		submit.setOnClickListener(addButton);
		phone.setOnClickListener(phoneButton);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			this.bookName = bundle.getString("bookName");
			this.bookPhone = bundle.getString("bookPhone");
		}
		// The branch reads the first character, so bookPhone must hold at least one character. A
		// number starting with "0" or "#" hides the invite button and shows the bare number. Any
		// other start, such as "138…", keeps the invite button and puts the binding label in front
		// of the number.
		if(bookPhone.substring(0, 1).toString().equals("0")||bookPhone.substring(0, 1).toString().equals("#")){
			submit.setVisibility(View.GONE);
			info.setText(this.bookName+this.getString(R.string.book_friend_info1));
			phone.setText(this.bookPhone);
		}else {
			//姓名显示
			name.setText(this.bookName);
			info.setText(this.bookName+this.getString(R.string.book_friend_info));
			phone.setText(this.getString(R.string.user_binding_mobile)+this.bookPhone);
		}
	}
	//邀请按钮事件
	OnClickListener addButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An ACTION_SENDTO intent with a "smsto:" URI goes to an SMS app, and the "sms_body"
			// extra prefills the text.
			Uri uri = Uri.parse("smsto:"+bookPhone);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			sendIntent.putExtra("sms_body", getString(R.string.tell_friend_message));
			startActivity(sendIntent);
		}
	};
	//返回按钮事件
	OnClickListener backButton=new OnClickListener() {
		@Override
		public void onClick(View v) {
			UserPhoneDetailViewActivity.this.finish();
		}
	};
//呼叫事件
	OnClickListener phoneButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bookPhone));
			UserPhoneDetailViewActivity.this.startActivity(call);
		}
	};
	public void finish() {
			super.finish();
	}
}
