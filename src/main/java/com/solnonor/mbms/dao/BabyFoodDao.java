/*
 * Reads the baby-food SQLite tables through MobileStoreDbHelper and turns their rows into maps or
 * HashObjects for the screens. Most queries first clamp the month id to the plan range 4–15 with
 * getPlanMonth. queryPlan groups plan_detail rows into time slots, queryPlanFood fills each slot
 * with random dishes through execSql, and queryPlanOne picks up to two dishes from that filled
 * plan. The static ym page counter is shared state: queryFirsttCookBook resets it to 1 and each
 * queryNextCookBook call advances it, so paging depends on call order. Each cursor opened is
 * closed in a finally block.
 */
package com.solnonor.mbms.dao;

import android.database.Cursor;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyFoodDao {
	/**
	 * Page number for queryCookBook, which asks for 10*ym rows; it is shared by all callers and
	 * all months.
	 */
	private static int ym = 1;

	/**
	 * Clamps into 4–15, e.g. 2 becomes 4, 20 becomes 15, 9 stays 9.
	 */
	public static int getPlanMonth(int monthid) {
		if (monthid < 4) {
			monthid = 4;
		} else if (monthid > 15) {
			monthid = 15;
		}
		return monthid;
	}

	/**
	 * Unlike getPlanMonth this only caps at 15 and maps zero or negative ids to 1, so months 1–3
	 * keep their own names; returns "" when no row matches or the query fails.
	 */
	public static String getMonthName(int monthid) {
		if (monthid > 15) {
			monthid = 15;
		}
		String sql = String.format(" select name from month_name where month_id=%d", monthid <= 0 ? 1 : monthid);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Same lookup as getMonthName, but with the id clamped to 4–15 first, so month 2 yields the
	 * name stored for month 4.
	 */
	public static String getPlanMonthName(int monthid) {
		monthid = getPlanMonth(monthid);
		String sql = String.format(" select name from month_name where month_id=%d", monthid);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Builds one map per time slot from plan_detail rows in id order, reading columns by position
	 * 0–5. A row whose clock equals the previous row's clock is not added; its food_type becomes
	 * food_type2 of the previous entry, which is marked isTwo. E.g. rows (8:00, A), (8:00, B),
	 * (12:00, C) give two maps: 8:00 with A, B and isTwo true, and 12:00 with isTwo false. Any
	 * exception ends the loop and the rows collected so far are returned.
	 */
	public static List<Map<String, Object>> queryPlan(int monthid) {
		Cursor cursor = null;
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			monthid = getPlanMonth(monthid);
			String sql = String.format("select * from plan_detail where month_id=%d order by id", monthid);
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			String lastClock = "";
			Map<String, Object> lastMap = null;
			while (cursor.moveToNext()) {
				String clock = cursor.getString(2);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cursor.getInt(0));
				map.put("month_id", cursor.getInt(1));
				map.put("clock", cursor.getString(2));
				map.put("food_type", cursor.getString(3));
				map.put("plan_tips", cursor.getString(4));
				map.put("color", cursor.getString(5));
				// Only the immediately preceding row is compared, so equal clocks merge only when
				// adjacent in id order.
				if (clock.equals(lastClock)) {
					lastMap.put("isTwo", true);
					lastMap.put("food_type2", cursor.getString(3));
				} else {
					map.put("isTwo", false);
					result.add(map);
				}
				// lastMap tracks the current row's map even when that map was not added to the
				// result.
				lastMap = map;
				lastClock = clock;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Fills each slot of queryPlan's result with a random baby_food dish of the slot's type and
	 * month, plus a second dish of food_type2 for isTwo slots; the dish fields are written into
	 * the same plan map, the second dish under keys ending in 2. idList collects picked food_ids
	 * with a trailing comma, e.g. "12,30,", so later slots avoid repeating them.
	 */
	public static List<Map<String, Object>> queryPlanFood(int month) {
		String sql = "";
		String sql2 = "";
		String idList = "";
		List<Map<String, Object>> plan = BabyFoodDao.queryPlan(month);
		for (Map<String, Object> map : plan) {
			sql2 = "";
			boolean isTwo = (Boolean) map.get("isTwo");
			// Before any dish has been picked the queries carry no exclusion clause.
			if ("".equals(idList)) {
				sql = String.format("select * from baby_food where month_id=%d and type='%s' order by random() limit 1", map.get("month_id"), map.get("food_type"));
				if (isTwo) {
					sql2 = String.format("select * from baby_food where month_id=%d and type='%s' order by random() limit 1", map.get("month_id"), map.get("food_type2"));
				}
			} else {
				// Drops the trailing comma for the SQL list: "12,30," becomes "12,30".
				String tempIdList = idList.substring(0, idList.length() - 1);
				sql = String.format("select * from baby_food where month_id=%d and type='%s' and food_id not in (%s) order by random() limit 1", map.get("month_id"),
						map.get("food_type"), tempIdList);
				if (isTwo) {
					sql2 = String.format("select * from baby_food where month_id=%d and type='%s' and food_id not in (%s) order by random() limit 1", map.get("month_id"),
							map.get("food_type2"), tempIdList);
				}
			}
			// 第一道菜
			idList = execSql(idList, map, sql, false);
			// 第二道菜
			if (isTwo) {
				// Passing true makes execSql load the row into the keys ending in 2.
				idList = execSql(idList, map, sql2, isTwo);
			}
		}
		return plan;
	}

	/**
	 * Walks the filled plan and keeps dishes that have both face_bucket and face_key set: the
	 * first such dish goes to id/name/tips/face_url, later ones overwrite
	 * id2/name2/tips2/face_url2. The walk stops once a dish reaches the second set in a slot whose
	 * hour is at or before the current hour. E.g. with image dishes at 7:00, 10:00 and 18:00 and
	 * the time 9:xx, 7:00 is first, 10:00 goes to id2 without stopping, and 18:00 then overwrites
	 * id2.
	 */
	public static HashObject queryPlanOne(int monthid) {
		HashObject hoResult = new HashObject();
		List<Map<String, Object>> planFood = BabyFoodDao.queryPlanFood(monthid);
		if (planFood.size() > 0) {
			boolean isNext = false;
			boolean isTwo = false;
			int curClock = 0;
			int iClock = 0;
			int index = 0;
			for (Map<String, Object> map : planFood) {
				// Slot hour is the text before the colon, e.g. "12:30" gives 12.
				iClock = Integer.valueOf(((String) map.get("clock")).split(":")[0]);
				// Hour of day 0–23, read again on every slot.
				curClock = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (map.get("face_bucket") != null && !"".equals(map.get("face_bucket")) && map.get("face_key") != null && !"".equals(map.get("face_key"))) {
					if (!isNext) {
						isNext = true;
						hoResult.put("id", map.get("id"));
						hoResult.put("name", map.get("name"));
						hoResult.put("tips", map.get("tips"));
						hoResult.put("face_url", map.get("face_url"));
					} else {
						isTwo = true;
						hoResult.put("id2", map.get("id"));
						hoResult.put("name2", map.get("name"));
						hoResult.put("tips2", map.get("tips"));
						hoResult.put("face_url2", map.get("face_url"));
						if (curClock >= iClock) {
							break;
						}
					}
				}
				// The slot's second dish goes through the same selection and stop rule after its
				// first dish.
				if ((Boolean) map.get("isTwo")) {
					if (map.get("face_bucket2") != null && !"".equals(map.get("face_bucket2")) && map.get("face_key2") != null && !"".equals(map.get("face_key2"))) {
						if (!isNext) {
							isNext = true;
							hoResult.put("id", map.get("id2"));
							hoResult.put("name", map.get("name2"));
							hoResult.put("tips", map.get("tips2"));
							hoResult.put("face_url", map.get("face_url2"));
						} else {
							isTwo = true;
							hoResult.put("id2", map.get("id2"));
							hoResult.put("name2", map.get("name2"));
							hoResult.put("tips2", map.get("tips2"));
							hoResult.put("face_url2", map.get("face_url2"));
							if (curClock >= iClock) {
								break;
							}
						}
					}
				}
				// Counts slots passed without a break; after a full walk it equals
				// planFood.size().
				index++;
			}
			// With no second image dish the loop never breaks, so index equals the plan size and
			// index-1 is the last slot. The single found dish moves to the keys ending in 2, and
			// the first set takes the last slot's dish with an empty face_url.
			if (!isTwo) {
				hoResult.put("id2", hoResult.get("id"));
				hoResult.put("name2", hoResult.get("name"));
				hoResult.put("tips2", hoResult.get("tips"));
				hoResult.put("face_url2", hoResult.get("face_url"));
				if (index > 0) {
					hoResult.put("id", planFood.get(index - 1).get("id"));
					hoResult.put("name", planFood.get(index - 1).get("name"));
					hoResult.put("tips", planFood.get(index - 1).get("tips"));
					hoResult.put("face_url", "");
				} else {
					hoResult.put("id", planFood.get(planFood.size() - 1).get("id"));
					hoResult.put("name", planFood.get(planFood.size() - 1).get("name"));
					hoResult.put("tips", planFood.get(planFood.size() - 1).get("tips"));
					hoResult.put("face_url", "");
				}

				hoResult.put("isTwo", true);
			}
			// A non-empty plan always yields isTwo true; an empty plan returns an empty
			// HashObject.
			hoResult.put("isTwo", true);
			return hoResult;
		}
		return hoResult;
	}

	/**
	 * Loads the first row of sql into map, through loadFood or loadFood2 as isTwo says, and
	 * appends its food_id to idList unless the slot type is "水" or "乳品", so dishes of those types
	 * may repeat across slots. If sql finds nothing, e.g. every dish of the type is already
	 * excluded, the pick is retried without exclusion, so a dish repeats rather than the slot
	 * staying empty. Returns idList, unchanged when no row is found or an error occurs.
	 */
	private static String execSql(String idList, Map<String, Object> map, String sql, boolean isTwo) {
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (isTwo) {
					loadFood2(map, cursor);
					// The test uses the plan's food_type2, not the type column of the loaded row.
					if (!"水".equals(map.get("food_type2").toString()) && !"乳品".equals(map.get("food_type2").toString())) {
						idList += cursor.getInt(0) + ",";
					}
				} else {
					loadFood(map, cursor);
					if (!"水".equals(map.get("food_type").toString()) && !"乳品".equals(map.get("food_type").toString())) {
						idList += cursor.getInt(0) + ",";
					}
				}
			} else {
				// Built for the first dish and replaced when the second dish is wanted.
				sql = String.format("select * from baby_food where month_id=%d and type='%s' order by random() limit 1", map.get("month_id"), map.get("food_type"));
				if (isTwo) {
					sql = String.format("select * from baby_food where month_id=%d and type='%s' order by random() limit 1", map.get("month_id"), map.get("food_type2"));
				}
				Cursor cursor2 = null;
				try {
					cursor2 = MobileStoreDbHelper.getInstance().execQuery(sql, null);
					if (cursor2.getCount() > 0) {
						cursor2.moveToFirst();
						if (isTwo) {
							loadFood2(map, cursor2);
							if (!"水".equals(map.get("food_type2").toString()) && !"乳品".equals(map.get("food_type2").toString())) {
								idList += cursor2.getInt(0) + ",";
							}
						} else {
							loadFood(map, cursor2);
							if (!"水".equals(map.get("food_type").toString()) && !"乳品".equals(map.get("food_type").toString())) {
								idList += cursor2.getInt(0) + ",";
							}
						}
					}
				} finally {
					if (cursor2 != null) {
						cursor2.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return idList;
	}

	/**
	 * Copies a baby_food row into map, reading columns 0–9 by position and face_url, video_url and
	 * is_new by name. "tip" keeps the raw text while "tips" has the markers "1、" to "9、" removed,
	 * e.g. "1、soft2、warm" becomes "softwarm"; markers from 10 up are left in place.
	 */
	private static void loadFood(Map<String, Object> map, Cursor cursor) {
		try {
			map.put("food_id", cursor.getInt(0));
			map.put("month_id", cursor.getInt(1));
			map.put("month_name", getMonthName(cursor.getInt(1)));
			map.put("name", cursor.getString(2));
			map.put("type", cursor.getString(3));
			map.put("time", cursor.getString(4));
			map.put("tips", cursor.getString(5));
			map.put("tip", cursor.getString(5));
			String tips = (String) map.get("tips");
			for (int i = 1; i < 10; i++) {
				tips = tips.replace(i + "、", "");
			}
			map.put("tips", tips);
			map.put("face_bucket", cursor.getString(6));
			map.put("face_key", cursor.getString(7));
			map.put("face_url", cursor.getString(cursor.getColumnIndex("face_url")));
			map.put("pic_url", map.get("face_url"));
			map.put("video_bucket", cursor.getString(8));
			map.put("video_key", cursor.getString(9));
			map.put("video_url", cursor.getString(cursor.getColumnIndex("video_url")));

			// 新菜标记
			int isnew = cursor.getColumnIndex("is_new");
			// getColumnIndex returns -1 when the cursor has no is_new column, and is_new is then
			// set to 0.
			if (isnew >= 0) {
				map.put("is_new", cursor.getInt(isnew));
			} else {
				map.put("is_new", 0);
			}

			// isvideo is true exactly when video_url is non-empty.
			if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("video_url")))) {
				map.put("isvideo", false);
			} else
				map.put("isvideo", true);
		} catch (Exception e) {
			// A failure partway leaves the keys already put in map.
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors loadFood with every key ending in 2, so a second dish sits beside the first in one
	 * plan map; it sets no "tip" or "pic_url" counterpart.
	 */
	private static void loadFood2(Map<String, Object> map, Cursor cursor) {
		try {
			map.put("food_id2", cursor.getInt(0));
			map.put("month_id2", cursor.getInt(1));
			map.put("month_name2", getMonthName(cursor.getInt(1)));
			map.put("name2", cursor.getString(2));
			map.put("type2", cursor.getString(3));
			map.put("time2", cursor.getString(4));
			map.put("tips2", cursor.getString(5));

			String tips2 = (String) map.get("tips2");
			for (int i = 1; i < 10; i++) {
				tips2 = tips2.replace(i + "、", "");
			}
			map.put("tips2", tips2);
			map.put("face_bucket2", cursor.getString(6));
			map.put("face_key2", cursor.getString(7));
			map.put("face_url2", cursor.getString(cursor.getColumnIndex("face_url")));
			map.put("video_bucket2", cursor.getString(8));
			map.put("video_key2", cursor.getString(9));
			map.put("video_url2", cursor.getString(cursor.getColumnIndex("video_url")));

			// 新菜标记
			int isnew = cursor.getColumnIndex("is_new");
			if (isnew >= 0) {
				map.put("is_new2", cursor.getInt(isnew));
			} else {
				map.put("is_new2", 0);
			}

			if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("video_url")))) {
				map.put("isvideo2", false);
			} else
				map.put("isvideo2", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Short tips for the clamped month from food_plan; "" when no row matches or the query fails.
	 */
	public static String getFoodTips(int monthid) {
		monthid = getPlanMonth(monthid);
		String sql = String.format("select tips from food_plan where month_id=%d", monthid);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/** 辅食添加详细 */
	public static String getFoodTipsDetail(int monthid) {
		Cursor cursor = null;
		try {
			monthid = getPlanMonth(monthid);
			String sql = String.format("select detail_tips from food_plan where month_id=%d", monthid);
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String detail_tips = cursor.getString(0);
				int i = 0;
				String xuhao = "";
				String s = "";
				// Numbers each line of detail_tips and separates them by a blank line, e.g. "a\nb"
				// becomes "1、a\n\n2、b\n\n".
				for (String str : detail_tips.split("\n")) {
					xuhao = String.valueOf(++i);
					s += xuhao + "、" + str + "\n\n";
				}
				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Returns the first 10*ym dishes of the clamped month, excluding types "乳品" and "水", newest
	 * food_id first. Every page re-reads from the start, so page 2 returns 20 rows including the
	 * first 10. The subquery appends the month's total as a count column; isover is true when the
	 * rows returned equal that total, e.g. with 25 dishes ym=2 gives 20 rows and false, ym=3 gives
	 * 25 rows and true.
	 */
	private static List<Map<String, Object>> queryCookBook(int monthid, int ym) {
		Cursor cursor = null;
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		try {
			monthid = getPlanMonth(monthid);
			int per = 10;
			String sql = String.format(
					"select *,(select count(*) from baby_food where month_id=%d and type<>'%s' and type<>'%s') as count from baby_food where month_id=%d and type<>'%s' and type<>'%s'  order by food_id desc limit %d*%d ",
					monthid, "乳品", "水", monthid, "乳品", "水", per, ym);
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				loadFood(map, cursor);
				map.put("pic_url", map.get("face_url"));
				// The appended count is read at position 13, which relies on baby_food having
				// exactly 13 columns before it.
				if (cursor.getInt(13) == cursor.getCount())
					map.put("isover", true);
				else
					map.put("isover", false);
				result.add(map);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static List<Map<String, Object>> queryNextCookBook(int month) {
		// Continues from whatever page the shared counter was left at, so queryFirsttCookBook must
		// run first to start at page 1.
		ym++;
		return queryCookBook(month, ym);
	}

	public static List<Map<String, Object>> queryFirsttCookBook(int month) {
		ym = 1;
		return queryCookBook(month, ym);
	}

	public static List<Map<String, Object>> searchCookBook(String search) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// 转义单引号，防止 SQL 注入
		String pattern = ("%" + search + "%").replace("'", "''");
		// Matches the text anywhere in the name across all months, ordered by month then id; the
		// month is not clamped, and % or _ typed in search still act as wildcards.
		String sql = String.format("select * from baby_food where type<>'%s' and type<>'%s' and name like '%s' order by month_id,food_id", "乳品", "水", pattern);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("food_id", cursor.getInt(0));
				map.put("month_id", cursor.getInt(1));
				map.put("month_name", getMonthName(cursor.getInt(1)));
				map.put("name", cursor.getString(2));
				map.put("type", cursor.getString(3));
				map.put("time", cursor.getString(4));
				map.put("tips", cursor.getString(5));
				map.put("face_bucket", cursor.getString(6));
				map.put("face_key", cursor.getString(7));
				map.put("video_bucket", cursor.getString(8));
				map.put("video_key", cursor.getString(9));
				// This map is built by hand rather than through loadFood, so it has pic_url but no
				// face_url, and tips keep their numbering markers.
				map.put("pic_url", cursor.getString(cursor.getColumnIndex("face_url")));

				// 新菜标记
				int isnew = cursor.getColumnIndex("is_new");
				if (isnew >= 0) {
					map.put("is_new", cursor.getInt(isnew));
				} else {
					map.put("is_new", 0);
				}

				if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("video_url")))) {
					map.put("isvideo", false);
				} else
					map.put("isvideo", true);
				result.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static HashObject getFood(int food_id) {
		Cursor cursor = null;
		HashObject hoResult = new HashObject();
		try {
			// Returns an empty HashObject when no dish has this id.
			String sql = String.format("select * from baby_food where food_id=%d", food_id);
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				loadFood(hoResult, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hoResult;
	}

	public static HashObjectList getFoodMaterial(int food_id) {
		HashObjectList hoResultList = new HashObjectList();
		Cursor cursor = null;
		try {
			// index is bracketed because it is an SQL keyword; rows come back in that stored
			// order.
			String sql = String.format("select * from food_material where food_id=%d order by [index]", food_id);
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			while (cursor.moveToNext()) {
				HashObject ho = new HashObject();
				ho.put("id", cursor.getInt(0));
				ho.put("food_id", cursor.getInt(1));
				ho.put("index", cursor.getInt(2));
				ho.put("material", cursor.getString(3));
				ho.put("unit", cursor.getString(4));
				hoResultList.add(ho);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hoResultList;
	}

	public static HashObjectList getFoodStep(int food_id) {
		HashObjectList hoResultList = new HashObjectList();
		String sql = String.format("select * from food_step where food_id=%d order by [index]", food_id);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				HashObject ho = new HashObject();
				ho.put("id", cursor.getInt(0));
				ho.put("food_id", cursor.getInt(1));
				ho.put("index", cursor.getInt(2));
				ho.put("step", cursor.getString(3));
				ho.put("bucket", cursor.getString(4));
				ho.put("key", cursor.getString(5));
				// The image url is the picture host of the bucket (setting oss.url, a format taking the bucket) and the key as the path.
				ho.put("url", String.format(System.getProperty("oss.url", "http://%s.oss.aliyuncs.com"), cursor.getString(4)) + "/" + cursor.getString(5));
				hoResultList.add(ho);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hoResultList;
	}

	/** 设置菜谱为非新 */
	public static void setCookbookNew(int food_id) {
		try {
			// After this, loadFood and searchCookBook report is_new as 0 for the dish.
			String sql = String.format(" update baby_food set is_new=0 where food_id=%d", food_id);
			MobileStoreDbHelper.getInstance().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HashObjectList getBeforeFoodTips() {
		HashObjectList hoList = new HashObjectList();
		Cursor cursor = null;
		try {
			// Reads every row with no order clause; errors are dropped and the rows read so far
			// are returned.
			String sql = String.format(" select * from before_food_tips");
			cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
			while (cursor.moveToNext()) {
				HashObject ho = new HashObject();
				ho.put("id", cursor.getInt(0));
				ho.put("question", cursor.getString(1));
				ho.put("answer", cursor.getString(2));
				hoList.add(ho);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return hoList;
	}

	public static HashObject getFoodTips(int month_id, int indexs) {
		HashObject ho = new HashObject();
		// The month is not clamped here; when several rows match, the loop overwrites the keys, so
		// the last row wins and no match gives an empty HashObject.
		String sql = String.format(" select * from food_tips where month_id=%d and indexs=%d", month_id, indexs);
		Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				ho.put("id", cursor.getInt(0));
				ho.put("month_id", cursor.getInt(1));
				ho.put("indexs", cursor.getInt(2));
				ho.put("tip", cursor.getString(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ho;
	}

}
