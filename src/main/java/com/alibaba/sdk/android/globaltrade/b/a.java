/*
 * Backs the global item detail service: each of the three entry points packs its arguments into a
 * task object and hands that task, the activity, the callback and an API label to
 * CommonUtils.startInitWaitTask. The numeric item ID goes to c, the open item ID goes to b, and
 * the taoke variant goes to d. The two item-ID paths build the same URL, and the taoke path adds a
 * pid check and a registration step first.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

/**
 * global详情页Service的实现类
 */
public final class a implements GlobalItemService {

    @Override
    public final void showItemDetailByItemId(Activity activity,
                                             TradeProcessCallback callback, UiSettings settings, long itemId, int type, Map<String, String> clientParams) {
        // c formats the detail URL from the numeric item ID and the URL-encoded client parameters.
        Runnable runnable = new c(this, callback, type, itemId,clientParams,activity);
        CommonUtils.startInitWaitTask(activity, callback, runnable, "api_global_showItemDetail");
    }


    @Override
    public final void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings settings, String openItemId, int type, Map<String, String> clientParams) {
        Runnable runnable = new b(this, openItemId, callback, clientParams,type,activity);
        // Shares the "api_global_showItemDetail" label with the numeric-ID method. Only the task
        // class and its ID argument differ.
        CommonUtils.startInitWaitTask(activity, callback, runnable, "api_global_showItemDetail");
    }

    @Override
    public final void showTaokeItemDetailByItemId(Activity activity,
                                                  TradeProcessCallback callback, UiSettings settings, long itemId, int type, Map<String, String> clientParams, TaokeParams taokeParams) {
        // d can fail early with ILLEGAL_PARAM, so the same callback serves both validation errors
        // and the result.
        Runnable runnable = new d(this, taokeParams, callback, type, itemId,clientParams,activity);
        CommonUtils.startInitWaitTask(activity, callback, runnable,  "api_global_showTaokeItemDetail");
    }

}
