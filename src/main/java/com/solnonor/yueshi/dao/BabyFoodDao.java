/*
 * Reads meal plans, recipes, ingredients, cooking steps, daily tips and item lists from the app's
 * local database through the MobileStoreDbHelper singleton, one static method per lookup. Each
 * query method builds its SQL as a string and runs it with execQuery. It then copies columns into
 * maps or HashObject lists, mostly by position and a few by name, and closes the cursor. Day-based
 * lookups take an index from getDayIndex, which clamps the age in days that getDays works out from
 * the user's birthday. Where a day has rows ordered by paofu, the user's paofu value picks the
 * row. loadFood is the shared reader for yuezi_food rows.
 */
package com.solnonor.yueshi.dao;

import android.database.Cursor;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.db.MobileStoreDbHelper;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyFoodDao {
	/**
	 * Clamps the month to the plan range 4..15: 2 becomes 4, 20 becomes 15, and 9 stays 9.
	 */
	private static int getPlanMonth(int monthid) {

		if (monthid < 4) {
			monthid = 4;
		} else if (monthid > 15) {
			monthid = 15;
		}

		return monthid;
	}

	public static List<Map<String, Object>> queryPlan(int monthid) {

		monthid = getPlanMonth(monthid);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		String sql = String.format(
				"select * from plan_detail where month_id=%d order by id",
				monthid);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		while (cursor.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();
			// Columns are read by position 0–5, so plan_detail must keep this column order.
			map.put("id", cursor.getInt(0));
			map.put("month_id", cursor.getInt(1));
			map.put("clock", cursor.getString(2));
			map.put("food_type", cursor.getString(3));
			map.put("plan_tips", cursor.getString(4));
			map.put("color", cursor.getString(5));

			result.add(map);
		}

		cursor.close();
		return result;
	}

	public static int getDayIndex() {

		// Clamps getDays() to 0..28: 40 days gives 28, and a negative count from a future birthday
		// gives 0.
		int dayIndex = getDays();

		if (dayIndex < 0) {
			dayIndex = 0;
		}
		if (dayIndex > 28) {
			dayIndex = 28;
		}

		return dayIndex;
	}

	public static int getDays() {

		int days = 0;
		try {
			// The birthday is parsed as yyyy-MM-dd; a missing or unparseable value ends in the
			// catch and days stays 0.
			days = (int) DateUtils.getDaysBetween(DateUtils.parse(User
					.getInstance().getBirthday(), "yyyy-MM-dd"), new Date());
		} catch (Exception e) {

			e.printStackTrace();
		}
		return days;

	}

	public static HashObject queryPlanFood(int dayIndex) {

		HashObject plan = new HashObject();
		Cursor cursor = null;
		try {

			String sql = "select * from yuezi_food_plan where day_index="
					+ dayIndex + " order by paofu";

			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);

			// With no row for the day, plan stays empty and is returned with no keys.
			if (cursor.moveToFirst()) {

				// rows are ordered by paofu; use the second row for paofu users
				if (cursor.getCount() > 1 && User.getInstance().getPaofu() == 1) {

					cursor.moveToNext();
				}

				// Columns 0, 1 and 8 are read by position; columns 2–7 are handled in the loop
				// below.
				plan.put("id", cursor.getString(0));
				plan.put("day_index", cursor.getString(1));
				plan.put("tips", cursor.getString(8));

				// columns 2..7 hold the clock ids of the day's meals
				for (int i = 2; i < 8; i++) {

					// The left join keeps detail rows that have no matching food; their food
					// columns come back null.
					Cursor cursor2 = MobileStoreDbHelper
							.getInstance()
							.execQuery(
									" select b.* from yuezi_plan_detail as a left join yuezi_food as b on a.food_id=b.food_id where clock_id="
											+ cursor.getInt(i) + " order by orders",
									null);

					HashObjectList planFoods = new HashObjectList();
					while (cursor2.moveToNext()) {
						HashObject food = new HashObject();
						loadFood(food, cursor2);

						planFoods.add(food);
					}
					cursor2.close();

					// Each meal's food list is stored under the name of its clock column in the
					// plan table.
					plan.put(cursor.getColumnName(i), planFoods);
				}
			}

		} catch (Exception e) {

			// A failure part-way leaves the plan holding whatever keys were already filled.
			e.printStackTrace();

		} finally {

			if (cursor != null) {

				cursor.close();
				cursor = null;
			}
		}

		return plan;
	}

	private static void loadFood(Map<String, Object> map, Cursor cursor) {
		try {
			// Columns 0–9 are read by position, while face_url, video_url and is_new are looked up
			// by name.
			map.put("food_id", cursor.getInt(0));
			map.put("month_id", cursor.getInt(1));
			map.put("name", cursor.getString(2));
			map.put("type", cursor.getString(3));
			map.put("time", cursor.getString(4));
			map.put("tips", cursor.getString(5));
			map.put("face_bucket", cursor.getString(6));
			map.put("face_key", cursor.getString(7));
			map.put("face_url", cursor.getString(cursor.getColumnIndex("face_url")));
			map.put("video_bucket", cursor.getString(8));
			map.put("video_key", cursor.getString(9));
			map.put("video_url", cursor.getString(cursor.getColumnIndex("video_url")));

			// is_new is optional: getColumnIndex returns -1 when the column is absent, and 0 is
			// stored instead.
			int isnew = cursor.getColumnIndex("is_new");

			if (isnew >= 0) {
				map.put("is_new", cursor.getInt(isnew));
			} else {
				map.put("is_new", 0);
			}

			// isvideo is true when video_url is neither null nor empty.
			if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("video_url")))) {
				map.put("isvideo", false);
			} else {
				map.put("isvideo", true);
			}
		} catch (Exception e) {
			// An exception leaves the map partly filled; the caller still adds it to its list.
			e.printStackTrace();
		}
	}

	public static List<Map<String, Object>> queryCookBook() {

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		String sql = "select * from yuezi_food";
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		while (cursor.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();

			loadFood(map, cursor);
			// pic_url copies face_url, matching the key that searchCookBook and getFood fill.
			map.put("pic_url", map.get("face_url"));

			// isover is true when column 10 equals the total row count; with 30 rows, only rows
			// whose column 10 holds 30 get true.
			if (cursor.getInt(10) == cursor.getCount()) {
				map.put("isover", true);
			} else {
				map.put("isover", false);
			}



			result.add(map);
		}

		cursor.close();
		return result;
	}

	public static String[] getTips(int dayIndex) {

		String tips = "";

		String sql = " select * from yuezi_tips where day_index=" + dayIndex
				+ " order by paofu";

		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);

		if (cursor.moveToFirst()) {

			// Same pick as queryPlanFood: the second row when more than one exists and paofu is 1.
			if (cursor.getCount() > 1 && User.getInstance().getPaofu() == 1) {

				cursor.moveToNext();
			}

			tips = cursor.getString(2);
		}

		cursor.close();
		// Gives one entry per line; with no row, splitting the empty string yields a one-element
		// array.
		return tips.split("\n");
	}

	public static List<Map<String, Object>> searchCookBook(int type,
			String search) {

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		String sql = null;

		// escape quotes so the search text stays inside the SQL literal
		String pattern = ("%" + search + "%").replace("'", "''");

		// Type 1 matches the type column; any other value matches the name or an ingredient.
		if (type == 1) {

			sql = String.format("select * from yuezi_food where type like '%s'",
					pattern);
		} else {

			// union all can return a food twice when both its name and an ingredient match;
			// DISTINCT * merges identical rows. Ingredient matches only count for food_id 100000
			// and above.
			sql = String
					.format(" select DISTINCT * from ("
							+ " select * from yuezi_food as a where name like '%s' "
							+ " union all "
							+ " select a.* from yuezi_food as a, "
							+ " (select food_id from food_material where material like '%s' and food_id>=100000 group by food_id) as b "
							+ " where a.food_id=b.food_id " + " )", pattern, pattern);
		}
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		while (cursor.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();
			// Same fields as loadFood minus face_url and video_url, plus an empty month_name and
			// pic_url taken from face_url.
			map.put("food_id", cursor.getInt(0));
			map.put("month_id", cursor.getInt(1));
			map.put("month_name", "");
			map.put("name", cursor.getString(2));
			map.put("type", cursor.getString(3));
			map.put("time", cursor.getString(4));
			map.put("tips", cursor.getString(5));
			map.put("face_bucket", cursor.getString(6));
			map.put("face_key", cursor.getString(7));
			map.put("video_bucket", cursor.getString(8));
			map.put("video_key", cursor.getString(9));
			map.put("pic_url", cursor.getString(cursor.getColumnIndex("face_url")));

			int isnew = cursor.getColumnIndex("is_new");
			if (isnew >= 0) {
				map.put("is_new", cursor.getInt(isnew));
			} else {
				map.put("is_new", 0);
			}

			if (StringUtils.isNullOrEmpty(cursor.getString(cursor
					.getColumnIndex("video_url")))) {
				map.put("isvideo", false);
			} else {
				map.put("isvideo", true);
			}
			result.add(map);
		}

		cursor.close();
		return result;
	}

	public static HashObject getFood(int food_id) {
		HashObject hoResult = new HashObject();

		String sql = String.format(
				"select * from yuezi_food where food_id=%d", food_id);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		// An unknown food_id leaves hoResult empty.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			hoResult.put("food_id", cursor.getInt(0));
			hoResult.put("month_id", cursor.getInt(1));
			hoResult.put("month_name", "");
			hoResult.put("name", cursor.getString(2));
			hoResult.put("type", cursor.getString(3));
			hoResult.put("time", cursor.getString(4));
			hoResult.put("tips", cursor.getString(5));
			hoResult.put("face_bucket", cursor.getString(6));
			hoResult.put("face_key", cursor.getString(7));
			hoResult.put("video_bucket", cursor.getString(8));
			hoResult.put("video_key", cursor.getString(9));
			hoResult.put("pic_url", cursor.getString(cursor.getColumnIndex("face_url")));

			if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("video_url")))) {
				hoResult.put("isvideo", false);
			} else {
				hoResult.put("isvideo", true);
			}
			hoResult.put("video_url",cursor.getString(cursor.getColumnIndex("video_url")));
		}
		cursor.close();
		return hoResult;
	}

	public static HashObjectList getFoodMaterial(int food_id) {
		HashObjectList hoResultList = new HashObjectList();

		// The brackets quote the column name index, which is also an SQL keyword.
		String sql = String
				.format("select * from food_material where food_id=%d order by [index]",
						food_id);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		while (cursor.moveToNext()) {
			HashObject ho = new HashObject();
			ho.put("id", cursor.getInt(0));
			ho.put("food_id", cursor.getInt(1));
			ho.put("index", cursor.getInt(2));
			ho.put("material", cursor.getString(3));
			ho.put("unit", cursor.getString(4));

			hoResultList.add(ho);
		}

		cursor.close();
		return hoResultList;
	}

	public static HashObjectList getFoodStep(int food_id) {
		HashObjectList hoResultList = new HashObjectList();

		String sql = String.format(
				"select * from food_step where food_id=%d order by [index]",
				food_id);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		while (cursor.moveToNext()) {
			HashObject ho = new HashObject();
			ho.put("id", cursor.getInt(0));
			ho.put("food_id", cursor.getInt(1));
			ho.put("index", cursor.getInt(2));
			ho.put("step", cursor.getString(3));
			ho.put("bucket", cursor.getString(4));
			ho.put("key", cursor.getString(5));
			// The oss.url system property replaces the default template; the bucket fills %s and
			// "/" plus the key follows, so bucket B and key K give the template with B, then /K.
			ho.put("url", String.format(System.getProperty("oss.url", "http://%s.oss.aliyuncs.com"), cursor.getString(4))
					+ "/" + cursor.getString(5));
			hoResultList.add(ho);
		}

		cursor.close();
		return hoResultList;
	}

	public static void setCookbookNew(int food_id) {

		try {
			// Clears is_new, so loadFood and searchCookBook report 0 for this food afterwards;
			// errors are only printed.
			String sql = String.format(
					" update yuezi_food set is_new=0 where food_id=%d", food_id);
			MobileStoreDbHelper.getInstance().execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HashObjectList getDaiChan(String type) {
		HashObjectList hoList = new HashObjectList();
		try {
			String sql = " select * from yuezi_daichan where type = '" + type
					+ "'";

			Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql,
					null);

			// The inner finally closes the cursor even when reading a row fails; the outer catch
			// then returns the rows read so far.
			try {
				while (cursor.moveToNext()) {
					HashObject ho = new HashObject();
					ho.put("id", cursor.getInt(0));
					ho.put("type", cursor.getString(1));
					ho.put("name", cursor.getString(2));
					ho.put("unit", cursor.getString(3));
					ho.put("tips", cursor.getString(4));
					hoList.add(ho);
				}
			} finally {
				cursor.close();
			}

			return hoList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hoList;
	}
}
