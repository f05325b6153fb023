package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class FeedingPlanTest {

	/** A two-month-old gets the four-month plan with the tips header; a dish opens its recipe; a pull re-rolls the
	 * plan; the footer opens the month's tips; the night switch, off by default, turns on in the plan's dialog and
	 * shows on in the settings screen the alarm shares. */
	@Test
	public void planTipsAndReminders() throws Exception {
		HomeFixture.user("乐乐", LocalDate.now().minusMonths(2).minusDays(5).toString(), 1);
		NewFuShiPlanActivity plan = AppRun.start(NewFuShiPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewFuShiPlanActivity.class));
		XListView list = (XListView) plan.findViewById(R.id.root_listview);
		AppRun.idleUntil(() -> false, 1000);
		ListAdapter first = list.getAdapter();
		String shown = AppRun.texts(plan);
		assertTrue(shown, shown.contains("宝宝什么时候开始添加辅食？") && shown.contains("06 | 点 | 母乳或配方奶"));
		assertEquals(6, first.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		View dish = dishImage(plan.mBabyFoodAdapter, list);
		dish.performClick();
		Intent recipe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CookBookDetailsActivity2.class.getName(), recipe.getComponent().getClassName());
		assertTrue(recipe.getIntExtra("food_id", 0) >= 4001 && recipe.getIntExtra("food_id", 0) <= 4005);

		plan.onRefresh();
		AppRun.idleUntil(() -> list.getAdapter() != first, 3000);
		assertNotSame(first, list.getAdapter());
		assertEquals(6, plan.mBabyFoodAdapter.getCount());

		plan.footer_tips.performClick();
		BabyTipsActivity tips = (BabyTipsActivity) AppRun.follow();
		assertEquals(7, ((ViewGroup) tips.findViewById(R.id.scrollview)).getChildCount());
		assertTrue(AppRun.texts(tips).startsWith("4个月宝宝饮食小贴士 | 1、先从强化铁米粉开始"));

		plan.findViewById(R.id.colock_image).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		remind.findViewById(R.id.remind_night_image).performClick();
		ConfigManager cm = new ConfigManager(plan, "MBFS_CONFIG");
		assertTrue(cm.getBoolean("_MBFS_CONFIG_ISNOON_", false));
		remind.findViewById(R.id.remind_food_image).performClick();
		assertTrue(!cm.getBoolean("_MBFS_CONFIG_ISREMIND_", true));
		AlarmClockSettingActivity settings = AppRun.start(AlarmClockSettingActivity.class, new Intent());
		assertEquals(R.drawable.turnon, shadowOf(((ImageView) settings.findViewById(R.id.remind_night_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.turnoff, shadowOf(((ImageView) settings.findViewById(R.id.remind_food_image)).getDrawable()).getCreatedFromResId());
	}

	/** The plan's clocks are 24-hour: at three in the afternoon the home's plan card has passed the morning, so its
	 * second dish is the noon porridge; at three at night it runs on to the evening noodles. */
	@Test
	public void planCardFollowsTheAfternoonClock() throws Exception {
		HomeFixture.user("乐乐", LocalDate.now().minusMonths(8).minusDays(5).toString(), 1);
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		try {
			java.util.TimeZone.setDefault(zoneAt(15));
			assertEquals("鸡肉蔬菜粥", com.solnonor.mbms.dao.BabyFoodDao.queryPlanOne(8).getString("name2"));
			java.util.TimeZone.setDefault(zoneAt(3));
			assertEquals("青菜烂面条", com.solnonor.mbms.dao.BabyFoodDao.queryPlanOne(8).getString("name2"));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	/** A time zone whose clock now shows the given hour. */
	private static java.util.TimeZone zoneAt(int hour) {
		int offset = Math.floorMod(hour - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
		return java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
	}

	/** The picture of the first planned dish that has one, in the row the plan's adapter builds. */
	private static View dishImage(android.widget.BaseAdapter adapter, ViewGroup list) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.image_layout).getVisibility() == View.VISIBLE) {
				return row.findViewById(R.id.image_pic);
			}
		}
		throw new AssertionError("no dish with a picture");
	}
}
