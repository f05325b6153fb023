package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView that springs back (回弹): dragged past its top or bottom, the content follows the
 * finger at half speed, and on release it slides back into place.
 */
public class HuiTanScrollView extends ScrollView {
	private static final int BACK_DURATION = 300;

	private View mInner;
	private float mLastY = -1;
	private final Rect mNormal = new Rect();

	public HuiTanScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mInner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mInner != null && handleTouch(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Returns true when the move went to the content's spring instead of to scrolling. */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (mLastY == -1) {
				mLastY = y;
			}
			int deltaY = (int) ((y - mLastY) / 2);
			mLastY += deltaY * 2;
			int displaced = mNormal.isEmpty() ? 0 : mInner.getTop() - mNormal.top;
			int scrollY = getScrollY();
			int maxScrollY = mInner.getMeasuredHeight() - getHeight();
			if (displaced != 0 || scrollY <= 0 && deltaY > 0 || scrollY >= maxScrollY && deltaY < 0) {
				if (mNormal.isEmpty()) {
					mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
				}
				int moved = displaced + deltaY;
				// The content does not cross its normal place while it is being pushed back.
				if (displaced > 0 && moved < 0 || displaced < 0 && moved > 0) {
					moved = 0;
				}
				mInner.layout(mNormal.left, mNormal.top + moved, mNormal.right, mNormal.bottom + moved);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mNormal.isEmpty()) {
				TranslateAnimation animation = new TranslateAnimation(0, 0, mInner.getTop() - mNormal.top, 0);
				animation.setDuration(BACK_DURATION);
				mInner.startAnimation(animation);
				mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
				mNormal.setEmpty();
			}
			break;
		}
		return false;
	}
}
