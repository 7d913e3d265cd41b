/*
 * Shows a merchant's address name and location text above two tabs, a map screen and a visitor
 * screen, all driven by the coordinates and strings in the launching intent's extras. When no
 * location text is passed, LoadAddress reverse-geocodes the coordinates in the background and
 * fills the text view when it finishes. Two radio buttons switch tabs through onCheckedChanged,
 * which uses the TabHost that setupIntent assigns.
 */
package com.gardefen.andriod.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class AddressActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	TabHost tabHost;
	TextView testtitle;
	Geocoder ge;
	TextView tvAddressLocation;
	double latitude;
	double longitude;
	String location;
	String addressname;
	String aid;
	String mname;
	Intent mapIntent;
	TabHost.TabSpec mapSpec;

	Intent visitorIntent;
	TabHost.TabSpec visitorSpec;

	private TabHost mHost;

	private RadioButton mMyMerchantRadio;
	private RadioButton mMerchantRadio;

	View.OnClickListener backButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.address);

		// 设置自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.discountinfo_header);
		testtitle = (TextView) findViewById(R.id.dis_title);
		testtitle.setText(R.string.delete_2);

		// 获取商家位置信息
		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry extras;
		// absent doubles read as 0.0.
		latitude = extras.getDouble("latitude");
		longitude = extras.getDouble("longitude");
		location = extras.getString("location");
		aid = extras.getString("aid");
		mname = extras.getString("mname");


		tvAddressLocation = (TextView) findViewById(R.id.address_location);

		TextView tvAddressName = (TextView) findViewById(R.id.address_name);
		// 地址名
		addressname = extras.getString("addressname");
		if (addressname != null) {
			tvAddressName.setText(addressname);
		}

		// 显示位置，没有则按经纬度查询
		if (location != null && !location.equals("")) {
			tvAddressLocation.setText(location);
		} else {
			// The Geocoder is created only on this path, which is also the only path that starts
			// LoadAddress.
			ge = new Geocoder(this, Locale.CHINA);
			new LoadAddress().execute("");
		}

		initRadios();
		setupIntent();

	}

	private class LoadAddress extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {

			// A null or empty location is looked up.
			if (location == null || location.equals("")) {
				try {
					// Asks for at most one result. The loop body runs once and joins the first
					// address's admin area, locality and thoroughfare, dropping absent parts.
					List<Address> addList = ge.getFromLocation(latitude,
							longitude, 1);
					if (addList != null && addList.size() > 0) {
						for (int i = 0; addList.size() > 0; i++) {
							Address address = addList.get(i);

							location = (address.getAdminArea() != null ? address.getAdminArea() : "")
									+ (address.getLocality() != null ? address.getLocality() : "")
									+ (address.getThoroughfare() != null ? address.getThoroughfare() : "");

							break;
						}
					} else {
						location = "";
					}
				} catch (Exception e) {
					// On failure, location keeps its earlier null or empty value, so onPostExecute
					// leaves the text view as it is.
					e.printStackTrace();
				}

			}

			return location;
		}

		@Override
		protected void onPostExecute(String returnAddress) {
			if (returnAddress == null || returnAddress.equals("")) {

			} else {
				// Any "<br/>" markers in the text become line breaks.
				tvAddressLocation
						.setText(returnAddress.replace("<br/>", "\n"));
			}
		}
	}

	/**
	 * 初始化单选按钮
	 */
	private void initRadios() {
		mMyMerchantRadio = (RadioButton) findViewById(R.id.add_button0);
		mMerchantRadio = (RadioButton) findViewById(R.id.add_button1);

		mMyMerchantRadio.setOnCheckedChangeListener(this);
		mMerchantRadio.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.add_button0:

				// The tab tagged visitor_tab holds the map screen and address_tab holds the
				// visitor screen, as set up in setupIntent.
				mHost.setCurrentTabByTag("visitor_tab");
				break;
			case R.id.add_button1:

				mHost.setCurrentTabByTag("address_tab");
				break;
			}
		}
	}

	private void setupIntent() {
		this.mHost = this.getTabHost();
		Intent mapIntent = new Intent(this, GooleMapActivity.class);
		mapIntent.putExtra("latitude", latitude);
		mapIntent.putExtra("longitude", longitude);

		Intent visitorIntent = new Intent(this, VisitorActivity.class);
		if(aid!=null && !aid.equals(""))
			visitorIntent.putExtra("aid", aid);
		visitorIntent.putExtra("latitude", latitude);
		visitorIntent.putExtra("longitude", longitude);
		visitorIntent.putExtra("addressname", addressname);
		// location is read here right after LoadAddress starts, so it may still hold the value
		// from before the lookup.
		visitorIntent.putExtra("location", location);
		

		// The first tab added becomes the one shown initially.
		mHost.addTab(mHost.newTabSpec("visitor_tab")
				.setIndicator(getString(R.string.map),
						getResources().getDrawable(R.drawable.bg_dot_dashed))
				.setContent(mapIntent));
		mHost.addTab(mHost.newTabSpec("address_tab")
				.setIndicator(
						getString(R.string.visitor),
						getResources().getDrawable(
								R.drawable.dashed_line))
				.setContent(visitorIntent));

	}

}
