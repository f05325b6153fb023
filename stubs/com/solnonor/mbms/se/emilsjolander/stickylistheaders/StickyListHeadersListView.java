// Stands in for StickyListHeadersListView of the emilsjolander StickyListHeaders library, copied into this
// package (its StickyListHeadersAdapter is in src/main/java): a list whose section headers stick to the top.
package com.solnonor.mbms.se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A FrameLayout around a ListView. Each row is the adapter's item, with the adapter's header view above it
 * when the row starts a section (its header id differs from the row before). A second header view, for the
 * section at the top of the list, is pinned over the list and pushed up by the next section's header.
 * Positions (setSelection, item clicks) are those of the inner list, header views added with addHeaderView
 * counted first, as in a ListView.
 */
public class StickyListHeadersListView extends FrameLayout {

	/** The inner list. */
	final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private AbsListView.OnScrollListener mOnScrollListener;

	/** The pinned header, its adapter position and header id. */
	private View mHeader;
	private int mHeaderPosition = -1;
	private Long mHeaderId;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearHeader();
		}

		@Override
		public void onInvalidated() {
			clearHeader();
		}
	};

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = createList(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				updateHeader();
			}
		});
	}

	/** The inner list; the refresh variant puts a pull-to-refresh list here. */
	ListView createList(Context context) {
		return new ListView(context);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		clearHeader();
		if (adapter == null) {
			mList.setAdapter(null);
			return;
		}
		adapter.registerDataSetObserver(mDataSetObserver);
		mList.setAdapter(new WrapperAdapter(adapter));
	}

	public StickyListHeadersAdapter getAdapter() {
		return mAdapter;
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void addHeaderView(View v) {
		mList.addHeaderView(v);
	}

	void setOnScrollListenerInternal(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private void clearHeader() {
		if (mHeader != null) {
			mHeader.setVisibility(View.GONE);
		}
		mHeaderPosition = -1;
		mHeaderId = null;
		post(new Runnable() {
			@Override
			public void run() {
				updateHeader();
			}
		});
	}

	private boolean startsSection(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	/** Shows the header of the section at the top of the list, or hides it when the top row is not a section row. */
	private void updateHeader() {
		if (mAdapter == null) {
			return;
		}
		int headerCount = mList.getHeaderViewsCount();
		int count = mAdapter.getCount();
		int first = mList.getFirstVisiblePosition();
		// The top row is the first one that reaches below the list's top edge (zero-height rows are skipped).
		int top = -1;
		for (int i = 0; i < mList.getChildCount(); i++) {
			if (mList.getChildAt(i).getBottom() > 0) {
				top = i;
				break;
			}
		}
		int adapterPosition = top < 0 ? -1 : first + top - headerCount;
		if (adapterPosition < 0 || adapterPosition >= count
				|| (mList.getChildAt(top).getTop() >= 0 && startsSection(adapterPosition))) {
			// A list header or footer is at the top, or the row shows its own header in place.
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		long id = mAdapter.getHeaderId(adapterPosition);
		if (mHeader == null || mHeaderId == null || mHeaderId != id || mHeaderPosition < 0) {
			View header = mAdapter.getHeaderView(adapterPosition, mHeader, this);
			if (header != mHeader) {
				if (mHeader != null) {
					removeView(mHeader);
				}
				mHeader = header;
				addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			mHeaderId = id;
			mHeaderPosition = adapterPosition;
		}
		mHeader.setVisibility(View.VISIBLE);
		if (mHeader.getMeasuredHeight() == 0 && getWidth() > 0) {
			mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// The row that starts the next section pushes the pinned header up as it reaches it.
		int offset = 0;
		int headerHeight = mHeader.getMeasuredHeight();
		for (int i = top + 1; i < mList.getChildCount(); i++) {
			int p = first + i - headerCount;
			if (p >= count) {
				break;
			}
			if (startsSection(p)) {
				offset = Math.min(0, mList.getChildAt(i).getTop() - headerHeight);
				break;
			}
		}
		mHeader.setTranslationY(offset);
	}

	/** A row: the section header (shown when the row starts a section) above the item. */
	private static class WrapperView extends LinearLayout {
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View newItem, View newHeader, boolean showHeader) {
			if (newHeader != header) {
				if (header != null) {
					removeView(header);
				}
				header = newHeader;
				if (header != null) {
					if (header.getParent() != null) {
						((ViewGroup) header.getParent()).removeView(header);
					}
					addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			if (header != null) {
				header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			}
			if (newItem != item) {
				if (item != null) {
					removeView(item);
				}
				item = newItem;
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				ViewGroup.LayoutParams lp = item.getLayoutParams();
				addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			}
		}
	}

	/** Hands the inner list one WrapperView per adapter row; everything else goes to the adapter. */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		WrapperAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			View item = adapter.getView(position, wrapper.item, wrapper);
			boolean showHeader = startsSection(position);
			View header = wrapper.header;
			if (showHeader) {
				header = adapter.getHeaderView(position, wrapper.header, wrapper);
			}
			wrapper.update(item, header, showHeader);
			return wrapper;
		}
	}
}
