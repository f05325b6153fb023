// Stand-in for the Alibaba TAE (Baichuan) SDK's CartService (the Taobao cart page). Like every trade page it ends
// in the callback's failure: the page cannot be reached.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class CartService {

	private static final String CART_URL = "https://h5.m.taobao.com/mlapp/cart.html";

	public void showCart(final Activity activity, final TradeProcessCallback callback) {
		CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
			@Override
			public void run() {
				com.alibaba.sdk.android.trade.item.a.a().a(activity, callback, CART_URL);
			}
		}, "api_showCart");
	}
}
