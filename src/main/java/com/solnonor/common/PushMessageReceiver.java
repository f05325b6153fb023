/*
 * Dispatches Baidu push broadcasts by action. A bind result is handled only when
 * HomeGroupActivity.pushType is bdPush and the error code is 0. It builds a device token from the
 * user and channel ids, registers it, and restarts push work if the server reports failure. A
 * message with has_newmsg 1 is rebroadcast as new_message, and a notification click goes to
 * PushMessageUtils.handlePassMessage.
 */
package com.solnonor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.ui.activity.HomeGroupActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息的接收处理类。
 * 本Receiver应以静态注册方式在Manifest中声明
 */
public class PushMessageReceiver extends BroadcastReceiver{
    /**
     * The id NotifyClickReceiver cancels when a notification is tapped.
     */
    public static final int notifyId=54635465;
    public void onReceive(final Context context, Intent intent) {
        if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) {
            String method;//后台推送数据结构可以分为两层
            int errorCode=0;
            //binder层面。如绑定相关信息，透传。
            String content;//message-content字段中内容

            method=intent.getStringExtra("method");

            //binder层面错误码，错误信息。
            errorCode=intent.getIntExtra("error_msg",0);


            // Other bind results, and bind results under other push types, are ignored.
            if ("method_bind".equals(method) && HomeGroupActivity.pushType == HomeGroupActivity.PushType.bdPush) {
                // 绑定手机有个特殊的逻辑
                System.out.println("----push bind");
                if (errorCode == 0) {
                    try {
                        // Decoded with the platform default charset.
                        content = new String(intent.getByteArrayExtra("content"));
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject response_params = jsonContent.getJSONObject("response_params");
                        String channelid = response_params.getString("channel_id");
                        String userid = response_params.getString("user_id");
                        // Example: user_id 111 and channel_id 222 give the token 111_222.
                        final String dev_token = userid + "_" + channelid;

                        RemoteMessageDao.setUserPushId(context, dev_token, null, new BizCallback<HashObject>() {
                            @Override
                            public void callback(HashObject response) {
                                // A reply with status false restarts push work with the API key.
                                if (!response.getBool("status")) {
                                    PushManager.startWork(context, 0, "YOUR_BAIDU_API_KEY_0");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
            String message = intent.getExtras().getString("message_string");
            try {
                JSONObject jso = new JSONObject(message);
                // Only has_newmsg is read. Unlike the Xiaomi path, the broadcast here is not
                // sticky and no config flag is set.
                if (jso.has("has_newmsg")
                        && (jso.getInt("has_newmsg") == 1)) {
                    Intent broadcast = new Intent();
                    broadcast.putExtra("from", 1);
                    broadcast.setAction("new_message");
                    context.sendBroadcast(broadcast);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(intent.getAction())) {
            // 点击自定义通知后的跳转处理
            String message = intent.getExtras().getString("message");
            System.out.println("----push message:" + message);
            // The click payload goes to the same handler the Xiaomi receiver uses for notified
            // messages.
            PushMessageUtils.handlePassMessage(context, message);
        }

    }

}
