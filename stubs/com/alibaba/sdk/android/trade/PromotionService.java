// Stand-in for the Alibaba TAE (Baichuan) SDK's PromotionService (a shop's coupon page). The page cannot be
// reached, so the call ends in the callback's failure (the app passes no callback, so it just ends).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class PromotionService {

	public void showPromotions(final Activity activity, final String type, final String title, final TradeProcessCallback callback) {
		CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
			@Override
			public void run() {
				CommonUtils.onFailure(callback, ResultCode.TRADE_SERVICE_UNAVAILABLE);
			}
		}, "api_showPromotions");
	}
}
