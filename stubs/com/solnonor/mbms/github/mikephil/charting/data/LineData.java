// Stands in for LineData of MPAndroidChart 1.x (PhilJay), copied into this package: the x axis labels and
// the lines drawn over them.
package com.solnonor.mbms.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	/** The lines, in the order given; later lines are drawn over earlier ones. */
	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}
}
