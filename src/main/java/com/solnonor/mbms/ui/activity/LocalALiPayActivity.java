/*
 * Shows a web page in an embedded WebView, with four toolbar buttons that close the screen, reload
 * the page, and go forward or back. onCreate looks up the views first, then wires the buttons,
 * then configures the WebView and loads the start page. Every link is loaded inside the same
 * WebView, and a loading dialog stays up from page start until page finish.
 */
package com.solnonor.mbms.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solnonor.yueshi.R;

public class LocalALiPayActivity extends BaseActivity {
	
	private ImageButton finsh_button;
	private ImageButton refresh_button;
	private ImageButton forway_button;
	private ImageButton back_button;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loaclalipay);
		// init must run first, because setLis and webViewSetting use the fields it fills and would
		// throw NullPointerException on null views.
		init();
		setLis();
		webViewSetting();
	}
	/**
	 * 控件初始化
	 */
	public void init(){
		finsh_button = (ImageButton) findViewById(R.id.finsh_button);
		refresh_button = (ImageButton) findViewById(R.id.refresh_button);
		forway_button = (ImageButton) findViewById(R.id.forway_button);
		back_button = (ImageButton) findViewById(R.id.back_button);
		webView = (WebView) findViewById(R.id.web_view);
	}
	/**
	 * 监听注册
	 */
	public void setLis(){
		// All four buttons share one listener instance, which tells them apart by view id.
		ButLis butLis = new ButLis();
		finsh_button.setOnClickListener(butLis);
		refresh_button.setOnClickListener(butLis);
		forway_button.setOnClickListener(butLis);
		back_button.setOnClickListener(butLis);
	}
	/**
	 * WebView设置并加载页面
	 */
	public void webViewSetting(){
		WebSettings ws = webView.getSettings();

		  ws.setJavaScriptCanOpenWindowsAutomatically(true);
		  ws.setJavaScriptEnabled(true);
		  ws.setSupportZoom(true);
		  ws.setPluginState(WebSettings.PluginState.ON);
		  
		    // A wide viewport together with overview mode starts wide pages zoomed out to fit the
		    // screen width.
		    ws.setUseWideViewPort(true);

		    ws.setLoadWithOverviewMode(true);
		  webView.setWebViewClient(new WebViewClient(){
			  @Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the url in the same view and returning true keeps navigation inside
					// this WebView rather than leaving it to another app.
					super.shouldOverrideUrlLoading(view, url);
					view.loadUrl(url);
					return true;
				}
			  @Override
				public void onPageFinished(WebView view, String url) {
					/**
					 * 页面加载完毕
					 */
					dismissLoadingDialog();
					super.onPageFinished(view, url);
				}
			  @Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					/**
					 * 页面开始加载
					 */
					showLoadingDialog("加载中...");
					super.onPageStarted(view, url, favicon);
				}
		  });
		  // The start address is read from the system property "tmall.detail.url", with the
		  // built-in address used when that property is unset.
		  webView.loadUrl(System.getProperty("tmall.detail.url", "http://detail.tmall.com/item.htm?spm=a2106.m944.1000384.1.hyuzbs&id=37072575183&source=dou&scm=1029.newlist-0.1.50071850&ppath=20000%3A20578&sku=20000%3A20578&ug=#detail"));
		  
	}
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The case is chosen by the clicked view's id, and an unknown id does nothing.
			switch (v.getId()) {
			case R.id.refresh_button:
				webView.reload();
				break;
			case R.id.finsh_button:
				finish();
				break;
			case R.id.forway_button:
				webView.goForward();
				break;
			case R.id.back_button:
				webView.goBack();
				break;
			default:
				break;
			}
		}
		
	}

}
