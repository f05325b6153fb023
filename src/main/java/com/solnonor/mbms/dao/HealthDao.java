/*
 * Keeps a baby's per-day measurements as one JSON map in a ConfigManager store, keyed by
 * "yyyy-MM-dd" date strings, where each day holds four doubles: the values uploaded as height,
 * weight and head, plus a BMI derived from the first two. Each writer reads the whole map, changes
 * one day, writes it all back and stamps a health version in seconds. Readers turn the date keys
 * into milliseconds, sort them, optionally drop out-of-range values, and add a percentile from
 * SQLite reference tables chosen by key and the user's sex. Chart helpers thin points by an
 * age-dependent spacing. The network methods post the user id and hand back the JSON reply only on
 * HTTP 200.
 */
package com.solnonor.mbms.dao;

import android.content.Context;
import android.database.Cursor;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.solnonor.common.BizCallback;
import com.solnonor.common.BizTalkClient;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.github.mikephil.charting.data.Entry;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.JSONUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HealthDao {
    /**
     * Name of the ConfigManager store. All measurements live there as a single JSON string under
     * dataKey, so every read or write handles the whole history.
     */
    static final String configName = "mbfs_health_data";
    public static final String dataKey = "health_data";
    /**
     * The per-day map keys. sgKey, tzKey and twKey are entered by the user; bmiKey is recomputed
     * by calcBmi after each write.
     */
    public static final String sgKey = "sg_data";
    public static final String tzKey = "tz_data";
    public static final String twKey = "tw_data";
    /**
     * Writing bmiKey through putHealthData has no lasting effect, because calcBmi overwrites it
     * straight after from tzKey and sgKey.
     */
    public static final String bmiKey = "bmi_data";

    /**
     * Removes a whole day. When the date is absent nothing is written and the version is left
     * alone. Exceptions are printed and swallowed.
     */
    public static void deleteHealthData(Context context, String date) {
        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            // A null parse result is treated as "no data stored", so the method does nothing.
            if (healthData != null) {
                Map<String, Object> dayData = null;
                dayData = (Map<String, Object>) healthData.get(date);

                if (dayData != null) {
                    healthData.remove(date);

                    configManager.put(dataKey, JSONUtils.toJson(healthData));

                    // The version is in seconds and changes only when something was actually
                    // removed.
                    AppUtils.putHealthVersion(context, System.currentTimeMillis() / 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears one value by setting it to 0 rather than removing the key. Readers treat 0 as "no
     * value": getUserData skips it and getHealthValue returns null for it. The day entry itself
     * stays, so isHasDate still reports true.
     */
    public static void deleteHealthData(Context context, String date, String key) {
        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            if (healthData != null) {
                Map<String, Object> dayData = null;
                dayData = (Map<String, Object>) healthData.get(date);

                if (dayData != null) {
                    // It must be a Double, because calcBmi casts each value to Double. Zeroing
                    // sgKey or tzKey forces the BMI to 0 as well.
                    dayData.put(key, 0D);
                    calcBmi(dayData);
                    healthData.put(date, dayData);

                    configManager.put(dataKey, JSONUtils.toJson(healthData));

                    AppUtils.putHealthVersion(context, System.currentTimeMillis() / 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call is a separate full read, modify and write of the store, and each catches its own
     * exceptions. A failure on one key therefore does not stop the other two from being saved.
     */
    public static void putHealthData(Context context, String date, double sg, double tz, double tw) {
        try {
            putHealthData(context, date, sgKey, sg);
            putHealthData(context, date, tzKey, tz);
            putHealthData(context, date, twKey, tw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one value for a date and creates the day on first use. On success it always writes the
     * whole map back and bumps the health version, even when the value is unchanged.
     */
    public static void putHealthData(Context context, String date, String key, double value) {
        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            // With nothing stored yet, this starts a fresh map, so the first write creates the
            // store.
            if (healthData == null) {
                healthData = new HashMap<String, Object>();
            }
            Map<String, Object> dayData = null;
            dayData = (Map<String, Object>) healthData.get(date);

            boolean isInit = false;
            if (dayData == null) {
                dayData = new HashMap<String, Object>();
                isInit = true;
            }
            // A new day gets all four keys set to 0D first. Without them calcBmi would unbox a
            // null from get() and throw, and the catch below would silently skip the save.
            if (isInit) {
                dayData.put(sgKey, 0D);
                dayData.put(tzKey, 0D);
                dayData.put(twKey, 0D);
                dayData.put(bmiKey, 0D);
            }

            dayData.put(key, value);
            // The BMI is recomputed on every write, so it always reflects the latest tzKey and
            // sgKey.
            calcBmi(dayData);
            healthData.put(date, dayData);

            configManager.put(dataKey, JSONUtils.toJson(healthData));

            AppUtils.putHealthVersion(context, System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BMI is tzKey divided by the square of sgKey/100. For example, tz 10 and sg 80 give
     * 80/100*80/100 = 0.64, and 10/0.64 = 15.625. Both values must be present as Double; a missing
     * key throws when unboxed.
     */
    private static void calcBmi(Map<String, Object> dayData) {
        double tzValue = (Double) dayData.get(tzKey);
        double sgValue = (Double) dayData.get(sgKey);
        // If either input is 0 (unset or cleared), the BMI is stored as 0 instead of dividing, so
        // the BMI is never infinite and is hidden like any other 0 value.
        if (tzValue == 0 || sgValue == 0) {
            dayData.put(bmiKey, 0D);
        } else {
            dayData.put(bmiKey, tzValue / (sgValue / 100 * sgValue / 100));
        }
    }

    /**
     * Per-key overloads of getUserData. isOverBound=true drops dates before the birthday and
     * values outside isOverBound's range; reverse=true returns newest first.
     */
    public static HashObjectList getUserSgData(Context context, boolean isOverBound, boolean reverse) {
        return getUserData(context, sgKey, isOverBound, reverse);
    }

    public static HashObjectList getUserTzData(Context context, boolean isOverBound, boolean reverse) {
        return getUserData(context, tzKey, isOverBound, reverse);
    }

    public static HashObjectList getUserTwData(Context context, boolean isOverBound, boolean reverse) {
        return getUserData(context, twKey, isOverBound, reverse);
    }

    public static HashObjectList getUserBmiData(Context context, boolean isOverBound, boolean reverse) {
        return getUserData(context, bmiKey, isOverBound, reverse);
    }

    /**
     * The shorter overloads default reverse to false (oldest first), and the shortest also default
     * isOverBound to false.
     */
    public static HashObjectList getUserSgData(Context context, boolean isOverBound) {
        return getUserData(context, sgKey, isOverBound, false);
    }

    public static HashObjectList getUserTzData(Context context, boolean isOverBound) {
        return getUserTzData(context, isOverBound, false);
    }

    public static HashObjectList getUserTwData(Context context, boolean isOverBound) {
        return getUserTwData(context, isOverBound, false);
    }

    public static HashObjectList getUserBmiData(Context context, boolean isOverBound) {
        return getUserBmiData(context, isOverBound, false);
    }

    public static HashObjectList getUserSgData(Context context) {
        return getUserSgData(context, false);
    }

    public static HashObjectList getUserTzData(Context context) {
        return getUserTzData(context, false);
    }

    public static HashObjectList getUserTwData(Context context) {
        return getUserTwData(context, false);
    }

    public static HashObjectList getUserBmiData(Context context) {
        return getUserBmiData(context, false);
    }

    /**
     * Returns every stored day with all four values, whether zero or out of range, newest first.
     * Each row also carries an age text built from the birthday.
     */
    public static HashObjectList getAllUserData(Context context) {
        HashObjectList result = new HashObjectList();

        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            if (healthData != null) {
                // The array is sized to the whole map, but only non-null days fill a slot; any
                // slots left over stay 0.
                long[] keyarray = new long[healthData.size()];
                int index = 0;
                for (String key : healthData.keySet()) {
                    Map<String, Object> dayData = null;
                    dayData = (Map<String, Object>) healthData.get(key);
                    if (dayData != null) {
                        // Keys are turned into epoch milliseconds so that Arrays.sort orders them
                        // by date. The loop below formats each one back to look up its day, so a
                        // key only round-trips if it is stored in exactly the zero-padded
                        // yyyy-MM-dd form.
                        keyarray[index] = DateUtils.parse(String.valueOf(key), "yyyy-MM-dd").getTime();
                        index++;
                    }
                }

                Arrays.sort(keyarray);

                for (long k : keyarray) {
                    HashObject ho = new HashObject();

                    String datestr = DateUtils.getTimeString(new Date(k), "yyyy-MM-dd");
                    Map<String, Object> dayData = null;
                    dayData = (Map<String, Object>) healthData.get(datestr);

                    // These casts rely on stored numbers coming back from JSON as Double.
                    double sgvalue = (Double) dayData.get(sgKey);
                    double tzvalue = (Double) dayData.get(tzKey);
                    double txvalue = (Double) dayData.get(twKey);
                    double bmivalue = (Double) dayData.get(bmiKey);

                    ho.put("date", datestr);
                    // datestr holds the text that DateUtils.getBeforeDateString2 computes from the
                    // baby's birthday and this date. It is separate from "date", which is the raw
                    // key.
                    ho.put("datestr",
                            DateUtils.getBeforeDateString2(
                                    DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd"), new Date(k)));
                    ho.put("sgvalue", sgvalue);
                    ho.put("tzvalue", tzvalue);
                    ho.put("twvalue", txvalue);
                    ho.put("bmivalue", bmivalue);

                    result.add(ho);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list was built oldest first, so reversing it makes index 0 the newest day.
        Collections.reverse(result);
        return result;
    }

    /**
     * Core reader for one key. It sorts the dates, filters them, and builds rows holding date,
     * datestr, value, rate and ratestr. Values of 0 are always skipped as unset. When isOverBound
     * is true, dates before the birthday and values failing isOverBound(key, value) are skipped
     * too.
     */
    private static HashObjectList getUserData(Context context, String key, boolean isOverBound, boolean reverse) {
        HashObjectList result = new HashObjectList();

        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            if (healthData != null) {
                long[] keyarray = new long[healthData.size()];
                int index = 0;
                for (String k1 : healthData.keySet()) {
                    Map<String, Object> v1 = null;
                    v1 = (Map<String, Object>) healthData.get(k1);
                    if (v1 != null) {
                        keyarray[index] = DateUtils.parse(String.valueOf(k1), "yyyy-MM-dd").getTime();
                        index++;
                    }
                }

                Arrays.sort(keyarray);

                for (long k : keyarray) {
                    // The birthday is parsed again on each pass. When isOverBound is false this
                    // test always passes, so pre-birth dates are kept. An unparseable birthday
                    // throws and ends the loop through the catch below.
                    if (k >= DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd").getTime()
                            || !isOverBound) {
                        HashObject ho = new HashObject();
                        String datestr = DateUtils.getTimeString(new Date(k), "yyyy-MM-dd");
                        Map<String, Object> dayData = null;
                        dayData = (Map<String, Object>) healthData.get(datestr);
                        double keyValue = (Double) dayData.get(key);

                        // The flag isOverBound and the method isOverBound share a name. The method
                        // tests the range, and the flag decides whether an out-of-range value is
                        // dropped.
                        if (keyValue == 0 || (isOverBound(key, keyValue) && isOverBound)) {
                            continue;
                        }

                        ho.put("date", datestr);
                        ho.put("datestr",
                                DateUtils.getBeforeDateString2(
                                        DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd"), new Date(k)));
                        ho.put("value", keyValue);

                        // Adds the percentile for the row's age in days; see addRate.
                        addRate(ho, key);

                        result.add(ho);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without reverse the list stays oldest first, which is the order the chart helpers
        // expect.
        if (reverse) {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * True if any entry exists for the date, even one whose values were all cleared to 0. No try
     * block surrounds this, so a failure while reading or parsing reaches the caller.
     */
    public static boolean isHasDate(Context context, String date) {
        ConfigManager configManager = new ConfigManager(context, configName);

        String data = configManager.getString(dataKey, "");
        Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
        });

        if (healthData != null) {
            Map<String, Object> dayData = null;
            dayData = (Map<String, Object>) healthData.get(date);

            if (dayData != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Plausibility range per key, widening with the baby's age bands: up to 120, 240, 540, 840 and
     * 1140 days, then beyond. Lower bounds are fixed per key. For example, an sgKey value of 75 at
     * 200 days falls in the 240 band with upper bound 78, so it is in range; at 100 days the upper
     * bound is 72, so it is out of range. BMI ignores age, and an unknown key is never out of
     * range.
     */
    public static boolean isOverBound(String key, double keyValue) {
        // getBabyDays returns -1 when the birthday cannot be parsed, which falls into the first
        // band.
        long babyDays = getBabyDays();

        if (sgKey.equals(key)) {
            if (babyDays <= 120) {
                return keyValue < 43 || keyValue > 72;
            } else if (babyDays <= 240) {
                return keyValue < 43 || keyValue > 78;
            } else if (babyDays <= 540) {
                return keyValue < 43 || keyValue > 91;
            } else if (babyDays <= 840) {
                return keyValue < 43 || keyValue > 100;
            } else if (babyDays <= 1140) {
                return keyValue < 43 || keyValue > 106;
            } else {
                return keyValue < 43 || keyValue > 125;
            }
        } else if (tzKey.equals(key)) {
            if (babyDays <= 120) {
                return keyValue < 2.0 || keyValue > 10.0;
            } else if (babyDays <= 240) {
                return keyValue < 2.0 || keyValue > 12.0;
            } else if (babyDays <= 540) {
                return keyValue < 2.0 || keyValue > 16.0;
            } else if (babyDays <= 840) {
                return keyValue < 2.0 || keyValue > 19.0;
            } else if (babyDays <= 1140) {
                return keyValue < 2.0 || keyValue > 22.0;
            } else {
                return keyValue < 2.0 || keyValue > 29.0;
            }
        } else if (twKey.equals(key)) {
            if (babyDays <= 120) {
                return keyValue < 30 || keyValue > 46;
            } else if (babyDays <= 240) {
                return keyValue < 30 || keyValue > 48;
            } else if (babyDays <= 540) {
                return keyValue < 30 || keyValue > 51;
            } else if (babyDays <= 840) {
                return keyValue < 30 || keyValue > 52;
            } else if (babyDays <= 1140) {
                return keyValue < 30 || keyValue > 53;
            } else {
                return keyValue < 30 || keyValue > 54;
            }
        } else if (bmiKey.equals(key)) {
            return keyValue < 0 || keyValue > 25;
        }
        return false;
    }

    /**
     * 重数据中获取值最新的一组数据
     *
     * @param key     sg_data tz_data tw_data bmi_data
     */
    public static HashObject getLastUserData(Context context, String key) {
        // With reverse=true and isOverBound=false, the newest non-zero value is returned even if
        // it is out of range or before the birthday. The result is null when there is no such
        // value.
        HashObjectList datas = getUserData(context, key, false, true);
        if (datas.size() > 0) {
            return datas.get(0);
        }
        return null;
    }

    /**
     * Returns the last row of the thinned chart list. filterUserChartData always keeps the last
     * source element, so this is the newest in-range, post-birth, non-zero value.
     */
    public static HashObject getLastUserChartData(Context context, String key) {
        HashObjectList datas = filterUserChartData(getUserData(context, key, true, false));
        if (datas.size() > 0) {
            return datas.get(datas.size() - 1);
        }
        return null;
    }

    /**
     * Adds "rate" and "ratestr", the value's percentile, by reading the reference row for the
     * row's age in days from the table for this key and sex. Columns from index 5 to the last are
     * treated as ascending thresholds, and getRate maps each column index to a percentage.
     */
    public static void addRate(HashObject ho, String key) {
        try {
            double value = ho.getDouble("value");

            Date birthday = DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
            Date date = DateUtils.parse(ho.getString("date"), "yyyy-MM-dd");
            long days = DateUtils.getDaysBetween(birthday, date);

            // days is a long computed from dates and the table name comes from getTableName's
            // fixed set, so the SQL text is built only from those.
            String fields = " select * from " + getTableName(key) + " where age=" + days;
            Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(fields, null);

            // These defaults stay when no reference row exists for that age.
            double rate = 0.1;
            String ratestr = "<0.1%";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // At or below the first threshold column the result is pinned to <0.1%; at or
                // above the last column it is pinned to >99.9%.
                if (value <= cursor.getDouble(5)) {
                    rate = 0.1;
                    ratestr = "<0.1%";
                } else if (value >= cursor.getDouble(cursor.getColumnCount() - 1)) {
                    rate = 99.9;
                    ratestr = ">99.9%";
                } else {
                    // Otherwise the loop finds the first column i whose threshold is not below the
                    // value and interpolates linearly between getRate(i-1) and getRate(i). For
                    // example, with column 5 at 50 and column 6 at 52, a value of 51 gives 1 +
                    // (3-1)*(51-50)/(52-50) = 2.0, shown as "2.0%". Because column 5 was already
                    // ruled out, lasth always holds a real threshold when the match happens.
                    double lasth = 0;
                    for (int i = 5; i < cursor.getColumnCount(); i++) {
                        double h = cursor.getDouble(i);
                        if (!(value > h)) {
                            rate = getRate(i - 1) + (getRate(i) - getRate(i - 1)) * (value - lasth) / (h - lasth);
                            ratestr = String.format("%.1f", rate) + "%";
                            break;
                        }
                        lasth = h;
                    }
                }
            }
            cursor.close();
            ho.put("rate", rate);
            ho.put("ratestr", ratestr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a cursor column index to a cumulative percentage: 6 gives 3, and so on up to 18, which
     * gives 99.9. Every other index, including 5, falls back to 1, which is the lower anchor used
     * for column 5 in addRate.
     */
    private static double getRate(int index) {
        double rate = 1;
        switch (index) {
            case 6:
                rate = 3;
                break;
            case 7:
                rate = 5;
                break;
            case 8:
                rate = 10;
                break;
            case 9:
                rate = 15;
                break;
            case 10:
                rate = 25;
                break;
            case 11:
                rate = 50;
                break;
            case 12:
                rate = 75;
                break;
            case 13:
                rate = 85;
                break;
            case 14:
                rate = 90;
                break;
            case 15:
                rate = 95;
                break;
            case 16:
                rate = 97;
                break;
            case 17:
                rate = 99;
                break;
            case 18:
                rate = 99.9;
                break;
        }
        return rate;
    }

    /**
     * Returns null for a missing day, a missing key or a value of 0, so callers can treat 0 and
     * absent alike. No try block surrounds it.
     */
    public static Double getHealthValue(Context context, String date, String key) {
        ConfigManager configManager = new ConfigManager(context, configName);
        String data = configManager.getString(dataKey, "");
        Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
        });

        if (healthData != null) {
            Map<String, Object> dayData = null;
            dayData = (Map<String, Object>) healthData.get(date);

            if (dayData != null) {
                Double parseDouble = (Double) dayData.get(key);
                if (parseDouble != null && parseDouble != 0) {
                    return parseDouble;
                }
            }
        }
        return null;
    }

    public static HashObjectList getUserChartHoData(Context context, String key) {
        // Same in-range, post-birth, oldest-first rows as the chart, thinned by
        // filterUserChartData.
        HashObjectList result = getUserData(context, key, true, false);
        return filterUserChartData(result);
    }

    /**
     * Builds chart points whose y is the value and whose x is the number of days from the birthday
     * to the row's date, then thins them.
     */
    public static ArrayList<Entry> getUserChartData(Context context, String key) {
        HashObjectList result = getUserData(context, key, true, false);
        ArrayList<Entry> resultList = new ArrayList<Entry>();

        Iterator<HashObject> iterator = result.iterator();
        while (iterator.hasNext()) {
            HashObject next = iterator.next();
            // The value is read through its text form, so it is converted from the stored Double
            // to a float.
            float fvalue = Float.parseFloat(next.get("value").toString());
            long xindex = 0;
            Date date = new Date();
            Date birth = new Date();
            // If parsing throws, the Date objects still hold the time when they were created, and
            // x is computed from that fallback.
            try {
                date = DateUtils.parse((String) next.get("date"), "yyyy-MM-dd");
                birth = DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            xindex = DateUtils.getDaysBetween(birth, date);
            resultList.add(new Entry(fvalue, (int) xindex));
        }
        return filterUserChartData(resultList);
    }

    /**
     * Thins rows for a chart. The first and last rows are always kept. A middle row is kept only
     * if it lies at least iscale days before the last row, iscale days after the row three back,
     * iscale/2 after the row two back, and iscale/4 after the previous row; these compare source
     * rows, not kept ones, and use integer division. For example, with iscale 30 and days 0, 10,
     * 50, 60, 100, day 10 is dropped (10-0<30), days 50 and 60 pass, and the result is 0, 50, 60,
     * 100.
     */
    private static HashObjectList filterUserChartData(HashObjectList source) {
        long babyDays = getBabyDays();
        int iscale = 0;

        // The spacing grows with the baby's current age: 15 days up to 120 days, 30 up to 1140,
        // and 150 beyond.
        if (babyDays <= 120) {
            iscale = 15;
        } else if (babyDays <= 240) {
            iscale = 30;
        } else if (babyDays <= 540) {
            iscale = 30;
        } else if (babyDays <= 840) {
            iscale = 30;
        } else if (babyDays <= 1140) {
            iscale = 30;
        } else {
            iscale = 150;
        }

        HashObjectList result = new HashObjectList();
        // These hold the day numbers of the previous three source rows and start at 0, the
        // birthday. That is why early rows are measured against day 0.
        long xindex = 0;
        long txindex = 0;
        long ttxindex = 0;
        int index = 0;
        Iterator<HashObject> xiterator = source.iterator();
        while (xiterator.hasNext()) {
            HashObject next = xiterator.next();

            Date date = new Date();
            Date birth = new Date();
            Date enddate = new Date();
            try {
                date = DateUtils.parse((String) next.get("date"), "yyyy-MM-dd");
                birth = DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
                // The last row's date is parsed again on every pass. An empty source never enters
                // the loop, so get(size-1) is not reached.
                enddate = DateUtils.parse(source.get(source.size() - 1).getString("date"), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long currentDays = DateUtils.getDaysBetween(birth, date);
            long endDays = DateUtils.getDaysBetween(birth, enddate);
            if (index < 1 || index == (source.size() - 1)
                    || (((endDays - currentDays) >= iscale) && ((currentDays - ttxindex) >= iscale)
                    && (currentDays - txindex >= iscale / 2) && (currentDays - xindex >= iscale / 4))) {
                HashObject xho = new HashObject();
                // Copies the entries into a new HashObject, so the result list does not hold the
                // source's own row objects.
                xho.putAll(next);
                result.add(xho);
            }
            ttxindex = txindex;
            txindex = xindex;
            xindex = currentDays;
            ++index;
        }
        return result;
    }

    /**
     * Same thinning rules as the HashObject version, but reading each point's x index directly as
     * its day count.
     */
    private static ArrayList<Entry> filterUserChartData(ArrayList<Entry> source) {
        long babyDays = getBabyDays();
        int iscale = 0;

        if (babyDays <= 120) {
            iscale = 15;
        } else if (babyDays <= 240) {
            iscale = 30;
        } else if (babyDays <= 540) {
            iscale = 30;
        } else if (babyDays <= 840) {
            iscale = 30;
        } else if (babyDays <= 1140) {
            iscale = 30;
        } else {
            iscale = 150;
        }

        ArrayList<Entry> result = new ArrayList<Entry>();
        int xindex = 0;
        int txindex = 0;
        int ttxindex = 0;
        int index = 0;
        Iterator<Entry> xiterator = source.iterator();
        while (xiterator.hasNext()) {
            Entry next = xiterator.next();

            int currentDays = next.getXIndex();
            if (index < 1 || index == (source.size() - 1)
                    || (((source.get(source.size() - 1).getXIndex() - currentDays) >= iscale) && ((currentDays - ttxindex) >= iscale)
                    && (currentDays - txindex >= iscale / 2) && (currentDays - xindex >= iscale / 4))) {
                // New Entry objects are added, so the thinned list does not share points with the
                // source.
                Entry xho = new Entry(next.getVal(), next.getXIndex());
                result.add(xho);
            }
            ttxindex = txindex;
            txindex = xindex;
            xindex = currentDays;
            ++index;
        }
        return result;
    }

    /**
     * Returns the reference percentile curves for the chart of this key. The age cutoff and the
     * label scale are picked from the baby's current age band; for example, up to 120 days it
     * loads ages up to 135 with one label per row.
     */
    public static HashObject getStandardData(String key) {
        String tableName = getTableName(key);

        long babyDays = getBabyDays();
        if (babyDays <= 120) {
            return getLessValue(tableName, 135, 1);
        } else if (babyDays <= 240) {
            return getLessValue(tableName, 270, 25);
        } else if (babyDays <= 540) {
            return getLessValue(tableName, 600, 30);
        } else if (babyDays <= 840) {
            return getLessValue(tableName, 930, 30);
        } else if (babyDays <= 1140) {
            return getLessValue(tableName, 1260, 30);
        } else {
            return getLessValue(tableName, 1856, 365);
        }
    }

    /**
     * An unknown key falls back to hk_height. Sex 2 selects the _girl table and every other value
     * selects _boy.
     */
    private static String getTableName(String key) {
        String tableName = "hk_height";
        if (sgKey.equals(key)) {
            tableName = "hk_height";
        } else if (tzKey.equals(key)) {
            tableName = "hk_weight";
        } else if (twKey.equals(key)) {
            tableName = "hk_head";
        } else if (bmiKey.equals(key)) {
            tableName = "hk_score";
        }

        if (User.getInstance().getSex() == 2) {
            tableName += "_girl";
        } else {
            tableName += "_boy";
        }
        return tableName;
    }

    /**
     * Loads each column of the age<=day rows as curves whose x is the row position i, not the age
     * column. Any exception is swallowed, so the caller may get a partial or empty HashObject, and
     * the cursor is always closed in finally.
     */
    private static HashObject getLessValue(String tableName, int day, int scale) {
        HashObject ho = new HashObject();
        Cursor cursor = null;
        try {
            String fields = "select age,p97,p3,p90,p10,p50 from " + tableName + " where age<=" + day;
            cursor = MobileStoreDbHelper.getInstance().execQuery(fields, null);
            ArrayList<String> age = new ArrayList<String>();
            ArrayList<Entry> p97 = new ArrayList<Entry>();
            ArrayList<Entry> p3 = new ArrayList<Entry>();
            ArrayList<Entry> p90 = new ArrayList<Entry>();
            ArrayList<Entry> p10 = new ArrayList<Entry>();
            ArrayList<Entry> p50 = new ArrayList<Entry>();

            for (int i = 0; i <= cursor.getCount() - 1; i++) {
                cursor.moveToPosition(i);
                float v97 = cursor.getFloat(1);
                float v3 = cursor.getFloat(2);
                float v90 = cursor.getFloat(3);
                float v10 = cursor.getFloat(4);
                float v50 = cursor.getFloat(5);
                if (scale != 365) {
                    // Labels are the row position divided by scale, using integer division. For
                    // example, with scale 30, row 45 is labelled "1".
                    age.add(getCnYear(i / scale));
                } else {
                    age.add(String.format("%.1f", 1.0 * i / scale));
                }
                p97.add(new Entry(v97, i));
                p3.add(new Entry(v3, i));
                p90.add(new Entry(v90, i));
                p10.add(new Entry(v10, i));
                p50.add(new Entry(v50, i));
            }
            // For scale 365 the per-row labels are replaced by 10 groups of day/10+1 copies each
            // of "0.0", "0.5" … "4.5". With day 1856 that makes 186 copies per group, or 1860
            // labels.
            if (scale == 365) {
                age.clear();
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j <= (day / 10); j++) {
                        age.add(String.format("%.1f", 0.5f * i));
                    }
                }
            }
            ho.put("age", age);
            ho.put("p97", p97);
            ho.put("p3", p3);
            ho.put("p90", p90);
            ho.put("p10", p10);
            ho.put("p50", p50);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ho;
    }

    private static String getCnYear(int i) {
        return String.valueOf(i);
    }

    /**
     * Age in days from the birthday to now. The result is -1 when the birthday is missing or
     * cannot be parsed, and the age-band checks elsewhere then pick the first band.
     */
    public static long getBabyDays() {
        long days = -1;
        try {
            Date birthday = DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            days = DateUtils.getDaysBetween(birthday, now);
        } catch (Exception e) {
        }
        return days;
    }

    /**
     * Posts the whole local history with uid and sex. The JSON-encoded payload goes in a single
     * "data" parameter. bizCallback runs only on status 200; any other status gets no callback.
     */
    public static void uploadHealthData(final Context context, final BizCallback<HashObject> bizCallback) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (status.getCode() == 200) {
                    Map<String, Object> result = JSONUtils.fromJson(json, new TypeToken<Map<String, Object>>() {
                    });
                    HashObject ho = new HashObject();
                    ho.putAll(result);

                    bizCallback.callback(ho);
                }
            }
        };
        String url = "/baby/user/update_health_data";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", User.getInstance().getuId());
        data.put("sex", User.getInstance().getSex());
        // The version sent is the current time in seconds, not the value stored by
        // AppUtils.putHealthVersion.
        data.put("health_version", System.currentTimeMillis() / 1000);
        data.put("data", getUploadData(context));
        params.put("data", JSONUtils.toJson(data));
        BizTalkClient.callService(context, url, String.class, cb, params);
    }

    /**
     * Produces one map per stored date: time in epoch seconds and the four values renamed to
     * score, height, weight and head. Only ParseException is caught; it ends the loop and returns
     * the entries built so far.
     */
    private static Object getUploadData(Context context) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        try {
            ConfigManager configManager = new ConfigManager(context, configName);
            String data = configManager.getString(dataKey, "");
            Map<String, Object> healthData = JSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {
            });
            if (healthData != null) {
                for (String k : healthData.keySet()) {
                    Map<String, Object> v = (Map<String, Object>) healthData.get(k);
                    Map<String, Object> entry = new HashMap<String, Object>();
                    entry.put("time", DateUtils.parse(k, "yyyy-MM-dd").getTime() / 1000);
                    entry.put("score", v.get(bmiKey));
                    entry.put("height", v.get(sgKey));
                    entry.put("weight", v.get(tzKey));
                    entry.put("head", v.get(twKey));
                    result.add(entry);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asks the server for the user's health info count. It sends only uid and passes the reply map
     * to bizCallback on status 200 only.
     */
    public static void getUserHealthCount(final Context context, final BizCallback<HashObject> bizCallback) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (status.getCode() == 200) {
                    Map<String, Object> result = JSONUtils.fromJson(json, new TypeToken<Map<String, Object>>() {
                    });
                    HashObject ho = new HashObject();
                    ho.putAll(result);

                    bizCallback.callback(ho);
                }
            }
        };
        String url = "/baby/user/get_baby_health_info_count";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", User.getInstance().getuId());
        params.put("data", JSONUtils.toJson(data));
        BizTalkClient.callService(context, url, String.class, cb, params);
    }

    /**
     * Same request pattern, for the health suggestion endpoint. bizCallback is skipped when the
     * status is not 200.
     */
    public static void getHealthSuggestion(final Context context, final BizCallback<HashObject> bizCallback) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (status.getCode() == 200) {
                    Map<String, Object> result = JSONUtils.fromJson(json, new TypeToken<Map<String, Object>>() {
                    });
                    HashObject ho = new HashObject();
                    ho.putAll(result);

                    bizCallback.callback(ho);
                }
            }
        };
        String url = "/baby/user/get_baby_health_suggestion";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", User.getInstance().getuId());
        params.put("data", JSONUtils.toJson(data));
        BizTalkClient.callService(context, url, String.class, cb, params);
    }

    /**
     * Same request pattern, fetching the user's stored health data from the server. The reply is
     * handed over as a map and is not merged into the local store here.
     */
    public static void getUserHealthData(final Context context, final BizCallback<HashObject> bizCallback) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (status.getCode() == 200) {
                    Map<String, Object> result = JSONUtils.fromJson(json, new TypeToken<Map<String, Object>>() {
                    });
                    HashObject ho = new HashObject();
                    ho.putAll(result);

                    bizCallback.callback(ho);
                }
            }
        };
        String url = "/baby/user/get_health_data";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", User.getInstance().getuId());
        params.put("data", JSONUtils.toJson(data));
        BizTalkClient.callService(context, url, String.class, cb, params);
    }

    /**
     * Reads p25 and p75 for the exact age in days from the table for this key and sex. If there is
     * no row the result is empty; if there are several rows the last one wins.
     */
    public static HashObject getBaobaoZhibiao(long days, String key) {
        HashObject resultData = new HashObject();

        String tablename = getTableName(key);

        String fields = " select p25,p75 from " + tablename + " where age=" + days;
        Cursor cursor = MobileStoreDbHelper.getInstance().execQuery(fields, null);

        while (cursor.moveToNext()) {
            resultData.put("p25", cursor.getDouble(0));
            resultData.put("p75", cursor.getDouble(1));
        }

        cursor.close();
        return resultData;
    }

}
