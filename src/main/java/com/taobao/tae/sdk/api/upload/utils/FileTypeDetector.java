/*
 * Static checks on a local file before upload: its type from the first 8 bytes via FileType,
 * whether its size is within 5 MB, and whether a type is an image.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件类型检测工具类
 */
public final class FileTypeDetector {
	private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;
	private static final String LOG_TAG = FileTypeDetector.class.getSimpleName();

	/**
	 * 检测文件类型
	 * 
	 * @param file
	 *            待检测文件
	 * @return 文件类型
	 */
	public static FileType detectFileType(File file) {
		FileType foundType = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			byte[] buf = new byte[8];
			// read may fill fewer than 8 bytes for a short file; the rest of buf stays zero, so
			// getHeaderHex always gets 8 bytes and yields 16 hex characters. Any exception makes
			// the method return null.
			is.read(buf);
			foundType = FileType.findByHeader(FileType.getHeaderHex(buf));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return foundType;
	}

	/**
	 * 检测文件大小是否在受支持的范围之内，当前最大单个文件大小为MAX_FILE_SIZE
	 * 
	 * @param file
	 *            待检测文件
	 * @return 文件大小是否在受支持的范围
	 */
	public static boolean isFileSizeSupported(File file) {
		boolean result = false;
		try {
			FileInputStream is = new FileInputStream(file);
			// available() is taken as the file size; the limit is 5 * 1024 * 1024 = 5242880 bytes
			// and is inclusive. Any exception leaves the result false.
			int fileSize = is.available();
			is.close();
			if (MAX_FILE_SIZE >= fileSize) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "isSupportFileSize(File file) --:" + e.toString());
		}
		return result;
	}

	/**
	 * 检测是否图片类型
	 * 
	 * @param fileType
	 *            文件类型
	 * @return 文件是否图片类型
	 */
	public static boolean isImageType(FileType fileType) {
		return (fileType == FileType.TYPE_JPG) || (fileType == FileType.TYPE_BMP) || (fileType == FileType.TYPE_GIF) || (fileType == FileType.TYPE_PNG);
	}
}
