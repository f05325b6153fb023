// Stand-in for the Alibaba TAE (Baichuan) SDK's AbsRunnable: a task whose exceptions are logged, not thrown.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			runWithoutException();
		} catch (Throwable t) {
			Log.e("AbsRunnable", "task failed", t);
		}
	}

	public abstract void runWithoutException();
}
