/*
 * Ruler callbacks: onValueChanged while scrolling, onValueConfirm once a release settles.
 */
package com.solnonor.mbms.widget;

public interface OnValueChangeListener {
	public void onValueChanged(float oldValue, float newValue);
	public void onValueConfirm(float value);
}
