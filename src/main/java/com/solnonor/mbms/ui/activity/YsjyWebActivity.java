/*
 * Shows a web page in a WebView, with the title and address taken from the "title" and "url"
 * intent extras. Links open inside the same view, and a loading dialog covers each page load.
 * Downloads are handed to AppUtils.downloadApp with the "ad_id" extra (0 if absent), and the back
 * image closes the activity.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

@SuppressLint("JavascriptInterface")
public class YsjyWebActivity extends BaseActivity{
	
	private KangHuaTextView title_text;
	private ImageView back_image;
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ysjy_web);
		init();
	}
	
	public void init() {
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		String url=intent.getStringExtra("url");
		
		title_text=(KangHuaTextView) findViewById(R.id.title_text);
		back_image=(ImageView) findViewById(R.id.back_image);
		webView = (WebView) findViewById(R.id.web_view);
		
		title_text.setText(title);
    	WebSettings settings = webView.getSettings();
    	// Scripts may run and open windows; zoom and plugins are enabled as well.
    	settings.setJavaScriptCanOpenWindowsAutomatically(true);
    	settings.setJavaScriptEnabled(true);
    	settings.setSupportZoom(true);
    	settings.setPluginState(WebSettings.PluginState.ON);

    	//这两个方法和在一起才能真正让图片适应webView的大小
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true); 
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				view.loadUrl(url);// 重新在当前webView加载新的URL

				return true;// return true表示WebView本身不处理加载URL，由程序处理。WebView只加载原URL，不自动作重定向处理(有些手机系统可能有问题)。
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Paired with showLoadingDialog in onPageStarted, so the dialog closes once the
				// page finishes.
				dismissLoadingDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingDialog("加载中...");
				super.onPageStarted(view, url, favicon);
			}
		});
		
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				toast("开始下载...", Toast.LENGTH_SHORT);
				// The ad_id extra is read again from the intent at the moment the download starts.
				AppUtils.downloadApp(YsjyWebActivity.this, url, getIntent().getIntExtra("ad_id", 0));
			}
		});
		
		webView.loadUrl(url);
		
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	};
}
