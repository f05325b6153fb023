package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.hornet.horizontalscrolldatepicker.HorizontalDateFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's first tab shows the day's confinement meals; the selected day opens its tips, a food its recipe. */
@RunWith(RobolectricTestRunner.class)
public class BabyFoodActivityTest {

	@Test
	public void showsTheDaysPlanAndOpensTipsRecipeAndBag() {
		Mum.bootstrap(3, 0);
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		BabyFoodActivity food = (BabyFoodActivity) home.getLocalActivityManager().getActivity("1");
		ViewGroup plan = (ViewGroup) food.findViewById(R.id.add_layout);
		HorizontalDateFilter days = (HorizontalDateFilter) food.findViewById(R.id.dateFilter);
		assertTrue(AppRun.idleUntil(() -> plan.getChildCount() > 1, 3000));
		assertEquals(100 * 29 + 3, days.getSelectedItemPosition());
		String shown = AppRun.texts(food);
		assertTrue(shown, shown.contains("开始下奶了，让宝宝多吸吮"));
		assertTrue(shown, shown.indexOf("红糖小米粥") < shown.indexOf("蒸鸡蛋羹") && shown.indexOf("蒸鸡蛋羹") < shown.indexOf("红枣山药粥"));
		assertFalse(shown, shown.contains("米汤 |")); // the C-section row's meals

		// tapping a food opens its recipe
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		find(plan, "蒸鸡蛋羹").performClick();
		Intent recipe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CookBookDetailsActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals(100011, recipe.getIntExtra("food_id", 0));

		// tapping another day than the selected one opens nothing; the selected day opens its tips
		days.performItemClick(null, 100 * 29 + 4, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		days.performItemClick(null, 100 * 29 + 3, 0);
		Activity tips = AppRun.follow();
		assertTrue(tips instanceof BabyTipsActivity);
		String tipTexts = AppRun.texts(tips);
		assertTrue(tipTexts, tipTexts.contains("1、开始下奶了") && tipTexts.contains("2、饭菜要温热") && tipTexts.contains("4、注意休息"));

		// the day before delivery: its hospital-bag entry opens the checklist
		days.setSelection(100 * 29, false);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(food).contains("待产包清单"), 3000));
		assertTrue(AppRun.texts(food).contains("牛奶燕麦粥"));
		AppRun.idleUntil(() -> false, 600); // a second tap within 0.5 s is ignored
		find(plan, "待产包清单").performClick();
		assertEquals(DaiChanBaoActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void planFollowsTheDeliveryTypeAndTheDaysSinceBirth() {
		// a C-section mum gets the second plan row of the day and its tips
		Mum.bootstrap(3, 1);
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		BabyFoodActivity food = (BabyFoodActivity) home.getLocalActivityManager().getActivity("1");
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(food).contains("从流食逐渐过渡到半流食"), 3000));
		assertTrue(AppRun.texts(food).contains("米汤 |"));
		assertEquals("从流食逐渐过渡到半流食，少量多餐。", com.solnonor.yueshi.dao.BabyFoodDao.getTips(3)[0]);

		// after she changes to a natural birth in her profile, going back to the plan tab shows that plan
		com.solnonor.data.User.getInstance().setPaofu(0);
		com.solnonor.yueshi.common.AppSetting.IS_PUOFU_CHANGE = true;
		home.findViewById(R.id.cookbook_layout).performClick();
		home.findViewById(R.id.food_layout).performClick();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(food).contains("开始下奶了"), 3000));
		assertFalse(AppRun.texts(food).contains("米汤 |"));

		// the day is counted from the birth and kept within the 29 days
		com.solnonor.data.User.getInstance().setBirthday(day(10));
		assertEquals(0, com.solnonor.yueshi.dao.BabyFoodDao.getDayIndex());
		com.solnonor.data.User.getInstance().setBirthday(day(-40));
		assertEquals(28, com.solnonor.yueshi.dao.BabyFoodDao.getDayIndex());
		com.solnonor.data.User.getInstance().setBirthday("");
		assertEquals(0, com.solnonor.yueshi.dao.BabyFoodDao.getDayIndex());
	}

	private static String day(int fromToday) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** The plan row (the view holding the food's name) that a person taps. */
	static View find(View root, String name) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getTag() instanceof Integer && child.findViewById(R.id.txtName) instanceof TextView
						&& name.contentEquals(((TextView) child.findViewById(R.id.txtName)).getText())) {
					return child;
				}
				View found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
