package com.solnonor.common;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.solnonor.mbms.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 进行网络请求的助手类
 */
public class BizTalkClient {
	
	public static int DOWNLOAD_FAIL = -1;
	public static int DOWNLOAD_PROCESS = 0;
	public static int DOWNLOAD_SUCCESS = 1;

	// Replies asked for as HashObject (or another class AQuery cannot read) are read by gson.
	static {
		AjaxCallback.setTransformer(new HashObjectTransformer());
	}
	
	/**
	 * 调用远程服务函数
	 * @param context 可为getApplicationContext()，处理为UI事务时除外
	 * @param funcName 服务的URN，服务URN的规范是"服务的空间名/服务名/函数名"
	 * @param type 处理服务调用结果的OBJECT结构
	 * @param cb 服务调用回调函数 
	 * @param params 调用参数 
	 */
	public static <K> void callService(Context context, String funcName, Class<K> type, AjaxCallback<K> cb, Map<String, Object> params) {
		String callUri = AppUtils.getServiceUrl() + funcName;
		
		cb.url(callUri).params(params).type(type);
		
		AQuery aQuery = new AQuery(context);
		aQuery.ajax(cb);
	}
	
	/**
	 * 调用远程服务函数
	 * @param context 可为getApplicationContext()，处理为UI事务时除外
	 * @param funcName 服务的URN，服务URN的规范是"服务的空间名/服务名/函数名"
	 * @param type 处理服务调用结果的OBJECT结构
	 * @param handle 传入当前类的this实例
	 * @param cb 服务调用回调函数名
	 * @param params 调用参数 
	 */
	public static <K> void callService(Context context, String funcName, Class<K> type, Object handle, String cb, Map<String, Object> params) {

		String callUri = AppUtils.getServiceUrl() + funcName;
		
		AQuery aQuery = new AQuery(context);
		aQuery.ajax(callUri, params, type, handle, cb);
	}
	
	/**
	 * 调用远程服务函数
	 * 阻塞调用。
	 * !!!强烈建议不要再主线程中使用 !!!
	 * @param context 可为getApplicationContext()，处理为UI事务时除外
	 * @param funcName 服务的URN，服务URN的规范是"服务的空间名/服务名/函数名"
	 * @param params 调用参数 
	 */
	public static JSONObject syncCallService(Context context, String funcName, Map<String, Object> params) {
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		
		String callUri = AppUtils.getServiceUrl() + funcName;
		
		cb.url(callUri).params(params).type(JSONObject.class);
		
		AQuery aQuery = new AQuery(context);
		aQuery.sync(cb);
		
		// 结果状态为 SUCCESS
		if (cb.getStatus().getCode() == 200) {
			return cb.getResult();
		} else {
			return null;
		}

	}
	
	/**
	 * 调用远程服务函数
	 * 阻塞调用。
	 * !!!强烈建议不要再主线程中使用 !!!
	 * @param context 可为getApplicationContext()，处理为UI事务时除外
	 * @param funcName 服务的URN，服务URN的规范是"服务的空间名/服务名/函数名"
	 * @param resultClassOfT 服务返回数据的类
	 * @param params 调用参数 
	 */
	public static <T> T syncCallService(Context context, String funcName, Class<T> resultClassOfT, Map<String, Object> params) {
		
		AjaxCallback<T> cb = new AjaxCallback<T>();
		
		String callUri = AppUtils.getServiceUrl() + funcName;
		
		cb.url(callUri).params(params).type(resultClassOfT);
		
		AQuery aQuery = new AQuery(context);
		aQuery.sync(cb);
		
		// 结果状态为 SUCCESS
		if (cb.getStatus().getCode() == 200) {
			return cb.getResult();
		} else {
			return null;
		}

	}

}
