package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the growth-record screens. It turns pages with the standard slide (no extra transition
 * effect) and, like CustomViewPager, can have its swiping switched off.
 */
public class JazzyViewPager extends CustomViewPager {

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
