/*
 * Computes MD5 hashes of files or byte arrays and renders them as lowercase hex. It keeps one
 * MessageDigest per thread in a ThreadLocal, because a digest instance holds mutable state and is
 * not meant to be shared across threads.
 */
package com.taobao.tae.sdk.api.upload.fileserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5
 */
public final class Md5Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static ThreadLocal<MessageDigest> digestHolder = new ThreadLocal<MessageDigest>();
	/**
	 * Hex vocabulary table.
	 */
	protected static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Lazily creates this thread's digest; digest() resets it after each hash, so the same
	 * instance serves later calls.
	 */
	private static MessageDigest getDigest() throws NoSuchAlgorithmException {
		MessageDigest digest = digestHolder.get();
		if (digest == null) {
			digest = MessageDigest.getInstance("MD5");
			digestHolder.set(digest);
		}
		return digest;
	}

	/**
	 * 文件转化成MD5
	 */
	public static String md5File(File file, final int bufferSize)
			throws FileNotFoundException, IOException, NoSuchAlgorithmException {
		FileInputStream inputStream = null;
		try {
			MessageDigest digest = getDigest();
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			// Feeds only the len bytes actually read, since the last read often fills the buffer
			// only partly.
			while ((len = inputStream.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		}

		finally {
			// A close failure is swallowed so it does not replace the computed hash or an
			// exception already in flight.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * Byte array to MD5
	 * 
	 */
	public static String md5(byte[] bytes) throws NoSuchAlgorithmException {
		MessageDigest digest = getDigest();
		digest.update(bytes);
		return toHex(getDigest().digest());
	}

	/**
	 * The array is converted to a hexadecimal string
	 * 
	 * @param digest
	 *            the given input
	 * @return String
	 */
	private static String toHex(final byte[] digest) {
		int len = digest.length;
		int offset = 0;
		// Each byte is converted into two hexadecimal characters
		StringBuffer strBuf = new StringBuffer(len * 2);
		int end = offset + len;
		for (int i = offset; i < end; i++) {
			// Masking with 0xf0 before shifting drops sign extension: byte 0xAB (-85) gives
			// indexes 10 and 11, so "ab". A 16-byte MD5 yields 32 characters.
			char c0 = HEX_CHARS[(digest[i] & 0xf0) >> 4];
			char c1 = HEX_CHARS[digest[i] & 0x0f];
			strBuf.append(c0).append(c1);
		}
		return strBuf.toString();
	}
}
