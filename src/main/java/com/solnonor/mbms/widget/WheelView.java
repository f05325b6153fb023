/*
 * Keeps one piece of state, the current item index plus a pixel offset, and sends every kind of
 * motion through doScroll: finger moves from onTouchEvent, fling steps from computeScroll, and the
 * settle run that justify starts. doScroll folds whole rows of offset into the current item
 * through setCurrentItem, so change listeners hear each row switch. The Scroller drives both
 * flings and settles, and computeScroll turns its position into deltas against mLastScrollerY, so
 * that field must be reset to 0 before each new run. Scroll listeners hear the start on
 * ACTION_DOWN and the finish only once the wheel rests with no offset.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel drawn on a canvas: it shows VISIBLE_ITEMS rows of its WheelAdapter with the current
 * item in the middle. Dragging or flinging moves the rows; when they stop, the wheel settles on
 * the nearest item. Listeners hear every change of the current item (OnWheelChangedListener) and
 * the start and end of each touch scroll (OnWheelScrollListener). A cyclic wheel wraps around.
 */
public class WheelView extends View {
	/**
	 * Sets the measured height; onDraw draws one more row beyond these on each side so that rows
	 * sliding in are already painted.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length in milliseconds of the settle animation that justify starts.
	 */
	private static final int SCROLL_DURATION = 300;
	private static final int COLOR_VALUE = Color.parseColor("#333333");
	private static final int COLOR_ITEMS = Color.parseColor("#aaaaaa");

	private WheelAdapter mAdapter;
	/**
	 * Kept within 0..count-1 by setAdapter and setCurrentItem while the adapter has items; with no
	 * adapter it stays where it was.
	 */
	private int mCurrentItem;
	private String mLabel;
	private boolean mCyclic;

