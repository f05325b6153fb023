/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame and needs API
 * level 16.
 */
package com.solnonor.mbms.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/*
	这个类里面只放高于level16的API
*/
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable run) {
		view.postOnAnimation(run);
	}
	
	
}
