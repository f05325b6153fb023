package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker wheel of this half; the mbms ViewWheel does the work (its OnWheelViewListener is used through this class).
 */
public class ViewWheel extends com.solnonor.mbms.widget.ViewWheel {

	public ViewWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
