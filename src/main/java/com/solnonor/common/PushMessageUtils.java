/*
 * Turns a pass-through push message into a screen launch. handlePassMessage reads custom_content
 * from the message JSON and takes its class_name and params array. It turns the params into a
 * Bundle with extraMoreParams and starts UploadActivity or HomeGroupActivity with the extras
 * isnew_msg, class_name and more_params, then logs an analytics event. notifyNewMsg instead posts
 * a status-bar notification whose tap sends a broadcast to NotifyClickReceiver with the same three
 * extras, so the receiving side reads the same keys on either path.
 */
package com.solnonor.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnonor.mbms.ui.activity.UploadActivity;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.activity.HomeGroupActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿透消息的管理工具
 *
 */
public class PushMessageUtils {


    /**
     * Fixed id: posting again with it replaces the notification already shown instead of adding a
     * second one.
     */
    public static final int notifyId =  54635465;


    /**
     *
     * 在状态栏里显示一条消息
     *
     * @param context Context
     * @param title
     * @param desc
     */
    private static void notifyNewMsg(Context context,String title,String desc,String className,JSONArray jArray) {
        Notification notify = new Notification();
        notify.icon = R.drawable.app_icon;
        notify.when = System.currentTimeMillis();// 立即发生此通知
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        // DEFAULT_ALL applies the system default sound, vibration and lights, and FLAG_AUTO_CANCEL
        // removes the notification once it is tapped.
        notify.defaults = Notification.DEFAULT_ALL;
        
        Intent notificationIntent = new Intent(context, NotifyClickReceiver.class);
        notificationIntent.putExtra("isnew_msg", true);
        notificationIntent.putExtra("class_name", className);
        notificationIntent.putExtra("more_params", extraMoreParams(jArray));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap delivers the latest message's class_name and params.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify.setLatestEventInfo(context, title, desc, contentIntent);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notifyId, notify);
    }

    /**
     * Each element must be an object {type, param, value}; type "int", "string" or "boolean" picks
     * the Bundle setter, and any other type is skipped. For example,
     * [{"type":"int","param":"id","value":5},{"type":"x","param":"y","value":1}] gives a Bundle
     * holding only id=5. A JSONException stops the loop, and the entries added before it are still
     * returned.
     */
    private static Bundle extraMoreParams(JSONArray jArray){
    	Bundle moreParams = new Bundle();
    	try {
    		
    		for(int i=0;i<jArray.length();i++){
    			JSONObject jObject = jArray.getJSONObject(i);
    			
    			if("int".equals(jObject.getString("type"))){
    				moreParams.putInt(jObject.getString("param"), jObject.getInt("value"));
    			}else if("string".equals(jObject.getString("type"))){
    				moreParams.putString(jObject.getString("param"), jObject.getString("value"));
    			}else if("boolean".equals(jObject.getString("type"))){
    				moreParams.putBoolean(jObject.getString("param"), jObject.getBoolean("value"));
    			}
    		}
    		return moreParams;
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return moreParams;
    }
    
	/** 接收到透传消息时的处理逻辑
	 * @param context
	 * @param message
	 */
	public static void handlePassMessage(Context context, String message) {
		// Defaults for a message that fails to parse are an empty class_name and no params. If
		// class_name reads but params is missing, the name is kept and the params stay empty.
		String className = "";
		JSONArray moreParams = new JSONArray();
		try {
			JSONObject jsoContent = new JSONObject(message).getJSONObject("custom_content");
			className = jsoContent.getString("class_name");
			moreParams = jsoContent.getJSONArray("params");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Intent intent = new Intent();
		if(!AppUtils.isRunning(context)){
			intent.setClass(context, UploadActivity.class);
		}else{
			intent.setClass(context, HomeGroupActivity.class);
		}
		intent.putExtra("isnew_msg", true);
		intent.putExtra("class_name", className);
		intent.putExtra("more_params", extraMoreParams(moreParams));
		// NEW_TASK lets the activity start from a context that is not an Activity, such as a
		// receiver or service.
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		// The event is recorded on every call, including when parsing failed.
		MobclickAgent.onEvent(context,"home-tuisong","推送后进入模块");
	}
}
