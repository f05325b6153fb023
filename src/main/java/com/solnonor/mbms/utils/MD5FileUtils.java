/*
 * Streams the file through MD5 in 8 KB chunks, so the file is never held whole in memory, then
 * writes the digest as hex.
 */
package com.solnonor.mbms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of a file as 32 lowercase hex digits.
 */
public class MD5FileUtils {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x pads each byte to two digits (0x0a gives 0a), so the 16 digest bytes always
			// make 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
