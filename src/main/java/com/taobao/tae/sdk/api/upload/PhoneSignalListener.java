/*
 * Telephony callback that turns data-connection state changes into NetworkStateMonitor updates.
 */
package com.taobao.tae.sdk.api.upload;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

final class PhoneSignalListener extends PhoneStateListener {
    final NetworkStateMonitor monitor;

    PhoneSignalListener(NetworkStateMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onDataConnectionStateChanged(int state, int networkType) {
        // Only DATA_CONNECTED derives a type, from the reported subtype; connecting, disconnected
        // and suspended all count as no network, and any other state keeps the previous type, yet
        // every listener is notified in every case.
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                monitor.networkType = NetworkUtils.getNetTypeBySubtype(networkType, monitor.context);
                break;
            case TelephonyManager.DATA_CONNECTING:
            case TelephonyManager.DATA_DISCONNECTED:
            case TelephonyManager.DATA_SUSPENDED:
                monitor.networkType = NetworkUtils.NetType.NET_NO;
                break;
            default:
                break;
        }
        for (NetworkStateMonitor.NetworkStateListener listener : this.monitor.listeners) {
            this.monitor.notifyListener(listener);
        }
    }
}
