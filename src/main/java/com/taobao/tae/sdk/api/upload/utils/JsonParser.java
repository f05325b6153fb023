/*
 * Turns JSON response bodies into an ApiError, an upload URL, an upload id or a map of chunk
 * sizes. Every method returns null for an empty string, and parseUploadId is the only one that
 * lets a JSON parse error escape.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import com.taobao.tae.sdk.api.upload.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 */
public final class JsonParser {
	private static final String LOG_TAG = JsonParser.class.getSimpleName();

	/**
	 * 根据返回字符串获取失败原因
	 * 
	 * @param result
	 *            返回字符串
	 * @return 失败原因
	 */
	public static ApiError parseFailReason(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonBody = new JSONObject(result);
				if (!jsonBody.isNull("code")) {
					int code = jsonBody.getInt("code");
					String msg = null;
					if (!jsonBody.isNull("msg")) {
						msg = jsonBody.getString("msg");
					}
					// A body without a non-null "code" gives null, while "msg" is optional and may
					// stay null; catching Throwable also turns a non-numeric code into null.
					return new ApiError(code, msg);
				}
			} catch (Throwable e) {
				Log.e(LOG_TAG, "-getFailReason--:" + e.toString());
			}
		}
		return null;
	}

	/**
	 * 解析获取上传回调URL
	 * 
	 * @param result
	 *            返回字符串
	 * @return 文件上传回调URL
	 */
	public static String parseUploadUrl(String result) {
		String uploadURL = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonBody = new JSONObject(result);
				if (!jsonBody.isNull("url")) {
					// A missing or JSON-null "url" leaves the result null.
					uploadURL = jsonBody.getString("url");
				}
			} catch (JSONException e) {
				Log.e(LOG_TAG, "-getFailReason--:" + e.toString());
			}
		}
		return uploadURL;
	}

	/**
	 * 获取接口返回的conf
	 * 
	 * @return conf
	 */
	public static HashMap<String, Integer> parseChunkSizes(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject confs = new JSONObject(result);
				HashMap<String, Integer> chunkSizes = new HashMap<String, Integer>();
				Iterator<?> keys = confs.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					// getInt throws for any non-integer value, so one bad entry makes the whole
					// result null; an empty object gives an empty map.
					int val = confs.getInt(key);
					chunkSizes.put(key, val);
				}
				return chunkSizes;
			} catch (JSONException e) {
				Log.e(LOG_TAG, "-getMapForChunkSize--:" + e.toString());
			}
		}
		return null;
	}

	public static String parseUploadId(String result) throws Exception {
		String uploadId = null;
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonBody = new JSONObject(result);
			if (!jsonBody.isNull("uploadId")) {
				// Returns null when "uploadId" is missing or JSON null.
				uploadId = jsonBody.getString("uploadId");
			}

		}
		return uploadId;
	}
}
