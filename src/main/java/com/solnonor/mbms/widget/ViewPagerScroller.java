package com.solnonor.mbms.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that gives every page turn of a ViewPager a fixed duration (for slow ad carousels).
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 2000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * Puts this scroller in place of the pager's own one (ViewPager keeps it in the private field
	 * mScroller).
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
