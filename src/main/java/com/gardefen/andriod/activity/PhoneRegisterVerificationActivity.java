/*
 * Shows the phone-registration verification screen for the number passed in the launching intent's
 * "phone" extra. Tapping Next compares the typed code with DWConstantVariable.securitycode. On a
 * match it forwards the same number to PhoneRegisterEndActivty. Otherwise it shows an error line
 * and hides the soft keyboard.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardefen.andriod.util.DWConstantVariable;

public class PhoneRegisterVerificationActivity extends BaseActivity{

	TextView testTitle;
	TextView textPhone;
	TextView textError;
	EditText phoneEditText;
	Button phoneRegisterBtnNext;
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes before
		// setContentView. The custom title layout is then applied by setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone__register_verification);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.register_top);
		textPhone=(TextView)findViewById(R.id.phone_register_verification_text);
		textError=(TextView)findViewById(R.id.phone_register_verification_error);
		phoneEditText=(EditText)findViewById(R.id.phone_register_verification_editText);
		phoneRegisterBtnNext=(Button)findViewById(R.id.phone_register_verification_submit);
		phoneRegisterBtnNext.setOnClickListener(btn_next);
		
		// The title view lives in the register_top layout, so it can only be found after
		// setFeatureInt has installed that layout.
		testTitle = (TextView) findViewById(R.id.title);
		testTitle.setText(R.string.register_phone_vefister);
		// With no extras, phone stays null and null is what gets shown and forwarded.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phone = extras.getString("phone");
			textPhone.setText(phone);
		}
	}
	
	
	View.OnClickListener btn_next=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			

			// 8 is View.GONE, which clears any error left from the previous tap.
			textError.setVisibility(8);
			
			if(phoneEditText.getText().toString()==null||
					"".equals(phoneEditText.getText().toString()))
			{
				// 0 is View.VISIBLE. An empty field gets its own message, separate from a wrong
				// code.
				textError.setVisibility(0);
				textError.setText(getString(R.string.register_phone_vefister_null));
			
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),0);  
			}
			else if(DWConstantVariable.securitycode.equals(phoneEditText.getText().toString()))
			{
				// This activity is not finished, so Back returns here from the end screen.
				Intent it=new Intent();
				it.putExtra("phone", phone);
				it.setClass(PhoneRegisterVerificationActivity.this, PhoneRegisterEndActivty.class);
				startActivity(it);
			}
			else
			{
				textError.setVisibility(0);
				textError.setText(getString(R.string.register_phone_vefister_error));
				
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),0);  			
			}
		}
	};

}
