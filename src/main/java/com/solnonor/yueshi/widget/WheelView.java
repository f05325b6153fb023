package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker wheel of this half; the mbms WheelView does the work. It takes this half's listeners,
 * which receive this wheel.
 */
public class WheelView extends com.solnonor.mbms.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.solnonor.mbms.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(com.solnonor.mbms.widget.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new com.solnonor.mbms.widget.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(com.solnonor.mbms.widget.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(com.solnonor.mbms.widget.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}

	/** Text of the current item. */
	public String getCurrentDisplayItem() {
		return getAdapter().getItem(getCurrentItem());
	}
}
