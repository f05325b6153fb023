// Stand-in for the Alibaba TAE (Baichuan) SDK's CommonUtils: runs an API call once the SDK is initialised and
// reports failures to the trade callback on the main thread.
package com.alibaba.sdk.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class CommonUtils {

	public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String apiName) {
		Log.i("CommonUtils", apiName + " waits for SDK init");
		AlibabaSDK.whenInitialized(task);
	}

	public static void onFailure(final TradeProcessCallback callback, final ResultCode resultCode) {
		if (callback == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onFailure(resultCode.code, resultCode.message);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(resultCode.code, resultCode.message);
				}
			});
		}
	}
}
