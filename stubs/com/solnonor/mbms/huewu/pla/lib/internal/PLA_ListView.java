// Stands in for PLA_ListView of the huewu PinterestLikeAdapterView library, copied into this package:
// a multi-column ("waterfall") list with header and footer views.
package com.solnonor.mbms.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Header views span the width on top, then the adapter's rows fill {@link #COLUMNS} columns, each row
 * going to the column that is shortest so far, then footer views span the width. Rows of different heights
 * thus pack without gaps. Every row stays built (the adapter is asked again for each row, with the row's
 * old view to reuse, whenever its data changes); the whole thing scrolls as one.
 */
public class PLA_ListView extends PLA_AdapterView<ListAdapter> {

	private static final int COLUMNS = 2;
	private static final int ITEM_MARGIN_DP = 3;

	private final WaterfallLayout mContent;
	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	/** One cell per adapter row, each holding the row's view; with the view type the view was made for. */
	private final ArrayList<FrameLayout> mCells = new ArrayList<FrameLayout>();
	private final ArrayList<Integer> mCellTypes = new ArrayList<Integer>();
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mContent = new WaterfallLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	public void addHeaderView(View v) {
		mContent.addView(v, mHeaderViews.size());
		mHeaderViews.add(v);
	}

	public boolean removeHeaderView(View v) {
		if (!mHeaderViews.remove(v)) {
			return false;
		}
		mContent.removeView(v);
		return true;
	}

	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	protected void addFooterView(View v) {
		mContent.addView(v);
		mFooterViews.add(v);
	}

	/** Builds or rebinds a cell for each adapter row and drops the cells of rows that are gone. */
	private void fillRows() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			FrameLayout cell;
			View old = null;
			if (i < mCells.size()) {
				cell = mCells.get(i);
				if (cell.getChildCount() > 0 && mCellTypes.get(i) == type) {
					old = cell.getChildAt(0);
				}
			} else {
				cell = new FrameLayout(getContext());
				final FrameLayout clicked = cell;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int row = mCells.indexOf(clicked);
						if (row >= 0 && mAdapter != null && row < mAdapter.getCount()) {
							performItemClick(clicked.getChildAt(0), mHeaderViews.size() + row, mAdapter.getItemId(row));
						}
					}
				});
				mContent.addView(cell, mHeaderViews.size() + i);
				mCells.add(cell);
				mCellTypes.add(type);
			}
			View view = mAdapter.getView(i, old, mContent);
			if (view != old) {
				cell.removeAllViews();
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				cell.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			mCellTypes.set(i, type);
		}
		while (mCells.size() > count) {
			int last = mCells.size() - 1;
			mContent.removeView(mCells.remove(last));
			mCellTypes.remove(last);
		}
		mContent.requestLayout();
	}

	/** Lays out the headers, the cells in columns and the footers, in that child order. */
	private class WaterfallLayout extends ViewGroup {
		private int[] mTops = new int[0];
		private int[] mLefts = new int[0];
		private final int mMargin;

		WaterfallLayout(Context context) {
			super(context);
			mMargin = (int) (ITEM_MARGIN_DP * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int n = getChildCount();
			mTops = new int[n];
			mLefts = new int[n];
			int y = 0;
			int headers = mHeaderViews.size();
			int cells = mCells.size();
			int fullWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			for (int i = 0; i < headers && i < n; i++) {
				y = measureFull(getChildAt(i), i, y, fullWidth);
			}
			// Each column is as wide as the width minus the margins around it, e.g. (720 - 3 * 6) / 2 = 351.
			int columnWidth = Math.max(0, (width - mMargin * (COLUMNS + 1)) / COLUMNS);
			int[] columnBottoms = new int[COLUMNS];
			for (int c = 0; c < COLUMNS; c++) {
				columnBottoms[c] = y + mMargin;
			}
			for (int i = headers; i < headers + cells && i < n; i++) {
				View cell = getChildAt(i);
				if (cell.getVisibility() == GONE) {
					continue;
				}
				int shortest = 0;
				for (int c = 1; c < COLUMNS; c++) {
					if (columnBottoms[c] < columnBottoms[shortest]) {
						shortest = c;
					}
				}
				cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mLefts[i] = mMargin + shortest * (columnWidth + mMargin);
				mTops[i] = columnBottoms[shortest];
				columnBottoms[shortest] += cell.getMeasuredHeight() + mMargin;
			}
			if (cells > 0) {
				for (int c = 0; c < COLUMNS; c++) {
					y = Math.max(y, columnBottoms[c]);
				}
			}
			for (int i = headers + cells; i < n; i++) {
				y = measureFull(getChildAt(i), i, y, fullWidth);
			}
			int height = y;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				height = Math.max(y, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(width, height);
		}

		private int measureFull(View child, int index, int y, int widthSpec) {
			if (child.getVisibility() == GONE) {
				return y;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			mLefts[index] = 0;
			mTops[index] = y;
			return y + child.getMeasuredHeight();
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount() && i < mTops.length; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(), mTops[i] + child.getMeasuredHeight());
				}
			}
		}
	}
}
