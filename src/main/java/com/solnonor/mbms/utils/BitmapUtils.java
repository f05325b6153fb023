package com.solnonor.mbms.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/**
	 * A blurred copy of the bitmap: each pixel becomes the mean of the (2 * radius + 1) square
	 * around it (a horizontal then a vertical box pass; edges repeat the border pixels). The
	 * source bitmap is left unchanged.
	 */
	public static Bitmap createBlurBitmap(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] temp = new int[w * h];
			boxPass(pixels, temp, w, h, radius, true);
			boxPass(temp, pixels, w, h, radius, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int count = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int j = Math.min(len - 1, Math.max(0, i + k));
					int c = horizontal ? in[line * w + j] : in[j * w + line];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int pixel = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
				if (horizontal) {
					out[line * w + i] = pixel;
				} else {
					out[i * w + line] = pixel;
				}
			}
		}
	}
}
