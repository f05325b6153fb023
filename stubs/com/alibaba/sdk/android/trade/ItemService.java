// Stand-in for the Alibaba TAE (Baichuan) SDK's ItemService (Taobao item detail and other trade pages). Each call
// waits for the SDK init, builds the page URL and opens it through trade.item.a, which ends in the callback's
// failure: the trade pages cannot be reached and nothing is ever paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public class ItemService {

	/** Item detail page by open item id; the second value is the extra query string. */
	private static final String OPEN_ITEM_URL = "https://h5.m.taobao.com/awp/core/detail.htm?open_iid=%s&%s";

	public void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings settings,
			String openItemId, int type, Map<String, String> params) {
		showOpenItem(activity, callback, openItemId, params, null, "api_showItemDetail");
	}

	public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings settings,
			String openItemId, int type, Map<String, String> params, TaokeParams taokeParams) {
		showOpenItem(activity, callback, openItemId, params, taokeParams, "api_showTaokeItemDetail");
	}

	public void showPage(final Activity activity, final TradeProcessCallback callback, UiSettings settings, final String url) {
		CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(url)) {
					CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
					return;
				}
				com.alibaba.sdk.android.trade.item.a.a().a(activity, callback, url);
			}
		}, "api_showPage");
	}

	private void showOpenItem(final Activity activity, final TradeProcessCallback callback, final String openItemId,
			final Map<String, String> params, final TaokeParams taokeParams, String apiName) {
		CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(openItemId) || (taokeParams != null && TextUtils.isEmpty(taokeParams.pid))) {
					CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
					return;
				}
				String url = String.format(OPEN_ITEM_URL, openItemId, params != null ? HttpHelper.encodeRequest(params) : "");
				com.alibaba.sdk.android.trade.item.a.a().a(activity, callback, url);
			}
		}, apiName);
	}
}
