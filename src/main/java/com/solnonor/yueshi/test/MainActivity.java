/*
 * Runs a three-step chain on creation. It posts a user-create request carrying the device id,
 * platform, token and version. The login handler takes data.db_info.url from the reply and
 * downloads that file. The download handler unzips it into the app's database directory,
 * initializes MobileStoreDbHelper and queries baby_food. Each step is started from the previous
 * callback, which is named by a string.
 */
package com.solnonor.yueshi.test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.common.BizTalkClient;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.db.MobileStoreDbHelper;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.JSONUtils;
import com.solnonor.yueshi.utils.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity
{
    protected AQuery aQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuezi_activity_main);

        aQuery = new AQuery(this);

        Map<String, Object> params = new HashMap<String, Object>();
        // Keys and values are parallel arrays matched by position, e.g. "mid" pairs with the
        // device id and "version" with "1.5.6".
        String jsonText = JSONUtils.createJSONText(new String[] { "mid", "type", "token", "version" }, new Object[] { DeviceUtils.getPhoneIMIE(this), "android", "11111", "1.5.6" });
        params.put("data", jsonText);

        // This activity and the method name "login" are passed as the handler, so renaming login
        // would break the chain.
        BizTalkClient.callService(this, "/baby/user/create", JSONObject.class, this, "login", params);
    }

    public void login(String url, JSONObject json, AjaxStatus status)
    {
        try
        {
            // A JSONException for a missing data, db_info or url is caught below and only printed,
            // so no download starts.
            String dbUrl = json.getJSONObject("data").getJSONObject("db_info").getString("url");

            // AQuery downloads the URL into a File and calls the method named "download" on this
            // activity with the url, the file and the status.
            aQuery.ajax(dbUrl, File.class, this, "download");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void download(String url, File object, AjaxStatus status)
    {
        try
        {
            // Extracts into the database directory, taken as the parent folder of the path for
            // YueZi.sqlite.new, with a trailing slash added.
            ZipUtils.unzip(object.getAbsolutePath(),
                    getDatabasePath("YueZi.sqlite.new").getParent() + "/");

            // initialize runs after the unzip and before getInstance is used.
            MobileStoreDbHelper.initialize(this);

            MobileStoreDbHelper.getInstance().execQuery("select * from baby_food", null);
        }
        catch (Exception e)
        {
            // Any failure, including a null file after a failed download, is only printed.
            e.printStackTrace();
        }
    }
}
