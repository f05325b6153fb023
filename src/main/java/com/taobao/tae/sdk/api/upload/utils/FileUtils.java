/*
 * Static file helpers for the upload code: emptiness checks, read-only memory mapping with indexed
 * byte reads, UUID generation, JPEG saving of a Bitmap into a directory, and deletion. mapFile and
 * readBytes work together, the first mapping the whole file and the second copying a range out of
 * that mapping.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

/**
 * 文件读取工具类
 */
public final class FileUtils {
	private static final String LOG_TAG = FileUtils.class.getSimpleName();

	/**
	 * 检测指定文件是否为空，如果文件不存在、是文件夹或者文件长度为0，则认为是空文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件是否为空
	 */
	public static boolean isEmptyFile(String filePath) {
		return isEmptyFile(new File(filePath));
	}

	/**
	 * 是否空文件
	 * 
	 * @param file
	 *            文件对象
	 * @return 文件是否为空
	 */
	public static boolean isEmptyFile(File file) {
		// Null, directory, missing file and zero length all count as empty; the null check comes
		// first, so the later calls never see null.
		return file == null || file.isDirectory() || !file.exists() || file.length() == 0;
	}

	/**
	 * 获取mappedByteBuffer用于读取文件
	 * 
	 * @param file
	 *            文件对象
	 * @return mappedByteBuffer
	 */
	public static MappedByteBuffer mapFile(final File file) {
		MappedByteBuffer mappedByteBuffer = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The mapping covers the whole file length and stays usable after the stream is closed
			// in finally; any failure returns null.
			mappedByteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
		} catch (final Exception e) {
			Log.e(LOG_TAG, "Exception---getMappedByteBuffer(...):" + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final Exception ignored) {
				}
			}
		}
		return mappedByteBuffer;
	}

	public static byte[] readBytes(MappedByteBuffer buffer, int offset, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// Absolute get leaves the buffer position unchanged, so callers can read ranges in any
			// order; offset + length beyond the limit throws IndexOutOfBoundsException.
			bytes[i] = buffer.get(offset + i);
		}
		return bytes;
	}

	/**
	 * 产生唯一标识
	 * 
	 * @return uuid
	 */
	public static String randomUuid() {
		// Removing the dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 保存图像
	 * 
	 * @param bitmap
	 *            文件图像
	 * @param quality
	 *            图像质量
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @return 文件对象
	 * @throws Exception
	 *             异常
	 */
	public static File saveBitmap(final Bitmap bitmap, final int quality, final String filePath, final String fileName) throws Exception {
		File file = null;
		if (bitmap != null && quality > 0) {
			boolean savable = false;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Saving needs mounted external storage with at least 10000 free bytes; otherwise,
				// or for a null bitmap or a non-positive quality, null is returned.
				if (Environment.getExternalStorageDirectory().getFreeSpace() < 10000) {
					Log.e(LOG_TAG, " isCanSave()--:getFreeSpace < 10000");
				} else {
					savable = true;
				}
			} else {
				Log.e(LOG_TAG, " isCanSave()--:mounted state error");
			}
			if (savable) {
				if (!TextUtils.isEmpty(filePath)) {
					final File putDir = new File(filePath);
					if (!putDir.exists()) {
						// mkdir creates only the last directory level, so the parent of filePath
						// must already exist.
						putDir.mkdir();
					}
					file = new File(putDir, fileName);
				}
				final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
				bos.close();
				// The bitmap is recycled after writing, so the caller must not draw or reuse it.
				bitmap.recycle();
			}
		}

		return file;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param file
	 *            待删除文件对象
	 */
	public static void deleteFile(final File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
