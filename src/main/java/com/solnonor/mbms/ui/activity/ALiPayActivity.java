/*
 * Shows a shop item page for the module and item ids passed in the intent. The item record is
 * fetched first, and only its callback finds the views, wires the clicks and loads the record's
 * content_url into a WebView with a loading dialog. The share button opens a dialog whose five
 * platform buttons each fetch a short link for the item and pass it, with the record's share
 * title, text and image, to BaiduSocial. The buy button opens the item in the Alibaba trade SDK.
 * Views and data stay null until the fetch returns.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

public class ALiPayActivity extends BaseActivity {

	WebView webView;
	
	Button gouwu;
	
	private ImageView back_image;
	
	private TextView fenxiang;
	
	private KangHuaTextView title;
	
	/**
	 * Item record taken from the reply's "data" object; read by init, the page load, the buy click
	 * and every share callback.
	 */
	HashObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		
		// Both ids default to 0 when the intent lacks them.
		RemoteFoodDao.getBaichuanContent(this, 
				getIntent().getIntExtra("module_id", 0), 
				getIntent().getIntExtra("item_id", 0),
				new BizCallback<HashObject>(){
					@Override
					public void callback(HashObject result) {
						// data must be set before init reads shop_type, and init must find the
						// views before setLis and webViewSetting use them, so this order is
						// required.
						data =result.getHObject("data");
						
						init();
						setLis();
						webViewSetting();
					}
		});
	}

	public void init(){
		back_image =(ImageView) findViewById(R.id.back_image);
		title = (KangHuaTextView) findViewById(R.id.title);	
		fenxiang = (TextView) findViewById(R.id.fenxiang);
		webView = (WebView) findViewById(R.id.web_view);
		gouwu=(Button) findViewById(R.id.gouwu);
		
		// shop_type 1 labels the button for Taobao, 2 for Tmall, and any other value gets a
		// generic label; the same number is passed to the trade SDK on click.
		if (data.getInt("shop_type") == 1) {
			gouwu.setText("去淘宝购买");
		} else if (data.getInt("shop_type") == 2) {
			gouwu.setText("去天猫购买");
		} else {
			gouwu.setText("去购买");
		}

	}
	public void webViewSetting(){
		WebSettings webSettings = webView.getSettings();
		// 设置支持Javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// 设置允许缩放
		webSettings.setSupportZoom(true);
		// 支持插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置以电脑屏幕的模式
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The client is set before loadUrl, so the first page already gets the loading dialog and
		// link handling.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Loading every link in this same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Paired with onPageStarted below: each page start shows the loading dialog and
				// each finish dismisses it.
				dismissLoadingDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingDialog("加载中...");
				super.onPageStarted(view, url, favicon);

			}

		});
		webView.loadUrl(data.getString("content_url"));
	}
	
	public void setLis(){
		// One listener instance serves all three views and tells them apart by view id.
		ButLis all =new ButLis();
		back_image.setOnClickListener(all);
		fenxiang.setOnClickListener(all);
		gouwu.setOnClickListener(all);
	}
	@Override
	public Dialog getShareDialog() {
		// A fresh ShareDialog is built on each call; each of its buttons shares and then closes
		// the dialog.
		mShareDialog = new ShareDialog(this);

		mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(789456123);
				// removeDialog after dismissDialog drops Android's managed instance for this id,
				// so the next showDialog with the same id builds the dialog again instead of
				// reusing the old one.
				removeDialog(789456123);
			}
		});
		
		mShareDialog.getmWeixinHaoyou().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeixinHaoyou();

				// The dialog closes at once while the short link request is still pending; the
				// share itself runs later in that request's callback.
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
	 * Each share method here follows the same steps and differs only in the BaiduSocial call. It
	 * asks for a short link for item_id (default 0), reads data.tinyurl from the reply, and builds
	 * the share content from the record's share_title, share_desc and share_img, with the short
	 * link as linkurl.
	 */
	private void shareWeixinHaoyou() {
		RemoteFoodDao.getBaichuanShortUrl(this, getIntent().getIntExtra("item_id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                String shortUrl = result.getHObject("data").getString("tinyurl");

                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getString("share_title"));
                hoContent.put("content", data.getString("share_desc"));
                hoContent.put("linkurl", shortUrl);
                hoContent.put("imageuri", data.getString("share_img"));

                BaiduSocial.shareWeixinHaoyou(ALiPayActivity.this, hoContent, null);
            }
        });
	}
	
	private void shareWeixin() {
		RemoteFoodDao.getBaichuanShortUrl(this, getIntent().getIntExtra("item_id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                String shortUrl = result.getHObject("data").getString("tinyurl");

                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getString("share_title"));
                hoContent.put("content", data.getString("share_desc"));
                hoContent.put("linkurl", shortUrl);
                hoContent.put("imageuri", data.getString("share_img"));

                BaiduSocial.shareWeixin(ALiPayActivity.this, hoContent, null);
            }
        });
	}
	
	private void shareSinaWeibo() {
		RemoteFoodDao.getBaichuanShortUrl(this, getIntent().getIntExtra("item_id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                String shortUrl = result.getHObject("data").getString("tinyurl");

                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getString("share_title"));
                hoContent.put("content", data.getString("share_desc"));
                hoContent.put("linkurl", shortUrl);
                hoContent.put("imageuri", data.getString("share_img"));

                BaiduSocial.shareSinaWeibo(ALiPayActivity.this, hoContent, null);
            }
		});
	}
	
	private void shareQQFriend() {
		RemoteFoodDao.getBaichuanShortUrl(this, getIntent().getIntExtra("item_id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                String shortUrl = result.getHObject("data").getString("tinyurl");

                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getString("share_title"));
                hoContent.put("content", data.getString("share_desc"));
                hoContent.put("linkurl", shortUrl);
                hoContent.put("imageuri", data.getString("share_img"));

                BaiduSocial.shareQQFriend(ALiPayActivity.this, hoContent, null);
            }
        });
	}
	
	private void shareQQZone() {
		RemoteFoodDao.getBaichuanShortUrl(this, getIntent().getIntExtra("item_id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                String shortUrl = result.getHObject("data").getString("tinyurl");

                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getString("share_title"));
                hoContent.put("content", data.getString("share_desc"));
                hoContent.put("linkurl", shortUrl);
                hoContent.put("imageuri", data.getString("share_img"));

                BaiduSocial.shareQZone(ALiPayActivity.this, hoContent, null);
            }
        });
	}
	

	/**
	 * Routes clicks on the back image, share text and buy button. Back finishes the activity, and
	 * share opens the dialog under the same id that the share dialog's buttons dismiss and remove.
	 */
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				ALiPayActivity.this.finish();
				break;
				
			case R.id.fenxiang:
				showDialog(789456123);
				break;
				
			case R.id.gouwu:
                ItemService service = AlibabaSDK.getService(ItemService.class);
                // If the SDK returns no ItemService, the tap does nothing.
                if (service != null) {
                    UiSettings settings = new UiSettings();
                     // The record's title becomes the trade page title.
                     settings.title = data.getString("title");

                    //设置淘客参数
                    TaokeParams tkParams = new TaokeParams();
                    tkParams.pid = "YOUR_TAOKE_PID";

                    // Both trade callbacks are empty, so failure codes and payment results are
                    // ignored here; the item is opened by its open_iid together with shop_type.
                    service.showTaokeItemDetailByOpenItemId(ALiPayActivity.this, new TradeProcessCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                        }

                        @Override
                        public void onPaySuccess(TradeResult tradeResult) {
                        }
                    }, settings, data.getString("open_iid"), data.getInt("shop_type"), null, tkParams);
                }
				break;
			default:
				break;
			}
		}
		
	}
	
	
}
