package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solnonor.yueshi.R;

/**
 * Scroll view with pull-down refresh and pull-up (or automatic) "load more", built like XListView:
 * its one child is a vertical layout of an XListViewHeader, the content layout the caller fills
 * (getmContentLayout()) and an XListViewFooter. It builds that child itself, so in a layout it is
 * given no children.
 */
public class XXScrollView extends XScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	private final static float OFFSET_RADIO = 1.8f;

	private final LinearLayout mLayout;
	private final LinearLayout mContentLayout;
	private final XListViewHeader mHeaderView;
	private final XListViewFooter mFooterView;
	private final Scroller mScroller;
	private int mScrollBack;
	private IXScrollViewListener mListener;

	private float mLastY = -1;
	private int mHeaderVisibleHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mEnableAutoLoad;
	private boolean mPullLoading;
	private final int mPullLoadMoreDelta;

	public XXScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mPullLoadMoreDelta = Util.dpToPx(getResources(), 30);

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new XListViewHeader(context);
		mLayout.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mLayout.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public LinearLayout getmContentLayout() {
		return mContentLayout;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/** With auto load on, reaching the end of the content starts loading more by itself. */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		((TextView) mHeaderView.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	private int getRefreshHeight() {
		View content = mHeaderView.getChildAt(0);
		int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = content.getMeasuredHeight();
		return height > 0 ? height : Util.dpToPx(getResources(), 60);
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
		invalidate();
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
			invalidate();
		}
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && mFooterView.isContentVisible();
	}

	private void startLoadMore() {
		if (mPullLoading || !canLoadMore()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			if (mEnablePullRefresh && isTop() && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (canLoadMore() && isBottom() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (isTop()) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > getRefreshHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isBottom()) {
				if (mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mEnableAutoLoad && t > oldt && isBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
