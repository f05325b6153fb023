// Stand-in for the Taobao TAE SDK entry point (the older name of the Baichuan SDK). showPage goes through the
// Baichuan ItemService stand-in, so, like every trade page, it ends in the callback's failure; nothing is paid.
package com.taobao.tae.sdk;

import android.app.Activity;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.webview.UiSettings;
import com.taobao.tae.sdk.callback.TradeProcessCallback;

public class TaeSDK {

	public static void showPage(Activity activity, final TradeProcessCallback callback, UiSettings settings, String url) {
		new ItemService().showPage(activity, new com.alibaba.sdk.android.trade.callback.TradeProcessCallback() {
			@Override
			public void onPaySuccess(com.alibaba.sdk.android.trade.model.TradeResult tradeResult) {
				if (callback != null) {
					callback.onPaySuccess(new com.taobao.tae.sdk.model.TradeResult());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		}, settings, url);
	}
}
