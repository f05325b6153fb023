/*
 * Keeps two matrices: a base one that fits the drawable into the view, rebuilt by update() for new
 * images and size changes, and a supplementary one that collects pinch, drag and double-tap zoom.
 * onTouch feeds each event to a ScaleGestureDetector and a GestureDetector, whose callbacks change
 * the supplementary matrix. Every change passes through checkAndDisplayMatrix, which clamps the
 * image to the view, records whether it touches the left and right edges, and sets the combined
 * matrix on the ImageView. onScroll reads those edge flags to decide whether the parent may
 * intercept.
 */
package com.solnonor.mbms.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom and pan: the image is fitted into the view, pinching zooms it (1x to
 * 3x), a double tap steps through 1.75x, 3x and back to 1x, a zoomed image can be dragged, and a
 * single tap is reported to the OnViewTapListener. While the image can still move sideways the
 * parent (a ViewPager) is kept from taking the drag; at the image's edge the parent gets it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200;

	private final ImageView mImageView;
	/**
	 * Fit of the drawable into the view; mSuppMatrix holds the user's zoom and pan on top of it,
	 * and mDrawMatrix is their product.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;
	/**
	 * Set by checkAndDisplayMatrix and read by onScroll to hand the drag to the parent.
	 */
	private boolean mAtLeftEdge = true;
	private boolean mAtRightEdge = true;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// Without MATRIX the ImageView ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// Example: at scale 2.5 a factor of 1.4 would give 3.5, so it becomes 1.2
						// and lands exactly on 3.0.
						if (factor > 1f && scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (factor < 1f && scale * factor < MIN_SCALE / 2) {
							// Pinching in goes a little below 1x and springs back on release.
							factor = MIN_SCALE / 2 / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// 1x goes to 1.75, 2x goes to 3, and 3x goes back to 1.
				float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops a two-finger pinch from also panning the image.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// A negative distanceX means the finger moves right, revealing the left side.
				// checkAndDisplayMatrix has just run, so the flags describe the clamped position;
				// with no sideways move the parent stays blocked.
				boolean towardsEdge = distanceX < 0 ? mAtLeftEdge : distanceX > 0 && mAtRightEdge;
				requestParentIntercept(towardsEdge);
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the events unconsumed when there is no picture.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A zoomed image keeps the drag until it reaches its edge.
			requestParentIntercept(getScale() <= MIN_SCALE);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger means a pinch, so the parent must not take it as a swipe.
			requestParentIntercept(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
			}
			break;
		default:
			break;
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private void requestParentIntercept(boolean allow) {
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// A move that keeps the size does not refit, so the zoom survives it.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/** Fits the current drawable into the view again and drops any zoom. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// With a zero view size or a drawable without intrinsic size, the base matrix stays
		// identity.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Example: a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and moved
			// 125 down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * The supplementary matrix only ever gets uniform scales, so X scale is the zoom relative to
	 * the fit, where 1 means fitted.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * The same Matrix object is reused on every call, so a caller must not keep it.
	 */
	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Image bounds in view coordinates, in a shared RectF that the next call overwrites.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			mDisplayRect.setEmpty();
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	/** Keeps the image inside the view (centred along a side where it is smaller) and shows it. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		float deltaX = 0;
		float deltaY = 0;
		// Example: in an 800 px high view, a 600 px image with top 50 gets deltaY 50, moving its
		// top to 100.
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			mAtLeftEdge = true;
			mAtRightEdge = true;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			mAtLeftEdge = true;
			mAtRightEdge = false;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mAtLeftEdge = false;
			mAtRightEdge = true;
		} else {
			mAtLeftEdge = false;
			mAtRightEdge = false;
		}
		// The correction goes into mSuppMatrix, so the clamped position carries over into later
		// gestures.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/** Animates the zoom to `target` around the point (focusX, focusY). */
	private void zoomTo(final float target, final float focusX, final float focusY) {
		// Each frame applies the ratio of the interpolated scale to the current one, so the last
		// frame reaches the target exactly. Example: from 1 to 1.75, at 100 ms t is 0.5 and the
		// scale is 1.375.
		final float start = getScale();
		final long startTime = System.currentTimeMillis();
		mImageView.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
				float scale = start + (target - start) * t;
				float factor = scale / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				checkAndDisplayMatrix();
				if (t < 1f) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						SDK16.postOnAnimation(mImageView, this);
					} else {
						// About one frame at 60 Hz.
						mImageView.postDelayed(this, 16);
					}
				}
			}
		});
	}
}
