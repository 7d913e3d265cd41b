/*
 * Shows a page in an embedded WebView with JavaScript on, titled from the caller's "titlename"
 * extra and loaded from its "url" extra. Link clicks stay in the same WebView, and a progress bar
 * follows loading. The back key closes the screen instead of stepping back through page history.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PayWebViewActivity extends Activity {
	WebView webview;
	private ProgressBar progressbar;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, since window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paywebview);
		
		Bundle extra = this.getIntent().getExtras();
		String url=extra.getString("url");
		String title=extra.getString("titlename");
		TextView titletxt=(TextView)findViewById(R.id.partake_title);
		titletxt.setText(title);
		
		webview=(WebView)findViewById(R.id.paywebview);
		
		WebSettings webSettings=webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl(url);
		progressbar=(ProgressBar)findViewById(R.id.progessbar);
		webview.setWebViewClient(new WebViewClientDemo());
		webview.setWebChromeClient(new WebChromeClient());
	}

	 private class WebViewClientDemo extends WebViewClient
	    {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than handing the URL to another app.
				view.loadUrl(url);
				
				return true;
			}
	    }
	 
	 public  class WebChromeClient extends android.webkit.WebChromeClient
	    {
	    	//改变加载进度条		
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value, such as 40 after a new link starts
				// loading, makes it visible again and sets it to that value.
				if(newProgress==100)
				{
					progressbar.setVisibility(View.GONE);
				}
				else
				{
					if(progressbar.getVisibility()==View.GONE)
					{
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
	    	
	    }
	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 )
		    {
				finish();
		    }

			// This always returns false, so the key event is reported as not handled even after
			// finish has been called.
			return false;
		}
}
