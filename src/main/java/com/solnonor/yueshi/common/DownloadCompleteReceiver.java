/*
 * Installs a finished download. On the download-complete broadcast it looks up the download by the
 * id in the intent, reads the local file path and passes the file to AppUtils.install, then
 * unregisters itself.
 */
package com.solnonor.yueshi.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solnonor.yueshi.utils.AppUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
      long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
      DownloadManager dlMgmt = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      Cursor cursor = dlMgmt.query(new DownloadManager.Query().setFilterById(downId, -1));

      if (cursor != null && cursor.moveToFirst()) {
        String path = cursor.getString(cursor.getColumnIndex("local_filename"));
        if (path != null) {
          File file = new File(path);
          AppUtils.install(context, file);
          // The receiver unregisters only after a path was found; broadcasts with no row or no
          // path leave it registered.
          context.unregisterReceiver(this);
        }
      }
      // The cursor is closed whether or not a row was read.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

}
