package com.solnonor.mbms.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.solnonor.yueshi.R;

/**
 * Pull-down refresh and pull-up "load more" of XListView and XXScrollView: owns their
 * XListViewHeader and XListViewFooter and follows the finger for them. Pulling at the top past the
 * header's content height and letting go starts a refresh; pulling at the end past 30dp, or tapping
 * the footer, starts loading more. The header and footer spring back with a Scroller that the view
 * runs from computeScroll().
 */
class PullRefreshHelper {

	/** What XListView.IXListViewListener and XXScrollView.IXScrollViewListener have in common. */
	interface Listener {
		void onRefresh();

		void onLoadMore();
	}

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** Pull distance is divided by this, so the header opens slower than the finger moves. */
	private final static float OFFSET_RADIO = 1.8f;

	final XListViewHeader mHeaderView;
	final XListViewFooter mFooterView;
	Listener mListener;
	private final View mView;
	private final Scroller mScroller;
	private int mScrollBack;
	private float mLastY = -1;

	private int mHeaderVisibleHeight;
	/** XListView keeps the first refresh height measured at full width; XXScrollView measures each time. */
	private final boolean mKeepRefreshHeight;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private final int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	boolean mPullLoading;
	/** False while XListView has taken the footer off the list. */
	boolean mFooterReady = true;

	PullRefreshHelper(View view, boolean keepRefreshHeight) {
		mView = view;
		mKeepRefreshHeight = keepRefreshHeight;
		mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());
		mPullLoadMoreDelta = Util.dpToPx(view.getResources(), 30);
		mHeaderView = new XListViewHeader(view.getContext());
		mFooterView = new XListViewFooter(view.getContext());
		mFooterView.hide();
		mFooterView.setOnClickListener(v -> startLoadMore());
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	void setRefreshTime(String time) {
		((TextView) mHeaderView.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	/** Opens the header in its refreshing state and calls onRefresh. */
	void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		setHeaderHeight(getRefreshHeight());
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && mFooterReady && mFooterView.isContentVisible();
	}

	void startLoadMore() {
		if (mPullLoading || !canLoadMore()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** Height the header needs to show its content; pulling further than this starts a refresh. */
	private int getRefreshHeight() {
		if (mHeaderViewHeight > 0) {
			return mHeaderViewHeight;
		}
		int width = mView.getWidth();
		View content = mHeaderView.getChildAt(0);
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = content.getMeasuredHeight();
		if (height <= 0) {
			height = Util.dpToPx(mView.getResources(), 60);
		}
		if (mKeepRefreshHeight && width > 0) {
			mHeaderViewHeight = height;
		}
		return height;
	}

	private void setHeaderHeight(int height) {
		mHeaderVisibleHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderVisibleHeight);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + mHeaderVisibleHeight);
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderVisibleHeight > getRefreshHeight() ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
		}
	}

	/** Closes the header, or lets it stay at its content height while refreshing. */
	private void resetHeaderHeight() {
		int height = mHeaderVisibleHeight;
		if (height == 0) {
			return;
		}
		int refreshHeight = getRefreshHeight();
		if (mPullRefreshing && height <= refreshHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? refreshHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mView.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterView.setState(height > mPullLoadMoreDelta ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mView.invalidate();
		}
	}

	/**
	 * Follows a touch event of the view. atTop and atEnd tell whether the view is scrolled to its
	 * top or end; they are asked only when needed. Returns true when a move stretched the header.
	 */
	boolean onTouchEvent(MotionEvent ev, BooleanSupplier atTop, BooleanSupplier atEnd) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && atTop.getAsBoolean() && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (canLoadMore() && atEnd.getAsBoolean() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (atTop.getAsBoolean()) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > getRefreshHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
			mListener.onRefresh();
		}
				}
				resetHeaderHeight();
			}
			if (atEnd.getAsBoolean()) {
				if (mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return false;
	}

	/** Runs the spring-back started by resetHeaderHeight() or resetFooterHeight(). */
	void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			mView.postInvalidate();
		}
	}
}
