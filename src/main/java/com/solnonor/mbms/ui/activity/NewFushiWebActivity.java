/*
 * Shows one article inside a WebView and offers sharing of that article. onCreate reads the ids,
 * title, colour and icon from the launching Intent, sets up the title bars, the click handlers and
 * the WebView, and then requests the page content. The content arrives in a callback and is stored
 * in contentObject. handler then builds the HTML from a stored style template and loads it. The
 * loading dialog opened in setData is closed when the page finishes loading or when the request or
 * the load fails.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.HomePageDao;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

public class NewFushiWebActivity extends BaseActivity {
	private WebView web_view;
	private ImageView back_image, title_icon, buttom_title_icon, share_image;
	private TextView title, buttom_title;
	String titleString, title_color, title_iconString;
	int module_id, item_id, isfinsh;
	private RelativeLayout top_layout, buttom_layout;
	public static final int ADD_DATA = 0;
	
	/**
	 * The steps run in a fixed order: init must run first because it fills the fields and views
	 * that setTitle, setLis and setData all read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fushi_web_activity);
		init();
		setTitle();
		setLis();
		setData();
	}
	public void init() {
		// Missing integer extras default to 0. Missing string extras stay null, and setTitle
		// passes them on as they are.
		module_id = this.getIntent().getIntExtra("module_id", 0);
		item_id = this.getIntent().getIntExtra("item_id", 0);
		titleString = this.getIntent().getStringExtra("title");
		title_color = this.getIntent().getStringExtra("title_color");
		title_iconString = this.getIntent().getStringExtra("title_icon");
		isfinsh = this.getIntent().getIntExtra("isfinsh", 0);
		System.out.println("9999999  module_id = " + module_id + " , item_id = " + item_id + " , title = " + titleString + " , title_color = " + title_color + " , title_icon = " + title_iconString);
		back_image = (ImageView) findViewById(R.id.back_image);
		title_icon = (ImageView) findViewById(R.id.title_icon);
		share_image = (ImageView) findViewById(R.id.share_image);
		buttom_title_icon = (ImageView) findViewById(R.id.buttom_title_icon);
		title = (TextView) findViewById(R.id.title);
		buttom_title = (TextView) findViewById(R.id.buttom_title);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		buttom_layout = (RelativeLayout) findViewById(R.id.buttom_layout);
		web_view = (WebView) findViewById(R.id.web_view);
		setWebView(web_view);
	}
	
	public void setTitle() {
		title.setText(titleString);
		// title_color is expected as a hex colour without the leading hash, for example "ff6600"
		// becomes "#ff6600". Color.parseColor throws IllegalArgumentException for an unparsable
		// value, and a null colour becomes the string "#null".
		title.setTextColor(Color.parseColor("#" + title_color));
		ImageUtils.setNetBitmap(title_icon, title_iconString);
		buttom_title.setText("查看" + titleString + "专栏");
		buttom_title.setTextColor(Color.parseColor("#" + title_color));
		ImageUtils.setNetBitmap(buttom_title_icon, title_iconString);
	}
	public void setLis() {
		ButLis butLis = new ButLis();
		top_layout.setOnClickListener(butLis);
		buttom_layout.setOnClickListener(butLis);
		back_image.setOnClickListener(butLis);
		share_image.setOnClickListener(butLis);
	}
	
	
	/**
	 * JavaScript is enabled, and wide viewport with overview mode fits wide pages to the screen
	 * width.
	 */
	public void setWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingDialog();
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	/**
	 * The loading dialog opened here is closed in onPageFinished on success, or in the failure
	 * branches below.
	 */
	public void setData() {
		showLoadingDialog("加载中...");
		HomePageDao.getWebPageContent(this, module_id, item_id, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// Only a true "status" leads to a page load. Any other response shows a
				// network-failure toast and closes the dialog.
				if (response.getBool("status")) {
					contentObject = response.getHObject("data");
					// The WebView is not touched in this callback. The work is passed to handler,
					// which is bound to the thread that created the activity.
					handler.sendEmptyMessage(ADD_DATA);
				} else {
					CustomToast.show(NewFushiWebActivity.this, "网络连接失败！", 0);
					dismissLoadingDialog();
				}
			}
		});
	}
	
	/**
	 * Written by the setData callback and read by handler.
	 */
	HashObject contentObject;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_DATA:
				if (contentObject != null) {
					try {
						// Looks up the template named by the content's "style" key and splices the
						// body into its placeholder comment. It then escapes '%' before '#',
						// because loadData treats the text as URL-encoded and a raw '#' would end
						// it. The order matters: escaping '#' first would turn its "%23" into
						// "%2523". For example, "50% #fff" becomes "50%25 %23fff".
						web_view.loadData(User.getInstance().getWeb_Styles().getString(contentObject.getString("style")).replace("<!--{$body_content}-->", contentObject.getString("content")).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
					} catch (Exception e) {
						e.printStackTrace();
						CustomToast.show(NewFushiWebActivity.this, "加载失败！", 0);
						dismissLoadingDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				NewFushiWebActivity.this.finish();
				break;
			case R.id.top_layout:
			case R.id.buttom_layout:
				// When isfinsh is 1, both title bars close this screen instead of opening a new
				// list screen.
				if(isfinsh==1){
					NewFushiWebActivity.this.finish();
					return;
				}
				// Passes on the same module, item, title, colour and icon extras that this screen
				// received.
				Intent intent = new Intent(NewFushiWebActivity.this, NewFuShiListActivity.class);
				intent.putExtra("module_id", module_id);
				intent.putExtra("title", titleString);
				intent.putExtra("item_id", item_id);
				intent.putExtra("title_color", title_color);
				intent.putExtra("title_icon", title_iconString);
				startActivity(intent);
				break;
			case R.id.share_image:// 分享
				// The same dialog id is used by every dismiss and remove call in getShareDialog.
				showDialog(789456123);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public Dialog getShareDialog() {
		mShareDialog = new ShareDialog(this);
		mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		mShareDialog.getmWeixinHaoyou().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeixinHaoyou();
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeixin();
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSinaWeibo();
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		mShareDialog.getmQQShare().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQQFriend();
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		mShareDialog.getmQQKongJianShare().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQQZone();
				dismissDialog(789456123);
				removeDialog(789456123);
			}
		});
		return mShareDialog;
	}
	
	/**
	 * Fetches the short link for this module and item, then maps the response's tinyurl, title,
	 * desc and icon to the linkurl, title, content and imageuri keys that the share calls read.
	 * The result is delivered asynchronously through bizCallback.
	 */
	private void getShareData(final BizCallback<HashObject> bizCallback) {
		RemoteFoodDao.getSuggestionShortUrl(this, module_id, item_id, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject arg0) {
				String shortUrl = arg0.getHObject("data").getString("tinyurl");
				String title = arg0.getHObject("data").getString("title");
				String desc = arg0.getHObject("data").getString("desc");
				String icon = arg0.getHObject("data").getString("icon");
				HashObject hoContent = new HashObject();
				hoContent.put("title", title);
				hoContent.put("content", desc);
				hoContent.put("linkurl", shortUrl);
				hoContent.put("imageuri", icon);
				bizCallback.callback(hoContent);
			}
		});
	}

	/**
	 * Shared by all five share targets. Success and failure are reported as short toasts, with the
	 * error code and message added on failure, and a cancel is ignored.
	 */
	FrontiaSocialShareListener fssListener = new FrontiaSocialShareListener() {
		@Override
		public void onSuccess() {
			NewFushiWebActivity.this.toast("分享成功", Toast.LENGTH_SHORT);
		}
		@Override
		public void onFailure(int arg0, String arg1) {
			NewFushiWebActivity.this.toast("分享失败：" + arg0 + arg1, Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel() {
		}

	};

	/**
	 * Each share method below follows the same pattern: it waits for getShareData and only then
	 * passes the content to its target.
	 */
	private void shareWeixinHaoyou() {
		getShareData(new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject hoContent) {
				BaiduSocial.shareWeixinHaoyou(NewFushiWebActivity.this, hoContent, fssListener);
			}
		});
	}

	private void shareWeixin() {
		getShareData(new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject hoContent) {
				BaiduSocial.shareWeixin(NewFushiWebActivity.this, hoContent, fssListener);
			}
		});
	}

	private void shareSinaWeibo() {
		getShareData(new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject hoContent) {
				BaiduSocial.shareSinaWeibo(NewFushiWebActivity.this, hoContent, fssListener);
			}
		});
	}
	
	private void shareQQFriend() {
		getShareData(new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject hoContent) {
				BaiduSocial.shareQQFriend(NewFushiWebActivity.this, hoContent, fssListener);
			}
		});
	}
	
	private void shareQQZone() {
		getShareData(new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject hoContent) {
				BaiduSocial.shareQZone(NewFushiWebActivity.this, hoContent, fssListener);
			}
		});
	}
}
