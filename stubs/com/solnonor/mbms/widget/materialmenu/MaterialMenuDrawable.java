// Stands in for MaterialMenuDrawable of the balysv material-menu library, copied into this package:
// a three-stroke icon (menu, back arrow, close, check) that morphs from one shape to another.
package com.solnonor.mbms.widget.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws three strokes in a 24x24 unit box scaled to the bounds. Each state places the six end points;
 * between two states the points move in a straight line by the transformation value 0..1.
 */
public class MaterialMenuDrawable extends Drawable {

	public enum IconState {
		BURGER, ARROW, X, CHECK
	}

	/** Three strokes per state, each x1,y1,x2,y2, in IconState order. A collapsed stroke is a point. */
	private static final float[][] SHAPES = {
			{ 5, 7, 19, 7, 5, 12, 19, 12, 5, 17, 19, 17 }, // BURGER
			{ 5, 12, 12, 5, 5, 12, 19, 12, 5, 12, 12, 19 }, // ARROW, pointing left
			{ 6, 6, 18, 18, 12, 12, 12, 12, 6, 18, 18, 6 }, // X
			{ 5, 13, 10, 18, 10, 18, 10, 18, 10, 18, 19, 7 } // CHECK
	};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IconState from = IconState.BURGER;
	private IconState to = IconState.BURGER;
	private float value;

	MaterialMenuDrawable(int color, float strokeWidth) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
	}

	IconState getIconState() {
		return value < 0.5f ? from : to;
	}

	void setIconState(IconState state) {
		from = state;
		to = state;
		value = 0;
		invalidateSelf();
	}

	/** Starts a morph: value 0 shows the current shape, 1 shows the target. */
	void setTransformation(IconState start, IconState end) {
		from = start;
		to = end;
		value = 0;
		invalidateSelf();
	}

	void setTransformationValue(float v) {
		value = v;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float unit = Math.min(b.width(), b.height()) / 24f;
		float left = b.left + (b.width() - unit * 24f) / 2f;
		float top = b.top + (b.height() - unit * 24f) / 2f;
		float[] a = SHAPES[from.ordinal()];
		float[] z = SHAPES[to.ordinal()];
		for (int line = 0; line < 3; line++) {
			float[] p = new float[4];
			for (int k = 0; k < 4; k++) {
				int i = line * 4 + k;
				p[k] = (a[i] + (z[i] - a[i]) * value) * unit;
			}
			canvas.drawLine(left + p[0], top + p[1], left + p[2], top + p[3], paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
