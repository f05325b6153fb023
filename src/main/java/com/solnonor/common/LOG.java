/*
 * Logging helpers. i writes to logcat only when DEBUG is true. neti posts an error type and
 * message with the user id to the err_log service through BizTalkClient, then reports the outcome
 * via i.
 */
package com.solnonor.common;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class LOG {
    /**
     * Compile-time constant; while it is false, i prints nothing.
     */
    public static final boolean DEBUG = false;
    
    /**
     * info输出
     *
     * @param TAG
     * @param msg
     */
    public static void i(String TAG, String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
    
    /**
     * 发送错误日志到服务端
     *
     * @param err_type
     * @param err_msg
     */
    public static void neti(Context context, String err_type, String err_msg) {
    	int uid = User.getInstance().getuId();
    	// uid 0 is taken as no signed-in user, and nothing is sent.
    	if(uid==0){
    		return;
    	}
    	Map<String, Object> params = new HashMap<String, Object>();
    	Map<String, Object> data = new HashMap<String, Object>();
    	data.put("uid", User.getInstance().getuId());
    	data.put("err_type", err_type);
    	data.put("err_msg", err_msg);
    	
    	// All fields travel as one JSON string under the single parameter data, for example
    	// {"uid":5,"err_type":...,"err_msg":...}.
    	params.put("data", JSONUtils.toJson(data));
        BizTalkClient.callService(context, "/msxxlog/msxxlog/err_log", JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject response, AjaxStatus status) {
				// Only HTTP 200 counts as success. Either outcome goes only to i, so nothing shows
				// while DEBUG is false.
				if(status.getCode() == 200){
					LOG.i("mbms", "net log i suceess");
				}else{
					LOG.i("mbms", "net log i fail:"+status.getMessage());
				}
			}
		}, params);
    }

    

}
