// Stand-in for the Baidu Frontia SDK's FrontiaSocialShare (share to QQ, QZone, WeChat, Sina Weibo through Baidu).
// The share service cannot be reached: share keeps the client settings and answers the listener with a failure
// on the main thread.
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FrontiaSocialShare {

	private static final String TAG = "FrontiaSocialShare";
	/** Error code given to listeners: the share service is not available. */
	private static final int ERROR_NO_SERVICE = -1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mClientIds = new HashMap<String, String>();
	private final Map<String, String> mClientNames = new HashMap<String, String>();
	private Context mContext;
	private View mParentView;

	public void setClientId(String mediaType, String clientId) {
		mClientIds.put(mediaType, clientId);
	}

	public void setClientName(String mediaType, String clientName) {
		mClientNames.put(mediaType, clientName);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	public void share(FrontiaSocialShareContent content, String mediaType, final FrontiaSocialShareListener listener) {
		Log.i(TAG, "share \"" + (content == null ? null : content.getTitle()) + "\" (" + (content == null ? null : content.getContent())
				+ ") to " + mediaType + ": no share service");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailure(ERROR_NO_SERVICE, "分享服务不可用");
				}
			}
		});
	}
}
