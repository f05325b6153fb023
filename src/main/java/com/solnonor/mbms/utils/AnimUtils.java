package com.solnonor.mbms.utils;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.solnonor.mbms.ui.anim.BezierInterpolator;

/**
 * Property animations of a view. The set* calls start at once and ease along the cubic Bezier
 * curve with control points (x1,y1) and (x2,y2).
 */
public class AnimUtils {

	/**
	 * An animator, not yet started, that runs the view's property from one value to another.
	 * animType selects the property: "X", "Y", "Scale" (both axes), "ScaleX", "ScaleY", "Alpha" or
	 * "Height" (the layout height in pixels). A null interpolator runs linearly.
	 */
	public static ValueAnimator getAnim(final View view, final String animType, long duration, float from, float to, Interpolator interpolator) {
		ValueAnimator loadAnim = ValueAnimator.ofFloat(from, to);
		loadAnim.setDuration(duration);
		loadAnim.setInterpolator(interpolator);
		loadAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if ("X".equals(animType)) {
					ViewHelper.setX(view, value);
				} else if ("Y".equals(animType)) {
					ViewHelper.setY(view, value);
				} else if ("Scale".equals(animType)) {
					ViewHelper.setScaleX(view, value);
					ViewHelper.setScaleY(view, value);
				} else if ("ScaleX".equals(animType)) {
					ViewHelper.setScaleX(view, value);
				} else if ("ScaleY".equals(animType)) {
					ViewHelper.setScaleY(view, value);
				} else if ("Alpha".equals(animType)) {
					ViewHelper.setAlpha(view, value);
				} else if ("Height".equals(animType)) {
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					lp.height = (int) value;
					view.setLayoutParams(lp);
				}
			}
		});
		return loadAnim;
	}

	private static void start(View view, String animType, float x1, float y1, float x2, float y2, long duration, float from, float to) {
		getAnim(view, animType, duration, from, to,
				new BezierInterpolator(new PointF(x1, y1), new PointF(x2, y2), duration)).start();
	}

	public static void setMoveX(float x1, float y1, float x2, float y2, long duration, float from, float to, View view) {
		start(view, "X", x1, y1, x2, y2, duration, from, to);
	}

	public static void setScaleX(float x1, float y1, float x2, float y2, long duration, float from, float to, View view) {
		start(view, "ScaleX", x1, y1, x2, y2, duration, from, to);
	}

	public static void setScaleY(float x1, float y1, float x2, float y2, long duration, float from, float to, View view) {
		start(view, "ScaleY", x1, y1, x2, y2, duration, from, to);
	}

	/**
	 * Fades the view (alpha from one value to another), e.g. a mask or a field coming in.
	 */
	public static void setZheZhaoAlpha(float x1, float y1, float x2, float y2, long duration, float from, float to, View view) {
		start(view, "Alpha", x1, y1, x2, y2, duration, from, to);
	}
}
