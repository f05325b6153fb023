package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.solnonor.yueshi.R;

/**
 * ListView with pull-down refresh and a "load more" footer.
 *
 * The XListViewHeader is always the first header view (so rows start at position 1). Pulling the
 * list down past the header's height and letting go, or calling startRefresh(), shows the header
 * in its refreshing state and calls IXListViewListener.onRefresh(); stopRefresh() closes it again.
 * The XListViewFooter is added when the list is built and can be taken off and put back with the
 * no-argument removeFooterView()/addFooterView(). With setPullLoadEnable(true) and the footer
 * visible, tapping it or pulling the list up past its end calls onLoadMore(); stopLoadMore() ends
 * the loading state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** Pull distance is divided by this, so the header opens slower than the finger moves. */
	private final static float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private final Scroller mScroller;
	private int mScrollBack;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private final XListViewHeader mHeaderView;
	private int mHeaderVisibleHeight;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private final XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;
	private final int mPullLoadMoreDelta;

	private int mTotalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mPullLoadMoreDelta = Util.dpToPx(getResources(), 30);

		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mIsFooterReady = true;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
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

	public void goneFooterView() {
		mFooterView.hide();
	}

	public void visibleFooterView() {
		mFooterView.setState(mPullLoading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
		mFooterView.show();
	}

	public boolean isFootervisible() {
		return mFooterView.isContentVisible();
	}

	/** Puts the footer back after removeFooterView(). */
	public void addFooterView() {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
	}

	/** Takes the footer off the list. */
	public void removeFooterView() {
		if (mIsFooterReady) {
			mIsFooterReady = false;
			removeFooterView(mFooterView);
		}
	}

	public boolean getmIsFooterReady() {
		return mIsFooterReady;
	}

	public void goneHanderView() {
		mHeaderView.goneHanderView();
	}

	public void goneHanderViewAndShowProgressBar() {
		mHeaderView.goneHanderViewAndShowProgressBar();
	}

	public void goneHeadViewText() {
		mHeaderView.setTextGone();
	}

	public void setRefreshTime(String time) {
		((TextView) mHeaderView.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	/** Opens the header in its refreshing state and calls onRefresh(). */
	public void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		setHeaderHeight(getRefreshHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	/** Ends the refresh and closes the popup window the list is shown in. */
	public void stopRefresh(PopupWindow popupWindow) {
		stopRefresh();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && mIsFooterReady && mFooterView.isContentVisible();
	}

	private void startLoadMore() {
		if (mPullLoading || !canLoadMore()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** Height the header needs to show its content; pulling further than this starts a refresh. */
	private int getRefreshHeight() {
		if (mHeaderViewHeight > 0) {
			return mHeaderViewHeight;
		}
		View content = mHeaderView.getChildAt(0);
		int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = content.getMeasuredHeight();
		if (height <= 0) {
			height = Util.dpToPx(getResources(), 60);
		}
		if (getWidth() > 0) {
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
		setSelection(0);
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

	private boolean isAtEnd() {
		return mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1;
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
			if (getFirstVisiblePosition() == 0 && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (isAtEnd() && canLoadMore() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && mHeaderVisibleHeight > getRefreshHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isAtEnd()) {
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
