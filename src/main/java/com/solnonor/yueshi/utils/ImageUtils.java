package com.solnonor.yueshi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image calls of the baby-food half's ImageUtils, plus reading a local image file.
 */
public class ImageUtils extends com.solnonor.mbms.utils.ImageUtils
{
    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap getLocalBitmap(String path)
    {
        return BitmapFactory.decodeFile(path);
    }
}
