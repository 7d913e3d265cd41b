package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 杂志详情: shows one magazine's contents, loaded from the contents URL that MagazineActicity
 * passes as the extra "xml". Links inside the magazine open in place; back closes the screen.
 */
public class MagazineDetailViewActivity extends Activity {

	WebView webview;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_datailview);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.dsicount_magazine);
		progressbar = (ProgressBar) findViewById(R.id.progessbar);
		webview = (WebView) findViewById(R.id.magazine_webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			// 改变加载进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		Bundle extras = getIntent().getExtras();
		String url = extras != null ? extras.getString("xml") : null;
		// A magazine without a contents address shows an empty page.
		if (url != null && url.length() > 0) {
			webview.loadUrl(url);
		} else {
			progressbar.setVisibility(View.GONE);
		}
	}
}
