/*
 * Static helpers for Date values. The getXBetween methods start from one millisecond difference,
 * current minus theDate, and divide it step by step with truncation into seconds, minutes, hours,
 * days and 365-day years. The relative-time and age formatters build Chinese text from those
 * counts. Formatting and parsing make a new SimpleDateFormat per call with the default locale, and
 * the field getters read a fresh Calendar in the default time zone, so no state is shared between
 * calls.
 */
package com.solnonor.mbms.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
	
	/**
	 * The methods below pass literal patterns equal to the last two constants rather than
	 * referring to these fields.
	 */
	public static final String DEFAULT_DATE_CHINESE_FORMAT="yyyy年MM月dd日";
	public static final String DEFAULT_DATE_FORMAT="yyyy-MM-dd";
	public static final String DEFAULT_DATE_TIME_FORMAT="yyyy-MM-dd HH:mm:ss";

	private DateUtils(){
	}
	
	/**
	 * Puts the seconds elapsed since theDate into exactly one unit bucket and truncates the count.
	 * For example, 5000 seconds lands in the hour bucket, 5000/3600=1, giving "1 小时前"; 8 days
	 * (691200 s) gives 691200/604800=1, "1 周前".
	 */
	public static String getBeforeTimeString(Date theDate){
		long ticks = getSecondsBetween(theDate, getCurrentTime());
		long val=0;
		String unit ="";
		// A future theDate gives negative ticks and also lands here, as does exactly 60 seconds.
		if (ticks <= 60) {
            val = 0;
            unit="刚刚";
        } else if (ticks > 60 && ticks <= 3600) {
            val = ticks / 60;
            unit=" 分钟前";
        } else if (ticks > 3600 && ticks <= 24 * 3600) {
        	val = ticks / 60 / 60;
        	unit=" 小时前";
        } else if (ticks>24*3600&&ticks<=7*24*3600) { //7 天以内
        	val=ticks/60/60/24;
        	unit=" 天前";
        } else if (ticks > 7 * 24 * 3600 && ticks <= 30 * 24 * 3600) { //30天以内
            val = ticks / 60 / 60 / 24 / 7;
            unit=" 周前";
        } else if (ticks > 30 * 24 * 3600 && ticks <= 365 * 24 * 3600) { //一年内
            val = ticks / 60 / 60 / 24 / 30;
            unit=" 月前";
        } else if (ticks > 365 * 24 * 3600) { //一年以上至无限
            val = ticks / 60 / 60 / 24 / 365;
            unit=" 年前";
        }
		// val is 0 only in the first bucket, because every later bucket starts above its own
		// divisor; that case prints the unit alone.
		return  new StringBuilder(val==0?"":String.valueOf(val)).append(unit).toString();
	}
	
	/**
	 * Uses the same three buckets as getBeforeTimeString up to one day; anything older than 86400
	 * seconds returns the date as yyyy-MM-dd instead.
	 */
	public static String getBeforeTimeStringAndDate(Date theDate){
		long ticks = getSecondsBetween(theDate, getCurrentTime());
		long val=0;
		String unit ="";
		String date_string=getTimeString(theDate, "yyyy-MM-dd");
		if (ticks <= 60) {
            val = 0;
            unit="刚刚";
        } else if (ticks > 60 && ticks <= 3600) {
            val = ticks / 60;
            unit=" 分钟前";
        } else if (ticks > 3600 && ticks <= 24 * 3600) {
        	val = ticks / 60 / 60;
        	unit=" 小时前";
        } else {
        	return date_string;
        }
		return  new StringBuilder(val==0?"":String.valueOf(val)).append(unit).toString();
	}
	
	/**
	 * Gives an age relative to now. With at least one whole 365-day year it returns years plus
	 * "岁", otherwise it returns the 30-day months left after the years. For example, 400 days
	 * gives "1岁" and 100 days gives yy=0, mm=3, "3个月".
	 */
	public static String getBeforeDateString(Date theDate){
		long yy=DateUtils.getYearsBetween(theDate, getCurrentTime());
		long mm=(DateUtils.getDaysBetween(theDate, getCurrentTime())-yy*365)/30;
		String unit="个月";
		String uny="";
		if (yy>0) uny="岁";
		// A future theDate makes mm negative, and it is then reported as 1 month.
		if (mm<0) mm=1;
		if (yy>0) return  new StringBuilder(String.valueOf(yy)).append(uny).toString();
		else return  new StringBuilder(String.valueOf(mm)).append(unit).toString();
	}
	
	/**
	 * Returns "未出生" when current is before theDate; Date.compareTo returns exactly -1 in that
	 * case. Otherwise it joins years, 30-day months and leftover days, skipping zero parts, so
	 * equal dates give "". For example, 45 days gives "1个月15天".
	 */
	public static String getBeforeDateString2(Date theDate,Date current){
		String result="";
		if (current.compareTo(theDate)==-1){
			result="未出生";
		}else{
			long yy=DateUtils.getYearsBetween(theDate, current);
			long mm=(DateUtils.getDaysBetween(theDate, current)-yy*365)/30;
			long dd=DateUtils.getDaysBetween(theDate, current)-yy*365-mm*30;
			String unit="个月";
			String uny="";
			String und="天";
			if (yy>0) uny="岁";
			if (mm<0) mm=0;
			if (dd<0) dd=dd+30;
			
			if (yy>0) result=result.concat(String.valueOf(yy)+uny);
			if (mm>0) result=result.concat(String.valueOf(mm)+unit);
			if (dd>0) result=result.concat(String.valueOf(dd)+und);
		}
		return result;
	}
	
	/**
	 * Months here are 30-day blocks of what is left after the years. For example, 700 days gives
	 * yy=1, mm=335/30=11 and dd=700-365-330=5. Unlike getBeforeDateString2, there is no check on
	 * the order of the dates.
	 */
	public static String getBeforeDateString3(Date theDate,Date current){
		String result="";
		
			long yy=DateUtils.getYearsBetween(theDate, current);
			long mm=(DateUtils.getDaysBetween(theDate, current)-yy*365)/30;
			long dd=DateUtils.getDaysBetween(theDate, current)-yy*365-mm*30;
			String unit="个月";
			String uny="";
			String und="天";
			if (yy>0) uny="岁";
			// With theDate after current, for example -45 days, dd is computed from mm=-1 before
			// the clamp, so dd=-15 becomes 15 and the result is "15天".
			if (mm<0) mm=0;
			if (dd<0) dd=dd+30;
			
			if (yy>0) result=result.concat(String.valueOf(yy)+uny);
			if (mm>0) result=result.concat(String.valueOf(mm)+unit);
			if (dd>0) result=result.concat(String.valueOf(dd)+und);
		
		return result;
	}
	
	
	/*计算两个日期的时间间隔 --开始 */
	public static long getYearsBetween(Date theDate,Date current){
		// Leap days are ignored: 730 days is 2 years, 729 is 1.
		return DateUtils.getDaysBetween(theDate, current)/365;
	}
	
	/**
	 * The order of the arguments does not matter, because the later date becomes the end. The
	 * result is the difference in calendar months, adjusted by whether the start falls on the 1st
	 * and whether the end is the last day of its month, found by checking that the next day is the
	 * 1st.
	 */
	public static int getMonthsBetween(final Date dateTop ,final Date dateBottom){
		Date endDate = dateTop; 
		Date startDate = dateBottom; 
		if(startDate.after(endDate)){
			Date t = endDate;
			endDate = startDate; 
			startDate = t; 
		}  
		Calendar startCalendar = Calendar.getInstance();  
		startCalendar.setTime(startDate);  
		Calendar endCalendar = Calendar.getInstance();  
		endCalendar.setTime(endDate); 
		
		// the day after the end date, to check whether the end date is the last day of its month
		Calendar temp = Calendar.getInstance(); 
		temp.setTime(endDate); 
		temp.add(Calendar.DATE,1); 
		
		
		int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
		int month = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
		
		if((startCalendar.get(Calendar.DATE)==1)&&(temp.get(Calendar.DATE)==1)){ 
			// Both ends are whole-month boundaries, so one month is added: Feb 1 to Apr 30 gives
			// 2+1=3.
			return year*12 + month+1; 
			
		} else if((startCalendar.get(Calendar.DATE)!=1)&&(temp.get(Calendar.DATE)==1)){
			// Mid-month start to a month's last day: Jan 15 to Feb 28 gives 1.
			return year*12 + month; 
			
		} else if((startCalendar.get(Calendar.DATE)==1)&&(temp.get(Calendar.DATE)!=1)){
			return year*12 + month; 
			 
		} else { 
			// Neither end is on a boundary, for example Jan 15 to Mar 10, which gives 2.
			if ((year*12 + month -1)<0)
				return 0; 
			else
				return (year*12 + month);
		}
	}
	
	public static long getDaysBetween(Date theDate,Date current){
		return getHoursBetween(theDate, current)/24;
	}

	public static long getHoursBetween(Date theDate,Date current){
		return getMinutesBetween(theDate, current)/60;
	}

	public static long getMinutesBetween(Date theDate,Date current){
		return getSecondsBetween(theDate, current)/60;
	}

	public static long getSecondsBetween(Date theDate,Date current){
		return getMillisBetween(theDate, current)/1000;
	}

	public static long getMillisBetween(Date theDate,Date current){
		// Positive when current is later. Each wrapper above truncates toward zero, so 90 s is 1
		// minute and -90 s is -1 minute.
		return current.getTime()-theDate.getTime();
	}
	/*计算两个日期的时间间隔 --结束*/

	public static Date getCurrentTime() {
		// The catch leaves null if Calendar.getInstance() throws; otherwise the current instant is
		// returned.
		Date today=null;
		try{
			Calendar calendar = Calendar.getInstance();
			today = calendar.getTime();
		}catch(Exception e){
			;
		}
		return today;
	}
	
	/**
	 * Parsing starts at the beginning of the string and need not consume all of it; ParseException
	 * is thrown when no date can be read from its start.
	 */
	public static Date parse(String theFmtDate,String dateFormat) throws ParseException{
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat,Locale.getDefault());
		return sdf.parse(theFmtDate);
	}
	
	public static Date parse(String theFmtDate) throws ParseException{
		return parse(theFmtDate,"yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentTimeString(String dateFormat){
		return DateUtils.getTimeString(getCurrentTime(), dateFormat);
	}
	
	public static String getCurrentTimeString(){
		return DateUtils.getTimeString(getCurrentTime(),"yyyy-MM-dd HH:mm:ss");
	}
	
	public static String getCurrentDateString(){
		return DateUtils.getTimeString(getCurrentTime(),"yyyy-MM-dd");
	}
	
	/**
	 * Each call builds its own formatter, so no SimpleDateFormat instance is shared between
	 * callers.
	 */
	public static String getTimeString(Date theDate,String dateFormat) {
		return new SimpleDateFormat(dateFormat,Locale.getDefault()).format(theDate);
	}
	
	/**
	 * Compares calendar days on the device clock, not elapsed time: 23:59 yesterday is "昨天" even
	 * one minute later. Today, yesterday and the day before get a word plus HH:mm; any other day,
	 * including future ones, gets yyyy-MM-dd HH:mm.
	 */
	public static String getTimeString2(Date theDate){
		String resutl="";
		  if(isSameDay(theDate, new Date())){
                resutl="今天 "+DateUtils.getTimeString(theDate,"HH:mm");
            }
            else {
                //判断是否是昨天
                if(isSameDay(theDate, DateUtils.dateAdd(new Date(), Calendar.DATE, -1))){
                    resutl="昨天 " + DateUtils.getTimeString(theDate,"HH:mm");
                }else if(isSameDay(theDate, DateUtils.dateAdd(new Date(), Calendar.DATE, -2))){
                    resutl="前天 " + DateUtils.getTimeString(theDate,"HH:mm");
                }
                else {
                	resutl=DateUtils.getTimeString(theDate,"yyyy-MM-dd HH:mm");
                }
            }
		return resutl;
	}

	/**
	 * Compares year, zero-based month and day of month in the default time zone.
	 */
	private static boolean isSameDay(Date a, Date b){
		return getYear(a)==getYear(b)&&getMonth(a)==getMonth(b)&&getDay(a)==getDay(b);
	}

	public static String getCurrentShortDateString(){
		return getDateString(getCurrentTime(),true);
	}

	/**
	 * null gives "". With isShort, the "yyyy-" prefix is dropped when the year equals the current
	 * year, so such a date becomes "MM-dd".
	 */
	public static String getDateString(Date d,boolean isShort) {
		if (d == null){
			return "";
		}

		String dateString = getTimeString(d,"yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(tz);
		int year = calendar.get(Calendar.YEAR);

		if (isShort){
			// The year is read back from the first four characters of the formatted string.
			int destYear = Integer.valueOf(dateString.substring(0, 4)).intValue();
			if (destYear == year){
				dateString = dateString.substring(5);
			}
		}
		return dateString;
	}

	public static int getYear(Date theDate){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(theDate);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Calendar.MONTH is zero-based: January is 0.
	 */
	public static int getMonth(Date theDate) {
		Calendar calendar = Calendar.getInstance();  
        calendar.setTime(theDate);
		return calendar.get(Calendar.MONTH);
	}
	
	public static int getDay(Date theDate){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(theDate);
		// Day of the month, starting at 1.
		return calendar.get(Calendar.DATE);
	}

	public static int getHour(Date theDate){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(theDate);
		// 24-hour clock, 0 to 23.
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes(Date theDate){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(theDate);
		return calendar.get(Calendar.MINUTE);
	}
	
	/**
	 *  日期相加
	 * @param theDate 源日期
	 * @param iType 日期类型
	 * @param iCount 间隔值
	 * @return 相加后的日期
	 */
	public static Date dateAdd(Date theDate,int iType,int iCount){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(theDate);
		// iType is a Calendar field constant; a negative iCount moves back, as getTimeString2 does
		// with Calendar.DATE and -1 or -2.
		calendar.add(iType, iCount);
		return calendar.getTime();
	}
	
	/**
	 * 判断 year 是否是闰年 
	 * @param year 欲判断的年份
	 * @return 是闰年返回  true, 否则  false
	 */
	public static boolean isLeapYear(int year){
		// && binds tighter than ||, so a year is leap when divisible by 4 but not 100, or when
		// divisible by 400: 300 is not, 400 is.
		return (year%4==0)&&(year%100!=0)||(year%400==0);
	}

}
