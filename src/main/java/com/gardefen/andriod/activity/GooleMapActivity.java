/*
 * Shows a map page in a WebView for the latitude and longitude passed in the launching intent,
 * with the window progress bar following page loading. Without extras nothing is loaded and no
 * content view is set. Any exception during setup shows a short failure toast instead.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class GooleMapActivity extends BaseActivity {
	WebView wv;
	Activity activity = this;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The progress feature must be requested before setContentView, so it comes before any
			// content is set.
			this.requestWindowFeature(Window.FEATURE_PROGRESS);

			Bundle bundle = this.getIntent().getExtras();
			this.setProgressBarVisibility(true);
			if (bundle != null) {

				// A missing key reads as 0.0, so a bundle without coordinates still loads the page
				// with lat=0.0 and lon=0.0.
				double latitude = bundle.getDouble("latitude");
				double longitude = bundle.getDouble("longitude");
				String url = "http://maps.example/map.html?lat=" + latitude
						+ "&lon=" + longitude;

				setContentView(R.layout.webgooglemap);
				wv = (WebView) this.findViewById(R.id.googlemapweb);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.setBackgroundColor(0);

				wv.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						// WebView progress runs from 0 to 100 while the window progress bar runs
						// from 0 to 10000, so 45 percent becomes 4500.
						activity.setProgress(progress * 100);
					}

				});
				wv.loadUrl(url);
			}

		}

		catch (Exception e) {
			Toast.makeText(this, getString(R.string.get_address_fail), 0).show();
		}
	}

}
