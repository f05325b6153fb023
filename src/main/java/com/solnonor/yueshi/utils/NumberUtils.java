/*
 * Builds DecimalFormat patterns and converts loosely typed values to numbers. formatDecimal with a
 * digit count builds its pattern through getDecimalFormat and passes it to the pattern overload.
 * That overload returns null for null and gives a String back unchanged.
 */
package com.solnonor.yueshi.utils;

import java.text.DecimalFormat;

public final class NumberUtils {

	public static String getDecimalFormat(int decimalDigits, boolean displayThousandSeperator) {

		StringBuilder format = new StringBuilder();
		// With separators and two digits the pattern is #,###,##0.00. DecimalFormat takes the
		// group size from the last group, which here is three digits.
		format.append(displayThousandSeperator ? "#,###,##" : "");
		format.append("0");
		format.append(decimalDigits > 0 ? "." : "");
		for (int i = 0; i < decimalDigits; i++)
			format.append("0");

		return format.toString();
	}

	public static String formatDecimal(String format, Object value) {

		if (value == null)
			return null;
		else if (value.getClass() == String.class)
			return String.valueOf(value);

		DecimalFormat df = new DecimalFormat(format);
		return df.format(value);
	}

	public static String formatDecimal(Object value, int decimalDigits, boolean displayThousandSeperator) {

		String format = getDecimalFormat(decimalDigits, displayThousandSeperator);
		return formatDecimal(format, value);
	}

	public static int getInt(Object v) {

		// Null becomes 0, and Long and Double are narrowed, with Double truncated toward zero. A
		// String must hold a plain integer or Integer.valueOf throws NumberFormatException. Any
		// other type goes to the final Integer cast, which throws ClassCastException unless it is
		// an Integer.
		return v == null ? 0 : (v instanceof Integer) ? (Integer) v : (v instanceof Long) ? ((Long) v).intValue() : (v instanceof Double) ? ((Double) v).intValue()
				: (v instanceof String) ? Integer.valueOf((String) v) : (Integer) v;
	}

	public static long getLong(Object v) {

		return v == null ? 0 : (v instanceof Long) ? (Long) v : (v instanceof Double) ? ((Double) v).longValue()
				: (v instanceof String) ? Long.valueOf((String) v) : (Integer) v;
	}

	public static double getDouble(Object v) {

		return v == null ? 0 : (v instanceof Double) ? (Double) v : (v instanceof Long) ? ((Long) v).longValue()
				: (v instanceof String) ? Double.valueOf((String) v) : (Integer) v;
	}
}
