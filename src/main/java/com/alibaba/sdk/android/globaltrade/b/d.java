/*
 * Runs the taoke form of the global item detail request. It rejects missing taoke data, builds the
 * same URL as c, registers the TaokeParams against the item ID, and then opens the URL. Unlike c,
 * it implements plain Runnable.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class d implements Runnable {
    final a g;
    final TradeProcessCallback b;
    final int c;
    final long d;
    final Map e;
    final TaokeParams a_4;
    final Activity f;

    d(a service, TaokeParams taokeParams, TradeProcessCallback callback, int type, long itemId, Map params,Activity activity) {
        this.g = service;
        this.a_4 = taokeParams;
        this.b = callback;
        this.c = type;
        this.d = itemId;
        this.e = params;
        this.f = activity;
    }

    @Override
    public final void run() {
        // A null TaokeParams or an empty pid is reported through the callback as ILLEGAL_PARAM.
        // Returning here means no URL is built and nothing is registered.
        if (null == a_4 || TextUtils.isEmpty(a_4.pid)) {
            CommonUtils.onFailure(b, ResultCode.ILLEGAL_PARAM);
            return;
        }

        String url;
        // A null parameter map becomes an empty string rather than being encoded.
        String paramStr = e != null ? HttpHelper.encodeRequest(e) : "";
        url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(d), paramStr);
        if (url != null) {
            com.alibaba.sdk.android.trade.impl.a taokeService = com.alibaba.sdk.android.trade.impl.a.a();
            // The item ID is boxed to Long as the key, and this registration is done before the
            // URL is handed on for display.
            taokeService.a(Long.valueOf(d),a_4);
            com.alibaba.sdk.android.trade.item.a.a().a(f,b, url);
        }
    }
}
