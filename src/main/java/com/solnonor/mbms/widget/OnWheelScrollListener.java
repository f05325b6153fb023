package com.solnonor.mbms.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when Wheel View Scrolling is started.
 * <li> The onScrollingFinished() method is called when Wheel View Scrolling is finished.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling finished.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
