// Stand-in for the Taobao TAE SDK's TradeProcessCallback (the older name of the Baichuan trade callback).
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {
	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String msg);
}
