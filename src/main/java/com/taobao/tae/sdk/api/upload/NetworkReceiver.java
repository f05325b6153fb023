/*
 * Broadcast receiver owned by NetworkStateMonitor: on each broadcast it recomputes the network
 * type from the context, stores it in the monitor and pushes it to every listener, whether or not
 * the type changed.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

final class NetworkReceiver extends BroadcastReceiver {
    final NetworkStateMonitor monitor;

    NetworkReceiver(NetworkStateMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        monitor.networkType = NetworkUtils.getNetType(context);
        for (NetworkStateMonitor.NetworkStateListener listener : this.monitor.listeners) {
            this.monitor.notifyListener(listener);
        }
    }
}
