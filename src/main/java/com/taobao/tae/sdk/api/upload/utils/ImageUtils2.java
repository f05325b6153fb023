/*
 * Bitmap helpers that read image bounds without decoding pixels and that decode a downsampled
 * bitmap bounded by a maximum width and height.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * 图片处理辅助类
 */
public final class ImageUtils2 {

	private static final String LOG_TAG = ImageUtils2.class.getSimpleName();

	/**
	 * 获取图片信息
	 * 
	 * @param filePath
	 *            文件信息
	 * @return 图片信息
	 */
	public static int[] getImageSize(final String filePath) {
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			// The array holds height first, then width.
			return new int[] { opts.outHeight, opts.outWidth };
		} catch (final Exception e) {
			Log.e(LOG_TAG, "getImageDimension():" + e.toString());
		}
		return null;
	}

	/**
	 * decode the bitmap with specified max width and height.
	 * 
	 * @param path
	 * @param maxWidth
	 * @param maxHeight
	 * @return the scaled bitmap.
	 */
	public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
		if (FileUtils.isEmptyFile(path)) {
			return null;
		}

		if (0 >= maxWidth || 0 >= maxHeight) {
			// Non-positive limits fall back to 1080 wide by 1920 high.
			maxWidth = 1080;
			maxHeight = 1920;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		int height = opts.outHeight;
		int width = opts.outWidth;
		int sampleSize = 1;

		if (height > maxHeight || width > maxWidth) {
			int heightRatio = Math.round((float) height / (float) maxHeight);
			int widthRatio = Math.round((float) width / (float) maxWidth);
			// The smaller rounded ratio is used, e.g. a 4000x3000 image with the default limits
			// gives widthRatio round(3.70)=4 and heightRatio round(1.56)=2, so sampleSize 2 and
			// roughly 2000x1500, which can still exceed a limit.
			sampleSize = Math.min(heightRatio, widthRatio);
		}

		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, opts);
	}

}
