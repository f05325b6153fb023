package com.solnonor.mbms.net.simonvt.menudrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnonor.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The vendored VerticalDrawer: a menu on the top edge that a pull down from the edge opens and a tap on the content closes. */
@RunWith(RobolectricTestRunner.class)
public class VerticalDrawerTest {

	@Test
	public void pullFromTheEdgeOpensTheMenuAndATapOnTheContentClosesIt() {
		AppRun.backend();
		Activity activity = Robolectric.setupActivity(Activity.class);
		VerticalDrawer drawer = new VerticalDrawer(activity) {
			{
				TextView menu = new TextView(getContext());
				menu.setText("菜单");
				mMenuContainer.addView(menu);
				TextView content = new TextView(getContext());
				content.setText("内容");
				mContentContainer.addView(content);
			}
		};
		activity.setContentView(drawer);
		shadowOf(Looper.getMainLooper()).idle();
		try {
			drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			throw new AssertionError("measured without an exact height");
		} catch (IllegalStateException expected) {
			assertEquals("Must measure with an exact size", expected.getMessage());
		}
		drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 480, 800);
		assertEquals(200, drawer.mMenuSize); // a quarter of the height
		View content = drawer.mContentContainer;

		// a pull down that starts at the top edge drags the content down and, released past half way, opens the menu
		long t = SystemClock.uptimeMillis();
		touch(drawer, MotionEvent.ACTION_DOWN, 5, t);
		touch(drawer, MotionEvent.ACTION_MOVE, 60, t + 50);
		touch(drawer, MotionEvent.ACTION_MOVE, 160, t + 100);
		assertTrue(content.getTranslationY() > 100 && content.getTranslationY() < 200);
		touch(drawer, MotionEvent.ACTION_UP, 160, t + 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(200f, content.getTranslationY(), 0f);
		assertTrue(drawer.mMenuVisible);

		// a pull that starts below the edge does nothing while the menu is closed
		drawer.closeMenu(false);
		t = SystemClock.uptimeMillis();
		touch(drawer, MotionEvent.ACTION_DOWN, 300, t);
		touch(drawer, MotionEvent.ACTION_MOVE, 500, t + 50);
		touch(drawer, MotionEvent.ACTION_UP, 500, t + 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, content.getTranslationY(), 0f);

		// open, a tap on the content below the menu closes it
		drawer.openMenu(false);
		t = SystemClock.uptimeMillis();
		touch(drawer, MotionEvent.ACTION_DOWN, 500, t);
		touch(drawer, MotionEvent.ACTION_UP, 500, t + 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, content.getTranslationY(), 0f);
		assertFalse(drawer.mMenuVisible);
	}

	private static void touch(View view, int action, float y, long time) {
		MotionEvent event = MotionEvent.obtain(time, time, action, 240, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
