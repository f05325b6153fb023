/*
 * Static helpers for the app. Some copy the server's login JSON and profile maps into the User
 * singleton, and loadUserProfile also saves that JSON through ConfigManager. Others turn cursors,
 * bitmaps, clock strings and URIs into plain values. The rest wrap Android services for package
 * and task checks, downloads, APK installs and copying a bundled database. buildBabyHeadUrl and
 * loadKey both read the user id that loadUserProfile stores, so they depend on it having run. The
 * only field in the class is the last accepted click time used by isFastDoubleClick.
 */
package com.solnonor.yueshi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.common.DownloadCompleteReceiver;
import com.solnonor.yueshi.db.MobileStoreDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Copies a profile map into the User singleton, reading the mother's id from key "id", whereas
     * loadUserProfile reads the same field from "uid".
     */
    public static void updateMumProfile(HashObject mumProfile) {
        User.getInstance().setMum_id(mumProfile.getInt("id"));
        User.getInstance().setMum_name(mumProfile.getString("name"));
        User.getInstance().setMum_desc(mumProfile.getString("desc"));
        User.getInstance().setMum_head_url(mumProfile.getString("head_url"));
        User.getInstance().setMum_head_bucket(mumProfile.getString("head_bucket"));
        User.getInstance().setMum_head_key(mumProfile.getString("head_key"));

        User.getInstance().setBirthday(mumProfile.getString("birthday"));
        User.getInstance().setPaofu(mumProfile.getInt("paofu"));
    }

    /**
     * Fills the User singleton from the login response, then saves the whole JSON string in the
     * YUESHI_CONFIG preferences. Any getInt or getString on a missing key throws, which stops the
     * method before the later fields and before the JSON is saved.
     */
    public static void loadUserProfile(Context context, JSONObject data) throws Exception {
        User.getInstance().setuId(data.getInt("uid"));
        User.getInstance().setVideo_enable(data.getInt("video_enable"));
        User.getInstance().setIs_new(data.getInt("is_new"));
        User.getInstance().setIs_guest(data.getInt("is_guest"));
        User.getInstance().setShow_baby_download(data.getInt("show_baby_download"));
        User.getInstance().setBaby_download_url(data.getString("baby_download_url"));
        User.getInstance().setQiniu_upload_token(data.getString("qiniu_upload_token"));
        // get throws when "profile" is absent; a value that is present but not an object, such as
        // JSON null, leaves the mother fields untouched.
        Object obj = data.get("profile");
        if (obj instanceof JSONObject) {
            JSONObject mum = (JSONObject) obj;
            if (mum != null) {
                User.getInstance().setMum_id(mum.getInt("uid"));
                User.getInstance().setMum_head_bucket(mum.getString("head_bucket"));
                User.getInstance().setMum_head_key(mum.getString("head_key"));
                User.getInstance().setMum_name(mum.getString("name"));
                User.getInstance().setMum_desc(mum.getString("desc"));
                User.getInstance().setMum_head_url(mum.getString("head_url"));
                User.getInstance().setBirthday(mum.getString("birthday"));
                User.getInstance().setPaofu(mum.getInt("paofu"));
            }
        }

        obj = data.get("search_key");
        if (obj instanceof JSONArray) {
            // The old list is cleared only when a new array arrives, so the list is replaced, not
            // appended to; each entry becomes a map with one "name" key.
            User.getInstance().getSearch_key().clear();
            JSONArray keys = (JSONArray) obj;
            for (int i = 0; i < keys.length(); i++) {
                HashObject ho = new HashObject();
                ho.put("name", keys.getString(i));
                User.getInstance().getSearch_key().add(ho);
            }
        }
        obj = data.get("score");
        if (obj instanceof JSONObject) {
            JSONObject score = (JSONObject) obj;
            if (score != null) {
                User.getInstance().setScore_share(score.getInt("share"));
                User.getInstance().setScore_dianzan(score.getInt("dianzan"));
            }
        }
        getConfig(context).put("_local_user_info_" , data.toString());
    }

    public static String getDBVersion(Context context) {
        // Reads the version column of the first row of the info table; on an empty table
        // moveToFirst returns false and getString throws.
        Cursor cursor = MobileStoreDbHelper.getInstance().execQuery("select * from info", null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("version"));
    }

    /**
     * Encodes the bitmap as PNG, so the quality value 100 has no effect; a null bitmap yields an
     * empty array, not null.
     */
    public static byte[] BitmapToBytes(Bitmap bm) {
        byte[] bs = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bs = baos.toByteArray();
        } else {
            bs = new byte[]{};
        }
        return bs;
    }

    public static String getOSSObjKey() {
        // Hashes the current millisecond time, so two calls in the same millisecond pass the same
        // input to StringUtils.md5.
        return StringUtils.md5(String.valueOf(System.currentTimeMillis()));
    }

    public static String buildBabyHeadUrl(String ossObjKey) {
        String url = "http://%s.oss.aliyuncs.com/%d/%s";
        return String.format(url, "baby-picture", User.getInstance().getuId(), ossObjKey);
    }

    //DB操作
    @SuppressLint("NewApi")
    public static Map<String, Object> convertToMap(Cursor cursor) {
        // Copies only the cursor's current row, so the caller must position the cursor first.
        // Columns holding NULL match no case and are left out of the map rather than stored as
        // null.
        Map<String, Object> result = new HashMap<String, Object>();
        String[] colNames = cursor.getColumnNames();
        int index = 0;
        for (String colName : colNames) {
            index = cursor.getColumnIndex(colName);

            int type = cursor.getType(index);
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    result.put(colName, cursor.getInt(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    result.put(colName, cursor.getFloat(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    result.put(colName, cursor.getString(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    result.put(colName, cursor.getBlob(index));
                    break;
            }
        }
        return result;
    }

    public static String getAmPmString(String clock) {
        // Takes the text before the first colon as the hour and picks one of four labels: under
        // 12, exactly 12, 13 to 20, and 21 or later. For example "14:30" gives hour 14 and the
        // third label. A non-numeric hour throws NumberFormatException.
        int hour = Integer.valueOf(clock.split(":")[0]);
        return hour < 12 ? "上午" : hour == 12 ? "中午" : hour < 21 ? "下午" : "晚上";
    }

    public static int get12Hour(String clock) {
        int hour = Integer.valueOf(clock.split(":")[0]);
        // Only hours above 12 are shifted, so "14:30" gives 2, "12:05" gives 12, and "00:15" stays
        // 0.
        return hour > 12 ? hour - 12 : hour;
    }

    public static boolean isInstallApp(Context context, String appName) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The argument is looked up as a package name; a package that is not installed throws
            // NameNotFoundException, which becomes false.
            PackageInfo pInfo = packageManager.getPackageInfo(appName, 0);
            if (pInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    //快速点击
    private static long lastClickTime;  
    /**
     * lastClickTime is updated only when a click is accepted, so the 500 ms window counts from the
     * last accepted click. Example: a click accepted at 1000 makes one at 1300 return true; one at
     * 1600 has a gap of 600, returns false and becomes the new reference. A gap of 0 is also
     * accepted.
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
     * Builds a six-character key from six entries of a 256-entry array, chosen by fixed offsets
     * from num, which is uid squared mod 211, then passes the key to AESUtils.decrypt for three
     * AppSetting fields. With an array of any other length, no entries are read. Any exception is
     * printed and stops the method at the failing step.
     */
    public static void loadKey(JSONArray array) {
    	 try {
             char[] c = new char[6];

             int uid = User.getInstance().getuId();
             //根据matrix取出 save key
             int num = (uid * uid) % 211;
             int a;
             // Each branch wraps an index above 255 by subtracting 255 and a negative one by
             // adding 255. Example: uid 20 gives num 400 % 211 = 189, so the indexes are 136, 160,
             // 189, 208, then 322 - 255 = 67 and 346 - 255 = 91.
             if (array.length() == 256) {
                 // For num from 0 to 52 the index becomes num + 202, which lies between 202 and
                 // 254.
                 if ((num - 53) < 0) {
                	 a = num + 255 - 53;
                     System.out.println("----" + a);
                	 if(a>=0){
                		 c[0] =  (char) array.getInt( a);
                	 }else{
                		 c[0] =  (char) array.getInt( a+255);
                	 }
                 } else if ((num - 53) > 255) {
                	 a = num - 53 - 255;
                     System.out.println("----" + a);
                     c[0] =  (char) array.getInt(num - 53 - 255);
                 } else {
                	 a = num - 53;
                     System.out.println("----" + a);
                     c[0] =  (char) array.getInt(num - 53);
                 }

                 if ((num - 29) < 0) {
                	 a = num + 255 - 29;
                     System.out.println("----" + a);
                     if(a>=0){
                    	 c[1] =  (char) array.getInt(a);
                	 }else{
                		 c[1] =  (char) array.getInt(a+255);
                	 }
                 } else if ((num - 29) > 255) {
                	 a = num - 29 - 255;
                     System.out.println("----" + a);
                     c[1] =  (char) array.getInt(num - 29 - 255);
                 } else {
                	 a = num - 29;
                     System.out.println("----" + a);
                     c[1] =  (char) array.getInt(num - 29);
                 }

                 if (num < 0) {
                	 a = num + 255;
                     System.out.println("----" + a);
                     c[2] =  (char) array.getInt(num + 255);
                 } else if (num > 255) {
                	 a = num - 255;
                     System.out.println("----" + a);
                     c[2] =  (char) array.getInt(num - 255);
                 } else {
                	 a = num;
                     System.out.println("----" + a);
                     c[2] =  (char) array.getInt(num);
                 }

                 if ((num + 19) < 0) {
                	 a = num + 255 + 19;
                     System.out.println("----" + a);
                     c[3] =  (char) array.getInt(num + 255 + 19);
                 } else if ((num + 19) > 255) {
                	 a = num + 19 - 255;
                     System.out.println("----" + a);
                     c[3] =  (char) array.getInt(num + 19 - 255);
                 } else {
                	 a = num + 19;
                     System.out.println("----" + a);
                     c[3] =  (char) array.getInt( num + 19);
                 }

                 if ((num + 133) < 0) {
                	 a = num + 255 + 133;
                     System.out.println("----" + a);
                     c[4] =  (char) array.getInt(num + 255 + 133);
                 } else if ((num + 133) > 255) {
                	 a = num + 133 - 255;
                     System.out.println("----" + a);
                     c[4] =  (char) array.getInt(num + 133 - 255);
                 } else {
                	 a = num + 133;
                     System.out.println("----" + a);
                     c[4] =  (char) array.getInt( num + 133);
                 }

                 if ((num + 157) < 0) {
                	 a = num + 255 + 157;
                     System.out.println("----" + a);
                     c[5] =  (char) array.getInt(num + 255 + 157);
                 } else if ((num + 157) > 255) {
                	 a = num + 157 - 255;
                     System.out.println("----" + a);
                     c[5] =  (char) array.getInt(num + 157 - 255);
                 } else {
                	 a = num + 157;
                     System.out.println("----" + a);
                     c[5] =  (char) array.getInt(num + 157);
                 }
             }

             String key = new String(c);
             AppSetting.YUESHI_DB_KEY = AESUtils.decrypt(key, "");
             AppSetting.OSS_ID = AESUtils.decrypt(key, "");
             AppSetting.OSS_ID_KEY = AESUtils.decrypt(key, "");
   		 } catch (Exception e) {
            e.printStackTrace();
        }
    }

  //URI转成文件路径
    private static boolean isImageFileName(String fileName) {
        if (fileName != "") {
            return true;
        }
        return false;
    }

    public static String convertUriToFilePath(Activity fromActivity, Uri paramUri) {
        String imagePath = null;
        if (paramUri != null) {
            try {
                String strURI = paramUri.toString();
                if (strURI.trim().startsWith("file://") && isImageFileName(strURI)) {
                    imagePath = Uri.decode(strURI.trim().substring(7));
                } else {
                    String[] strList = { MediaStore.Images.Media.DATA };
                    Cursor localCursor = fromActivity.managedQuery(paramUri, strList, null, null, null);
                    localCursor.moveToFirst();
                    int dataIndex = localCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imagePath = localCursor.getString(dataIndex);
                }
            } catch (Exception localException) {
            }
        }
        return imagePath;

    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager)      context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task and calls get(0) on the list; the result is true only
        // when that task's top activity is in this app's package.
        ComponentName cn = ((ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0)).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isRunning(Context context){
        ActivityManager activityManager = (ActivityManager)
               context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and returns true if this package owns the top or the base activity
        // of any of them, so a task whose base is this app still counts when another app's
        // activity is on top.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
           if (info.topActivity.getPackageName().equals(context.getPackageName())
                || info.baseActivity.getPackageName().equals(context.getPackageName()) ) {
                isAppRunning = true;
                break;
               }
        }
        return isAppRunning;
    }

    public static ConfigManager getConfig(Context context) {
        // Each call creates a new wrapper, but all wrappers use the same YUESHI_CONFIG preferences
        // file, so a value written through one is seen by the others.
        ConfigManager cm = new ConfigManager(context,  "YUESHI_CONFIG");
        return cm;
    }

    //下载安装软件
    public static void install(Context context, String url) {
        // Enqueues the download with a visible notification and registers a new
        // DownloadCompleteReceiver for the completion broadcast; each call registers one more
        // receiver.
        DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setShowRunningNotification(true);
        download.enqueue(request);
        context.registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void install(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the context may not be an Activity, and the
                // package-archive MIME type sends the intent to an installer. A null or missing
                // file does nothing, and a failure to start is only printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyLocalDb(Context context) {
        try {
            // The bundled database is copied only when the target file does not exist yet, so an
            // existing copy is never overwritten; mkdirs creates the databases directory before
            // the file.
            File dbFile = context.getDatabasePath("YueZi.sqlite.new");
            dbFile.getParentFile().mkdirs();
            if (!dbFile.exists()) {
                dbFile.createNewFile();
                InputStream fis = context.getAssets().open("YueZi.sqlite.new");
                FileOutputStream fos = new FileOutputStream(dbFile);
                byte[] buf = new byte[128];
                int readedBytes = -1;
                while ((readedBytes = fis.read(buf)) > 0) {
                    fos.write(buf, 0, readedBytes);
                }
                fos.flush();
                fos.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
