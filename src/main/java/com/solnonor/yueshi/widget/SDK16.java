/*
 * Calls View.postOnAnimation, available from Jelly Bean, so the action runs on the next animation
 * frame.
 */
package com.solnonor.yueshi.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	
	public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
