/*
 * A task that builds a global item detail URL from a numeric item ID plus optional client
 * parameters. It passes that URL, the activity and the callback to the shared instance of
 * com.alibaba.sdk.android.trade.item.a. Every field is set once in the constructor and only read
 * in runWithoutException.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class c extends AbsRunnable {
    final a f;
    final TradeProcessCallback a_4;
    final int b;
    final long c;
    final Map d;
    final Activity e;

    c(a service, TradeProcessCallback callback, int type, long itemId, Map params, Activity activity) {
        this.f = service;
        this.a_4 = callback;
        this.b = type;
        this.c = itemId;
        this.d = params;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        String url;
        // A null map becomes an empty string, so the second format argument is never null and
        // needs no encoding.
        String paramStr = d != null ? HttpHelper.encodeRequest(d) : "";
        url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(c), paramStr);
        // Nothing is dispatched only when the formatted result is empty.
        if (!TextUtils.isEmpty(url)) {
            com.alibaba.sdk.android.trade.item.a.a().a(e,a_4, url);
        }
    }
}
