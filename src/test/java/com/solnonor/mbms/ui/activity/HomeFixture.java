package com.solnonor.mbms.ui.activity;

import android.content.Context;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.AppUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import backend.BackendServer;

/**
 * What an earlier run of the mbms onboarding leaves behind, done through the app's own calls: the user created on the
 * backend (create_2 → loadUserProfile), the baby saved (baby_update → updateBabyProfile) and the sex set, and the
 * growth-standard tables filled from the assets as FirstActivity does.
 */
final class HomeFixture {

	private HomeFixture() {
	}

	static BackendServer user(String babyName, String birthday, int sex) throws Exception {
		BackendServer server = AppRun.backend();
		final Context ctx = RuntimeEnvironment.getApplication();
		final JSONObject[] created = new JSONObject[1];
		RemoteUserDao.create(ctx, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject o) {
				created[0] = o;
			}
		});
		AppRun.idleUntil(() -> created[0] != null, 10000);
		AppUtils.loadUserProfile(ctx, created[0].getJSONObject("data"));
		final HashObject[] baby = new HashObject[1];
		RemoteUserDao.babyUpdate(ctx, babyName, birthday, "baby-picture", "", new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				baby[0] = ho;
			}
		});
		AppRun.idleUntil(() -> baby[0] != null, 10000);
		AppUtils.updateBabyProfile(baby[0].getHObject("data").getHObject("baby_profile"));
		RemoteUserDao.setSex(ctx, sex);
		User.getInstance().setSex(sex);
		for (String t : new String[] { "hk_head_boy", "hk_head_girl", "hk_height_boy", "hk_height_girl", "hk_score_boy",
				"hk_score_girl", "hk_weight_boy", "hk_weight_girl" }) {
			MobileStoreDbHelper.getInstance().execSQL("delete from " + t);
			BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(t + ".txt")));
			MobileStoreDbHelper.getInstance().beginTrans();
			for (String line; (line = reader.readLine()) != null;) {
				MobileStoreDbHelper.getInstance().execSQL("insert into " + t + " values(" + line + ")");
			}
			MobileStoreDbHelper.getInstance().commitTrans();
			reader.close();
		}
		return server;
	}

	/** The backend's reply to a POST of the app's form (data=JSON), read over HTTP as a map. */
	static java.util.Map<String, Object> post(BackendServer server, String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.serviceUrl() + path.substring(1)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("data=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		return BackendServer.GSON.fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"),
				new com.google.gson.reflect.TypeToken<java.util.Map<String, Object>>() {}.getType());
	}

	/** The backend's bootstrap reply for this device (what it stores of the user and the baby). */
	@SuppressWarnings("unchecked")
	static java.util.Map<String, Object> stored(BackendServer server) throws Exception {
		return (java.util.Map<String, Object>) post(server, "/baby/user/create_2", "{\"mid\":\""
				+ com.solnonor.mbms.utils.DeviceUtils.getUUID(RuntimeEnvironment.getApplication()) + "\"}").get("data");
	}
}
