// Stands in for MaterialMenuView of the balysv material-menu library, copied into this package:
// a view showing a MaterialMenuDrawable, set to a state at once or animated into it.
package com.solnonor.mbms.widget.materialmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.solnonor.mbms.widget.materialmenu.MaterialMenuDrawable.IconState;

public class MaterialMenuView extends View {

	private static final int DEFAULT_SIZE_DP = 40;

	private final MaterialMenuDrawable drawable;
	private int transformationDuration = 800;
	private ValueAnimator animator;

	public MaterialMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Grey strokes read on both the white sheet and the coloured title bars.
		drawable = new MaterialMenuDrawable(0xFF666666, 2 * density);
		drawable.setCallback(this);
		setClickable(true);
	}

	public void setState(IconState state) {
		cancelAnimation();
		drawable.setIconState(state);
	}

	/** Morphs from the shown shape to the given one over the transformation duration. */
	public void animateState(IconState state) {
		IconState current = drawable.getIconState();
		cancelAnimation();
		if (current == state) {
			drawable.setIconState(state);
			return;
		}
		drawable.setTransformation(current, state);
		final IconState target = state;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(transformationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				if (v >= 1f) {
					drawable.setIconState(target);
				} else {
					drawable.setTransformationValue(v);
				}
			}
		});
		animator.start();
	}

	public void setTransformationDuration(int duration) {
		transformationDuration = duration;
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		drawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
	}

	@Override
	protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawable.draw(canvas);
	}
}
