// Stand-in for the Xiaomi push SDK's PushMessageReceiver, the BroadcastReceiver base of the app's
// MiPushMessageReceiver. onReceive turns the push broadcasts (RECEIVE_MESSAGE, MESSAGE_ARRIVED, ERROR) into calls of
// onCommandResult (a command result) or onReceiveMessage (a pushed message).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!ACTION_RECEIVE_MESSAGE.equals(action) && !ACTION_MESSAGE_ARRIVED.equals(action) && !ACTION_ERROR.equals(action)) {
			return;
		}
		if (intent.hasExtra(MiPushCommandMessage.EXTRA_COMMAND)) {
			onCommandResult(context, MiPushCommandMessage.fromIntent(intent));
		} else if (!ACTION_ERROR.equals(action)) {
			onReceiveMessage(context, MiPushMessage.fromIntent(intent));
		}
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}
}
