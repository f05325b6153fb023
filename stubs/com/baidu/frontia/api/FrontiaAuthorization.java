// Stand-in for the Baidu Frontia SDK's FrontiaAuthorization (social sign-in through Baidu's service).
// Baidu's service cannot be reached and no sign-in is rebuilt: no platform is ever authorized, so authorize and
// getUserInfo answer their listener with a failure (on the main thread, as the SDK answers after its own UI).
package com.baidu.frontia.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FrontiaAuthorization {

	private static final String TAG = "FrontiaAuthorization";
	/** Error code given to listeners: the authorization service is not available. */
	private static final int ERROR_NO_SERVICE = -1;

	public enum MediaType {
		SINAWEIBO, QQWEIBO, QZONE, QQFRIEND, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** App keys given to enableSSO, by media type. */
	private final Map<String, String> mSsoAppKeys = new HashMap<String, String>();

	/** Nothing is ever authorized here, so there is nothing to clear. */
	public boolean clearAllAuthorizationInfos() {
		return true;
	}

	public boolean clearAuthorizationInfo(String mediaType) {
		return true;
	}

	/** No platform is ever authorized by the stand-in. */
	public boolean isAuthorizationReady(String mediaType) {
		return false;
	}

	public void enableSSO(String mediaType, String appKey) {
		mSsoAppKeys.put(mediaType, appKey);
	}

	public void authorize(Activity activity, final String mediaType, final FrontiaAuthorizationListener.AuthorizationListener listener) {
		Log.i(TAG, "authorize " + mediaType + ": no authorization service");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailure(ERROR_NO_SERVICE, "授权服务不可用");
				}
			}
		});
	}

	public void getUserInfo(final String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailure(ERROR_NO_SERVICE, "未授权");
				}
			}
		});
	}

	/** The stand-in starts no sign-in screen, so no activity result belongs to it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
