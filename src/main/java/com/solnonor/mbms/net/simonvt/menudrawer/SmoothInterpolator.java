/*
 * Eases animation progress so it rises quickly and flattens as it nears 1.
 */
package com.solnonor.mbms.net.simonvt.menudrawer;

import android.view.animation.Interpolator;

/**
 * 通用动画插补
 */
public class SmoothInterpolator implements Interpolator {
	/**
	 * 映射函数：f(t) = (t - 1)^5 + 1
	 */
	@Override
	public float getInterpolation(float t) {
		// Example: t=0.5 becomes -0.5, whose fifth power is -0.03125, giving 0.96875; t=0 gives 0
		// and t=1 gives 1.
		t -= 1.0f;
		return t * t * t * t * t + 1;
	}
}
