package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The rules the growth records and the feeding plan rest on. */
@RunWith(RobolectricTestRunner.class)
public class GrowthRulesTest {

	/** A value's percentile comes from the table of the baby's sex at its exact age in days on the measurement date,
	 * interpolated between the columns; the extremes are capped; the ranges differ by sex. */
	@Test
	public void percentileByAgeAndSex() throws Exception {
		LocalDate birthday = LocalDate.now().minusDays(300);
		HomeFixture.user("小宝", birthday.toString(), 1);
		String date = birthday.plusDays(200).toString();
		String[] boy = DoctorAdviceTest.row("hk_height_boy.txt", 200), girl = DoctorAdviceTest.row("hk_height_girl.txt", 200);
		assertEquals("50.0%", rate(date, Double.parseDouble(boy[11])));
		double mid = (Double.parseDouble(boy[11]) + Double.parseDouble(boy[12])) / 2;
		assertEquals("62.5%", rate(date, mid));
		assertEquals("<0.1%", rate(date, 40));
		assertEquals(">99.9%", rate(date, 100));
		User.getInstance().setSex(2);
		assertEquals("50.0%", rate(date, Double.parseDouble(girl[11])));
		assertEquals(Double.parseDouble(girl[10]), HealthDao.getBaobaoZhibiao(200, HealthDao.sgKey).getDouble("p25"), 1e-6);
		assertNotEquals(boy[10], girl[10]);
		assertTrue(HealthDao.isOverBound(HealthDao.sgKey, 95) && !HealthDao.isOverBound(HealthDao.sgKey, 90));
	}

	private static String rate(String date, double value) {
		HashObject ho = new HashObject();
		ho.put("value", value);
		ho.put("date", date);
		HealthDao.addRate(ho, HealthDao.sgKey);
		return ho.getString("ratestr");
	}

	/** Measurements of one date make one record whose BMI is weight / height²; clearing the height clears the BMI
	 * and keeps the day; deleting the day removes it; readers skip unrecorded values. */
	@Test
	public void bmiAndOneRecordPerDate() throws Exception {
		HomeFixture.user("小宝", LocalDate.now().minusMonths(10).toString(), 1);
		Context ctx = RuntimeEnvironment.getApplication();
		String day = LocalDate.now().minusDays(3).toString();
		HealthDao.putHealthData(ctx, day, HealthDao.sgKey, 80);
		HealthDao.putHealthData(ctx, day, HealthDao.tzKey, 12);
		HealthDao.putHealthData(ctx, LocalDate.now().toString(), HealthDao.twKey, 45);
		assertEquals(2, HealthDao.getAllUserData(ctx).size());
		assertEquals(18.75, HealthDao.getHealthValue(ctx, day, HealthDao.bmiKey), 1e-9);
		assertEquals(1, HealthDao.getUserSgData(ctx).size());
		HealthDao.deleteHealthData(ctx, day, HealthDao.sgKey);
		assertNull(HealthDao.getHealthValue(ctx, day, HealthDao.bmiKey));
		assertTrue(HealthDao.isHasDate(ctx, day));
		HealthDao.deleteHealthData(ctx, day);
		assertFalse(HealthDao.isHasDate(ctx, day));
		assertEquals(1, HealthDao.getAllUserData(ctx).size());
	}

	/** The plan of the day is kept per date and month until a refresh re-rolls it; months below 4 and above 15 take
	 * the nearest planned month. */
	@Test
	public void planPerMonth() throws Exception {
		HomeFixture.user("小宝", LocalDate.now().minusMonths(7).toString(), 1);
		Context ctx = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> plan = AppUtils.getFoodPlan(ctx, false);
		assertEquals(6, plan.size());
		// compared as the day's cache keeps them (JSON: a recipe's NULL video_url is left out)
		assertEquals(JSONUtils.toJson(plan), JSONUtils.toJson(AppUtils.getFoodPlan(ctx, false)));
		List<Map<String, Object>> rerolled = AppUtils.getFoodPlan(ctx, true);
		assertEquals(JSONUtils.toJson(rerolled), JSONUtils.toJson(AppUtils.getFoodPlan(ctx, false)));
		User.getInstance().setBaby_months(8);
		assertEquals(8, ((Number) AppUtils.getFoodPlan(ctx, false).get(0).get("month_id")).intValue());
		assertEquals(4, ((Number) BabyFoodDao.queryPlan(1).get(0).get("month_id")).intValue());
		assertEquals(15, ((Number) BabyFoodDao.queryPlan(30).get(0).get("month_id")).intValue());
	}
}
