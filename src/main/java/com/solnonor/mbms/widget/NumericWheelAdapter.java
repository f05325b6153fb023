package com.solnonor.mbms.widget;

/**
 * Wheel adapter over the whole numbers min..max. Each item is the number, formatted with
 * `format` when one is given (e.g. "%02d"), followed by `label` (e.g. "03月").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int mMinValue;
	private final int mMaxValue;
	private final String mLabel;
	private final String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue, String label, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mLabel = label == null ? "" : label;
		mFormat = format;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMinValue + index;
		return (mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public int getMaximumLength() {
		if (getItemsCount() <= 0) {
			return 0;
		}
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}

	public int getMinValue() {
		return mMinValue;
	}
}
