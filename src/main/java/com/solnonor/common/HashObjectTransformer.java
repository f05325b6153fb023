package com.solnonor.common;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.reflect.TypeToken;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Turns a JSON reply into the type an AQuery call asks for when AQuery has no reader of its own
 * for it: a HashObject holds the reply's keys, any other class is filled by gson.
 */
public class HashObjectTransformer implements Transformer {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
		if (data == null) {
			return null;
		}
		String json;
		try {
			json = new String(data, encoding == null ? "UTF-8" : encoding);
		} catch (UnsupportedEncodingException e) {
			json = new String(data);
		}
		if (type == HashObject.class) {
			Map<String, Object> map = JSONUtils.fromJson(json, new TypeToken<Map<String, Object>>() {
			});
			if (map == null) {
				return null;
			}
			HashObject ho = new HashObject();
			ho.putAll(map);
			return (T) ho;
		}
		return JSONUtils.fromJson(json, type);
	}
}
