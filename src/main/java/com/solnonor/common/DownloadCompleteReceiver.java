/*
 * Listens for DownloadManager completion, looks up the finished download by its id, and hands the
 * local file to AppUtils.install. It also logs ad-download events to both analytics services.
 * After a handoff it unregisters itself, which needs it to have been registered with
 * registerReceiver rather than in the manifest.
 */
package com.solnonor.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.mobstat.StatService;
import com.solnonor.mbms.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 接收下载完成的广播的接收器，用来处理安装包安装。
 * 本BroadcastReceiver应该使用registerReceiver方法注册启动
 */
public class DownloadCompleteReceiver extends BroadcastReceiver{

    public int ad_id;


    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            // Defaults to -1 when the broadcast carries no download id.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            DownloadManager dlMgmt = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // The filter holds the received id plus -1; an unknown id yields no row, so nothing is
            // installed.
            Cursor cursor = dlMgmt.query(query.setFilterById(downId, -1));
            try {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                
                // With a null local filename, no install is attempted and the receiver stays
                // registered for the next completion.
                if (path != null) {
                	File file = new File(path);
                    AppUtils.install(context, file);
                    
                    StatService.onEvent(context, "广告", "click", 1);
                    MobclickAgent.onEvent(context, "clickAD", "广告安装包下载成功");
                    
                    // 取消注册
                    context.unregisterReceiver(this);
                }
            }
            } finally {
                // The cursor is closed on every path, including when install or the event calls
                // throw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
