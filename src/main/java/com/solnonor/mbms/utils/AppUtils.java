/*
 * Static helpers shared across the app: they move server JSON into the User singleton and into the
 * "MBFS_CONFIG" store, arm sale-reminder alarms, build wheel-picker dialogs, run countdown ticks,
 * and show and remove ad banners in lists and auto-scrolling pagers. The config store is the
 * shared state: the health version, per-ad click tags, the reminder list and cached food plans all
 * live there, and later calls read what earlier ones wrote. Ad clicks record a tag through
 * putAdsId, and the next addAds or addViewPagerAds call reads that tag to decide whether the ad
 * appears again.
 */
package com.solnonor.mbms.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.solnonor.common.AlarmBroadcastReceiver;
import com.solnonor.common.BizCallback;
import com.solnonor.common.DownloadCompleteReceiver;
import com.solnonor.common.TeMaiRemindReceiver;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.huewu.pla.lib.internal.PLA_ListView;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.solnonor.mbms.ui.activity.YsjyWebActivity;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.mbms.widget.ViewPagerScroller;
import com.solnonor.mbms.widget.ViewWheel;
import com.solnonor.yueshi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Time of the last accepted click, shared by both isFastDoubleClick variants, so a click
	 * checked by one also counts for the other.
	 */
	private static long lastClickTime;

	/**
	 * Handler for countdown ticks, bound to the Looper of the thread that first initialises
	 * AppUtils; each message carries the target time in its data and the callback in obj.
	 */
	static Handler calcHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Calls the two-argument overload, which passes isFor=true, so each tick schedules the
			// next until zero is reached.
			calcDaoJiShi(msg.getData().getLong("afterTime"), (BizCallback<HashObject>)msg.obj);
		}
	};

	/**
	 * The system property "mbms.service.url" overrides the built-in default when it is set.
	 */
	public static String getServiceUrl() {
		return System.getProperty("mbms.service.url", "http://api.example:8090/index.php/");
	}
	public static String getBcServiceUrl(){
		return "http://bc.example/index.php";
	}
	/**
	 * Builds a trade callback: a failure is only printed, and a successful payment sends a sticky
	 * broadcast with action "paysuccess", which later receivers of that action still get.
	 */
	public static TradeProcessCallback getTaeTradeCallback(final Context context){
		TradeProcessCallback taeCallback = new TradeProcessCallback(){

			@Override
			public void onFailure(int arg0, String arg1) {
				System.out.println("ali trade fail:" + arg0 + "  "+arg1);

			}

			@Override
			public void onPaySuccess(TradeResult arg0) {
				Intent intent = new Intent();
				intent.setAction("paysuccess");
				context.sendStickyBroadcast(intent);
			}};
			return taeCallback;
	}

	/**
	 * Returns the food plan for the baby's current age in months, cached as JSON under a key that
	 * combines today's date and that month count, so the cache is reused only within one day and
	 * one age.
	 */
	@SuppressWarnings({ "unchecked"})
	public static List<Map<String, Object>> getFoodPlan(Context context,boolean isRefresh){
		String jsonPlan = getConfig(context).getString("plan:"+DateUtils.getDateString(new Date(), false)+"-month:"+User.getInstance().getBaby_months(), "");
		List<Map<String, Object>> foodPlan = null;
		// An empty cache or isRefresh=true queries the DAO; if writing the cache fails, the
		// freshly queried list is still returned.
		if("".equals(jsonPlan) || isRefresh){
			foodPlan = BabyFoodDao.queryPlanFood(User.getInstance().getBaby_months());
			try {
				jsonPlan = JSONUtils.toJson(foodPlan);
				getConfig(context).put("plan:"+DateUtils.getDateString(new Date(), false)+"-month:"+User.getInstance().getBaby_months(), jsonPlan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			foodPlan = JSONUtils.fromJson(jsonPlan, new TypeToken<List<Map<String,Object>>>(){});
		}

		return foodPlan;
	}

	/**
	 * Syncs health records only when the server's health version is newer than the stored one; the
	 * stored default of -1 means a device that never synced fetches any version of 0 or above.
	 */
	public static void loadHealthData(final Context context){
		if(User.getInstance().getHealth_version() > AppUtils.getHealthVersion(context)){
			HealthDao.getUserHealthData(context,new BizCallback<HashObject>(){
				@Override
				public void callback(HashObject arg0) {
					if(arg0.getBool("status")){
						long health_version = arg0.getHObject("data").getLong("health_version");
						HashObjectList hoData = arg0.getHObject("data").getList("data");
						if(hoData != null){
							for(HashObject ho : hoData){
								long time = ho.getLong("time");
								// The server sends seconds, so the value is multiplied by 1000 to
								// get milliseconds before formatting the date.
								String date = DateUtils.getDateString(new Date(time*1000), false);
								double height = ho.getDouble("height");
								double weight = ho.getDouble("weight");
								double head = ho.getDouble("head");
								HealthDao.putHealthData(context, date, height, weight, head);
							}
							// The version is stored only after every row has been written, and
							// only when a data list came back, so a response without rows triggers
							// another fetch next time.
							AppUtils.putHealthVersion(context,health_version);
						}
					}
				}});
		}
	}
	/**
	 * The one "birthday" value is written to both the user's birthday and the baby's birthday
	 * fields.
	 */
	public static void updateBabyProfile(HashObject babyProfile){
		User.getInstance().setBaby_name(babyProfile.getString("name"));

		User.getInstance().setBirthday(babyProfile.getString("birthday"));
		User.getInstance().setBaby_birthday(babyProfile.getString("birthday"));
		User.getInstance().setBaby_months(babyProfile.getInt("months"));
		User.getInstance().setBaby_head_url(babyProfile.getString("head_url"));
		User.getInstance().setBaby_head_bucket(babyProfile.getString("head_bucket"));
		User.getInstance().setBaby_head_key(babyProfile.getString("head_key"));
	}
	public static void updateMumProfile(HashObject mumProfile){
		User.getInstance().setMum_id(mumProfile.getInt("id"));
		User.getInstance().setMum_name(mumProfile.getString("name"));
		User.getInstance().setMum_desc(mumProfile.getString("desc"));
		User.getInstance().setMum_head_url(mumProfile.getString("head_url"));
		User.getInstance().setMum_head_bucket(mumProfile.getString("head_bucket"));
		User.getInstance().setMum_head_key(mumProfile.getString("head_key"));
	}

	/**
	 * Copies the login response into the User singleton; JSONObject.getInt/getString throw when a
	 * key is missing, so one absent field aborts the rest and leaves User partly updated.
	 */
	public static void loadUserProfile(Context context,JSONObject data) throws Exception{

		User.getInstance().setuId(data.getInt("uid"));
		User.getInstance().setVideo_enable(data.getInt("video_enable"));
		User.getInstance().setIs_new(data.getInt("is_new"));
		User.getInstance().setIs_guest(data.getInt("is_guest"));
		User.getInstance().setSex(data.getInt("sex"));
		User.getInstance().setHealth_version(data.getLong("health_version"));
		User.getInstance().setInvitated(data.getInt("invitated"));
		User.getInstance().setNeed_update(data.getInt("need_update"));
		User.getInstance().setUpdate_prompt(data.getString("update_prompt"));
		User.getInstance().setAndroid_url(data.getString("android_url"));
		User.getInstance().setLast_version(data.getString("last_version"));
		User.getInstance().setQiniu_upload_token(data.getString("qiniu_upload_token"));
		User.getInstance().setTaoid(data.getString("taoid"));
		User.getInstance().setDefault_show_youxuan(data.getInt("default_show_youxuan"));


		// instanceof is false for a non-object value, so a profile sent as something other than a
		// JSON object leaves the mum fields unchanged.
		Object obj = data.get("profile");
		if(obj instanceof JSONObject){
			JSONObject mum = (JSONObject)obj;
			if(mum != null){
				User.getInstance().setMum_id(mum.getInt("id"));
				User.getInstance().setMum_head_bucket(mum.getString("head_bucket"));
				User.getInstance().setMum_head_key(mum.getString("head_key"));
				User.getInstance().setMum_name(mum.getString("name"));
				User.getInstance().setMum_desc(mum.getString("desc"));
				User.getInstance().setMum_head_url(mum.getString("head_url"));
				User.getInstance().setBirthday(mum.getString("birthday"));
			}
		}

		obj = data.get("baby_profile");
		if(obj instanceof JSONObject){
			JSONObject baby = (JSONObject)obj;
			if(baby != null){
				User.getInstance().setBaby_head_url(baby.getString("head_url"));
				User.getInstance().setBaby_head_bucket(baby.getString("head_bucket"));
				User.getInstance().setBaby_head_key(baby.getString("head_key"));
				User.getInstance().setBaby_name(baby.getString("name"));
				User.getInstance().setBaby_birthday(baby.getString("birthday"));
				User.getInstance().setBaby_months(baby.getInt("months"));
			}
		}
		obj = data.get("score");
		if(obj instanceof JSONObject){
			JSONObject score = (JSONObject)obj;
			if(score != null){
				User.getInstance().setScore_share(score.getInt("share"));
				User.getInstance().setScore_dianzan(score.getInt("dianzan"));
				User.getInstance().setConsumer(score.getInt("consumer"));
				User.getInstance().setInvitatedScore(score.getInt("invitated"));
			}

		}

		// Styles are added to the existing map by name; a name already present is overwritten and
		// names absent from the response are kept.
		JSONArray webStyleArr = data.getJSONArray("web_styles");
		for(int i=0;i<webStyleArr.length();i++){
			String name = webStyleArr.getJSONObject(i).getString("name");
			String content = webStyleArr.getJSONObject(i).getString("content");
			User.getInstance().getWeb_Styles().put(name, content);
		}
		// The full response is saved last, so it is written only after every field above parsed
		// without an exception.
		com.solnonor.yueshi.utils.AppUtils.getConfig(context).put("_local_user_info_",data.toString());
	}

	/**
	 * Returns the "version" column of the first row in the info table.
	 */
	public static String getDBVersion(Context context){
		Cursor c = MobileStoreDbHelper.getInstance().execQuery("select * from info", null);
		c.moveToFirst();
		String version = c.getString(c.getColumnIndex("version"));
		return version;
	}

	/**
	 * Copies the bundled database asset into the app's database folder only when no file of that
	 * name exists yet, so later calls keep the existing copy.
	 */
	public static void copyLocalDb(Context context){
		try{

			File dbFile = context.getDatabasePath("BabyFood.sqlite.new");
			// The database directory may not exist on first run; creating it first lets
			// createNewFile and the output stream succeed.
			dbFile.getParentFile().mkdirs();
			if(!dbFile.exists()){
				dbFile.createNewFile();
				InputStream is = context.getAssets().open("BabyFood.sqlite.new");
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buf = new byte[128];
				int len;
				while((len=is.read(buf))>0){
					fos.write(buf, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the health version from the same "MBFS_CONFIG" store that getConfig opens; -1 means
	 * none was stored.
	 */
	public static long getHealthVersion(Context context){
		ConfigManager cm = new ConfigManager(context,"MBFS_CONFIG");
		return cm.getLong("_MBFS_CONFIG_HEALTHVERSION_", -1);
	}
	public static void putHealthVersion(Context context,long healthVersion){
		try{
			ConfigManager cm = new ConfigManager(context, "MBFS_CONFIG");
			cm.put("_MBFS_CONFIG_HEALTHVERSION_", healthVersion);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the ad id stored under adskey, or 0 when none was stored; the ad code treats 0 as
	 * never dismissed.
	 */
	public static int getAdsId(Context context,String adskey){
		ConfigManager cm = new ConfigManager(context,"MBFS_CONFIG");
		return cm.getInt(adskey,0);
	}
	public static void putAdsId(Context context,String adskey,int id){

		try{
			ConfigManager cm = new ConfigManager(context, "MBFS_CONFIG");
			cm.put(adskey, id);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value 100 has no effect; a null bitmap
	 * yields an empty array rather than null.
	 */
	public static byte[] BitmapToBytes(Bitmap bm){
		byte[] bs;
		if(bm!=null){

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bs = baos.toByteArray();

		}else{
			bs = new byte[0];
		}
		return bs;
	}

	/**
	 * The key is the MD5 of the current time in milliseconds, so two calls within the same
	 * millisecond return the same key.
	 */
	public static String getOSSObjKey(){
		return StringUtils.md5(String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Formats the object URL from the "baby-picture" bucket, the current user id and the given
	 * key.
	 */
	public static String buildBabyHeadUrl(String ossObjKey){
		String url = "http://%s.oss.aliyuncs.com/%d/%s";
		return String.format(url, "baby-picture",User.getInstance().getuId(),ossObjKey);
	}

	/**
	 * Maps each column name to its value by SQLite storage type; NULL columns hit the default
	 * branch and are left out of the map, and integers are read as 32-bit int.
	 */
	@SuppressLint("NewApi")
	public static Map<String, Object> convertToMap(Cursor cursor) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (String colName : cursor.getColumnNames()) {
			int index = cursor.getColumnIndex(colName);
			int type = cursor.getType(index);
			switch (type) {
			case Cursor.FIELD_TYPE_BLOB:
				result.put(colName, cursor.getBlob(index));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				result.put(colName, cursor.getFloat(index));
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				result.put(colName, cursor.getInt(index));
				break;
			case Cursor.FIELD_TYPE_STRING:
				result.put(colName, cursor.getString(index));
				break;
			default:
				break;
			}

		}
		return result;
	}


	/**
	 * Only the hour before the first colon is read; for example "14:30" gives 14, which is neither
	 * below 12 nor 12 but below 21, so it returns 下午.
	 */
	public static String getAmPmString(String clock){
		int hour = Integer.valueOf(clock.split(":")[0]);
		return hour<12?"上午":hour==12?"中午":(hour<21)?"下午":"晚上";
	}
	/**
	 * Hours 13 to 23 lose 12 (for example 15 becomes 3); 0 through 12 are returned unchanged, so
	 * midnight stays 0.
	 */
	public static int get12Hour(String clock){
		int hour = Integer.valueOf(clock.split(":")[0]);
		if(hour>12){
			return hour-12;
		}
		return hour;
	}

	/**
	 * PackageManager throws NameNotFoundException for an unknown package, which leaves the result
	 * false.
	 */
	public static boolean isInstallApp(Context context,String appName){
		boolean result = false;
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(appName, 0);
			if(pInfo!=null){
				result = true;
			}
		}catch(PackageManager.NameNotFoundException ex){
		}
		return result;
	}


	/**
	 * Uses request code 0 and the same intent every time, so cancel removes any earlier pending
	 * alarm before a single new one is set one minute ahead; RTC does not wake a sleeping device.
	 */
	public static void registerAlarm(Context context){
		try{
			AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarm.cancel(pi);
			alarm.set(AlarmManager.RTC, System.currentTimeMillis()+1000*60, pi);
			System.out.println("-----registerAlarm");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Re-arms every stored sale reminder; each reminder's id is its PendingIntent request code, so
	 * reminders with different ids get separate alarms and re-arming one id replaces its earlier
	 * alarm.
	 */
	public static void registerTeMaiAlarm(Context context){
		try{
			List<Map<String,Object>> remindData = new ArrayList<Map<String,Object>>();
			String jsonRemindData = getConfig(context).getString("remind_data_key", "");
			if(jsonRemindData!=null&&!jsonRemindData.equals("")){
				remindData = JSONUtils.fromJson(jsonRemindData, new TypeToken<List<Map<String,Object>>>(){});
			}
			AlarmManager alarmMgmt = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			for(Map<String,Object> map:remindData){
				int id = ((Number) map.get("id")).intValue();
				long time = (Long) map.get("time");
				if(time <= System.currentTimeMillis()) continue; // a start already past is not reminded of
				String title = (String) map.get("title");
				Intent intent = new Intent(context,TeMaiRemindReceiver.class);
				intent.putExtra("title", title);
				intent.putExtra("text", (String) map.get("text"));
				PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, 0);
				alarmMgmt.cancel(pi);
				// RTC_WAKEUP wakes the device at the exact sale start time so the reminder is
				// delivered.
				alarmMgmt.set(AlarmManager.RTC_WAKEUP, time, pi);
			}
			System.out.println("-----registerTeMaiAlarm count:"+remindData.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/** A sale reminder set or cancelled: adds or removes {id, time, title, text} in remind_data_key (only a start still
	 * to come is reminded of), cancels a dropped one's alarm, and arms the alarms again. */
	public static void setTeMaiRemind(Context context, int id, long time, String title, String text, boolean remind) {
		try{
			List<Map<String,Object>> remindData = new ArrayList<Map<String,Object>>();
			String jsonRemindData = getConfig(context).getString("remind_data_key", "");
			if(jsonRemindData!=null&&!jsonRemindData.equals("")){
				remindData = JSONUtils.fromJson(jsonRemindData, new TypeToken<List<Map<String,Object>>>(){});
			}
			// Every stored entry with this id is removed, including duplicates, before the new
			// state is decided.
			for(java.util.Iterator<Map<String,Object>> it = remindData.iterator(); it.hasNext();){
				if(((Number) it.next().get("id")).intValue() == id){
					it.remove();
				}
			}
			if(remind && time > System.currentTimeMillis()){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", id);
				map.put("time", time);
				map.put("title", title);
				map.put("text", text);
				remindData.add(map);
			}else{
				AlarmManager alarmMgmt = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Intent matching ignores extras, so a bare intent for the same receiver with the
				// same id request code matches the alarm armed in registerTeMaiAlarm.
				alarmMgmt.cancel(PendingIntent.getBroadcast(context, id, new Intent(context,TeMaiRemindReceiver.class), 0));
			}
			getConfig(context).put("remind_data_key", JSONUtils.toJson(remindData));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Runs even when saving above threw, so the alarms follow whatever list is stored at that
		// point.
		registerTeMaiAlarm(context);
	}

	/**
	 * A click within 500 ms of the last accepted one returns true without updating lastClickTime;
	 * for example, accepted at 0, a click at 300 is rejected and a click at 600 is accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * Same check with an 800 ms window, sharing lastClickTime with isFastDoubleClick.
	 */
	public static boolean isFastDoubleClick2() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void loadKey(JSONArray array) {
		try {
			System.out.println("------------fs matrix:" + array.toString());

			// pick six key chars from the 256-entry matrix at offsets derived from the user id
			char[] keyChars = new char[6];
			int uid = User.getInstance().getuId();
			// int multiplication can overflow for large ids, which makes num negative (down to
			// -210); the branches below add or subtract 255 so each index stays inside the array.
			int num = (uid * uid) % 211;
			if (array.length() == 256) {
				// Offsets are -53, -29, 0, +19, +133 and +157 from num; for uid 20, num is 400 %
				// 211 = 189, giving indices 136, 160, 189, 208, 322-255=67 and 346-255=91.
				if ((num - 53) < 0) {
					System.out.println("----" + (num + 255 - 53));
					if ((num + 255 - 53) >= 0)
						keyChars[0] = (char) array.getInt(num + 255 - 53);
					else
						keyChars[0] = (char) array
						.getInt(((num + 255 - 53) + 255));
				} else {
					if ((num - 53) > 255) {
						System.out.println("----" + (num - 53 - 255));
						keyChars[0] = (char) array.getInt(num - 53 - 255);
					} else {
						System.out.println("----" + (num - 53));
						keyChars[0] = (char) array.getInt(num - 53);
					}
				}

				if ((num - 29) < 0) {
					System.out.println("----" + (num + 255 - 29));
					if ((num + 255 - 29) >= 0)
						keyChars[1] = (char) array.getInt(num + 255 - 29);
					else
						keyChars[1] = (char) array
						.getInt(((num + 255 - 29) + 255));
				} else {
					if ((num - 29) > 255) {
						System.out.println("----" + (num - 29 - 255));
						keyChars[1] = (char) array.getInt(num - 29 - 255);
					} else {
						System.out.println("----" + (num - 29));
						keyChars[1] = (char) array.getInt(num - 29);
					}
				}

				if (num < 0) {
					System.out.println("----" + (255 + num));
					keyChars[2] = (char) array.getInt(255 + num);
				} else {
					if (num > 255) {
						System.out.println("----" + (num - 255));
						keyChars[2] = (char) array.getInt(num - 255);
					} else {
						System.out.println("----" + (num));
						keyChars[2] = (char) array.getInt(num);
					}
				}

				if ((num + 19) < 0) {
					System.out.println("----" + (num + 255 + 19));
					keyChars[3] = (char) array.getInt(num + 255 + 19);
				} else {
					if (num + 19 > 255) {
						System.out.println("----" + (num + 19 - 255));
						keyChars[3] = (char) array.getInt(num + 19 - 255);
					} else {
						System.out.println("----" + (num + 19));
						keyChars[3] = (char) array.getInt(num + 19);
					}
				}

				if ((num + 133) < 0) {
					System.out.println("----" + (num + 255 + 133));
					keyChars[4] = (char) array.getInt(num + 255 + 133);
				} else {
					if ((num + 133) > 255) {
						System.out.println("----" + (num + 133 - 255));
						keyChars[4] = (char) array.getInt(num + 133 - 255);
					} else {
						System.out.println("----" + (num + 133));
						keyChars[4] = (char) array.getInt(num + 133);
					}
				}

				if ((num + 157) < 0) {
					System.out.println("----" + (num + 255 + 157));
					keyChars[5] = (char) array.getInt(num + 255 + 157);
				} else {
					if ((num + 157) > 255) {
						System.out.println("----" + (num + 157 - 255));
						keyChars[5] = (char) array.getInt(num + 157 - 255);
					} else {
						System.out.println("----" + (num + 157));
						keyChars[5] = (char) array.getInt(num + 157);
					}
				}

			}
			String key = new String(keyChars);

			// The three settings are decrypted in order, so an exception in one leaves that
			// setting and the ones after it unchanged.
			AppSetting.MBFS_DB_KEY = AESUtils.decrypt(key, "");
			AppSetting.OSS_ID = AESUtils.decrypt(key,
					"");
			AppSetting.OSS_ID_KEY = AESUtils.decrypt(key,
					"");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static boolean isImageFileName(String fileName){
		return (fileName!="");
	}

	/**
	 * Returns null for a null Uri or on any exception; API 19 and later use DeviceUtils.getPath.
	 */
	public static String convertUriToFilePath(Activity fromActivity,Uri paramUri){
		String result =null;
		if(paramUri !=null){
			try{
				if (Build.VERSION.SDK_INT >= 19) {
					result = DeviceUtils.getPath(fromActivity, paramUri);
				} else { // < 4.4
					String strURI=paramUri.toString();
					if (strURI.trim().startsWith("file://")&&isImageFileName(strURI))
					{
						result = Uri.decode(strURI.trim().substring(7));
					}else{
						// Other URIs are resolved by reading the MediaStore DATA column of the
						// first row of the query.
						String[] strList = { MediaStore.Images.Media.DATA };
						Cursor localCursor = fromActivity.managedQuery(paramUri, strList, null,
								null, null);
						localCursor.moveToFirst();
						int dataIndex=localCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						result=localCursor.getString(dataIndex);
					}
				}
			}catch(Exception ex){
			}
		}
		return result;
	}
	/**
	 * Checks only the single topmost running task and compares its top activity's package with
	 * this app's package.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Scans up to 100 tasks and matches this package as either the top or the base activity of a
	 * task.
	 */
	public static boolean isRunning(Context context) {
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(context.getPackageName())
					|| info.baseActivity.getPackageName().equals(context.getPackageName())) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/** 判断服务是否开启 */
	public static boolean isServiceRunning(Context context, String ServiceName) {
		// Only the first 30 running services are checked, matched by exact class name.
		boolean isRunning = false;
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(ServiceName)) {
				isRunning =  true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * A new ConfigManager over the "MBFS_CONFIG" store is created on each call.
	 */
	public static ConfigManager getConfig(Context context){
		ConfigManager cm = new ConfigManager(context,"MBFS_CONFIG");
		return cm;
	}

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection; any failure leaves
	 * the result 0.
	 */
	public static int getStatusBarHeight(Context context)
	{
		int statusBarHeight = 0;
		try
		{
			Class<?> resClass = Class.forName("com.android.internal.R$dimen");
			Object resObj = resClass.newInstance();
			int x = Integer.parseInt(resClass.getField("status_bar_height").get(resObj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Shows a bottom page picker at once; pages are labelled from 1, curPage is 1-based, and the
	 * callback gets a 0-based index, so for curPage 2 the wheel starts at index 1.
	 */
	public static Dialog createPagerDialog(Activity context,int pageCount,int curPage,final BizCallback<Integer> bizCallback){
		View view = context.getLayoutInflater().inflate(R.layout.dialog_pager, null);
		final ViewWheel pager = (ViewWheel)view.findViewById(R.id.vw_pager);
		final TextView okBtn = (TextView)view.findViewById(R.id.okBtn);
		TextView cancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
		List<String> pageList = new ArrayList<String>();
		for(int i=1;i<=pageCount;i++){
			pageList.add("第"+String.valueOf(i)+"页");
		}
		pager.setOffset(1);
		pager.setItems(pageList);
		pager.setSeletion(curPage-1);
		final Dialog dialog = new Dialog(context,R.style.Dialog_Fullscreen);
		dialog.setContentView(view);
		final Window dialogWm = dialog.getWindow();
		WindowManager.LayoutParams wmLp = dialogWm.getAttributes();
		wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.BOTTOM;
		dialogWm.setAttributes(wmLp);
		dialogWm.setWindowAnimations(R.style.datedialogWindowAnim2);
		// Tapping outside the dialog dismisses it without calling the callback.
		dialog.setCanceledOnTouchOutside(true);
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				bizCallback.callback(pager.getSeletedIndex());
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		dialog.show();
		return dialog;
	}

	/**
	 * Wheels accept zero-padded month and day strings; any value not found in a list falls back to
	 * its first entry.
	 */
	public static Dialog createDateDialog(final Activity context,String year,String month,String day,final BizCallback<String> bizCallback){
		View view = context.getLayoutInflater().inflate(R.layout.dialog_date, null);
		final ViewWheel mYear = (ViewWheel)view.findViewById(R.id.year);
		final ViewWheel mMonth = (ViewWheel)view.findViewById(R.id.month);
		final ViewWheel mDay = (ViewWheel)view.findViewById(R.id.day);
		final TextView okBtn = (TextView)view.findViewById(R.id.okBtn);
		TextView cancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
		Calendar calendar = Calendar.getInstance();
		int mCuryear = calendar.get(Calendar.YEAR);
		int mCurmonth = calendar.get(Calendar.MONTH) + 1;
		int mCurday = calendar.get(Calendar.DAY_OF_MONTH);
		List<String> yearList = new ArrayList<String>();
		// Years run from twelve before the current year through next year, 14 entries in all.
		for (int i = mCuryear - 12; i <= mCuryear + 1; i++) {
			yearList.add(String.valueOf(i));
		}
		mYear.setOffset(1);
		mYear.setItems(yearList);
		int index = yearList.indexOf(year);
		if(index < 0){
			index = 0;
		}
		mYear.setSeletion(index);
		mYear.setOnWheelViewListener(new ViewWheel.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// A year change rebuilds the days only while "02" is selected, giving 29 days in
				// leap years and 28 otherwise.
				if(mMonth.getSeletedItem().equals("02")){
					List<String> dayList = new ArrayList<String>();
					int year = Integer.parseInt(item);
					int maxDay;
					if (DateUtils.isLeapYear(year)) {
						maxDay = 29;
					} else {
						maxDay = 28;
					}
					for (int i = 1; i <= maxDay; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0" + String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					// When the day list shrinks, a selection past its end moves to the last day.
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}

				}
			}
		});
		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			if (i < 10) {
				monthList.add("0" + String.valueOf(i));
			} else {
				monthList.add(String.valueOf(i));
			}
		}
		mMonth.setOffset(1);
		mMonth.setItems(monthList);
		index = monthList.indexOf(month);
		if(index < 0){
			index = 0;
		}
		mMonth.setSeletion(index);
		mMonth.setOnWheelViewListener(new ViewWheel.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Driven by the selected index: 4, 6, 9 and 11 get 30 days, 2 gets 28 or 29 by the
				// selected year's leap status, and every other index gets 31.
				if (selectedIndex == (4) || selectedIndex == (6)
						|| selectedIndex == (9) || selectedIndex == (11)) {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 30; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0" + String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				} else if (selectedIndex == (2)) {
					List<String> dayList = new ArrayList<String>();
					int year = Integer.parseInt(mYear.getSeletedItem());
					int maxDay;
					if (DateUtils.isLeapYear(year)) {
						maxDay = 29;
					} else {
						maxDay = 28;
					}
					for (int i = 1; i <= maxDay; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0" + String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}

				} else {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 31; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0" + String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				}
			}
		});
		List<String> dayList = new ArrayList<String>();
		for (int i = 1; i <= 31; i++) {
			if (i >= 10) {
				dayList.add(String.valueOf(i));
			} else {
				dayList.add("0" + String.valueOf(i));
			}
		}
		mDay.setOffset(1);
		mDay.setItems(dayList);
		index = dayList.indexOf(day);
		if(index < 0){
			index = 0;
		}
		mDay.setSeletion(index);

		final Dialog dialog = new Dialog(context,R.style.Dialog_Fullscreen);
		dialog.setContentView(view);

		final Window dialogWm = dialog.getWindow();
		WindowManager.LayoutParams wmLp = dialogWm.getAttributes();
		wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.BOTTOM;
		dialogWm.setAttributes(wmLp);
		dialogWm.setWindowAnimations(R.style.datedialogWindowAnim2);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A day beyond the month's real length is clamped on confirm; for example year
				// 2023, month 02, day 31 becomes 28, because Calendar months are 0-based and month
				// 02 maps to 1.
				String day = mDay.getSeletedItem();
				String month = mMonth.getSeletedItem();
				String year = mYear.getSeletedItem();
				Calendar monthCal = Calendar.getInstance();
				monthCal.clear();
				monthCal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
				if (Integer.parseInt(day) > monthCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					day = String.valueOf(monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				// The callback receives text such as 2024年03月05日; a null callback only dismisses
				// the dialog.
				if(bizCallback!=null)
					bizCallback.callback(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月").append(day).append("日").toString());
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		return dialog;
	}

	/**
	 * Opens the picker on today's date; the MM and dd patterns give the zero-padded forms the
	 * wheels need.
	 */
	public static Dialog createDateDialog(Activity context,BizCallback<String> bizCallback){
		String year = DateUtils.getCurrentTimeString("yyyy");
		String month = DateUtils.getCurrentTimeString("MM");
		String day = DateUtils.getCurrentTimeString("dd");
		return createDateDialog(context,year,month,day,bizCallback);
	}

	/**
	 * Copies every map entry into a new HashObject.
	 */
	public static HashObject convertHo(Map<String,Object> map){
		HashObject ho = new HashObject();
		ho.putAll(map);
		return ho;
	}

	/**
	 * A birthday of today parses to midnight, which is not after now, so it counts as born; an
	 * unparsable birthday also returns true.
	 */
	public static boolean isBabyBorn(){
		try{
			Date date = DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
			long birthday = date.getTime();
			return birthday<=System.currentTimeMillis();
		}catch(Exception ex){
			ex.printStackTrace();
			return true;
		}

	}
	/**
	 * Shows a single ad as a list header built from layout; type 0 is an app download shown only
	 * while its package is not installed, and other types are shown unless the id stored under
	 * adsKey equals this ad_id.
	 */
	public static void addAds(final Context context,final ListView listView,final RoundAngleImageView ads_img,final HashObject adsData,final String adsKey,final View layout){
		try {
			final int type = adsData.getInt("type");
			final int disappear_tag = adsData.getInt("disappear_tag");
			final int ad_id = adsData.getInt("ad_id");
			final String web_title = adsData.getString("web_title");
			final String url = adsData.getString("url");
			final String packet_name = adsData.getString("packet_name");
			final String download_url = adsData.getString("download_url");
			ImageUtils.setNetBitmap(ads_img, adsData.getString("img"),new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// Scales height to the screen width, keeping the image's aspect ratio; for
					// example a 720x240 image on a 1080-wide screen gets height 360.
					float width = arg2.getWidth();
					float height = arg2.getHeight();
					float screenWidth = DeviceUtils.getScreenWidth(context);
					Float dHeight = (screenWidth/width)*height;
					ads_img.getLayoutParams().height = dHeight.intValue();
					ads_img.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});

			ads_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StatService.onEvent(context, "广告", "click", 1);

					MobclickAgent.onEvent(context,"clickAD","论坛广告点击");
					// For types 1 and 2, disappear_tag 1 hides the banner and stores ad_id under
					// adsKey, so later calls skip this ad.
					if(type == 1){
						if(disappear_tag == 1){
							listView.removeHeaderView(layout);
							putAdsId(context,adsKey,ad_id);
						}

						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}else if(type == 2){
						if(disappear_tag == 1){
							listView.removeHeaderView(layout);
							putAdsId(context,adsKey,ad_id);
						}
						Intent intent = new Intent(context,YsjyWebActivity.class);
						intent.putExtra("title", web_title);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}else if(type == 0){
						listView.removeHeaderView(layout);
						CustomToast.toast(context, "开始下载...",Toast.LENGTH_LONG);
						downloadApp(context,download_url,ad_id);
					}
				}
			});

			if(type == 0){
				if(!isInstallApp(context,packet_name)){
					// The header is removed before it is added so a repeated call never adds it
					// twice.
					listView.removeHeaderView(layout);
					listView.addHeaderView(layout);
				}
			}else{
				int adid = getAdsId(context,adsKey);
				// A stored id of 0 means nothing was dismissed under this key, so the ad is shown.
				if(adid == 0 || adid != ad_id){
					listView.removeHeaderView(layout);
					listView.addHeaderView(layout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same rules as the other overload, but the image view itself is the list header.
	 */
	public static void addAds(final Context context,final ListView listView,final ImageView ads_img,final HashObject adsData,final String adsKey){
		try {
			final int type = adsData.getInt("type");
			final int disappear_tag = adsData.getInt("disappear_tag");
			final int ad_id = adsData.getInt("ad_id");
			final String web_title = adsData.getString("web_title");
			final String url = adsData.getString("url");
			final String packet_name = adsData.getString("packet_name");
			final String download_url = adsData.getString("download_url");
			ImageUtils.setNetBitmap(ads_img, adsData.getString("img"),new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					float width = arg2.getWidth();
					float height = arg2.getHeight();
					float screenWidth = DeviceUtils.getScreenWidth(context);
					Float dHeight = (screenWidth/width)*height;
					// AbsListView.LayoutParams are used because the image is placed directly in
					// the list as a header.
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(((int)screenWidth), dHeight.intValue());
					ads_img.setScaleType(ImageView.ScaleType.FIT_XY);
					ads_img.setLayoutParams(lp);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});

			ads_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StatService.onEvent(context, "广告", "click", 1);

					MobclickAgent.onEvent(context,"clickAD","论坛广告点击");
					if(type == 1){
						if(disappear_tag == 1){
							listView.removeHeaderView(ads_img);
							putAdsId(context,adsKey,ad_id);
						}
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}else if(type == 2){
						if(disappear_tag == 1){
							listView.removeHeaderView(ads_img);
							putAdsId(context,adsKey,ad_id);
						}
						Intent intent = new Intent(context,YsjyWebActivity.class);
						intent.putExtra("title", web_title);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}else if(type == 0){
						listView.removeHeaderView(ads_img);
						CustomToast.toast(context, "开始下载...",Toast.LENGTH_LONG);
						downloadApp(context,download_url,ad_id);
					}
				}
			});

			if(type == 0){
				if(!isInstallApp(context,packet_name)){
					listView.removeHeaderView(ads_img);
					listView.addHeaderView(ads_img);
				}
			}else{
				int adid = getAdsId(context,adsKey);
				if(adid == 0 || adid != ad_id){
					listView.removeHeaderView(ads_img);
					listView.addHeaderView(ads_img);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the APK with the package-archive MIME type so the system installer handles it; a null
	 * or missing file does nothing.
	 */
	public static void install(Context context,File file){
		try{
			if( file!= null && file.exists()){
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Enqueues the download with a visible notification and registers a new completion receiver
	 * carrying ad_id on every call; returns the DownloadManager id.
	 */
	public static long downloadApp(Context context,String uriString,int ad_id){
		DownloadManager download = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uriString));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setShowRunningNotification(true);
		long downId = download.enqueue(request);
		DownloadCompleteReceiver dlReceiver = new DownloadCompleteReceiver();
		dlReceiver.ad_id = ad_id;
		context.registerReceiver(dlReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		return downId;
	}

	/**
	 * Builds an auto-scrolling ad pager as a list header; it returns at once when there are no ads
	 * or the list already has an adapter, so the header is added only before an adapter is set.
	 */
	public static void addViewPagerAds(final Activity context,final View layoutAdsContainer,final View lvForum,HashObjectList listAds,final String key){
		if(listAds.size()<=0 || (lvForum instanceof ListView && ((ListView)lvForum).getAdapter()!=null) || (lvForum instanceof PLA_ListView && ((PLA_ListView)lvForum).getAdapter()!=null) || (lvForum instanceof StickyListHeadersListView && ((StickyListHeadersListView)lvForum).getAdapter()!=null)){
			return;
		}
		final HashObjectList listAdsFilter = new HashObjectList();
		final ViewGroup layoutFlow = (ViewGroup)layoutAdsContainer.findViewById(R.id.lyt_flow);
		final ViewPager viewPager = (ViewPager)layoutAdsContainer.findViewById(R.id.vp_ads);
		layoutFlow.removeAllViews();
		// The dots row is hidden when at most one ad arrives, counted before filtering.
		if(listAds.size()<=1){
			layoutFlow.setVisibility(View.GONE);
		}
		final Handler adshandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Each message advances one page and schedules the next 3.5 s later, so the loop
				// keeps going until the activity finishes.
				if(context.isFinishing()) return; // the screen is gone: stop turning

				viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);

				sendEmptyMessageDelayed(0, 3500);

			}

		};
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0,
					float arg1, int arg2) {
				// Any scroll, manual or automatic, restarts the 3.5 s wait, so a user swipe delays
				// the next auto-advance.
				adshandler.removeMessages(0);
				adshandler.sendEmptyMessageDelayed(0, 3500);
			}

			@Override
			public void onPageSelected(int arg0) {
				for(int i=0;i<layoutFlow.getChildCount();i++){
					// Positions wrap by the dot count; for example with 3 dots, page 1501 lights
					// dot 1.
					if(i==arg0%layoutFlow.getChildCount())
						((ImageView)layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot1);
					else
						((ImageView)layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		for(int i=0;i<listAds.size();i++){
			ImageView imgView = new ImageView(context);
			imgView.setImageResource(R.drawable.icon_dot2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4,0,0,0);
			imgView.setLayoutParams(lp);

			HashObject hoAds = listAds.get(i);
			int type = hoAds.getInt("type");

			String packet_name = hoAds.getString("packet_name");

			int ad_id = hoAds.getInt("ad_id");
			// Download ads stay only while their app is not installed; other ads stay only when no
			// click tag was stored under "_adclicktag_<id>_"; each kept ad gets one dot.
			if(type == 0){
				if(!isInstallApp(context, packet_name)){
					listAdsFilter.add(hoAds);
					layoutFlow.addView(imgView);
				}
			}else{
				if(getAdsId(context, "_adclicktag_"+ad_id+"_")==0){
					listAdsFilter.add(hoAds);
					layoutFlow.addView(imgView);
				}
			}
		}
		viewPager.setAdapter(new AdsAdapter(listAdsFilter,context,key,lvForum,layoutAdsContainer,viewPager,layoutFlow));
		viewPager.setOffscreenPageLimit(0);
		// Starting at size*500 puts the pager in the middle of the size*1000 virtual pages; for
		// example 3 ads start at page 1500, which is ad 0, with room to swipe both ways.
		viewPager.setCurrentItem(listAdsFilter.size()*500);
		// A 1500 ms scroll duration makes each automatic page turn slower.
		ViewPagerScroller scroller = new ViewPagerScroller(context);
		scroller.setScrollDuration(1500);
		scroller.initViewPagerScroll(viewPager);
		adshandler.sendEmptyMessageDelayed(0, 3500);
		// If every ad was filtered out, the header is not added, though the timer above is already
		// running.
		if(listAdsFilter.size()>0){
			if(lvForum instanceof ListView){
				((ListView)lvForum).addHeaderView(layoutAdsContainer);
			}else if(lvForum instanceof PLA_ListView){
				((PLA_ListView)lvForum).addHeaderView(layoutAdsContainer);
			}else if(lvForum instanceof StickyListHeadersListView){
				((StickyListHeadersListView)lvForum).addHeaderView(layoutAdsContainer);
			}
		}
	}

	/**
	 * Splits the remaining time into hours, minutes and seconds; for example 3,725,000 ms gives
	 * hour 1, min 62-60=2 and sec 3725-3600-120=5.
	 */
	public static void calcDaoJiShi(long afterTime, BizCallback<HashObject> bizCallback,boolean isFor) {
		long time = new Date().getTime();
		long diff = Math.max(0, afterTime - time); // a time already past counts as reached
		int hour = (int) (diff / (1000 * 60 * 60));
		int min = (int) (diff / (1000 * 60) - hour * 60);
		int sec = (int) (diff / 1000 - hour * 60*60 - min * 60);
		HashObject data = new HashObject();
		data.put("hour", hour);
		data.put("min", min);
		data.put("sec", sec);
		// The callback runs on every tick, including a last one with all zeros when the target is
		// reached.
		bizCallback.callback(data);
		if(isFor){
			// Once all three parts reach zero no message is sent, which ends the loop.
			if(hour !=0 || min != 0 || sec != 0){
				// tick again in one second through calcHandler
				Message msg = new Message();
				msg.obj = bizCallback;
				msg.getData().putLong("afterTime", afterTime);
				calcHandler.sendMessageDelayed(msg, 1000);
			}
		}
	}


	/**
	 * Starts a repeating countdown that ticks once per second through calcHandler.
	 */
	public static void calcDaoJiShi(long afterTime, BizCallback<HashObject> bizCallback) {
		calcDaoJiShi(afterTime,bizCallback,true);
	}

	/**
	 * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	public static String fillZero(int num) {
		return (num < 10) ? ("0" + num) : ("" + num);
	}

	/**
	 * Returns a listener that acts on the ad's type: 0 download, 1 external browser, 2 in-app web
	 * page, 3 an activity of this package with typed extras, 4 an item detail page; other types do
	 * nothing.
	 */
	public static View.OnClickListener getAdsClickListener(final HashObject hoAds,final BizCallback<Integer> bizCallback){
		final int type = hoAds.getInt("type");

		View.OnClickListener adsClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				if(type == 0){
					String download_url = hoAds.getString("download_url");
					int ad_id = hoAds.getInt("ad_id");
					CustomToast.toast(context, "开始下载...",Toast.LENGTH_LONG);
					AppUtils.downloadApp(context, download_url, ad_id);
				}else if(type == 1){
					// Types 1 and 2 skip the launch for an empty url, yet still reach the callback
					// below.
					String url = hoAds.getString("url");
					if(!"".equals(url)){
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				}else if(type == 2){
					String url = hoAds.getString("url");
					String web_title = hoAds.getString("web_title");
					if(!"".equals(url)){
						Intent intent = new Intent(context,YsjyWebActivity.class);
						intent.putExtra("title", web_title);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
				}else if(type == 3){
					String class_name = hoAds.getString("class_name");
					HashObjectList params = hoAds.getList("params");
					Intent intent = new Intent();
					intent.setClassName(context.getPackageName(), class_name);
					Bundle bundle = new Bundle();
					// Each param adds one extra by its declared type, "int", "string" or
					// "boolean"; any other type is skipped.
					for(HashObject hoParam:params){
						String vtype = hoParam.getString("type");
						String param = hoParam.getString("param");
						if("int".equals(vtype)){
							bundle.putInt(param,hoParam.getInt("value"));
						}else if("string".equals(vtype)){
							bundle.putString(param,hoParam.getString("value"));
						}else if("boolean".equals(vtype)){
							bundle.putBoolean(param,hoParam.getBool("value"));
						}
					}
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(type == 4){
					// The view's context is cast to Activity here, so this type only works for
					// views inside an activity.
					ItemService itemService = AlibabaSDK.getService(ItemService.class);
					if(itemService!=null)
						itemService.showItemDetailByOpenItemId((Activity)context, AppUtils.getTaeTradeCallback(context), null, hoAds.getString("open_iid"),hoAds.getInt("shop_type"), null);
				}else{
					return;
				}
				// The callback gets 0 after any handled type, which lets the caller hide the ad.
				if(bizCallback!=null){
					bizCallback.callback(0);
				}
			}};

			return adsClickListener;
	}


	/**
	 * Pager adapter over a looping list of ads; it shares the list, the dots row and the pager
	 * with addViewPagerAds and rebuilds itself when an ad is removed.
	 */
	static class AdsAdapter extends PagerAdapter{
		HashObjectList _listAds;
		Activity _context;
		String _key;
		View _lvForum;
		View _layoutAdsContainer;
		ViewPager _viewPager;
		ViewGroup _layoutFlow;
		public AdsAdapter(HashObjectList listAds,Activity context,String key,View lvForum,View layoutAdsContainer,ViewPager viewPager,ViewGroup layoutFlow){
			_listAds = listAds;
			_context = context;
			_key = key;
			_lvForum = lvForum;
			_layoutAdsContainer = layoutAdsContainer;
			_viewPager = viewPager;
			_layoutFlow = layoutFlow;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View adsView = _context.getLayoutInflater().inflate(R.layout.guanggao_huodong, null);
			RoundAngleImageView imgAds = (RoundAngleImageView)adsView.findViewById(R.id.huodong_image);
			imgAds.setScaleType(ImageView.ScaleType.FIT_XY);
			// Virtual positions map back to real ads by modulo; for example position 1501 with 3
			// ads is ad 1.
			final int index = position%_listAds.size();
			HashObject hoAds = _listAds.get(index);
			final int type = hoAds.getInt("type");
			final int disappear_tag = hoAds.getInt("disappear_tag");
			final int ad_id = hoAds.getInt("ad_id");
			ImageUtils.setNetBitmap(imgAds,hoAds.getString("img"));
			imgAds.setOnClickListener(AppUtils.getAdsClickListener(hoAds, new BizCallback<Integer>(){

				@Override
				public void callback(Integer obj) {
					// A download ad, or an ad marked disappear_tag 1, is removed and tagged as
					// clicked so addViewPagerAds filters it next time.
					if(type == 0||disappear_tag == 1){
						deleteCurrentAdsLayout();
						AppUtils.putAdsId(_context,"_adclicktag_"+ad_id+"_", 1);
					}

				}
				private void deleteCurrentAdsLayout(){
					// With at most one child view left, the whole header is removed from a
					// ListView or PLA_ListView instead of just the ad.
					if(_viewPager.getChildCount() <= 1){
						if(_lvForum instanceof ListView){
							((ListView)_lvForum).removeHeaderView(_layoutAdsContainer);
						}else if(_lvForum instanceof PLA_ListView){
							((PLA_ListView)_lvForum).removeHeaderView(_layoutAdsContainer);
						}
					}else{
						// The ad and its dot share an index, so both are removed together before a
						// new adapter is set and the pager jumps back to the middle.
						_listAds.remove(index);
						_layoutFlow.removeViewAt(index);
						_viewPager.setAdapter(new AdsAdapter(_listAds,_context,_key,_lvForum,_layoutAdsContainer,_viewPager,_layoutFlow));
						_viewPager.setCurrentItem(_listAds.size()*500);
					}
				}}));
			container.addView(adsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return adsView;}
		@Override
		public int getCount() {
			// More than one ad yields size*1000 virtual pages for endless swiping; a single ad or
			// none gives a count of 1 or 0, so nothing loops.
			return _listAds.size()>1?_listAds.size()*1000:_listAds.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			// The view is removed only if the container still holds it.
			if(container.indexOfChild(view) != -1){
				container.removeView(view);
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	/**
	 * Replaces the view's text with a styled copy; for admin posts, URL spans already present in
	 * the text are swapped for MyURLSpan so links open according to url_opentype.
	 */
	public static void setAutoLink(final Context context,TextView view,int url_opentype,boolean isAdmin){
		CharSequence text = view.getText();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Spans copied from the original text are dropped, so only the spans added below remain.
		style.clearSpans();
		if(isAdmin){
			view.setAutoLinkMask(Linkify.WEB_URLS);
			if(view!=null && text.length()>0&&text instanceof Spannable){
				Spannable sp = (Spannable)text;
				URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
				for(URLSpan url:urls){
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),context,url_opentype);
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
				}
			}
		}

		String [] linkKeys = new String[]{"小苗成长","xiaomiaochengzhang"};
		if(text.length()>0){
			for(int i=0;i<linkKeys.length;i++){
				final String key = linkKeys[i];
				Linkify.addLinks(view, Pattern.compile(key), "");
				// Only the first occurrence of each keyword gets a click span, and tapping it
				// copies that keyword to the clipboard.
				int spStart = text.toString().indexOf(key);
				int spEnd = spStart + key.length();
				if(spStart >= 0){
					style.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							ToastUtils.showLong(context, "已复制到剪贴板,到微信搜索我们的公众号吧");
							ClipboardManager clipMg = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipMg.setText(key);
						}
					}, spStart, spEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
				}
			}
		}
		view.setText(style);
	}
	/**
	 * Click span that opens mUrl inside the app (url_opentype 0) or in the system browser (1); any
	 * other value opens nothing.
	 */
	static class MyURLSpan extends ClickableSpan{
		private String mUrl;
		Context context;
		int url_opentype;
		MyURLSpan(String url,Context context,int url_opentype){
			mUrl=url;
			this.context = context;
			this.url_opentype = url_opentype;
		}
		@Override
		public void onClick(View widget) {
			if(url_opentype==0){ //默认在app里浏览
				Intent intentWeb = new Intent(context,YsjyWebActivity.class);
				intentWeb.putExtra("url", mUrl);
				intentWeb.putExtra("title","");
				context.startActivity(intentWeb);
			}else if(url_opentype==1){ //打开手机浏览器
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(mUrl);
				intent.setData(content_url);
				context.startActivity(intent);
			}
			// The widget background is made transparent after each click.
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		}

	}


}
