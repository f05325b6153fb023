// Stand-in for the Alibaba TAE (Baichuan) SDK's internal task (globaltrade.b.b) that the vendored
// globaltrade.b.a runs for showItemDetailByOpenItemId: it builds the item URL from the open item id and opens it
// through trade.item.a, as the vendored c does for an item id.
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class b extends AbsRunnable {
	final a service;
	final String openItemId;
	final TradeProcessCallback callback;
	final Map params;
	final int type;
	final Activity activity;

	b(a service, String openItemId, TradeProcessCallback callback, Map params, int type, Activity activity) {
		this.service = service;
		this.openItemId = openItemId;
		this.callback = callback;
		this.params = params;
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		if (TextUtils.isEmpty(openItemId)) {
			CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
			return;
		}
		String paramStr = params != null ? HttpHelper.encodeRequest(params) : "";
		String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.a, openItemId, paramStr);
		com.alibaba.sdk.android.trade.item.a.a().a(activity, callback, url);
	}
}
