package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circle-cropped ImageView of this half; the mbms RoundImageView does the work.
 */
public class RoundImageView extends com.solnonor.mbms.widget.RoundImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
