// Stands in for Entry of MPAndroidChart 1.x (PhilJay), copied into this package: one value of a line at a
// position of the chart's x axis.
package com.solnonor.mbms.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	/** The position on the x axis, an index into the chart's x labels. */
	public int getXIndex() {
		return xIndex;
	}
}
