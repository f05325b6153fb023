/*
 * Horizontal ruler built from four stacked drawable images in a scroll view, with scrollX mapped
 * to a float value. Scroll callbacks update mValue and notify the listener unless the scroll is
 * programmatic. On release the view snaps back if it is below minValue; otherwise it queues a
 * confirm one second later, which any scroll cancels. The Handler also applies setValue and
 * refreshValue as scrolls.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NewWeightRuler extends RelativeLayout implements IRuler, View.OnTouchListener, XHorizontalScrollView.OnScrollChangedListener {
	XHorizontalScrollView scrollView;
	ViewGroup rootLayout;
	/**
	 * value = halfValue + scrollX / rate; halfValue is 0.25 at every density, and only rate
	 * varies.
	 */
	float mValue,halfValue,rate;
	OnValueChangeListener mOnValueChangedListener;
	boolean isConfirm;
	final float minValue=2.0f;
	/**
	 * Guards the MSG_REFRESH scroll so its scroll callback does not reach onValueChanged.
	 */
	boolean isInnerChange=false;
	ArrayList<Integer> imgRes=new ArrayList<Integer>();
	public NewWeightRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.new_ruler_weight_layout, this);
		ViewGroup rootLayout=(ViewGroup) findViewById(R.id.ruler_rootlayout);
		scrollView=(XHorizontalScrollView) findViewById(R.id.ruler_scroll);
		
		imgRes.add(R.drawable.weight_01);
		imgRes.add(R.drawable.weight_02);
		imgRes.add(R.drawable.weight_03);
		imgRes.add(R.drawable.weight_04);
		
		for (int i = 0; i < imgRes.size(); i++) {
			ImageView imageView=new ImageView(getContext());
			InputStream is=getResources().openRawResource(imgRes.get(i));
			// The stream is closed right after decoding; each bitmap's size sets its image view's
			// layout size.
			Bitmap bitmap=BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}
			LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			imageView.setLayoutParams(lParams);
			imageView.setImageBitmap(bitmap);
			rootLayout.addView(imageView);
		}

		scrollView.setOnScrollListener(this);
		scrollView.setOnTouchListener(this);
		
		//单位像素的值
		int density=getResources().getDisplayMetrics().densityDpi;
		// Example at 320 dpi: offset 186 px gives 0.25 + 186 / 106.4 ≈ 2.0.
		if (density>=640) {
			halfValue=0.25f;
			rate=159.65f;
		}else if (density>=480) {
			halfValue=0.25f;
			rate=159.65f;
		}else if (density>=320) {
			halfValue=0.25f;
			rate=106.4f;
		}else if (density>=240) {
			halfValue=0.25f;
			rate=79.81f;
		}else {
			halfValue=0.25f;
			rate=40.38f;
		}
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		isConfirm=false;
		// Any scroll drops a queued confirm and clears isConfirm until the next release.
		handler.removeMessages(MSG_CONFIRM);
		float newVale=halfValue+(l/rate);
		if (mOnValueChangedListener!=null&&!isInnerChange) {
			mOnValueChangedListener.onValueChanged(mValue, newVale);
		}
		isInnerChange=false;
		mValue=newVale;
	}

	final static int MSG_CONFIRM=0;
	final static int MSG_REFRESH=1;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result=false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_HOVER_EXIT: {
			isConfirm=true;
			// At 320 dpi: (2 - 0.25) * 106.4 = 186.2, truncated to 186 px; at 480 dpi it is 279
			// px.
			int minScrollX=(int) ((minValue-halfValue)*rate);
			if (scrollView.getScrollX()<minScrollX) {
				scrollView.smoothScrollTo(minScrollX, 0);
			}else {
				handler.sendEmptyMessageDelayed(MSG_CONFIRM, 1000L);
			}
			// Returning true keeps this release event from the scroll view's own onTouchEvent.
			result=true;
			break;
		}
		default:
			break;
		}
		return result;
	}

	public void refreshValue(){
		handler.sendEmptyMessage(MSG_REFRESH);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONFIRM:{
				if (mOnValueChangedListener!=null&&isConfirm) {
					mOnValueChangedListener.onValueConfirm(mValue);
				}
				isConfirm=false;
				break;
			}
			case MSG_REFRESH:{
				// This inverts the value mapping, e.g. 2.0 at 320 dpi gives 186 px, which reads
				// back as about 1.998.
				int scrollX=(int) ((mValue-halfValue)*rate);
				isInnerChange=true;
				scrollView.scrollTo(scrollX, 0);
				isInnerChange=false;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	public float getValue() {
		return mValue;
	}

	@Override
	public void setValue(float value) {
		
		mValue=value;
		// The scroll is delayed by one second, and until then getValue already reports the new
		// value.
		handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000L);

	}

	@Override
	public void setOnValueChangeListener(OnValueChangeListener listener) {
		mOnValueChangedListener=listener;
	}

}
