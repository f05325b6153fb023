/*
 * Eases animation progress along half a sine wave, slow at both ends and fastest in the middle.
 */
package com.solnonor.mbms.net.simonvt.menudrawer;

import android.view.animation.Interpolator;

/**
 * Sinusoidal interpolator
 */
public class SinusoidalInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		// The sine runs from -1 at t=0 to 1 at t=1, so the result goes from 0 to 1; at t=0.5,
		// sin(0)=0 gives 0.5.
		return (float) (0.5f * (1.0f + Math.sin(Math.PI * t - Math.PI / 2)));
	}
}
