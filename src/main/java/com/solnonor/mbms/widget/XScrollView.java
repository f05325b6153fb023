/*
 * Calls one optional listener with the new and old scroll positions after the base ScrollView has
 * handled each change.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to an OnScrollChangedListener.
 */
public class XScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds a single listener; a second setOnScrollListener call replaces it, and null stops the
	 * calls.
	 */
	private OnScrollChangedListener mOnScrollListener;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
