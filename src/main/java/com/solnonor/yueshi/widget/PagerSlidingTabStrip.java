package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of this half; the mbms PagerSlidingTabStrip does the work.
 */
public class PagerSlidingTabStrip extends com.solnonor.mbms.widget.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Height of the line under the selected tab, in pixels. */
	public void setIndicatorHeight(int height) {
		setIndicatorLineHeight(height);
	}
}
