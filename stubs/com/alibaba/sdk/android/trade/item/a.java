// Stand-in for the Alibaba TAE (Baichuan) SDK's internal item-page opener (trade.item.a), used by ItemService and
// the vendored globaltrade.b classes. The Taobao trade pages cannot be reached, so opening one ends in the
// callback's failure; nothing is ever bought or paid.
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class a {

	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	public void a(Activity activity, TradeProcessCallback callback, String url) {
		Log.i("TradePage", "cannot open " + url + ": no trade service");
		CommonUtils.onFailure(callback, ResultCode.TRADE_SERVICE_UNAVAILABLE);
	}
}
