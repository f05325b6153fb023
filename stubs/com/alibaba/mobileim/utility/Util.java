// Stand-in for the Alibaba OpenIM SDK's Util: the time label of a conversation row.
package com.alibaba.mobileim.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

	/** "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd" (both times in ms). */
	public static String getFormatTime(long time, long now) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		if (sameDay(day, today)) {
			pattern = "HH:mm";
		} else if (sameDay(day, yesterday)) {
			return "昨天";
		} else if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
