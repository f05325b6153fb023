// Stand-in for the Baidu mobstat SDK's StatService (app statistics; no registry serves it). Nothing is sent:
// the settings are kept, and with debug on, page and event calls are written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";
	private static String sAppKey;
	private static int sSessionTimeOut;
	private static int sLogSenderDelayed;
	private static SendStrategyEnum sSendStrategy;
	private static boolean sDebugOn;

	public static void setAppKey(String appKey) {
		sAppKey = appKey;
	}

	public static void setSessionTimeOut(int seconds) {
		sSessionTimeOut = seconds;
	}

	public static void setOn(Context context, int flag) {
	}

	public static void setLogSenderDelayed(int seconds) {
		sLogSenderDelayed = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours, boolean onlyWifi) {
		sSendStrategy = strategy;
	}

	public static void setDebugOn(boolean debugOn) {
		sDebugOn = debugOn;
	}

	public static void onResume(Context context) {
		if (sDebugOn) {
			Log.d(TAG, "onResume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (sDebugOn) {
			Log.d(TAG, "onPause " + context.getClass().getSimpleName());
		}
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		if (sDebugOn) {
			Log.d(TAG, "onEvent " + eventId + " " + label + " x" + count);
		}
	}
}
