// Stands in for DraggableDrawer of the SimonVT menudrawer library (its MenuDrawer base folded in), copied
// into this package: the drawer that VerticalDrawer (present in src/main/java) builds on.
package com.solnonor.mbms.net.simonvt.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu container and a content container. The offset is how far the content has moved to
 * uncover the menu, 0 (closed) to mMenuSize (open); the menu sits on the top edge. Drags move the offset,
 * release or openMenu/closeMenu animate it to an end. When inflated from XML the first child goes into
 * the menu container and the second into the content container. Subclasses measure (VerticalDrawer) and
 * may override the touch tests below for another edge.
 */
public abstract class DraggableDrawer extends ViewGroup {

	/** Drawer states passed to setDrawerState (2 is dragging). */
	static final int STATE_CLOSED = 0;
	static final int STATE_CLOSING = 1;
	static final int STATE_OPENING = 4;
	static final int STATE_OPEN = 8;

	/** Touch modes (mTouchMode): 0 no dragging, 1 drag from the edge, 2 drag anywhere. */
	static final int TOUCH_MODE_BEZEL = 1;
	static final int TOUCH_MODE_FULLSCREEN = 2;

	private static final int ANIMATION_DURATION = 600;
	private static final int BEZEL_SIZE_DP = 24;
	private static final int CLOSE_ENOUGH_DP = 3;

	/** Asked whether a view under the finger scrolls itself, so the drag should be left to it. */
	public interface OnInterceptMoveEventListener {
		boolean isViewDraggable(View v, int delta, int x, int y);
	}

	protected FrameLayout mMenuContainer;
	protected FrameLayout mContentContainer;
	protected int mMenuSize;
	protected boolean mMenuSizeSet;
	protected float mOffsetPixels;
	protected boolean mMenuVisible;
	protected int mTouchMode = TOUCH_MODE_BEZEL;
	protected int mDrawerState = STATE_CLOSED;
	protected boolean mIsDragging;
	protected int mTouchSlop;
	protected int mMaxVelocity;
	protected VelocityTracker mVelocityTracker;
	protected float mLastMotionX = -1;
	protected float mLastMotionY = -1;
	protected float mInitialMotionX;
	protected float mInitialMotionY;
	protected int mTouchSize;
	protected int mTouchBezelSize;
	protected int mCloseEnough;
	protected OnInterceptMoveEventListener mOnInterceptMoveEventListener;
	/** MENU_DRAG_CONTENT (0) or MENU_DRAG_WINDOW (1), as given when attached to an activity. */
	protected int mDragMode;

	private ValueAnimator mAnimator;

	DraggableDrawer(Activity activity, int dragMode) {
		this(activity);
		mDragMode = dragMode;
	}

	public DraggableDrawer(Context context) {
		super(context);
		init(context);
	}

	public DraggableDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DraggableDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
		float density = getResources().getDisplayMetrics().density;
		mTouchBezelSize = (int) (BEZEL_SIZE_DP * density);
		mCloseEnough = (int) (CLOSE_ENOUGH_DP * density);
		mMenuContainer = new FrameLayout(context);
		mContentContainer = new FrameLayout(context);
		super.addView(mMenuContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mContentContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML children: first the menu, then the content.
		View menu = getChildCount() > 2 ? getChildAt(2) : null;
		View content = getChildCount() > 3 ? getChildAt(3) : null;
		if (menu != null) {
			removeView(menu);
			mMenuContainer.addView(menu);
		}
		if (content != null) {
			removeView(content);
			mContentContainer.addView(content);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mMenuContainer.layout(0, 0, width, mMenuSize);
		mContentContainer.layout(0, 0, width, height);
	}

	public void openMenu() {
		openMenu(true);
	}

	public void openMenu(boolean animate) {
		animateOffsetTo(mMenuSize, animate);
	}

	public void closeMenu() {
		closeMenu(true);
	}

	public void closeMenu(boolean animate) {
		animateOffsetTo(0, animate);
	}

	private void animateOffsetTo(final int position, boolean animate) {
		endDrag();
		stopAnimation();
		if (!animate || mOffsetPixels == position || getWidth() == 0) {
			setOffsetPixels(position);
			setDrawerState(position == 0 ? STATE_CLOSED : STATE_OPEN);
			stopLayerTranslation();
			return;
		}
		setDrawerState(position == 0 ? STATE_CLOSING : STATE_OPENING);
		startLayerTranslation();
		int duration = (int) (ANIMATION_DURATION * Math.abs(position - mOffsetPixels) / Math.max(1, mMenuSize));
		mAnimator = ValueAnimator.ofFloat(mOffsetPixels, position);
		mAnimator.setDuration(Math.max(1, duration));
		mAnimator.setInterpolator(new SmoothInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffsetPixels((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					setOffsetPixels(position);
					setDrawerState(position == 0 ? STATE_CLOSED : STATE_OPEN);
					stopLayerTranslation();
				}
			}
		});
		mAnimator.start();
	}

