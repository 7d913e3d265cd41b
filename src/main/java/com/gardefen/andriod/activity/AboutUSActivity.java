/*
 * Shows the about-us screen under a custom title bar, listing a fixed version string and the weibo
 * and phone contact lines. Tapping the phone line opens the dialer with the number from the
 * abooutus_tel resource filled in; the call is not placed automatically.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutUSActivity extends BaseActivity  {

	TextView title_tx,weibo,tel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can be set with
		// setFeatureInt only after that call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.about_us);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);
		title_tx = (TextView)findViewById(R.id.has_return_title_text);
		title_tx.setText(getString(R.string.abooutus));
		title_tx.setTextSize(18);
		
		weibo = (TextView)findViewById(R.id.abooutus_wb);
		tel = (TextView)findViewById(R.id.abooutus_tel);
		TextView abVersion=(TextView)findViewById(R.id.about_vesion);
	
		abVersion.setText(getString(R.string.abooutus_v_l) + "\n" + "2.5.1"); 
	    
		weibo.setText(getString(R.string.abooutus_wb_l) + "\n" + getString(R.string.abooutus_wb));
		tel.setText(getString(R.string.abooutus_t_l) + "\n" + getString(R.string.abooutus_tel));
		
		tel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				 Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getString(R.string.abooutus_tel)));  
				 startActivity(intent); 
			}	
		});
		
	}

}
