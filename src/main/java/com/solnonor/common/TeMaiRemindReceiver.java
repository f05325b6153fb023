/*
 * Handles a reminder broadcast in two steps. First it posts a status-bar notification whose title
 * and text come from the intent's "title" and "text" extras and whose tap opens FirstActivity.
 * Then it loads the reminder list stored as JSON under "remind_data_key", drops every entry whose
 * "time" is earlier than now, and writes the shortened list back.
 */
package com.solnonor.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solnonor.mbms.ui.activity.FirstActivity;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.JSONUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 接收提醒广播，在状态栏显示一条通知，并从Preferences中清除已过期的提醒数据
 *
 */
public class TeMaiRemindReceiver extends BroadcastReceiver{

	/**
	 * One fixed id, so a new reminder replaces the notification of the previous one.
	 */
	int notifyId = 2748;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Notification notify = new Notification();
        notify.icon = R.drawable.app_icon;
        notify.when = System.currentTimeMillis();// 立即发生此通知
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_ALL;

        Intent notificationIntent = new Intent(context, FirstActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notify.setLatestEventInfo(context, intent.getStringExtra("title"), intent.getStringExtra("text"), contentIntent);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notifyId, notify);
        
        try{
        	List<Map<String, Object>> remindData = new ArrayList<Map<String, Object>>();
			String jsonRemindData = AppUtils.getConfig(context).getString("remind_data_key", "");
			// A missing or empty stored value leaves the list empty, so nothing is removed or
			// written.
			if(jsonRemindData!=null && !jsonRemindData.equals("")){
				remindData =JSONUtils.fromJson(jsonRemindData, new TypeToken<List<Map<String, Object>>>(){});
			}
			int i=0;
			ArrayList<Integer> indexs = new ArrayList<Integer>();
			for(Map<String, Object> map:remindData){
				long time = (Long) map.get("time");
				if(time<new Date().getTime()){
					// Indexes are collected in ascending order. For example, times [past, future,
					// past] give [0, 2]; removing 2 and then 0 leaves only the future entry.
					indexs.add(i);
				}
				i++;
			}
			// 从后往前删除，避免前面的删除使后面的下标错位
			for(int k=indexs.size()-1;k>=0;k--){
				int index = indexs.get(k);
				// index is an int, so remove(int) deletes by position rather than looking for an
				// equal object.
				remindData.remove(index);
				// Written after each removal; if no entry has expired, the stored value is not
				// rewritten.
				AppUtils.getConfig(context).put("remind_data_key", JSONUtils.toJson(remindData));
			}
        }catch (Exception e) {
        	// An exception before the removal loop, such as unparsable JSON or a missing "time",
        	// leaves the stored list as it was.
        	e.printStackTrace();
		}
        
	}

}
