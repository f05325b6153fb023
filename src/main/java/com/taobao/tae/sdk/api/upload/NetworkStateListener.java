/*
 * Reacts to network change callbacks by comparing the new network type with the connection flag
 * and type cached in NetworkUtils, updating that cache, and interrupting the executor of every
 * task in the manager's task map when either has changed.
 */
package com.taobao.tae.sdk.api.upload;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils.NetType;

import java.util.Map;

/**
 * Network monitor listening
 */
final class NetworkStateListener implements NetworkStateMonitor.NetworkStateListener {
	final UploadManager2 mgr;

	NetworkStateListener(UploadManager2 mgr) {
		this.mgr = mgr;
	}

	/**
	 * When the connection state or the network type changes, interrupts all
	 * known upload tasks.
	 */
	@Override
	public void onNetworkChanged(NetType netState) {
		final boolean isConnection;

		if (netState != NetType.NET_NO) {
			isConnection = true;
		} else {
			isConnection = false;
		}
		Log.i(UploadManager2.TAG, "onDataStateChanged(); isConnection:"
				+ NetworkUtils.networkFlag + "    netState:" + netState);
		// Acts only on a real change: a switch from any other type to NET_NO flips the flag and
		// interrupts tasks, while a repeat of the cached type and flag does nothing.
		if (NetworkUtils.networkFlag != isConnection
				|| NetworkUtils.currentNetType != netState) {
			NetworkUtils.currentNetType = netState;
            NetworkUtils.networkFlag = isConnection;
			synchronized (mgr.taskMap) {
				for (Map.Entry<String, UploadTaskItem> entry : mgr.taskMap.entrySet()) {
					UploadTaskItem task = entry.getValue();
					if (task != null) {
						if (task.getExecutor() != null) {
							task.getExecutor().interrupt();
						}
					}
				}
			}
		}
	}
}
