package com.solnonor.mbms.utils;

import android.content.Context;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.github.mikephil.charting.charts.LineChart;
import com.solnonor.mbms.github.mikephil.charting.data.Entry;
import com.solnonor.mbms.github.mikephil.charting.data.LineData;
import com.solnonor.mbms.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * Builds the growth charts: the standard percentile curves (97, 3, 90, 10, 50) from HealthDao's
 * standard data and the baby's own measurements, on one x axis of age labels.
 */
public class ChartUtils {

	/**
	 * The positions, in the data that setLineDataSet builds, of the curves the five legend labels
	 * name: 97%, 3%, 90%, 10%, 50% (the baby's own line is at 4).
	 */
	private static final int[] LABELED_SETS = { 0, 1, 2, 3, 5 };

	/**
	 * One line of the chart, over the x axis of xLabels (an entry's x index is its position on that
	 * axis). The entries stay in order, so the n-th point drawn is the n-th entry. A standard curve
	 * is a plain line; the user's line also marks each measurement with a dot.
	 */
	public static LineDataSet setData(ArrayList<String> xLabels, ArrayList<Entry> entries, int color,
			boolean isStandardLine, boolean isUserLine, float lineWidth, String label) {
		LineDataSet set = new LineDataSet(entries == null ? new ArrayList<Entry>() : entries, label);
		set.setColor(color);
		set.setLineWidth(lineWidth);
		set.setDrawCircles(isUserLine && !isStandardLine);
		set.setCircleColor(color);
		return set;
	}

	/**
	 * The chart data: the x labels are the standard data's "age" list, the lines come in the order
	 * given (p97, p3, p90, p10, the user's, p50).
	 */
	@SuppressWarnings("unchecked")
	public static LineData setLineDataSet(HashObject hoData, LineDataSet... dataSets) {
		ArrayList<String> xLabels = (ArrayList<String>) hoData.get("age");
		if (xLabels == null) {
			xLabels = new ArrayList<String>();
		}
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		for (LineDataSet set : dataSets) {
			sets.add(set);
		}
		return new LineData(xLabels, sets);
	}

	/**
	 * Shows the data on the chart over the background colour and gives each legend label the colour
	 * of the curve it names. type is the kind of chart; the app only draws kind 1, the percentile
	 * curves with the baby's line.
	 */
	public static void setupChart(Context context, LineChart chart, LineData data, int bgColor, int type,
			TextView... labels) {
		chart.setBackgroundColor(bgColor);
		chart.setData(data);
		ArrayList<LineDataSet> sets = data.getDataSets();
		for (int i = 0; i < labels.length && i < LABELED_SETS.length; i++) {
			if (labels[i] != null && LABELED_SETS[i] < sets.size()) {
				labels[i].setTextColor(sets.get(LABELED_SETS[i]).getColor());
			}
		}
		chart.invalidate();
	}
}
