// Stand-in for the Baidu push SDK's PushManager (no registry serves it). There is no Baidu push service to bind
// to, so startWork only logs the request; no bind result (method_bind) is ever broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork(" + loginType + ", " + apiKey + "): no Baidu push service");
	}
}
