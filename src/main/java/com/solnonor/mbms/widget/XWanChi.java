/*
 * Draws a fan of stroked wedges in a square sized from the view's width, then covers it with a
 * white filled wedge inset 50 px. It keeps a numeric value as horizontal scroll: 44 at scroll 0,
 * and one tenth of a unit per 8 dp. It consumes every touch.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solnonor.mbms.utils.DptoPx;
import com.nineoldandroids.view.ViewHelper;

public class XWanChi extends View{

	Paint paint;
	Paint paint2;
	Bitmap bitmap;
	RectF oval;
	RectF oval2;
	public XWanChi(Context context){
		super(context);
		init();
	}
	
	public XWanChi(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public XWanChi(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Wedge i starts at 180 + 9i degrees and sweeps 9i degrees: i = 0 sweeps nothing, i = 10
		// covers 270 to 360, and i = 20 covers 360 to 540.
		for (int i = 0; i <= 20; i++) {
			canvas.drawArc(oval, 180+(9*i), 9*i, true, paint);
		}
		canvas.drawArc(oval2,  180, 180, true, paint2);
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		oval.set(0, 0, getMeasuredWidth(), getMeasuredWidth());
		oval2.set(50, 50, getMeasuredWidth()-50, getMeasuredWidth()-50);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	private void init(){
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		paint2 = new Paint();
		paint2.setColor(Color.WHITE);
		paint2.setStrokeWidth(1.0f);
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.FILL);
		
		oval = new RectF();
		oval2 = new RectF();
	}

	/**
	 * With dp2px(8) = 16, a scroll of 240 reads as 44 + 240 / 16 / 10 = 45.5.
	 */
	public float getValue() {
		float value = 44 + (float)getScrollX() / dp2px(8) / 10;
		return value;
	}

	/**
	 * setValue(45.5) gives (455 - 440) * 16 = 240; the int cast drops anything finer than 0.1.
	 */
	public void setValue(float value) {
		int scrollX = (int) (value * 10 - 440);
		scrollX *= dp2px(8);
		ViewHelper.setScrollX(this, scrollX);
	}
	
	private int dp2px(int dp){
		return DptoPx.dip2px(getContext(), dp);
	}
}
