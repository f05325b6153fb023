// Stands in for HorizontalDateFilter of the hornet horizontal-scroll date picker, copied into this package:
// a sideways strip of the 29 confinement days (the day before delivery and days 1-28) that centres the
// chosen day; selecting a day reports it, also when it was selected already.
package com.solnonor.yueshi.hornet.horizontalscrolldatepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * A Gallery that fills itself: the cell at position p shows day p % 29, the days repeating
 * {@link #ROUNDS} times so the strip scrolls on in both directions (callers select 100 * 29 + day).
 * The centred (selected) cell turns white over the step picture the screen puts behind the centre.
 */
public class HorizontalDateFilter extends Gallery {

	private static final int DAYS = 29;
	private static final int ROUNDS = 201;

	private static final ColorStateList DAY_COLORS = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} },
			new int[] { Color.WHITE, Color.parseColor("#8c858f") });

	public HorizontalDateFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new DayAdapter());
	}

	/**
	 * Selects the cell and reports it to the OnItemSelectedListener even when it was selected already, so a screen
	 * that reloads its day by selecting it again (the plan after a profile change) gets the report.
	 */
	@Override
	public void setSelection(int position, boolean animate) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (same && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
		}
	}

	private class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return DAYS * ROUNDS;
		}

		@Override
		public Object getItem(int position) {
			return position % DAYS;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = (TextView) convertView;
			if (cell == null) {
				cell = new TextView(getContext());
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
				cell.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				cell.setTextColor(DAY_COLORS);
			}
			int day = position % DAYS;
			cell.setText(day == 0 ? "待产" : "第" + day + "天");
			return cell;
		}
	}
}
