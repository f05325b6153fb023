package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Video view of this half that fills its space; the mbms FullScreenVideoView does the work.
 */
public class FullScreenVideoView extends com.solnonor.mbms.widget.FullScreenVideoView {

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
