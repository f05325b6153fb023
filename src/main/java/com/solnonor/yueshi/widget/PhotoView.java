package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView of this half; the mbms PhotoView does the work and takes this half's
 * PhotoViewAttacher.OnViewTapListener.
 */
public class PhotoView extends com.solnonor.mbms.widget.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
