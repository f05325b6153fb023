package com.solnonor.yueshi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

/**
 * The device calls of the baby-food half's DeviceUtils; the photo steps of this half come back
 * with their own request codes.
 */
public class DeviceUtils extends com.solnonor.mbms.utils.DeviceUtils
{
    private static final int REQUEST_CAMERA = 880925;
    private static final int REQUEST_GALLERY = 860218;
    private static final int REQUEST_CROP = 130822;

    public static Dialog getPhotoFronChooseAction(Activity activity)
    {
        return choosePhoto(activity, REQUEST_CAMERA, REQUEST_GALLERY);
    }

    public static void getPhotoFromGalleryAction(Activity activity)
    {
        pickPhoto(activity, REQUEST_GALLERY);
    }

    public static void getPhotoFromCameraAction(Activity activity)
    {
        takePhoto(activity, REQUEST_CAMERA);
    }

    public static void jianChaiPhoto(Activity activity, Uri uri, int w, int h)
    {
        cropPhoto(activity, uri, w, h, REQUEST_CROP);
    }
}
