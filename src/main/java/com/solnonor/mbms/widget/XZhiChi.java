/*
 * Draws a horizontal ruler of tick marks inside a scroll view and converts between the scroll
 * offset and a value. On each measure pass init() discards the children and rebuilds one row of
 * ticks from begin up to end, so changes made through setBegin and setEnd show up at the next
 * measure. Each value takes a 2dp tick plus a 6dp gap, 8dp in all, and each such step counts as
 * one tenth of a unit. getValue and setValue map the scroll position to centor plus steps/10 and
 * back.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solnonor.mbms.utils.DptoPx;
import com.nineoldandroids.view.ViewHelper;

public class XZhiChi extends XHorizontalScrollView
{
	/**
	 * Row that holds the tick and gap views; init() creates a new one each time.
	 */
	LinearLayout root;
	/**
	 * Tick heights in dp: 45 for plain values, 50 for every fifth, 65 for every tenth.
	 */
	int sHeight = 45;
	int cHeight = 50;
	int lHeight = 65;
	/**
	 * The 6dp gap plus the 2dp tick make the 8dp step that getValue and setValue hard-code;
	 * changing either size alone breaks the conversion.
	 */
	int kWidth = 6;
	int zWidth = 2;
	int width = kWidth + zWidth;
	/**
	 * Half-open range [begin, end) of tick values; the defaults give 1441 − 420 = 1021 ticks.
	 */
	int begin = 420;
	int end = 1441;
	/**
	 * Value that scroll offset 0 stands for.
	 */
	float centor = 44;

	public XZhiChi(Context context)
	{
		super(context);
	}

	public XZhiChi(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public XZhiChi(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Rebuilds the row before measuring, so the scroll view measures the new children.
		init();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void init()
	{
		// Clears the old row first; otherwise every measure pass would add another row.
		this.removeAllViews();
		root = new LinearLayout(getContext());
		this.addView(root);
		for (int i = begin; i < end; i++)
		{
			// tick height: long every 10, medium every 5, short otherwise
			int width;
			// For example, 430 gets 65dp, 435 gets 50dp and 431 gets 45dp.
			if (i % 10 != 0)
			{
				width = sHeight;
				if (i % 5 == 0)
				{
					width = cHeight;
				}
			}
			else
			{
				width = lHeight;
			}
			View view = new View(getContext());
			view.setBackgroundColor(Color.parseColor("#8897a3"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(zWidth), dp2px(width));
			view.setLayoutParams(lp);
			// The tag carries the tick's value i.
			view.setTag(i);
			root.addView(view);

			View lview = new View(getContext());
			// Zero-height spacer that only adds the 6dp horizontal gap after each tick.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(dp2px(kWidth), 0);
			lview.setLayoutParams(lp2);
			root.addView(lview);
		}
	}

	public void setBegin(int begin)
	{
		this.begin = begin;
	}

	public void setEnd(int end)
	{
		this.end = end;
	}

	/**
	 * Only stored; getValue and setValue read it, and the row is not rebuilt.
	 */
	public void setCentor(float centor)
	{
		this.centor = centor;
	}

	public float getValue()
	{
		// Where 8dp is 16px, scrollX 320 gives 320/16 = 20 steps, then 20/10 = 2.0, so the value
		// is 44 + 2 = 46.
		return (float) centor + (float) getScrollX() / (float) DptoPx.dip2px(getContext(), 8) / 10f;
	}

	public void setValue(float value)
	{
		// Reverses getValue: value 46.5 with centor 44 gives 465 − 440 = 25 steps, and 25 × 16px =
		// 400px. The int cast drops any fraction of a step before the multiply.
		int x = (int) (value * 10 - centor * 10) * DptoPx.dip2px(getContext(), 8);
		ViewHelper.setScrollX(this, x);
	}

	private int dp2px(int dp)
	{
		return DptoPx.dip2px(getContext(), dp);
	}
}
