/*
 * Calls one optional listener with the new and previous scroll x (l, oldl) and y (t, oldt) in
 * pixels after each change; setting a listener replaces the previous one, and null turns reporting
 * off.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll position change to an OnScrollChangedListener.
 */
public class XHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener mOnScrollListener;

	public XHorizontalScrollView(Context context) {
		super(context);
	}

	public XHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class handles the change first, and the listener is told after it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
