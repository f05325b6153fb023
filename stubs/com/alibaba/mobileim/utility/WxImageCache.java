// Stand-in for the Alibaba OpenIM SDK's WxImageCache: the IM image cache, in memory (LRU) and on disk in a
// directory under the app's cache directory; one cache per directory.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.alibaba.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class WxImageCache implements ImageLoader.ImageCache {

	private static final Map<String, WxImageCache> sCaches = new HashMap<String, WxImageCache>();

	private final File mDir;
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private WxImageCache(File dir) {
		mDir = dir;
	}

	public static synchronized WxImageCache findOrCreateCache(Context context, String rootPath) {
		WxImageCache cache = sCaches.get(rootPath);
		if (cache == null) {
			File dir = new File(rootPath);
			if (!dir.isAbsolute()) {
				dir = new File(context.getCacheDir(), rootPath);
			}
			dir.mkdirs();
			cache = new WxImageCache(dir);
			sCaches.put(rootPath, cache);
		}
		return cache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = mMemory.get(url);
		if (bitmap == null) {
			File file = fileFor(url);
			if (file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					mMemory.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemory.put(url, bitmap);
		try {
			OutputStream out = new FileOutputStream(fileFor(url));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the memory copy still serves
		}
	}

	private File fileFor(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(mDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
