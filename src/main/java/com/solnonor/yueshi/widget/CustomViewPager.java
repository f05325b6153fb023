package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager with switchable swiping of this half; the mbms CustomViewPager does the work.
 */
public class CustomViewPager extends com.solnonor.mbms.widget.CustomViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
