package com.solnonor.yueshi.ui.activity;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.utils.AppUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user bootstrap the splash runs (/yuezi/user/create2 → AppUtils.loadUserProfile) for a mum whose profile the
 * guide saved earlier (/yuezi/user/profile_update): the state the yueshi home opens with.
 */
final class Mum {

	private Mum() {
	}

	/** A mum who gave birth daysAgo days ago (paofu 1 = C-section), bootstrapped as the splash does. */
	static void bootstrap(int daysAgo, int paofu) {
		AppRun.backend();
		create();
		String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		final HashObject[] saved = new HashObject[1];
		RemoteUserDao.mumUpdate(RuntimeEnvironment.getApplication(), "小雨", "", "", "", birthday, paofu, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				saved[0] = response;
			}
		});
		if (!AppRun.idleUntil(() -> saved[0] != null, 5000) || !saved[0].getBool("status")) {
			throw new IllegalStateException("profile_update failed");
		}
		create();
	}

	private static void create() {
		final boolean[] done = new boolean[1];
		RemoteUserDao.create(RuntimeEnvironment.getApplication(), new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), obj.getJSONObject("data"));
					done[0] = true;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		if (!AppRun.idleUntil(() -> done[0], 5000)) {
			throw new IllegalStateException("/yuezi/user/create2 gave no reply");
		}
	}
}
