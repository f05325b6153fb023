/*
 * Rebuilds the list of tagged views after each layout and works out which one is pinned after each
 * layout and each scroll. dispatchDraw then draws that view a second time, over the normal
 * content, at the top of the visible area. This is drawing only, so touches still go to the view
 * at its laid-out place.
 */
package com.solnonor.yueshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose views tagged "sticky" (android:tag="sticky") stay at the top while the section
 * below them scrolls: the last such view that has scrolled past the top is drawn pinned there,
 * until the next one pushes it out.
 */
public class StickyScrollView extends ScrollView {
	private static final String STICKY_TAG = "sticky";

	private final List<View> mStickyViews = new ArrayList<View>();
	private View mCurrentSticky;
	private int mStickyOffset;

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateSticky();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticky();
	}

	private void findStickyViews(View view) {
		// The search stops at a tagged view, so a tagged view nested inside another tagged view is
		// not found.
		if (STICKY_TAG.equals(view.getTag())) {
			mStickyViews.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** Position of a descendant inside the scrolled content. */
	private int getTopInContent(View view) {
		int top = view.getTop();
		View parent = (View) view.getParent();
		// Adds up offsets while walking up the parents until it reaches this scroll view, so it
		// must be given one of its descendants.
		while (parent != this) {
			top += parent.getTop();
			parent = (View) parent.getParent();
		}
		return top;
	}

	private int getLeftInContent(View view) {
		int left = view.getLeft();
		View parent = (View) view.getParent();
		while (parent != this) {
			left += parent.getLeft();
			parent = (View) parent.getParent();
		}
		return left;
	}

	private void updateSticky() {
		View current = null;
		int currentTop = Integer.MIN_VALUE;
		int nextTop = Integer.MAX_VALUE;
		int scrollY = getScrollY();
		for (View view : mStickyViews) {
			if (view.getVisibility() != View.VISIBLE) {
				continue;
			}
			int top = getTopInContent(view);
			// Among the views already scrolled past the top, the one lowest in the content is
			// pinned; the nearest view still below the top is kept as nextTop.
			if (top <= scrollY) {
				if (top > currentTop) {
					current = view;
					currentTop = top;
				}
			} else if (top < nextTop) {
				nextTop = top;
			}
		}
		mCurrentSticky = current;
		mStickyOffset = 0;
		if (current != null && nextTop != Integer.MAX_VALUE) {
			// The next tagged view pushes the pinned one up: with scrollY 500, a pinned height of
			// 60 and the next view at 540, the offset is 540 - 500 - 60 = -20; Math.min keeps it
			// at 0 while the next view is far away.
			mStickyOffset = Math.min(0, nextTop - scrollY - current.getHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentSticky != null) {
			int save = canvas.save();
			// The canvas is in content coordinates, so moving by getScrollY puts the view at the
			// visible top; the clip keeps drawing inside the view's own size.
			canvas.translate(getLeftInContent(mCurrentSticky), getScrollY() + mStickyOffset);
			canvas.clipRect(0, 0, mCurrentSticky.getWidth(), mCurrentSticky.getHeight());
			mCurrentSticky.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
