// Stands in for XListView of the Maxwin pull-to-refresh list (its waterfall form, on PLA_ListView), copied
// into this package. Its header and footer are the project's XListViewHeader and XListViewFooter.
package com.solnonor.mbms.me.maxwin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.solnonor.mbms.huewu.pla.lib.internal.PLA_ListView;
import com.solnonor.mbms.widget.XListViewFooter;
import com.solnonor.mbms.widget.XListViewHeader;
import com.solnonor.yueshi.R;

/**
 * Pulling down at the top stretches the refresh header; released past its full height it starts a refresh
 * (IXListViewListener.onRefresh) and stays open until stopRefresh(). Pulling up at the end past
 * {@link #PULL_LOAD_MORE_DELTA}, or tapping the footer, starts loading more (onLoadMore) until
 * stopLoadMore(). The refresh header is the first header view.
 */
public class XListView extends PLA_ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header follows the finger at 1/1.8 of its travel. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	private final XListViewHeader mHeaderView;
	private final View mHeaderViewContent;
	private final TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private final XListViewFooter mFooterView;
	private IXListViewListener mListViewListener;

	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	private final int mTouchSlop;
	private float mLastY = -1;
	private float mDownY;
	/** True while moves stretch the header instead of scrolling. */
	private boolean mStretching;
	/** How far the finger has pulled up past the end. */
	private float mFooterPull;
	private ValueAnimator mHeaderAnimator;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOverScrollMode(OVER_SCROLL_NEVER);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.layout);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mHeaderViewContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderViewContent.getHeight();
				}
			}
		});

		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		}
	}

	public void goneFooterView() {
		mFooterView.hide();
	}

	public void visibleFooterView() {
		mFooterView.show();
	}

	public boolean isFootervisible() {
		return mFooterView.isContentVisible();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || !mFooterView.isContentVisible()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderViewHeight > 0 && mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
	}

	/** Folds the header away, or back to its full height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		int target = mPullRefreshing && height > mHeaderViewHeight ? mHeaderViewHeight : 0;
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			// A refresh keeps a partly pulled header where it is.
			return;
		}
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(height, target);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderView.setVisiableHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			mStretching = false;
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull down at the top is taken from the rows even when the rows are too few to scroll.
			if (getScrollY() == 0 && ev.getRawY() - mDownY > mTouchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mStretching = false;
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getScrollY() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				if (mHeaderAnimator != null) {
					mHeaderAnimator.cancel();
				}
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				mStretching = true;
				return true;
			}
			if (mStretching) {
				// Back to scrolling: the scroll view starts again from this point, not from where the pull began.
				mStretching = false;
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.onTouchEvent(down);
				down.recycle();
			}
			if (mEnablePullLoad && !canScrollVertically(1) && deltaY < 0) {
				mFooterPull -= deltaY;
				if (!mPullLoading) {
					mFooterView.setState(mFooterPull > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
							: XListViewFooter.STATE_NORMAL);
				}
			} else if (deltaY > 0) {
				mFooterPull = 0;
				if (!mPullLoading) {
					mFooterView.setState(XListViewFooter.STATE_NORMAL);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderView.getVisiableHeight() > 0) {
				if (!mPullRefreshing && mHeaderViewHeight > 0 && mHeaderView.getVisiableHeight() > mHeaderViewHeight
						&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startLoadMore();
			}
			mFooterPull = 0;
			mStretching = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
