/*
 * Package-private PhotoSelectionAdapter that starts a camera or gallery chooser from the wrapped
 * Activity and then reads back the result. Callers start one of the invoke methods, pass the
 * Activity's onActivityResult arguments to checkSelectionPhoto, and on true read
 * getSelectionPhoto. photoFile holds the pending camera file between those calls, and the two
 * request codes tell the results apart.
 */
package com.solnonor.mbms.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

class PhotoSelectionHelper implements PhotoSelectionAdapter{
	
	/**
	 * Request codes for startActivityForResult; checkSelectionPhoto returns false for any other
	 * code.
	 */
	private static final int GET_PHOTO_CAMERA_TAG = 131451861;
	private static final int GET_PHOTO_GALLERY_TAG = 131451862;
	
	private File photoFile = null;
	private Activity fromActivity=null;

	PhotoSelectionHelper(Activity activity){
		fromActivity=activity;
	}
	
	public File getSelectionPhoto() {
		return photoFile;
	}
	
	/**
	 * True means the request code was one of these two, not that a photo exists; the caller must
	 * still check getSelectionPhoto for null, because a cancel clears it.
	 */
	public boolean checkSelectionPhoto(int requestCode, int resultCode,Intent data) {
		boolean result = false;
		Bitmap bitmap = null;
		switch (requestCode) {
			case GET_PHOTO_CAMERA_TAG:
				result = true;
				bitmap = (data != null) ? (Bitmap) data.getParcelableExtra("data") : null;
				// On camera success the file chosen in invokeCameraActivity is kept, since the
				// photo was written to it.
				photoFile = (resultCode != Activity.RESULT_CANCELED) ? photoFile : null;
				break;
			case GET_PHOTO_GALLERY_TAG:
				result = true;
				photoFile = (resultCode != Activity.RESULT_CANCELED) ? processPhotoFromGallery(data) : null;
				break;
		}
		return result;
	}

	void invokeGalleryActivity(String title){
		Intent intent=new Intent();     
        intent.setType("image/*");  //可识别内容对象类型数据，创建时请使用image/*
        intent.setAction(Intent.ACTION_GET_CONTENT);   
        fromActivity.startActivityForResult(Intent.createChooser(intent, title),GET_PHOTO_GALLERY_TAG); 
	}

	/* 调用相机拍照，照片保存到 photoNewFile */
	void invokeCameraActivity(String title,String photoNewFile){
		// Set before launching so the camera handler can return it; its Uri is passed as
		// EXTRA_OUTPUT.
		photoFile = new File(photoNewFile);
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 100);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("return-data", true);
		fromActivity.startActivityForResult(Intent.createChooser(intent, title),GET_PHOTO_CAMERA_TAG);
	}

	/**
	 * Also stores the result in photoFile; the file is null when the Uri cannot be resolved to a
	 * path.
	 */
	private File processPhotoFromGallery(Intent data) {
		Uri uriPhoto = data.getData();
		String photoFileName = convertUriToFilePath(uriPhoto);
		photoFile = (photoFileName != null) ? new File(photoFileName) : null;
		return photoFile;
	}

	private boolean isImageFileName(String fileName) {
		return fileName != "";
	}

	private String convertUriToFilePath(Uri paramUri) {
		String result = null;
		if (paramUri == null) {
			return null;
		}
		try {
			String strURI = paramUri.toString();
			if (strURI.trim().startsWith("file://") && isImageFileName(strURI)) {
				result = Uri.decode(strURI.trim().substring(7));
			} else {
				String[] strList = { "_data" };
				Cursor localCursor = fromActivity.managedQuery(paramUri, strList, null, null, null);
				localCursor.moveToFirst();
				int dataIndex = localCursor.getColumnIndexOrThrow("_data");
				result = localCursor.getString(dataIndex);
			}
			return result;
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

}
