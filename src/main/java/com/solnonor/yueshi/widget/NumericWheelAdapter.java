package com.solnonor.yueshi.widget;

/**
 * Numeric wheel adapter of this half; the mbms NumericWheelAdapter does the work.
 */
public class NumericWheelAdapter extends com.solnonor.mbms.widget.NumericWheelAdapter implements WheelAdapter {

	public NumericWheelAdapter(int minValue, int maxValue, String label, String format) {
		super(minValue, maxValue, label, format);
	}
}
