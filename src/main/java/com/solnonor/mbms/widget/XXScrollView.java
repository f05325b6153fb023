package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Scroll view with pull-down refresh and pull-up (or automatic) "load more", built like XListView:
 * its one child is a vertical layout of an XListViewHeader, the content layout the caller fills
 * (getmContentLayout()) and an XListViewFooter. It builds that child itself, so in a layout it is
 * given no children.
 */
public class XXScrollView extends XScrollView {

	public interface IXScrollViewListener extends PullRefreshHelper.Listener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout mLayout;
	private final LinearLayout mContentLayout;
	private final PullRefreshHelper mPull;
	private boolean mEnableAutoLoad;

	public XXScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullRefreshHelper(this, false);

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mPull.mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mPull.mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public LinearLayout getmContentLayout() {
		return mContentLayout;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mPull.mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	/** With auto load on, reaching the end of the content starts loading more by itself. */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev, this::isTop, this::isBottom)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mEnableAutoLoad && t > oldt && isBottom()) {
			mPull.startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}
}
