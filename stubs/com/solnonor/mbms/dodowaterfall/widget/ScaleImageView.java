// Stands in for ScaleImageView of the dodola waterfall sample (com.dodola.waterfall), copied into this package:
// an ImageView that keeps the aspect ratio of the picture it will show, known before the picture loads.
package com.solnonor.mbms.dodowaterfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width its column gives it and sets its height to width * imageHeight / imageWidth, so a
 * waterfall cell has its final size while the picture is still loading.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
	}

	public void setImageHeight(int h) {
		imageHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth <= 0 || imageHeight <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Size unknown: measure from the drawable like any ImageView.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example 640x320 in a 300 px column gives 150 px.
		int height = (int) ((long) width * imageHeight / imageWidth);
		setMeasuredDimension(width, height);
	}
}
