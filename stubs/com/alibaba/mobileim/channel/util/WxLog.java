// Stand-in for the Alibaba OpenIM SDK's WxLog: writes to the Android log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class WxLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
