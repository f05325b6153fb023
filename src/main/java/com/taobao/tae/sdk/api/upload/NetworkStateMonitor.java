/*
 * Tracks the device's current network type and pushes it to registered listeners. The constructor
 * reads the initial type, then hooks two sources that both write networkType and then notify every
 * listener: PhoneSignalListener through the telephony service, and NetworkReceiver through
 * connectivity, SIM and phone-state broadcasts. networkType and listeners are package-visible
 * because those two classes update and walk them directly.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

import java.util.ArrayList;

public final class NetworkStateMonitor {
    NetworkUtils.NetType networkType = NetworkUtils.NetType.NET_NO;
    private final BroadcastReceiver receiver = new NetworkReceiver(this);
    private final PhoneStateListener phoneListener = new PhoneSignalListener(this);
    final ArrayList<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>(1);
    final Context context;
    private final TelephonyManager telephony;

    public interface NetworkStateListener {
        void onNetworkChanged(NetworkUtils.NetType netType);
    }

    public NetworkStateMonitor(Context context) {
        this.context = context;
        telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.networkType = NetworkUtils.getNetType(this.context);
        telephony.listen(this.phoneListener, 64);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.PHONE_STATE");
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * Adds the listener and immediately notifies it with the current type, so it gets a value
     * without waiting for a change; adding the same listener twice makes it notified twice per
     * change.
     */
    public final void addListener(NetworkStateListener listener) {
        this.listeners.add(listener);
        notifyListener(listener);
    }

    final void notifyListener(NetworkStateListener listener) {
        if (listener != null) {
            listener.onNetworkChanged(networkType);
        }
    }
}
