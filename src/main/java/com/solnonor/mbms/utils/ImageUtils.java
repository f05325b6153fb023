package com.solnonor.mbms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnonor.common.BizCallback;

/**
 * Loads images by url with universal-image-loader (kept in memory and on disk), and local image
 * files. A null or empty url leaves the view without an image.
 */
public class ImageUtils {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private static final DisplayImageOptions fadeInOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	/**
	 * Both halves call this at start-up; the loader takes the first call and ignores the second.
	 */
	public static void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public static void setNetBitmap(ImageView imageView, String url) {
		setNetBitmap(imageView, url, (ImageLoadingListener) null);
	}

	public static void setNetBitmap(ImageView imageView, String url, ImageLoadingListener listener) {
		if (imageView == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	/**
	 * With fadeIn the picture fades in over the image the view already shows.
	 */
	public static void setNetBitmap(ImageView imageView, String url, boolean fadeIn) {
		if (imageView == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, imageView, fadeIn ? fadeInOptions : options);
	}

	/**
	 * Calls back on the main thread with the bitmap, or with null when it cannot be loaded.
	 */
	public static void loadNetBitmap(String url, final BizCallback<Bitmap> callback) {
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.callback(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.callback(null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callback.callback(null);
			}
		});
	}

	/**
	 * Same as loadNetBitmap; the uri may also be a file://, content:// or drawable:// one.
	 */
	public static void loadBitmap(String uri, BizCallback<Bitmap> callback) {
		loadNetBitmap(uri, callback);
	}

	/**
	 * Decodes the image file, shows it and returns it (null when the file cannot be decoded).
	 */
	public static Bitmap setLocalBitmap(ImageView imageView, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * The url of a w x h thumbnail of an image stored on Qiniu.
	 */
	public static String getQiniuUrl(String url, int w, int h) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + "?imageView2/1/w/" + w + "/h/" + h;
	}
}
