/*
 * Shows toasts for any Object through its toString. show uses the short duration, and showLong and
 * showShort both route through doShowToast.
 */
package com.solnonor.yueshi.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	
	public static void show(Context context, Object info){
		showShort(context, info);
	}
	
	public static void showLong(Context context, Object info){
		doShowToast(context, info, Toast.LENGTH_LONG);
	}
	
	public static void showShort(Context context, Object info){
		doShowToast(context, info, Toast.LENGTH_SHORT);
	}

	private static void doShowToast(Context context, Object info, int time) {
		Toast.makeText(context, info.toString(), time).show();
	}
}
