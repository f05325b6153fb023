// Stand-in for the volley ImageLoader bundled in the Alibaba OpenIM SDK: loads an image URL through the cache or,
// on a miss, downloads and decodes it on the request queue, then answers on the main thread after the batch delay.
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.volley.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	public interface ImageListener {
		void onResponse(String url, Bitmap bitmap);

		void onErrorResponse(String url, Exception error);
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mBatchResponseDelayMs = 100;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	public void setBatchedResponseDelay(int newBatchedResponseDelayMs) {
		mBatchResponseDelayMs = newBatchedResponseDelayMs;
	}

	/**
	 * Unlike volley's ImageLoader, which throws when called off the main thread and joins
	 * concurrent requests for the same URL into one download, this stub has no thread check and
	 * downloads once for every call that misses the cache.
	 */
	public void get(final String url, final ImageListener listener) {
		Bitmap cached = mCache.getBitmap(url);
		if (cached != null) {
			listener.onResponse(url, cached);
			return;
		}
		mRequestQueue.add(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = download(url);
					mCache.putBitmap(url, bitmap);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(url, bitmap);
						}
					}, mBatchResponseDelayMs);
				} catch (final Exception e) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onErrorResponse(url, e);
						}
					}, mBatchResponseDelayMs);
				}
			}
		});
	}

	private static Bitmap download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IOException("not an image: " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