	protected void stopAnimation() {
		if (mAnimator != null) {
			ValueAnimator a = mAnimator;
			mAnimator = null;
			a.cancel();
		}
	}

	/** No peek hint is ever started by this drawer, so there is none to end. */
	protected void endPeek() {
	}

	protected void setOffsetPixels(float offsetPixels) {
		mOffsetPixels = offsetPixels;
		mContentContainer.setTranslationY(offsetPixels);
		mMenuVisible = offsetPixels != 0;
		invalidate();
	}

	protected void setDrawerState(int state) {
		mDrawerState = state;
	}

	protected boolean isCloseEnough() {
		return Math.abs(mOffsetPixels) <= mCloseEnough;
	}

	protected void updateTouchAreaSize() {
		if (mTouchMode == TOUCH_MODE_BEZEL) {
			mTouchSize = mTouchBezelSize;
		} else if (mTouchMode == TOUCH_MODE_FULLSCREEN) {
			mTouchSize = getMeasuredHeight();
		} else {
			mTouchSize = 0;
		}
	}

	protected void startLayerTranslation() {
		if (mContentContainer.getLayerType() != LAYER_TYPE_HARDWARE) {
			mContentContainer.setLayerType(LAYER_TYPE_HARDWARE, null);
		}
	}

	private void stopLayerTranslation() {
		mContentContainer.setLayerType(LAYER_TYPE_NONE, null);
	}

	protected void endDrag() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** True when the touch is on the part of the content still shown below the open menu. */
	protected boolean isContentTouch(MotionEvent ev) {
		return ev.getY() > mOffsetPixels;
	}

	/** A drag may start at the top edge while closed, or on the content while open. */
	protected boolean onDownAllowDrag(MotionEvent ev) {
		return (!mMenuVisible && mInitialMotionY <= mTouchSize) || (mMenuVisible && mInitialMotionY >= mOffsetPixels);
	}

	/** Closed: only a pull down from the touch area; open: a move on the content either way. */
	protected boolean onMoveAllowDrag(MotionEvent ev, float dy) {
		return (!mMenuVisible && mInitialMotionY <= mTouchSize && dy > 0) || (mMenuVisible && mInitialMotionY >= mOffsetPixels);
	}

	protected void onMoveEvent(float dy) {
		setOffsetPixels(Math.min(Math.max(mOffsetPixels + dy, 0), mMenuSize));
	}

	/** Ends a drag by its speed (or, when slow, by the half-way mark); a tap on the content closes the menu. */
	protected void onUpEvent(MotionEvent ev) {
		if (mIsDragging) {
			mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
			float velocity = mVelocityTracker.getYVelocity();
			mLastMotionY = ev.getY();
			if (Math.abs(velocity) > mTouchSlop * 10) {
				if (velocity > 0) {
					openMenu();
				} else {
					closeMenu();
				}
			} else if (mOffsetPixels > mMenuSize / 2) {
				openMenu();
			} else {
				closeMenu();
			}
		} else if (mMenuVisible && ev.getY() > mOffsetPixels) {
			closeMenu();
		}
	}

	/**
	 * True when a view under (x, y) inside v, or v itself when checkV, lets the listener claim the move.
	 * Coordinates are relative to v.
	 */
	protected boolean canChildScrollVertically(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int childLeft = child.getLeft() + (int) child.getTranslationX();
				int childTop = child.getTop() + (int) child.getTranslationY();
				int childX = x + v.getScrollX() - childLeft;
				int childY = y + v.getScrollY() - childTop;
				if (childX >= 0 && childX < child.getWidth() && childY >= 0 && childY < child.getHeight()
						&& canChildScrollVertically(child, true, dx, childX, childY)) {
					return true;
				}
			}
		}
		return checkV && mOnInterceptMoveEventListener != null && mOnInterceptMoveEventListener.isViewDraggable(v, dx, x, y);
	}
}
