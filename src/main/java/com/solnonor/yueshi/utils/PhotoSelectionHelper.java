/*
 * Launches the camera or a gallery chooser from an Activity and turns the result into a File.
 * invokeCameraActivity and invokeGalleryActivity each start their picker with their own request
 * code. The Activity must then pass its onActivityResult arguments to checkSelectionPhoto, which
 * matches the code and sets photoFile for getSelectionPhoto to read. For the camera the file is
 * chosen before launch; for the gallery it is resolved from the returned Uri.
 */
package com.solnonor.yueshi.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 通过相册或相机选择照片
 */
class PhotoSelectionHelper implements PhotoSelectionAdapter {

	/**
	 * These request codes tell the two pickers' results apart in checkSelectionPhoto; any other
	 * code is ignored and reports false.
	 */
	private static final int	GET_PHOTO_CAMERA_TAG	= 131451861;

	private static final int	GET_PHOTO_GALLERY_TAG	= 131451862;

	/**
	 * 获取的照片
	 */
	private File				photoFile				= null;

	/**
	 * 关联的Activity
	 */
	private Activity			fromActivity			= null;

	/*********************************************
	 * 功 能：关联发起选择的Activity
	 *********************************************/
	PhotoSelectionHelper(Activity activity) {

		fromActivity = activity;
	}

	/*********************************************
	 * 功 能：获取照片
	 *********************************************/
	@Override
	public File getSelectionPhoto() {

		return photoFile;
	}

	/*********************************************
	 * 功 能：处理选择照片的返回结果
	 *********************************************/

	@Override
	public boolean checkSelectionPhoto(int requestCode, int resultCode, Intent intent) {

		// The return value says whether the result belongs to this helper, not whether a photo was
		// obtained. A cancelled pick still returns true, with photoFile set to null.
		boolean isSuccessful = false;
		switch (requestCode) {
		case GET_PHOTO_CAMERA_TAG:
			isSuccessful = true;
			// 指定了输出文件或取消时相机可能不返回Intent
			Bitmap bitmap = intent != null ? (Bitmap) intent.getParcelableExtra("data") : null;
			// Unless the pick was cancelled, the path set before launch is kept, because the
			// camera writes its image to the EXTRA_OUTPUT file.
			photoFile = (resultCode != Activity.RESULT_CANCELED) ? photoFile : null;
			break;
		case GET_PHOTO_GALLERY_TAG:
			isSuccessful = true;
			photoFile = (resultCode != Activity.RESULT_CANCELED) ? processPhotoFromGallery(intent) : null;
			break;

		default:
			break;
		}
		return isSuccessful;
	}

	/**
	 * 调用相册
	 */
	void invokeGalleryActivity(String photoChooserTitle) {

		Intent intent = new Intent();
		// 设置文件类型
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 打开相册
		fromActivity.startActivityForResult( // 返回拍照结果
				Intent.createChooser(intent, photoChooserTitle), GET_PHOTO_GALLERY_TAG);
	}

	/**
	 * 调用照相机
	 */
	void invokeCameraActivity(String photoChooserTitle, String photoFileName) {

		// photoFile is set before launch because checkSelectionPhoto reads the path from this
		// field, not from the result Intent; it keeps or clears the path once the result arrives.
		photoFile = new File(photoFileName);

		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		cameraintent.putExtra("return-data", true);
		// 启动手机照相机,启动时指定回调值为GET_PHOTO_CAMERA_TAG
		fromActivity.startActivityForResult(Intent.createChooser(cameraintent, photoChooserTitle), GET_PHOTO_CAMERA_TAG);
	}

	private File processPhotoFromGallery(Intent intent) {

		// 选择的结果为Uri，ContentProvider保存的结果
		Uri uriPhoto = intent.getData();

		// 如果为基于contentprovider，将Content转换为文件名保存
		String photoFileName = convertUriToFilePath(uriPhoto);
		// The resolved file is stored in photoFile as well as returned; a Uri that can't be
		// resolved gives null.
		photoFile = (photoFileName != null) ? new File(photoFileName) : null;

		return photoFile;
	}

	private boolean isImageFileName(String strPictureFileName) {

		return strPictureFileName != "";
	}

	private String convertUriToFilePath(Uri paramUri) {

		String str = null;
		if (paramUri != null)
			try {

				String strURI = paramUri.toString();
				if (strURI.trim().startsWith("file://") && isImageFileName(strURI))
					str = Uri.decode(strURI.trim().substring(7));
				else {

					String[] strList = new String[] { MediaStore.Images.ImageColumns.DATA };
					Cursor localCursor = fromActivity.managedQuery(paramUri, strList, null, null, null);
					localCursor.moveToFirst();
					int dataIndex = localCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					str = localCursor.getString(dataIndex);
				}
			} catch (Exception e) {
			}

		// A null Uri, or any exception during the lookup, returns null.
		return str;
	}
}
