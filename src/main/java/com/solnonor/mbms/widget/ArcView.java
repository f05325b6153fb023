/*
 * Custom view that strokes one open arc. Each setter stores its value and invalidates, and onDraw
 * works out the arc's oval again from the current size and padding.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one arc of a circle as a line, from startAngle over sweepAngle degrees (0 = 3 o'clock,
 * clockwise), inside the view's bounds.
 */
public class ArcView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mStartAngle;
	private float mSweepAngle;

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Util.dpToPx(getResources(), 2));
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
		invalidate();
	}

	public void setSweepAngle(float sweepAngle) {
		mSweepAngle = sweepAngle;
		invalidate();
	}

	public void setBorderColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke width because the stroke is centred on the path.
		// E.g. a 100 px wide view with a 2 px stroke and no padding gives an oval from 1 to 99, so
		// no edge is clipped.
		float half = mPaint.getStrokeWidth() / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mPaint);
	}
}
