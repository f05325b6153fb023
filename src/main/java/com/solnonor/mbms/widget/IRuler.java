/*
 * Common surface of the rulers: read the value, set it, attach a listener.
 */
package com.solnonor.mbms.widget;

public interface IRuler {
	public float getValue();
	
	public void setValue(float value);
	
	public void setOnValueChangeListener(OnValueChangeListener listener);
}
