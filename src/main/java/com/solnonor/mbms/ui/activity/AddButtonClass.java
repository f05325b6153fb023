/*
 * Callback contract receiving a float array location paired with an integer id.
 */
package com.solnonor.mbms.ui.activity;

public interface AddButtonClass {
	public void getLocation(float[] location,int id);
}
