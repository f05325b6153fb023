/*
 * Each draw rebuilds a rounded-rectangle path from the current view size, with a 6dp corner radius
 * set in the constructor. It clips the canvas to that path only while ImageView draws its content.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundAngleImageView extends ImageView {
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = Util.dpToPx(getResources(), 6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Restoring to the saved count removes the clip, so anything drawn after onDraw is not
		// cut.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
