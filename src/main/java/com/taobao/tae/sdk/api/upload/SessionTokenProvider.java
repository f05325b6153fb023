/*
 * Fetches a session id from the upload component's SessionService, either the current one or a
 * refreshed one, and keeps a shared TokenHolder for a sid and an expiry time. Both fetch methods
 * accept a result only when its code is 100 and catch any Throwable, so they do not throw. When
 * UploadConfig.isMockToken is set and no id was obtained, they fall back to a fixed mock id;
 * otherwise they return null.
 */
package com.taobao.tae.sdk.api.upload;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.plugin.UploadComponent;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.session.SessionService;

public class SessionTokenProvider {

	private static final String TAG = SessionTokenProvider.class.getSimpleName();
	/**
	 * There is a single eager instance, and the private constructor keeps other classes from
	 * creating more.
	 */
	private static final TokenHolder instance = new TokenHolder();
	
	public static TokenHolder getInstance() {
		return instance;
	}
	
	public static final class TokenHolder {
		private String sid;
		private long expireTime;

		public final String getSid3() {
			return sid;
		}

		public final void setSid(String set) {
			this.sid = set;
		}

		public final long getExpireTime() {
			return expireTime;
		}

		public final void setExpireTime(long set) {
			this.expireTime = set;
		}

		private TokenHolder() {
		}

	}
	
	public static String getSid2() {
		String sid = null;

		try {
			SessionService mSessionService = UploadComponent.getSessionService();

			if (mSessionService != null) {
				Result result = mSessionService.getSId();

				// result.data is cast to String, so a non-string payload throws
				// ClassCastException. The catch below turns that into a log line and a null sid.
				if (result != null && result.code == 100) {
					sid = (String) result.data;
					Log.i(TAG, "Config.ISMOCK_TOKEN:" + UploadConfig.isMockToken);
				}
			} else {
				Log.e(TAG, "getSid(): mSessionService == null");

			}
		} catch (Throwable e) {
			Log.e(TAG, "Throwable--getSid():" + e.toString());
		}

		// mock sid
		if (UploadConfig.isMockToken && TextUtils.isEmpty(sid)) {
			// The mock id replaces only a null or empty id, so a real id still wins in mock mode.
			return "5qHz1624kkMock";
		}

		return sid;
	}
	
	public static String getRefreshSid2(){
		String sid = null;

		try {
			SessionService mSessionService = UploadComponent.getSessionService();

			if(mSessionService != null){				
				// Unlike getSid2, a missing service here is not logged and simply yields null, or
				// the mock id.
				Result result = mSessionService.refreshSId();

				if (result != null && result.code == 100) {
					sid = (String) result.data;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "Throwable---getRefreshSid():" + e.toString());
		}

		//mock sid
		if(UploadConfig.isMockToken && TextUtils.isEmpty(sid)){
			return "5qHz1624kkMock";
		}

		return sid;
	}
	
}
