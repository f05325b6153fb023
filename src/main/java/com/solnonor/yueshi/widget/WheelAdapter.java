/*
 * Adapter that supplies a wheel's item count, the item text at an index and the maximum item text
 * length.
 */
package com.solnonor.yueshi.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter extends com.solnonor.mbms.widget.WheelAdapter {

    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();
}
