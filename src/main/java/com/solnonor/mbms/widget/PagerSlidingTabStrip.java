/*
 * Keeps a row of TextView tabs in step with a ViewPager by putting its own page listener on the
 * pager. That listener records the swipe position and offset, restyles the tabs when a page is
 * selected, and forwards every event to an optional delegate. notifyDataSetChanged builds the tabs
 * from the adapter, so setViewPager comes first. onDraw and scrollToChild both read the recorded
 * position to place the line and background and to centre the strip.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;

/**
 * Row of tabs over a ViewPager, one per page, titled with the adapter's page titles. It follows
 * the pager: the selected tab is coloured (and, with scaling on, enlarged), a line under it moves
 * with the swipe (IndicatorStyle.Line), and the strip scrolls to keep it in view. With
 * setIsShowRectFBg(true) the selected tab also gets a rounded background in the page's colour and
 * white text.
 *
 * Colours: an adapter that implements TextColorTabProvider gives each page's colour; otherwise the
 * selected tab uses setSelectedTabTextColor's colour and the background uses the indicator colour.
 *
 * Tapping a tab reports it to the TabClickListener, then either hands it to the TabIndex listener
 * (which then decides what to show) or, without one, turns the pager to it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public enum IndicatorStyle {
		Line, None
	}

	/**
	 * Receives the tapped tab's position; while one is set, tapping does not turn the pager
	 * itself.
	 */
	public interface TabIndex {
		int getTabIndex(int index);
	}

	/**
	 * Implemented by the pager's adapter, not set on the strip; getPageColor checks for it with
	 * instanceof on each restyle and each draw.
	 */
	public interface TextColorTabProvider {
		int getPageTextColor(int position);
	}

	/**
	 * Applied with setScaleX/Y, which does not change layout, so the enlarged tab keeps its
	 * unscaled width in the row.
	 */
	private static final float SELECTED_SCALE = 1.15f;

	private final LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private TabIndex mTabIndexLis;
	private BizCallback<Integer> mTabClickListener;

	private int mTabCount;
	/**
	 * mCurrentPosition and mCurrentPositionOffset follow the swipe (the left page and how far,
	 * 0..1, toward the next). mSelectedPosition changes only when a page is selected, so during a
	 * swipe they can differ.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	private int mSelectedPosition;

	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private IndicatorStyle mIndicatorStyle = IndicatorStyle.Line;
	private int mIndicatorColor = 0xFF666666;
	private int mIndicatorLineHeight;
	private boolean mShouldExpand;
	private int mTabPadding;
	private int mTextSize;
	private int mTextColor = 0xFF666666;
	private int mSelectedTabTextColor = 0xFF666666;
	private boolean mEnableScale = true;
	private boolean mIsShowRectFBg;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width when the tabs are narrower, which the
		// weighted tabs of setShouldExpand rely on.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; the indicator and background are drawn there, so
		// drawing is switched back on.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		mIndicatorLineHeight = Util.dpToPx(getResources(), 2);
		mTabPadding = Util.dpToPx(getResources(), 12);
		// 14 sp is kept as pixels, which is why updateTabStyles applies it with COMPLEX_UNIT_PX.
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener already on the pager; callers who need page events pass
		// theirs to setOnPageChangeListener, and PageListener forwards to it.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setGetTabIndexLis(TabIndex tabIndex) {
		mTabIndexLis = tabIndex;
	}

	public TabIndex getTabIndexLis() {
		return mTabIndexLis;
	}

	public void setTabClickListener(BizCallback<Integer> listener) {
		mTabClickListener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title makes an empty tab, not a missing one, so child index stays equal to
			// page index.
			addTab(i, title == null ? "" : title.toString());
		}
		mCurrentPosition = mPager.getCurrentItem();
		mSelectedPosition = mCurrentPosition;
		mCurrentPositionOffset = 0;
		updateTabStyles();
		// Posted because the new tabs have no position or width until the next layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabClickListener != null) {
					mTabClickListener.callback(position);
				}
				if (mTabIndexLis != null) {
					mTabIndexLis.getTabIndex(position);
				} else {
					mPager.setCurrentItem(position);
				}
			}
		});
		// Layout params are fixed when the tab is made, so setShouldExpand must rebuild the tabs.
		// With expand, each tab gets an equal share of the width.
		LinearLayout.LayoutParams lp = mShouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTabsContainer.addView(tab, position, lp);
	}

	private int getPageColor(int position, int fallback) {
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		if (adapter instanceof TextColorTabProvider) {
			return ((TextColorTabProvider) adapter).getPageTextColor(position);
		}
		return fallback;
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			boolean selected = i == mSelectedPosition;
			// Selected text is white on the rounded background; otherwise it takes the adapter's
			// page colour, else mSelectedTabTextColor.
			if (!selected) {
				tab.setTextColor(mTextColor);
			} else if (mIsShowRectFBg) {
				tab.setTextColor(Color.WHITE);
			} else {
				tab.setTextColor(getPageColor(i, mSelectedTabTextColor));
			}
			float scale = selected && mEnableScale ? SELECTED_SCALE : 1.0f;
			tab.setScaleX(scale);
			tab.setScaleY(scale);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
			return;
		}
		View tab = mTabsContainer.getChildAt(position);
		// Keep the tab in the middle of the strip where possible.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		// E.g. tab left 300, tab width 100, strip width 400, offset 0 gives 300 - 150 = 150.
		// HorizontalScrollView clamps values outside its range, so end tabs stop at the edge.
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0 || mTabsContainer.getChildCount() == 0) {
			return;
		}
		final int height = getHeight();

		// The selected place moves between the current tab and the next one while swiping.
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		// E.g. offset 0.25 between a tab at 0..100 and the next at 100..220 gives left 0.25*100 +
		// 0.75*0 = 25 and right 0.25*220 + 0.75*100 = 130.
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}

		if (mIsShowRectFBg) {
			float inset = Util.dpToPx(getResources(), 4);
			mRect.set(lineLeft + inset, inset, lineRight - inset, height - inset);
			// A radius of half the height rounds the ends fully into a pill shape.
			float radius = mRect.height() / 2f;
			// The colour follows the selected page, not the one being swiped toward, so it
			// switches when onPageSelected fires.
			mRectPaint.setColor(getPageColor(mSelectedPosition, mIndicatorColor));
			canvas.drawRoundRect(mRect, radius, radius, mRectPaint);
		}

		if (mIndicatorStyle == IndicatorStyle.Line) {
			mRectPaint.setColor(mIndicatorColor);
			// Drawn after the background so the line stays on top, along the bottom edge.
			canvas.drawRect(lineLeft, height - mIndicatorLineHeight, lineRight, height, mRectPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the swipe, so swiping from page 3 back to 2 reports 2
			// with an offset falling from near 1 to 0.
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			if (position < mTabsContainer.getChildCount()) {
				// The pixel offset is that fraction of the current tab's width, so the strip
				// scrolls smoothly toward the next tab.
				scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest the pager's own item is taken and the offset cleared, so the line lands
				// exactly on a tab.
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentPositionOffset = 0;
				scrollToChild(mCurrentPosition, 0);
				invalidate();
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorStyle(IndicatorStyle style) {
		mIndicatorStyle = style;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorLineHeight(int height) {
		mIndicatorLineHeight = height;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	public void setTabPaddingLeftRight(int padding) {
		mTabPadding = padding;
		updateTabStyles();
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		mTextSize = size;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTabTextColor(int color) {
		mSelectedTabTextColor = color;
		updateTabStyles();
	}

	public void setEnableScale(boolean enableScale) {
		mEnableScale = enableScale;
		updateTabStyles();
	}

	public void setIsShowRectFBg(boolean isShowRectFBg) {
		mIsShowRectFBg = isShowRectFBg;
		updateTabStyles();
		// Invalidate as well, since the background is drawn in onDraw, not by the tabs.
		invalidate();
	}
}
