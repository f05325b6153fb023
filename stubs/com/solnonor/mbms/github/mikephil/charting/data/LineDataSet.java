// Stands in for LineDataSet of MPAndroidChart 1.x (PhilJay), copied into this package: the entries of one
// line with how it is drawn.
package com.solnonor.mbms.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The label names the line in a legend; the LineChart here draws no legend (the screens label their lines
 * themselves), so it is not kept.
 */
public class LineDataSet {

	private final ArrayList<Entry> yVals;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	private float lineWidth = 1f;
	private boolean drawCircles = true;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** Whether each entry is marked with a dot; the dots are the points the chart reports for tapping. */
	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}
}
