/*
 * Builds DecimalFormat patterns and formats values with them, and coerces loosely typed values
 * (null, boxed numbers, strings) into int, long or double. formatDecimal with a digit count chains
 * the pattern builder into the pattern formatter.
 */
package com.solnonor.mbms.utils;

import java.text.DecimalFormat;

public final class NumberUtils {
	
	/**
	 * 得到指定小数位数的数字格式，如 "0.00"，可带千位分隔符
	 * @return 格式字符串
	 */
	public static String getDecimalFormat(int numberOfDigits,boolean separator) {
		StringBuilder sb=new StringBuilder();
		// (2, true) gives "#,###,##0.00" and (0, false) gives "0". DecimalFormat groups by the
		// interval after the last comma, so grouping is in threes.
		sb.append(separator?"#,###,##":"").append("0").append(numberOfDigits>0 ? ".":"");
		for (int i=0;i<numberOfDigits;i++)
			sb.append("0");
		return sb.toString();
	}

	/**
	 * null gives null and a String is returned unformatted. Other values go to
	 * DecimalFormat.format, which throws IllegalArgumentException for a non-number.
	 */
	public static String formatDecimal(String format,final Object value) {
		if (value==null)
			return null;
		else if (value.getClass()==String.class)
			return value.toString();
		else {
			DecimalFormat df=new DecimalFormat(format);
			return df.format(value);
		}
	}
	
	public static String formatDecimal(final Object value,int numberOfDigits,boolean separator) {
		String f=NumberUtils.getDecimalFormat(numberOfDigits,separator);
		return formatDecimal(f,value);
	}

	/**
	 * null gives 0, Long is narrowed and Double is truncated toward zero. A String must parse as
	 * an int or NumberFormatException is thrown; any other type is cast to Integer.
	 */
	public static int getInt(Object v){
		if (v==null)
			return 0;
		else if (v instanceof Integer)
			return ((Integer)v).intValue();
		else if (v instanceof Long)
			return ((Long)v).intValue();
		else if (v instanceof Double)
			return ((Double)v).intValue();
		else if (v instanceof String)
			return Integer.valueOf((String)v).intValue();
		else
			return ((Integer)v).intValue();
	}
	
	/**
	 * Integer reaches the last branch and is widened from int.
	 */
	public static long getLong(Object v){
		if (v==null)
			return 0;
		else if (v instanceof Long)
			return ((Long)v).longValue();
		else if (v instanceof Double)
			return ((Double)v).longValue();
		else if (v instanceof String)
			return Long.valueOf((String)v).longValue();
		else
			return ((Integer)v).intValue();
	}
	
	/**
	 * Long and Integer are widened to double; a String goes through Double.valueOf.
	 */
	public static double getDouble(Object v){
		if (v==null)
			return 0;
		else if (v instanceof Double)
			return ((Double)v).doubleValue();
		else if (v instanceof Long)
			return ((Long)v).longValue();
		else if (v instanceof String)
			return Double.valueOf((String)v).doubleValue();
		else
			return ((Integer)v).intValue();
	}

}
