package com.solnonor.mbms.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class CustomToast {

	public static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void toast(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}
}
