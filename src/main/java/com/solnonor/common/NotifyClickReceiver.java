/*
 * Handles a tap on a push notification. It removes the notification with
 * PushMessageReceiver.notifyId. It then starts UploadActivity when the app is not running, or
 * HomeGroupActivity when it is, copying the tap's message extras across.
 */
package com.solnonor.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnonor.yueshi.ui.activity.HomeGroupActivity;
import com.solnonor.yueshi.ui.activity.UploadActivity;
import com.solnonor.yueshi.utils.AppUtils;

/**
 * 通知被点击时的接收器
 */
public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 取消消息通知
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by PushMessageReceiver's id, so only a notification posted under that id is
        // removed.
        notificationManager.cancel(PushMessageReceiver.notifyId);

        // 进入应用

        Intent intent2=new Intent();
        if (!AppUtils.isRunning(context) ){
            intent2.setClass(context, UploadActivity.class);
        }else {
           intent2.setClass(context, HomeGroupActivity.class);
        }
        // Missing extras pass on defaults: false, 0, or null for the string and bundle values.
        intent2.putExtra("isnew_msg",intent.getBooleanExtra("isnew_msg",false));
        intent2.putExtra("type",intent.getIntExtra("type",0));
        intent2.putExtra("to",intent.getIntExtra("to",0));
        intent2.putExtra("name",intent.getStringExtra("name"));
        intent2.putExtra("class_name",intent.getStringExtra("class_name"));
        intent2.putExtra("more_params",intent.getBundleExtra("more_params"));
        // NEW_TASK is required when starting an activity from a receiver's context.
        // RESET_TASK_IF_NEEDED resets an existing task when it is brought forward this way.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent2);
    }
}