	/** How far the rows are moved down from their rest position, in pixels. */
	private int mScrollingOffset;
	/**
	 * True from ACTION_DOWN until finishScrolling, so scroll listeners hear each start and finish
	 * once.
	 */
	private boolean mScrolling;
	/**
	 * Marks the running scroller as the settle from justify, so its end calls finishScrolling
	 * instead of justifying again.
	 */
	private boolean mJustifying;
	private int mLastTouchY;
	/**
	 * Each scroller run starts at y 0, so this is reset to 0 before a fling or settle begins.
	 */
	private int mLastScrollerY;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * In pixels per second; a release slower than this settles instead of flinging.
	 */
	private final int mMinFlingVelocity;

	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final int mItemHeight;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mItemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics()));
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.parseColor("#dddddd"));
		mLinePaint.setStrokeWidth(Util.dpToPx(getResources(), 1));
		Paint.FontMetricsInt fm = mItemPaint.getFontMetricsInt();
		// Each row is twice the text line height; for example, with ascent -19 and descent 5, a
		// row is (5 + 19) * 2 = 48 px.
		mItemHeight = (fm.descent - fm.ascent) * 2;
	}

	/**
	 * Clamps the current item into the new adapter, so 10 becomes 3 for a four-item adapter and 0
	 * for an empty one, without telling change listeners; it requests layout because the width
	 * depends on getMaximumLength.
	 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * Makes `index` the current item. An index outside the adapter wraps round on a cyclic wheel
	 * and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps into range, so with count 12, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 25
			// becomes 1.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// The offset is cleared here; doScroll saves and restores it around this call.
			mScrollingOffset = 0;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** Moves the rows by delta pixels, changing the current item for every whole row passed. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mScrollingOffset += delta;
		// Integer division keeps the part of a row in the offset; with row height 48, offset 100
		// and current item 5, passed is 2 and pos is 3, leaving offset 100 - 96 = 4. A positive
		// offset moves rows down, which brings earlier items to the middle.
		int passed = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - passed;
		if (mCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// On a plain wheel, passed is cut to the rows that exist, so the excess stays in the
			// offset and is cleared at the end below.
			passed = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = mCurrentItem - count + 1;
			pos = count - 1;
		}
		// Saved because setCurrentItem resets the offset to 0.
		int offset = mScrollingOffset;
		setCurrentItem(pos);
		mScrollingOffset = offset - passed * mItemHeight;
		if (!mCyclic) {
			// The ends of a plain wheel do not move past the middle.
			if (mCurrentItem == 0 && mScrollingOffset > 0 || mCurrentItem == count - 1 && mScrollingOffset < 0) {
				mScrollingOffset = 0;
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when the wheel ignores them.
		if (mAdapter == null || !isEnabled()) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any fling or settle so that the finger takes over from it.
			mScroller.forceFinished(true);
			mJustifying = false;
			mLastTouchY = y;
			if (getParent() != null) {
				// Keeps parent views such as scroll views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(y - mLastTouchY);
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 gives pixels per second, the same unit as mMinFlingVelocity.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinFlingVelocity) {
				mLastScrollerY = 0;
				// The fling starts at y 0 with very wide bounds, so it does not stop at any bound;
				// the ends of a plain wheel are handled in computeScroll.
				mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Returns early when no scroller run is active.
		if (!mScroller.computeScrollOffset()) {
			return;
		}
		int y = mScroller.getCurrY();
		int delta = y - mLastScrollerY;
		mLastScrollerY = y;
		if (delta != 0) {
			doScroll(delta);
			int count = getItemsCount();
			// A plain wheel that has reached its first or last item has been pinned there by
			// doScroll, so the fling is stopped instead of running on with no effect.
			if (!mCyclic && mScrollingOffset == 0
					&& (mCurrentItem == 0 && delta > 0 || mCurrentItem == count - 1 && delta < 0)) {
				mScroller.forceFinished(true);
			}
		}
		// The end of a fling leads to justify, and the end of a settle leads to finishScrolling;
		// justify ends scrolling at once when the offset is already 0.
		if (mScroller.isFinished()) {
			if (mJustifying) {
				mJustifying = false;
				finishScrolling();
			} else {
				justify();
			}
		} else {
			// Asks for another frame, which calls computeScroll again.
			invalidate();
		}
	}

	/** Settles on the nearest item. */
	private void justify() {
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		int target = 0;
		// More than half a row rounds on to the next row: with height 48, an offset of 30 targets
		// 48 and scrolls 18 more, after which doScroll passes one row and leaves offset 0; an
		// offset of 20 scrolls back by -20.
		if (Math.abs(mScrollingOffset) > mItemHeight / 2) {
			target = mScrollingOffset > 0 ? mItemHeight : -mItemHeight;
		}
		mLastScrollerY = 0;
		mJustifying = true;
		mScroller.startScroll(0, 0, 0, target - mScrollingOffset, SCROLL_DURATION);
		invalidate();
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// Width is the width of "0" times at least two characters times 1.5, plus padding; for
		// example, an 11 px digit and a maximum length of 4 give 66 px.
		int width = (int) (mItemPaint.measureText("0") * Math.max(maxLength, 2) * 1.5f)
				+ getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the result within the limits of the parent's measure spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		if (count > 0) {
			Paint.FontMetrics fm = mItemPaint.getFontMetrics();
			// Moves the baseline so the text is centred vertically on each row's y.
			float baseline = -(fm.ascent + fm.descent) / 2f;
			// With five visible rows, this gives 3, so seven rows from -3 to 3 are drawn.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = mCurrentItem + i;
				if (mCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = mAdapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * mItemHeight + mScrollingOffset;
				mItemPaint.setColor(i == 0 ? COLOR_VALUE : COLOR_ITEMS);
				canvas.drawText(text, centerX, y + baseline, mItemPaint);
				// The label sits to the right of the centre text with a 4 dp gap; alignment is set
				// back to CENTER so later rows stay centred.
				if (i == 0 && mLabel != null && mLabel.length() > 0) {
					mItemPaint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(mLabel, centerX + mItemPaint.measureText(text) / 2f + Util.dpToPx(getResources(), 4),
							y + baseline, mItemPaint);
					mItemPaint.setTextAlign(Paint.Align.CENTER);
				}
			}
		}
		// The two lines mark the top and bottom of the centre row.
		float top = centerY - mItemHeight / 2f;
		float bottom = centerY + mItemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
