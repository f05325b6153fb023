/*
 * Feeding reminder driven by an alarm. Each broadcast first calls AppUtils.registerAlarm. If
 * reminders are on in the MBFS_CONFIG settings, it loads the feeding plan for the baby's age in
 * months. It posts a notification when the current minute is exactly ten minutes before a planned
 * clock time. Outside hours 8 to 18 the notification is held back unless the isNoon setting is on.
 */
package com.solnonor.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.ui.activity.FirstActivity;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Fixed notification id, so a newer reminder replaces the one already shown.
	 */
	static final int notifyId = 123123;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			System.out.println("-----Receive");
			// Called first, before any step that can throw into the catch below.
			AppUtils.registerAlarm(context);
			ConfigManager cm = new ConfigManager(context, "MBFS_CONFIG");
			boolean isRemind = cm.getBoolean("_MBFS_CONFIG_ISREMIND_", true);
			boolean isNoon = cm.getBoolean("_MBFS_CONFIG_ISNOON_", false);
			if(isRemind){ // 有提醒的时候
				long curTime = System.currentTimeMillis();
				Date curDate = new Date(curTime);
				int curHour = DateUtils.getHour(curDate);
				int curMinute = DateUtils.getMinutes(curDate);
				// The helper may be missing or closed when the receiver runs, so it is reopened
				// before the plan query.
				if (MobileStoreDbHelper.getInstance() == null
						|| !MobileStoreDbHelper.getInstance().isDBOpen()) {
					// DB被关闭，重开
					System.out.println("------db reinitialize");
					com.solnonor.mbms.db.MobileStoreDbHelper.initialize(context);
				}

				List<Map<String, Object>> plan = BabyFoodDao.queryPlanFood(User.getInstance().getBaby_months());
				for(Map<String, Object> map : plan){
					String clock = (String)map.get("clock");
					String name = (String)map.get("name");
					// Joins today's date with the plan's HH:mm clock. For example, 12:00 becomes
					// today at 12:00, then 11:50 after the ten-minute shift.
					String clockTime = DateUtils.getCurrentTimeString("yyyy-MM-dd") + " " + clock;
					Date clockDate = DateUtils.parse(clockTime, "yyyy-MM-dd HH:mm");
					clockDate = DateUtils.dateAdd(clockDate, Calendar.MINUTE, -10);
					int clockHour = DateUtils.getHour(clockDate);  
					int clockMinute = DateUtils.getMinutes(clockDate);
					// Compares hour and minute only, so a reminder fires only when this broadcast
					// lands within that exact minute.
					if(curHour == clockHour && curMinute == clockMinute){
						// Example: a 7:30 entry triggers at 7:20. With isNoon false, hour 7 fails
						// the 8 to 18 check and nothing is posted.
						if(isNoon || (!isNoon && (curHour >= 8 && curHour <= 18))){
							// 时间符合预订的问候语
							String ticker = String.format("爸比、妈咪可以给我准备%s了", name);
							notifyRemind(context, ticker);
						}
						// Stops at the first matching entry even when the hour check held back its
						// notification, so at most one reminder is sent per broadcast.
						break;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private List<Map<String, Object>> getTestPlan(){
    	List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("name", "饭饭");
    	map.put("clock", "15:29");
    	maps.add(map);
    	return maps;
    }
    
    /**
     * Builds the notification through the legacy Notification fields and setLatestEventInfo. It
     * cancels itself on tap, uses the default sound, vibration and lights, and opens
     * FirstActivity.
     */
    private void notifyRemind(Context context, String ticker){
    	System.out.println("-----Remind");
        Notification notify = new Notification();
        notify.icon = R.drawable.app_icon;
        notify.when = System.currentTimeMillis();
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_ALL;
        //点击后范围的intent
		Intent notificationIntent = new Intent(context,FirstActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);
        //设置notification的内容
        notify.setLatestEventInfo(context, "提醒", ticker, contentIntent);
        //发起更新notification
        NotificationManager notificationManager = 
        	(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notify);
    }
}
