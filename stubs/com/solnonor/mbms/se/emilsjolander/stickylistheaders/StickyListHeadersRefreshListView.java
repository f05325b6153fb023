// Stands in for StickyListHeadersRefreshListView, the pull-to-refresh form of the emilsjolander
// StickyListHeaders list that came with the copied library: the same sticky headers over the project's
// XListView.
package com.solnonor.mbms.se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solnonor.mbms.widget.XListView;

/**
 * A StickyListHeadersListView whose inner list is an XListView (reached through getmList() for its
 * refresh and load-more calls). Header counts and positions are those of the XListView, its refresh
 * header included.
 */
public class StickyListHeadersRefreshListView extends StickyListHeadersListView {

	public StickyListHeadersRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ListView createList(Context context) {
		return new XListView(context, null);
	}

	public XListView getmList() {
		return (XListView) mList;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		setOnScrollListenerInternal(listener);
	}

	public int getHeaderViewsCount() {
		return mList.getHeaderViewsCount();
	}

	public void setSelectionFromTop(int position, int y) {
		mList.setSelectionFromTop(position, y);
	}
}
