/*
 * Replaces ImageView's drawing: onDraw never calls super. The drawable becomes a bitmap that a
 * BitmapShader paints into a circle, scaled to fill it and centred. Each ring with a non-zero
 * colour is a 2dp stroke that takes its thickness off the image radius. The outer ring lies at the
 * view's edge and the inner one just inside it. The border setters only store a value and
 * invalidate.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a centred circle, with an optional outer and inner
 * ring (a ring is drawn only when its colour is not 0).
 */
public class RoundImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderThickness;
	private int mBorderInsideColor;
	private int mBorderOutsideColor;
	/**
	 * 0 to 255; it multiplies each ring colour's own alpha.
	 */
	private int mBorderAlpha = 0xff;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderThickness = Util.dpToPx(getResources(), 2);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThickness);
	}

	public void setBorderInsideColor(int color) {
		mBorderInsideColor = color;
		invalidate();
	}

	public void setBorderOutsideColor(int color) {
		mBorderOutsideColor = color;
		invalidate();
	}

	public void setBorderAlpha(int alpha) {
		mBorderAlpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing at all is drawn in these cases, not even the plain image.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		int rings = (mBorderOutsideColor != 0 ? 1 : 0) + (mBorderInsideColor != 0 ? 1 : 0);
		// Example: a 100x80 view with both rings and 6 px thickness gives radius 40 and
		// imageRadius 28.
		float imageRadius = radius - rings * mBorderThickness;

		// Centre-crop the bitmap into the circle.
		float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);

		// A stroke is centred on its radius, so starting half a thickness in keeps the outer ring
		// inside the view.
		float ringRadius = radius - mBorderThickness / 2f;
		if (mBorderOutsideColor != 0) {
			drawRing(canvas, cx, cy, ringRadius, mBorderOutsideColor);
			ringRadius -= mBorderThickness;
		}
		if (mBorderInsideColor != 0) {
			drawRing(canvas, cx, cy, ringRadius, mBorderInsideColor);
		}
	}

	private void drawRing(Canvas canvas, float cx, float cy, float radius, int color) {
		mBorderPaint.setColor(color);
		// Example: border alpha 128 with an opaque colour gives 128.
		mBorderPaint.setAlpha(mBorderAlpha * Color.alpha(color) / 0xff);
		canvas.drawCircle(cx, cy, radius, mBorderPaint);
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without intrinsic size is rendered at view size, into a new bitmap on each
		// draw.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
