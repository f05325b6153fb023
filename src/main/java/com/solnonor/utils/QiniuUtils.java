/*
 * Uploads an image to Qiniu storage, either from a file path or as a bitmap compressed to JPEG
 * bytes. Both methods build the object key from the user id, a slash and AppUtils.getOSSObjKey().
 * They sign the upload with the user's stored upload token and get their UploadManager from
 * newUploadManager. On completion the callback receives a HashObject holding the key and a state
 * taken from ResponseInfo.isOK(). Errors thrown before the upload starts are handled differently:
 * the path variant only prints them, while the bitmap variant reports state false.
 */
package com.solnonor.utils;

import android.graphics.Bitmap;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.AppUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class QiniuUtils {

  /** Qiniu's default zone, or the upload host that the setting qiniu.upload.host names (host:port, plain http). */
  private static UploadManager newUploadManager() {
    String host = System.getProperty("qiniu.upload.host");
    if (host == null) {
      return new UploadManager();
    }
    return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] {host})).useHttps(false).build());
  }

  public static void uploadImageToQiniu(String imgPath, final BizCallback<HashObject> bizCallback) {

    try {
      // User id 12 and object key K give "12/K", so each user's uploads share one prefix.
      String key = User.getInstance().getuId() + "/" + AppUtils.getOSSObjKey();

      UploadManager upManager = newUploadManager();
      // The final null leaves the library's default upload options in place.
      upManager.put(imgPath, key, User.getInstance().getQiniu_upload_token(), new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {

          HashObject ho = new HashObject();
          ho.put("key", key);
          // state is true only when the response is OK; key is the one passed back by the upload
          // handler.
          ho.put("state", info.isOK());
          bizCallback.callback(ho);
        }
      }, null);
    } catch (Exception e) {

      // On this path bizCallback is not called, so the caller gets no result.
      e.printStackTrace();
    }

  }

  public static void uploadImageToQiniu(Bitmap bitmap, final BizCallback<HashObject> bizCallback) {

    try {
      int quality = 90;

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The whole JPEG at quality 90 is held in memory as the byte array that gets uploaded.
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

      String key = User.getInstance().getuId() + "/" + AppUtils.getOSSObjKey();

      UploadManager upManager = newUploadManager();

      upManager.put(baos.toByteArray(), key, User.getInstance().getQiniu_upload_token(), new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {

          HashObject ho = new HashObject();
          ho.put("key", key);
          ho.put("state", info.isOK());
          bizCallback.callback(ho);
        }
      }, null);
    } catch (Exception e) {
      // Nothing to upload (no bitmap, say): the caller hears of the failed upload.
      e.printStackTrace();
      HashObject ho = new HashObject();
      // This result has no "key" entry, only state false.
      ho.put("state", false);
      bizCallback.callback(ho);
    }

  }
}
