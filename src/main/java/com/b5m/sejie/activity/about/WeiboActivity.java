/*
 * Shows a page from the app's server in a WebView, and the header's left button closes the screen.
 * onCreate finds and wires both views before it starts the load, so progressBar is already set
 * when the first progress callback arrives.
 */
package com.b5m.sejie.activity.about;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.base.DefaultB5MClient;

/**
 * The app's Weibo page, shown in a WebView; links open in the same view.
 */
public class WeiboActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo);
		mPageViewId = "官方微博";

		ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.weibo_progressBar);
		webView = (WebView) findViewById(R.id.weibo_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// progress runs from 0 to 100, so 40 shows the bar at 40 percent and only 100
				// hides it.
				progressBar.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
			}
		});
		// getServerURL always ends in "/", so this loads {server}weibo.
		webView.loadUrl(DefaultB5MClient.getServerURL() + "weibo");
	}
}
