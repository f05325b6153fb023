package com.solnonor.yueshi.widget;

/**
 * Holds this half's tap listener type for PhotoView; the zoom and tap handling itself is the mbms
 * PhotoViewAttacher's, whose listener this one is.
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener extends com.solnonor.mbms.widget.PhotoViewAttacher.OnViewTapListener {
	}
}
