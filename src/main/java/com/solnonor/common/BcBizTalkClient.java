/*
 * Sends an asynchronous AQuery request to funcName appended to AppUtils.getBcServiceUrl(). It
 * fills the caller's callback with the URL, parameters and result type before dispatch, and the
 * reply comes back through that callback.
 */
package com.solnonor.common;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.solnonor.mbms.utils.AppUtils;

import java.util.Map;

public class BcBizTalkClient {
	public static <K> void callService(Context context, String funcName, Class<K> type, AjaxCallback<K> cb, Map<String, Object> params) {
		String callUri = AppUtils.getBcServiceUrl() + funcName;
		
		cb.url(callUri).params(params).type(type);
		
		AQuery aQuery = new AQuery(context);
		aQuery.ajax(cb);
	}
}
