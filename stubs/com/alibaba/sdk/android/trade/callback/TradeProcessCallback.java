// Stand-in for the Alibaba TAE (Baichuan) SDK's TradeProcessCallback: outcome of an item, cart or order page.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String msg);
}
