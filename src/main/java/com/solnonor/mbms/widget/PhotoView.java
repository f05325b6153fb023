/*
 * Forwards the tap listener to a PhotoViewAttacher made in the constructor, and after each of the
 * three image setters asks it to refit the new picture, which also drops any earlier zoom.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed and dragged (see PhotoViewAttacher); a single tap goes to
 * the OnViewTapListener.
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can set an image from XML through these setters before
		// mAttacher is assigned, so it can still be null here.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
