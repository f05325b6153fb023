// Stand-in for the Alibaba TAE (Baichuan) SDK's GlobalItemService (Taobao global item pages). Its implementation is
// the vendored globaltrade.b.a; AlibabaSDK.getService hands it out.
package com.alibaba.sdk.android.globaltrade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface GlobalItemService {
	void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings settings, long itemId, int type,
			Map<String, String> clientParams);

	void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings settings, String openItemId,
			int type, Map<String, String> clientParams);

	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings settings, long itemId,
			int type, Map<String, String> clientParams, TaokeParams taokeParams);
}
