/*
 * Loads a prebuilt database at startup through a chain of callbacks. onCreate registers the device
 * with the user-create service, login pulls the database address out of the reply and has AQuery
 * fetch it as a file, and download unzips it and opens it through MobileStoreDbHelper. The
 * callbacks are named by string, so renaming login or download breaks the chain.
 */
package com.solnonor.mbms.test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.common.BizTalkClient;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.JSONUtils;
import com.solnonor.mbms.utils.ZipUtils;
import com.solnonor.yueshi.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    protected AQuery aQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        aQuery = new AQuery(this);

        Map<String, Object> params = new HashMap<String, Object>();
        // Keys pair with the values by position: mid gets the device id, then come type, token and
        // version.
        params.put("data", JSONUtils.createJSONText(new String[]{"mid", "type", "token", "version"},
                new Object[]{
                        DeviceUtils.getPhoneIMIE(this), "android", "11111", "3.5.6"
                }));
        BizTalkClient.callService(this, "/baby/user/create", JSONObject.class, this, "login", params);
    }

    public void login(String url, JSONObject json, AjaxStatus status){
        try {
            // If data.db_info.url is missing at any level, the exception is printed and no
            // download starts.
            String fileUrl = json.getJSONObject("data").getJSONObject("db_info").getString("url");
            aQuery.ajax(fileUrl, File.class, this, "download");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void download(String url, File file, AjaxStatus status){
        try {
            // Extracts into the parent folder of the database path, so the archive's files land in
            // the app's database directory; any failure here or in opening and querying the
            // database shows a toast.
            ZipUtils.unzip(file.getAbsolutePath(), getDatabasePath("BabyFood.sqlite.new").getParent() + "/");
            MobileStoreDbHelper.initialize(this);
            MobileStoreDbHelper.getInstance().execQuery("select * from baby_food", null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Database download failed", Toast.LENGTH_LONG).show();
        }
    }

}
