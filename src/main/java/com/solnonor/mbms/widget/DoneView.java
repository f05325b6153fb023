/*
 * Plays a check-mark animation from a horizontal sprite strip. done() restarts it at frame 0, and
 * each draw then advances one frame and schedules another redraw 30 ms later until step reaches
 * 35. reset() returns to frame 0 without animating.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solnonor.yueshi.R;

public class DoneView extends View {


	public DoneView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		sprite = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.sprite_check);
	}
	
	public DoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	Bitmap sprite;
	int step = 0;
	boolean isDone = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (step < 35 && isDone) {
			step++;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 30);
		}
		
		int spit = getSpit();

		// Frames are square cells of spit pixels laid side by side; with spit 40 and step 10 the
		// source spans x 400 to 440, scaled into the view minus two pixels of width.
		Rect src = new Rect(step * spit, 0, step * spit + spit, spit);
		Rect dst = new Rect(0, 0, getWidth()-2, getHeight());
		canvas.drawBitmap(sprite, src, dst, null);
	}

	/**
	 * Cell size by density: 450 dpi and up gives 60, 300 to 449 gives 40, 230 to 299 gives 30, and
	 * below 230 gives 20.
	 */
	private int getSpit() {
		int den = getResources().getDisplayMetrics().densityDpi;
		int spit = 60;
		if (den < 640) {
			if(den < 450) {
				if(den >= 300) {
					spit = 40;
				} else if(den >= 230) {
					spit = 30;
				} else {
					spit = 20;
				}
			}
		}
		
		return spit;
	}

	public void reset() {
		isDone = false;
		step = 0;
		invalidate();
	}

	public void done() {
		isDone = true;
		step = 0;
		invalidate();
	}
}
