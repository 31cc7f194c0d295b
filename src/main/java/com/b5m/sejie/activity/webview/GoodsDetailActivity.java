/*
 * Shows a product or group-buy page in a WebView for the ListGoodsItem passed under "goods", with
 * toolbar buttons for back, forward and reload. onCreate binds the views before setupData, which
 * reads the item, builds the URL from its doc id and loads it. setTitle runs last because it needs
 * both the item and the WebView. Each finished load hides the progress bar, updates the forward
 * button and retitles the header.
 */
package com.b5m.sejie.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.model.ListGoodsItem;

public class GoodsDetailActivity extends BaseActivity{
	private ImageButton backButton;
	private TextView titletTextView;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView webForward, webBack, webRefresh;
	/**
	 * Must be in the intent; setupData and setTitle dereference it without a check.
	 */
	private ListGoodsItem goodsItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_with_toolbar);
		setupContentView();
		setupData();
		setTitle();
		setupButtons();
	}
	
	private void setupContentView(){
		backButton = (ImageButton)findViewById(R.id.header_btn_left);
		titletTextView = (TextView)findViewById(R.id.header_title);
		webView = (WebView)findViewById(R.id.webView_webView);
		progressBar = (ProgressBar)findViewById(R.id.webView_progressBar);
		
		webForward = (ImageView)findViewById(R.id.webView_web_forward);
		webBack = (ImageView)findViewById(R.id.webView_web_back);
		webRefresh = (ImageView)findViewById(R.id.webView_web_refresh);
	}
	
	private void setTitle(){
		// Once there is history, the title becomes the item's source; on the first page it is a
		// generic group-buy or product title.
		if(webView.canGoBack()){
			titletTextView.setText(goodsItem.source);
		}else{
			titletTextView.setText(goodsItem.isTuan() ? "团购详情" : "商品详情");
		}
	}
	
	private void setupData(){
		goodsItem = (ListGoodsItem)getIntent().getSerializableExtra("goods");
		// The page address is derived from the doc id and the group-buy flag.
		String url = DefaultB5MClient.docidToURL(goodsItem.getDocID(), goodsItem.isTuan());
		webView.loadUrl(url);
		// Every link loads inside this WebView, and returning true tells it the load is handled.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				webView.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// Only a complete load refreshes forward state and title; the back button is not
				// updated here.
				if (progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
					webForward.setEnabled(webView.canGoForward());
					setTitle();
				}else{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public void backEvent() {
		finish();
	}
	
	private void setupButtons(){
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				backEvent();
			}
		});
		
		webBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Any load in progress is stopped before the history is used.
				webView.stopLoading();
				// On the first page, the back arrow leaves the activity instead.
				if(webView.canGoBack()){
					webView.goBack();
					if(webView.canGoForward()){
						webForward.setEnabled(true);
					}
					
				}else{
					backEvent();
				}
			}
		});
		
		webForward.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(webView.canGoForward()){
					webView.stopLoading();
					webView.goForward();
					// Reaching the newest page disables forward.
					if(!webView.canGoForward()){
						webForward.setEnabled(false);
					}
					
					if(webView.canGoBack()){
						webBack.setEnabled(true);
					}
				}else{
					// With nothing ahead, the tap only disables the button.
					webForward.setEnabled(false);
				}
			}
		});
		
		webRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
	}
}
