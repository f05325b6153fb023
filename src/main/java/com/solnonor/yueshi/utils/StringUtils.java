/*
 * String helpers for an MD5 hex digest, for masking text with a repeated echo character and for a
 * null-or-empty test. getPasswordText builds its mask through copy, so the mask is as long as the
 * value's toString text.
 */
package com.solnonor.yueshi.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class StringUtils {

	/**
	 * 初始化新的实例
	 */
	private StringUtils() {

	}

	/**
	 * 返回字符串的MD5哈希值
	 * 
	 * @param src
	 *            字符串
	 * @return 字符串的MD5哈希值
	 */
	public static String md5(String src) {
		
		try {
			MessageDigest mdinst = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			mdinst.update(src.getBytes());
			byte[] md = mdinst.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				// Each byte is masked to 0-255 and printed as two lowercase hex digits, giving 32
				// characters for the 16-byte digest.
				hexString.append(String.format("%02x", 0xFF & md[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String copy(char chr, int repeatTimes) {

		byte[] b = new byte[repeatTimes];
		// The char is narrowed to one byte and decoded with the default charset, so '*' gives
		// repeatTimes asterisks and a zero count gives an empty string.
		Arrays.fill(b, (byte) chr);
		return new String(b);
	}

	public static String getPasswordText(Object value) {

		return getPasswordText('*', value);
	}

	public static String getPasswordText(char echoChar, Object value) {

		String text = (value == null) ? "" : value.toString();
		return copy(echoChar, text.length());
	}

	public static boolean isNullOrEmpty(String value) {
		
		return value == null || value.equals("");
	}
}
