/*
 * Supplies a wheel's item strings by index, their count and a maximum length.
 */
package com.solnonor.mbms.widget;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    
    int getMaximumLength();
}
