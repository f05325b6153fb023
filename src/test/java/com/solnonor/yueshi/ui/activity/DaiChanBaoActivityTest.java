/*
 * Opens the hospital-bag checklist and checks it through its ViewPager. The first part checks
 * which named rows each of the three pages holds. The second checks that tapping a row shows only
 * that row's tip and stores a tick in the app config under the row's id, and that a tapped tick
 * comes off again. A second screen started from the same intent then shows the stored ticks. The
 * helpers find rows by the page index each row view carries as its tag: rows() gathers matching
 * rows from every built page, page() joins their names, and row() searches pages 0 to 2 for one
 * name.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hospital-bag checklist: three tabs titled after the rows they list, a tapped row shows its tip and keeps its tick. */
@RunWith(RobolectricTestRunner.class)
public class DaiChanBaoActivityTest {

	@Test
	public void tabsListTheirRowsAndTicksAreKept() throws Exception {
		// Called only to make sure the backend is running; its result is not needed.
		AppRun.backend();
		Intent fromPlan = new Intent(RuntimeEnvironment.getApplication(), DaiChanBaoActivity.class);
		DaiChanBaoActivity bag = AppRun.start(DaiChanBaoActivity.class, fromPlan);
		ViewPager pager = (ViewPager) bag.findViewById(R.id.viewpager);
		assertTrue(AppRun.texts(bag), AppRun.texts(bag).contains("宝宝用品 | 妈妈用品 | 其他用品"));
		assertTrue(page(pager, 0), page(pager, 0).contains("新生儿纸尿裤") && page(pager, 0).contains("和尚服") && !page(pager, 0).contains("哺乳文胸"));
		assertTrue(page(pager, 1), page(pager, 1).contains("产妇卫生巾") && page(pager, 1).contains("哺乳文胸") && !page(pager, 1).contains("包被"));
		pager.setCurrentItem(2, false);
		// Running the main looper lets the pager build the views of the page it was just moved to.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(page(pager, 2), page(pager, 2).contains("身份证和医保卡"));

		// a tapped row shows its tip alone and is ticked; its tick is kept under the row's id
		pager.setCurrentItem(0, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View quilt = row(pager, "包被");
		View nappies = row(pager, "新生儿纸尿裤");
		quilt.performClick();
		assertEquals(View.VISIBLE, quilt.findViewById(R.id.txtTips).getVisibility());
		assertEquals(View.GONE, nappies.findViewById(R.id.txtTips).getVisibility());
		// The key "9" is the id of the tapped row, and the tick is stored as true at once.
		assertTrue(AppUtils.getConfig(bag).getBoolean("9", false));
		// Tapping another row hides the first row's tip.
		nappies.performClick();
		assertEquals(View.GONE, quilt.findViewById(R.id.txtTips).getVisibility());
		// tapping the tick again takes it off
		quilt.findViewById(R.id.imgCheck).performClick();
		// The default of true means this can only pass if false was actually stored.
		assertFalse(AppUtils.getConfig(bag).getBoolean("9", true));

		DaiChanBaoActivity again = AppRun.start(DaiChanBaoActivity.class, fromPlan);
		ViewPager pager2 = (ViewPager) again.findViewById(R.id.viewpager);
		// Each tick image carries a HashObject tag whose "checked" flag came from the stored
		// config.
		assertTrue(((HashObject) row(pager2, "新生儿纸尿裤").findViewById(R.id.imgCheck).getTag()).getBool("checked"));
		assertFalse(((HashObject) row(pager2, "包被").findViewById(R.id.imgCheck).getTag()).getBool("checked"));
		// The drawable is compared by the resource it was made from, which confirms the ticked
		// image is drawn and not only the tag set.
		assertEquals(R.drawable.yuezi_yixuan,
				shadowOf(((ImageView) row(pager2, "新生儿纸尿裤").findViewById(R.id.imgCheck)).getDrawable()).getCreatedFromResId());
	}

	/** The names a page lists. */
	private static String page(ViewPager pager, int position) {
		// Each name is followed by a space, so a page with no rows gives an empty string.
		StringBuilder names = new StringBuilder();
		for (View row : rows(pager, position)) {
			names.append(((TextView) row.findViewById(R.id.txtName)).getText()).append(' ');
		}
		return names.toString();
	}

	private static java.util.List<View> rows(ViewPager pager, int position) {
		java.util.List<View> rows = new java.util.ArrayList<View>();
		// Only pages the pager has already built are searched, which is why the test moves the
		// pager and idles before looking rows up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The list is taken as each page's first child view.
			ViewGroup list = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			for (int j = 0; j < list.getChildCount(); j++) {
				// Integer.valueOf(position).equals(...) does not fail on a null tag; views without
				// a matching Integer tag are skipped.
				if (Integer.valueOf(position).equals(list.getChildAt(j).getTag())) {
					rows.add(list.getChildAt(j));
				}
			}
		}
		return rows;
	}

	private static View row(ViewPager pager, String name) {
		// The three pages are hard-coded here.
		for (int p = 0; p < 3; p++) {
			for (View row : rows(pager, p)) {
				// contentEquals compares against the CharSequence the TextView returns, which need
				// not be a String.
				if (name.contentEquals(((TextView) row.findViewById(R.id.txtName)).getText())) {
					return row;
				}
			}
		}
		// Throwing AssertionError fails the test with the missing name, instead of a null failing
		// later.
		throw new AssertionError("no row " + name);
	}
}
