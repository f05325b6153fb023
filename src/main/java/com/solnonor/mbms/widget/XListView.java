package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

	public interface IXListViewListener extends PullRefreshHelper.Listener {
		void onRefresh();

		void onLoadMore();
	}

	private AbsListView.OnScrollListener mScrollListener;
	private final PullRefreshHelper mPull;
	private final XListViewHeader mHeaderView;
	private final XListViewFooter mFooterView;
	private int mTotalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullRefreshHelper(this, true);
		super.setOnScrollListener(this);
		mHeaderView = mPull.mHeaderView;
		addHeaderView(mHeaderView, null, false);
		mFooterView = mPull.mFooterView;
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mPull.mListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void goneFooterView() {
		mFooterView.hide();
	}

	public void visibleFooterView() {
		mFooterView.setState(mPull.mPullLoading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
		mFooterView.show();
	}

	public boolean isFootervisible() {
		return mFooterView.isContentVisible();
	}

	/** Puts the footer back after removeFooterView(). */
	public void addFooterView() {
		if (!mPull.mFooterReady) {
			mPull.mFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
	}

	/** Takes the footer off the list. */
	public void removeFooterView() {
		if (mPull.mFooterReady) {
			mPull.mFooterReady = false;
			removeFooterView(mFooterView);
		}
	}

	public boolean getmIsFooterReady() {
		return mPull.mFooterReady;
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
		mPull.setRefreshTime(time);
	}

	/** Opens the header in its refreshing state and calls onRefresh(). */
	public void startRefresh() {
		mPull.startRefresh();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	/** Ends the refresh and closes the popup window the list is shown in. */
	public void stopRefresh(PopupWindow popupWindow) {
		stopRefresh();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	private boolean isAtEnd() {
		return mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev, () -> getFirstVisiblePosition() == 0, this::isAtEnd)) {
			setSelection(0);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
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
