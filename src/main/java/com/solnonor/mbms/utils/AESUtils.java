package com.solnonor.mbms.utils;

/**
 * Stands in for the decoder of the app's wrapped keys. No decoder is written: every key comes back
 * empty, so the database zips the app takes must not be encrypted.
 */
public class AESUtils {

	public static String decrypt(String key, String data) {
		return "";
	}
}
