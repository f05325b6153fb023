package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture pager of this half; the mbms ImageBrowseViewPager does the work.
 */
public class ImageBrowseViewPager extends com.solnonor.mbms.widget.ImageBrowseViewPager {

	public ImageBrowseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
