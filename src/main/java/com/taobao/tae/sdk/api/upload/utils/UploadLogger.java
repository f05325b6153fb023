package com.taobao.tae.sdk.api.upload.utils;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.UploadConfig;

/**
 * 调试日志
 */
public final class UploadLogger {

	/**
	 * Logs only while UploadConfig.isDebug is set.
	 */
	public static void log(String tag, String msg) {
		if (UploadConfig.isDebug) {
			Log.i(tag, msg);
		}
	}
}
