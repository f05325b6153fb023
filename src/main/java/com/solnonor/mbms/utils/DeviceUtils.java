package com.solnonor.mbms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.mbms.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Device facts (screen, system, device id) and the photo steps the screens share: pick from the
 * gallery, take with the camera into getImageCache(), turn upright, crop, save to the SD card.
 * The results come back to the activity's onActivityResult with the request codes below.
 */
public class DeviceUtils {

	private static final int REQUEST_CAMERA = 8809;
	private static final int REQUEST_GALLERY = 8602;
	private static final int REQUEST_CROP = 1308;

	/** getUUIDType: the id is the phone's IMEI. */
	private static final int UUID_TYPE_IMEI = 1;
	/** getUUIDType: the id is the system's ANDROID_ID. */
	private static final int UUID_TYPE_ANDROID_ID = 2;
	/** getUUIDType: the id was made up on this device and kept in the preferences. */
	private static final int UUID_TYPE_RANDOM = 3;

	private static final String APP_DIR = "mbms";

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getPhoneSdk() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * The IMEI, or "" when the system gives none (no phone, or no permission).
	 */
	public static String getPhoneIMIE(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The id the server knows this device by: the IMEI, else the ANDROID_ID, else a random id made
	 * once and kept. getUUIDType tells which.
	 */
	public static String getUUID(Context context) {
		String imei = getPhoneIMIE(context);
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		String androidId = getAndroidId(context);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		ConfigManager cm = new ConfigManager(context, "MBFS_CONFIG");
		String uuid = cm.getString("_device_uuid_", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			try {
				cm.put("_device_uuid_", uuid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uuid;
	}

	public static int getUUIDType(Context context) {
		if (!TextUtils.isEmpty(getPhoneIMIE(context))) {
			return UUID_TYPE_IMEI;
		}
		if (!TextUtils.isEmpty(getAndroidId(context))) {
			return UUID_TYPE_ANDROID_ID;
		}
		return UUID_TYPE_RANDOM;
	}

	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The path of name inside the app's folder on the SD card; the folder is made if missing.
	 */
	public static String getAppExternalStorage(String name) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), name);
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * The one file the camera writes its photo to.
	 */
	public static File getImageCache() {
		return new File(getAppExternalStorage("image_cache.jpg"));
	}

	public static Dialog getPhotoFronChooseAction(Activity activity) {
		return choosePhoto(activity, REQUEST_CAMERA, REQUEST_GALLERY);
	}

	public static void getPhotoFromGalleryAction(Activity activity) {
		pickPhoto(activity, REQUEST_GALLERY);
	}

	public static void getPhotoFromCameraAction(Activity activity) {
		takePhoto(activity, REQUEST_CAMERA);
	}

	/**
	 * Crops the image to w x h; the result's "data" extra holds the cropped bitmap.
	 */
	public static void jianChaiPhoto(Activity activity, Uri uri, int w, int h) {
		cropPhoto(activity, uri, w, h, REQUEST_CROP);
	}

	/**
	 * A dialog, already shown, that offers the camera or the gallery.
	 */
	protected static Dialog choosePhoto(final Activity activity, final int cameraCode, final int galleryCode) {
		Dialog dialog = new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto(activity, cameraCode);
						} else {
							pickPhoto(activity, galleryCode);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	protected static void pickPhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	protected static void takePhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageCache()));
		activity.startActivityForResult(intent, requestCode);
	}

	protected static void cropPhoto(Activity activity, Uri uri, int w, int h, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Turns a JPEG upright as its EXIF orientation says and writes it back; an upright photo is
	 * left as it is.
	 */
	public static void rotatePhoto(File file) {
		try {
			int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			FileOutputStream out = new FileOutputStream(file);
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file path behind a gallery or document Uri, or null when none can be found.
	 */
	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Saves the picture at url as a JPEG at relPath inside the app's SD card folder and tells the
	 * user where it went.
	 */
	public static void saveIamgeToSDCard(final Context context, String url, final String relPath) {
		ImageUtils.loadNetBitmap(url, new BizCallback<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				String path = getAppExternalStorage(relPath);
				try {
					if (bitmap == null) {
						throw new IllegalStateException("no image");
					}
					FileOutputStream out = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					CustomToast.show(context, "图片已保存到" + path, Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show(context, "图片保存失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
