// Stand-in for the Xiaomi push SDK's MiPushClient (no registry serves it). registerPush answers as the push service
// would: it hands this installation a registration id (made once, then kept in the app's preferences) and delivers
// the register command result to the app's own receiver by a com.xiaomi.mipush.RECEIVE_MESSAGE broadcast.
// No messages are ever pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";

	private static final String PREFS = "mipush_client";

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "reg_id_" + appId;
		String regId = prefs.getString(key, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, regId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), ErrorCode.SUCCESS, null).putInto(intent);
		context.sendBroadcast(intent);
	}
}
