/*
 * Measures and handles touch for drawers that slide along the vertical axis, using state and
 * helpers from DraggableDrawer. onInterceptTouchEvent watches for a mostly vertical move past
 * mTouchSlop and takes over the gesture once onMoveAllowDrag agrees. onTouchEvent then feeds each
 * vertical step to onMoveEvent and hands the release to onUpEvent. Both methods feed every event
 * they see to mVelocityTracker.
 */
package com.solnonor.mbms.net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Base class for a vertical drawer position.
 */
public abstract class VerticalDrawer extends DraggableDrawer {

	VerticalDrawer(Activity activity, int dragMode) {
		super(activity, dragMode);
	}

	public VerticalDrawer(Context context) {
		super(context);
	}

	public VerticalDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Requires EXACTLY specs on both axes and throws otherwise, because the children are sized
	 * directly from the given width and height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Must measure with an exact size");
		}

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Without an explicit size the menu takes a quarter of the height, e.g. a 1600 px tall
		// view gives a 400 px menu; this is recomputed on every measure while mMenuSizeSet is
		// false.
		if (!mMenuSizeSet) {
			mMenuSize = (int) (height * 0.25f);
		}

		if (mOffsetPixels == -1) {
			openMenu(false);
		}

		final int menuWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		final int menuHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, mMenuSize);
		mMenuContainer.measure(menuWidthMeasureSpec, menuHeightMeasureSpec);

		final int contentWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		final int contentHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, height);
		mContentContainer.measure(contentWidthMeasureSpec, contentHeightMeasureSpec);

		setMeasuredDimension(width, height);
		updateTouchAreaSize();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// 按下时菜单已接近关闭，直接关闭菜单
		if (action == MotionEvent.ACTION_DOWN && mMenuVisible && isCloseEnough()) {
			setOffsetPixels(0);
			stopAnimation();
			endPeek();
			setDrawerState(0);
		}

		// 菜单可见，且焦点在内容视图，拦截事件
		if (mMenuVisible && isContentTouch(ev)) {
			return true;
		}

		// 不允许任何拖动事件，直接返回
		if (mTouchMode == 0) {
			return false;
		}

		// 是否在执行拖动
		if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			final boolean allowDrag = onDownAllowDrag(ev);

			if (allowDrag) {
				setDrawerState(mMenuVisible ? 8 : 0);
				stopAnimation();
				endPeek();
				mIsDragging = false;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final float x = ev.getX();
			final float dx = x - mLastMotionX;
			final float xDiff = Math.abs(dx);
			final float y = ev.getY();
			final float dy = y - mLastMotionY;
			final float yDiff = Math.abs(dy);

			// A move counts only when it is mostly vertical and travels more than mTouchSlop: with
			// slop 8, dy 20 and dx 5 qualifies, while dy 20 and dx 30 does not.
			if (yDiff > mTouchSlop && yDiff > xDiff) {
				// 内容视图仍可纵向滚动时，结束菜单拖动，不拦截事件
				if (mOnInterceptMoveEventListener != null && mTouchMode == 2) {
					// If the content can still scroll in that direction at the touch point, the
					// drag is ended and the event is left to the content.
					if (canChildScrollVertically(mContentContainer, false, (int) dy, (int) x, (int) y)) {
						endDrag();
						return false;
					}
				}

				final boolean allowDrag = onMoveAllowDrag(ev, dy);

				if (allowDrag) {
					setDrawerState(2);
					mIsDragging = true;
					mLastMotionX = x;
					mLastMotionY = y;
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// On release the menu settles by how far it is open: with mMenuSize 400, an offset of
			// 250 opens it and 150 closes it, and the sign of the offset is ignored.
			if (Math.abs(mOffsetPixels) > mMenuSize / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			break;
		}
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		// Once mIsDragging is true, returning true makes the framework send the rest of the
		// gesture to onTouchEvent.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mMenuVisible && !mIsDragging && (mTouchMode == 0)) {
			return false;
		}

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			final boolean allowDrag = onDownAllowDrag(ev);
			if (allowDrag) {
				stopAnimation();
				endPeek();
				startLayerTranslation();
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (!mIsDragging) {
				final float x = ev.getX();
				final float dx = x - mLastMotionX;
				final float xDiff = Math.abs(dx);
				final float y = ev.getY();
				final float dy = y - mLastMotionY;
				final float yDiff = Math.abs(dy);

				if (yDiff > mTouchSlop && yDiff > xDiff) {
					final boolean allowDrag = onMoveAllowDrag(ev, dy);
					if (allowDrag) {
						setDrawerState(2);
						mIsDragging = true;
						// The reference point is set one slop past the initial touch in the move's
						// direction, so the slop is not applied to the offset: initial 100, slop
						// 8, moving down to 130 sets 108 and the first step moves 22 px.
						mLastMotionY = y - mInitialMotionY > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY
								- mTouchSlop;
					}
				}
			}

			if (mIsDragging) {
				startLayerTranslation();
				final float y = ev.getY();
				final float dy = y - mLastMotionY;
				mLastMotionY = y;

				onMoveEvent(dy);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			onUpEvent(ev);
			break;
		}
		}
		// Returns true for every handled event so the drawer keeps receiving the rest of the
		// gesture.
		return true;
	}

}
