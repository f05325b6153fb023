/*
 * Static helpers that turn Date values into elapsed-time text, calendar fields and formatted
 * strings, and parse text back into dates. Every interval comes from a chain of methods:
 * getMillisBetween subtracts epoch milliseconds, and each coarser unit divides the finer one with
 * integer division. Results therefore truncate toward zero, and they are negative when the first
 * date is later. The relative-text methods compare a given date with getCurrentTime and format
 * through getTimeString, which builds a new SimpleDateFormat in the default locale on each call.
 * Calendar field reads use Calendar.getInstance, so the default time zone decides where each day
 * starts and ends.
 */
package com.solnonor.yueshi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
	
	/**
	 * These patterns feed SimpleDateFormat; getDateString also slices yyyy-MM-dd output by
	 * character position, so it depends on DEFAULT_DATE_FORMAT keeping a four-digit year first.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATE_CHINESE_FORMAT = "yyyy年MM月dd日";

    private DateUtils() {
    }
    /**
     * 根据时间返回的是几小时前
     */

    public static String getBeforeTimeString(Date date) {
        // Seconds from date until now. A future date gives a negative count, which falls into the
        // first branch and reads 刚刚.
        long i = getSecondsBetween(date, getCurrentTime());
        String tag = "";
        if (i <= 60) {
            // Zeroing the count makes the return line print the tag alone with no number.
            i = 0;
            tag = "刚刚";
        } else if (i > 60 && i <= 60 * 60) {
            i = i / 60;
            tag = " 分钟前";
        } else if (i > 60 * 60 && i <= 60 * 60 * 24) {
            i = i / 60 / 60;
            tag = " 小时前";
        } else if (i > 60 * 60 * 24 && i <= 60 * 60 * 24 * 7) {
            i = i / 60 / 60 / 24;
            tag = " 天前";
        } else if (i > 60 * 60 * 24 * 7 && i <= 60 * 60 * 24 * 30) {
            // Weeks cover just over 7 days up to 30 days, so the count is 1 to 4; for example 20
            // days gives 20/7 = 2, printed as 2 周前.
            i = i / 60 / 60 / 24 / 7;
            tag = " 周前";
        } else if (i > 60 * 60 * 24 * 30 && i <= 60 * 60 * 24 * 365) {
            // Months are 30-day blocks, so 45 days gives 1 月前 and 364 days gives 12 月前.
            i = i / 60 / 60 / 24 / 30;
            tag = " 月前";
        } else if (i > 60 * 60 * 24 * 365) {
            i = i / 60 / 60 / 24 / 365;
            tag = " 年前";
        }
        // Only the 刚刚 branch leaves i at 0; each other range starts above its unit, so its count
        // is at least 1 and is always printed.
        return (i == 0 ? "" : String.valueOf(i)) + tag;
    }
    
    /**
     * 根据时间返回几分钟前或几小时前，超过一天返回日期
     */

    public static String getBeforeTimeStringAndDate(Date date) {
        long i = getSecondsBetween(date, getCurrentTime());
        String tag = "";
        if (i <= 60) {
            i = 0;
            tag = "刚刚";
        } else if (i > 60 && i <= 60 * 60) {
            i = i / 60;
            tag = " 分钟前";
        } else if (i > 60 * 60 && i <= 60 * 60 * 24) {
            i = i / 60 / 60;
            tag = " 小时前";
        }else{
        	// Anything older than 24 hours returns the plain calendar date instead of a count, so
        	// two days ago prints as yyyy-MM-dd.
        	return getTimeString(date, "yyyy-MM-dd");
        }
        return (i == 0 ? "" : String.valueOf(i)) + tag;
    }
    
    /**
     * Gives whole 365-day years with 岁 once at least one year has passed, otherwise whole 30-day
     * months with 个月. The modulo keeps the month figure under 12; 100 days gives 100/30 = 3,
     * printed as 3个月, and under 30 days gives 0个月. A negative month figure, which a date in the
     * future can produce, is shown as 1.
     */
    public static String getBeforeDateString(Date date) {
      
        long years = getYearsBetween(date, getCurrentTime());
        long month = (getDaysBetween(date, getCurrentTime()))/30 % 12;
        String unit1 ="个月";
        String unit2 = "";
        if (years > 0)
        {
            unit2= "岁";
        }
        if (month < 0)
        {
            month  = 1;
        }
        
        return years > 0?(years +unit2):
                (month  +unit1);
    }
    
    /**
     * A date1 later than date2 returns "未出生" before any arithmetic. Otherwise years, months and
     * leftover days are joined, and each zero part is left out. For example, 400 days gives
     * 400/365=1, (400-365)/30=1 and 400-365-30=5, which prints "1岁1个月5天".
     */
    public static String getBeforeDateString2(Date date1,Date date2) {
        String result="";
        // Date.compareTo returns -1, 0 or 1, so the -1 test catches exactly the case where date2
        // is before date1.
        int compareResult = date2.compareTo(date1);
        if(compareResult==-1){
            // 对于不合法的出生日期不抛出异常
            return "未出生";
        }
        
        
        long years = getYearsBetween(date1, date2);
        long months = (getDaysBetween(date1, date2)-(365*years))/30;
        long days = getDaysBetween(date1, date2)-(365*years)-(months*30);
        String tag_month ="个月";
        String tag_days ="天";
        String unit2 = "";
        if (years > 0){
            unit2= "岁";
        }
        if (months < 0){
            months  = 0;
        }
        // Years use 365-day blocks and months 30-day blocks of what is left, so the days left
        // stay under 30 (390 days gives 25 and no month) and this check no longer fires.
        if (days < 0 ){
            days = 30+days;
        }
        if(years > 0){
            result = result + years +unit2;
        }
        if(months > 0){
            result = result + months +tag_month;
        }
        if(days > 0){
            result = result + days +tag_days;
        }
        return result;
    }
    /**
     * Builds the same years, months and days text as getBeforeDateString2, but without the check
     * that date1 is not after date2.
     */
    public static String getBeforeDateString3(Date date1,Date date2) {
        String result="";
        long years = getYearsBetween(date1, date2);
        long months = (getDaysBetween(date1, date2)-(365*years))/30;
        long days = getDaysBetween(date1, date2)-(365*years)-(months*30);
        String tag_month ="个月";
        String tag_days ="天";
        String unit2 = "";
        if (years > 0)
        {
            unit2= "岁";
        }
        if (months < 0)
        {
            months  = 0;
        }
        // A negative remainder here comes only from date1 being after date2. For example, 40 days
        // back gives months -1, which the check above clears to 0, and days -40+30 = -10, which
        // becomes 20 and prints as 20天.
        if (days < 0 )
        {
            days = 30+days;
        }
        if(years > 0){
            result = result + years +unit2;
        }
        if(months > 0){
            result = result + months +tag_month;
        }
        if(days > 0){
            result = result + days +tag_days;
        }
        return result;
    }
    /**
     * Counts whole 365-day blocks with no leap-day adjustment; 730 days gives 2 and 729 days gives
     * 1.
     */
    public static long getYearsBetween(Date date1, Date date2) {
        long days = getDaysBetween(date1, date2);
        long years = days / 365;
        return years;
    }
    

    /**
     * Counts calendar months between two dates given in either order. Whether the start is the
     * first of its month and the end is the last of its month decides if the partial month counts.
     * For example, from the 1st of January to the 31st of March gives 3, and from the 15th of
     * January to the 20th of March gives 2.
     */
    public static int getMonthsBetween(Date d1, Date d2) {     
    	if(d1.after(d2)){//保证d1不晚于d2
    		Date tmp = d1;     
    		d1 = d2;     
    		d2 = tmp;     
    	}     

    	//日历
    	Calendar c1 = Calendar.getInstance();     
    	c1.setTime(d1);     
    	Calendar c2 = Calendar.getInstance();     
    	c2.setTime(d2);     
    	Calendar c3 = Calendar.getInstance();     
    	c3.setTime(d2);     
    	// Adding one day rolls a month-end date to day 1 of the next month, so c3 being on day 1
    	// means d2 is the last day of its month, whatever that month's length or leap year.
    	c3.add(Calendar.DAY_OF_MONTH, 1);     

    	int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);//年份相差个数。
    	int month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);  //月份相差个数。   

    	if(c1.get(Calendar.DAY_OF_MONTH)==1 && c3.get(Calendar.DAY_OF_MONTH) == 1) { //日期是整月的时候。     
    		// Both ends sit on month boundaries, so the last month counts in full: January 1st to
    		// March 31st gives 0*12 + 2 + 1 = 3.
    		return year*12 + month+1;     
    	} else if(c1.get(Calendar.DAY_OF_MONTH)!=1 && c3.get(Calendar.DAY_OF_MONTH) == 1) {//开始日期不是月份的第一天  结束日期为月份的最后一天
    		return year*12 + month;     
    	} else if(c1.get(Calendar.DAY_OF_MONTH)==1 && c3.get(Calendar.DAY_OF_MONTH) != 1) {//开始日期是月份的第一天  结束日期不是月份的最后一天
    		return year*12 + month;     
    	} else if(year*12 + month - 1<0){     
    		return 0;     
    	}else {//开始日期不是月份的第一天，结束日期也不是月份的最后一天。
    		return year*12 + month;     
    	}     
    } 
   
  
    public static long getDaysBetween(Date date1, Date date2) {
        long hours = getHoursBetween(date1, date2);
        // Each step in the chain truncates, so 47 hours 59 minutes gives 1 day, and -23 hours
        // gives 0 rather than -1.
        long days = hours / 24;
        return days;
    }

    public static long getHoursBetween(Date date1, Date date2) {
        long minutes = getMinutesBetween(date1, date2);
        long hours = minutes / 60;
        return hours;
    }

    public static long getMinutesBetween(Date date1, Date date2) {
        long seconds = getSecondsBetween(date1, date2);
        long minutes = seconds / 60;
        return minutes;
    }

    public static long getSecondsBetween(Date date1, Date date2) {
        long millis = getMillisBetween(date1, date2);
        long second = millis / 1000;
        return second;
    }

    public static long getMillisBetween(Date date1, Date date2) {

        // Positive when date2 is later; every other ...Between method inherits this sign.
        return date2.getTime() - date1.getTime();
    }

    /**
     * 返回当前时间
     */
    public static Date getCurrentTime() {
        Date date = null;
        try {
            // Reads the clock through a new Calendar; if that throws, the method returns null.
            Calendar calendar = Calendar.getInstance();
            date = calendar.getTime();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将字符串转换成Date
     * 
     * @param dateString
     *            dateString
     * @param pattern
     *            pattern
     * @return 根据pattern将dateString转换后的日期
     * @throws ParseException
     *             ParseException
     */
    public static Date parse(String dateString, String pattern) throws ParseException {
        // A new formatter per call means no SimpleDateFormat is shared, since that class is not
        // thread-safe. parse reads from the start of the text and throws ParseException when no
        // date can be read there.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.parse(dateString);
    }

    /**
     * 将字符串转换成Date
     * 
     * @param dateString
     *            dateString
     * @return 根据 yyyy-MM-dd HH:mm:ss 将dateString转换后的日期
     * @throws ParseException
     *             ParseException
     */
    public static Date parse(String dateString) throws ParseException {
        return parse(dateString, DEFAULT_DATE_TIME_FORMAT);
    }

    /**
     * 返回当前时间的字符串
     * 
     * @param format
     *            format
     * @return 根据format将当前时间转换后的字符串
     */
    public static String getCurrentTimeString(String format) {
        return getTimeString(getCurrentTime(), format);
    }

    /**
     * 返回当前时间的字符串，采用 yyyy-MM-dd HH:mm:ss 格式
     * 
     * @return 根据 yyyy-MM-dd HH:mm:ss 将当前时间转换后的字符串
     */
    public static String getCurrentTimeString() {
        return getTimeString(getCurrentTime(), DEFAULT_DATE_TIME_FORMAT);
    }
    
    /**
     * 返回当前时间的字符串，采用 yyyy-MM-dd 格式
     * 
     * @return 根据 yyyy-MM-dd  将当前时间转换后的字符串
     */
    public static String getCurrentDateString() {
        return getTimeString(getCurrentTime(), DEFAULT_DATE_FORMAT);
    }

    /**
     * 将对象转换成字符串
     * 
     * @param date
     *            date
     * @param format
     *            format
     * @return 根据format将date转换后的字符串
     */
    public static String getTimeString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }
    
    /**
     * 将日期转换成今天、昨天、前天加时间的字符串，其余返回完整日期时间
     * 
     * @param date
     *            date
     */
    public static String getTimeString2(Date date) {
        String str = "";
        // The label depends on the whole date. Today, yesterday or the day before gives
        // 今天, 昨天 or 前天 with HH:mm. Any other date gives yyyy-MM-dd HH:mm.
        if (isSameDay(date, new Date())) {
            str = "今天"+" "+ getTimeString(date, "HH:mm");
            return str;
        } else if (isSameDay(date, DateUtils.dateAdd(new Date(), Calendar.DATE, -1))) {
            str = "昨天" +" "+ getTimeString(date, "HH:mm");
            return str; 
        }else if (isSameDay(date, DateUtils.dateAdd(new Date(), Calendar.DATE, -2))) {
            str = "前天"+" "+ getTimeString(date, "HH:mm");
            return str; 
        }

        str = getTimeString(date, "yyyy-MM-dd HH:mm");
        return str;
    }

    private static boolean isSameDay(Date a, Date b){
        // Comparing year, month and day separately makes any two times on the same calendar day
        // match, whatever their hours.
        return getYear(a)==getYear(b)&&getMonth(a)==getMonth(b)&&getDay(a)==getDay(b);
    }
    public static String getCurrentShortDateString() {
    	return getDateString(getCurrentTime(), true);
    }

    public static String getDateString(Date date, boolean isShort) {
        String result;
        // A null date gives an empty string instead of reaching the formatter.
        if (date == null)
            result = "";
        else {
            result = getTimeString(date, DEFAULT_DATE_FORMAT);
            Calendar c = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeZone(tz);
            int currentYear = c.get(Calendar.YEAR);
            // substring(0, 4) reads the four-digit year from the yyyy-MM-dd text. When it equals
            // the current year, substring(5) drops the year and its dash, leaving MM-dd.
            if (isShort && Integer.valueOf(result.substring(0, 4)).intValue() == currentYear)
                result = result.substring(5);
        }
        return result;
    }

    /**
     * 返回年
     * 
     */
    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 返回月
     * 
     */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based, so January is 0 and December is 11.
        return c.get(Calendar.MONTH);
    }

    /**
     * 返回日
     * 
     */
    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回小时
     * 
     */
    public static int getHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY is the 24-hour field, from 0 to 23.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回分钟
     */
    public static int getMinutes(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MINUTE);
    }

    /**
     * 获取指定日期增加指定时间后的时间
     */
    public static Date dateAdd(Date date, int iType, int iCount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // iType is a Calendar field constant and iCount may be negative. Calendar.add carries
        // overflow into higher fields, so adding 13 months moves the year forward by one.
        c.add(iType, iCount);
        return c.getTime();
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule. && binds tighter than ||, so a year must be divisible by 4 and not by
        // 100, or else divisible by 400: 1900 is not a leap year and 2000 is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

}
