package com.solnonor.mbms.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON text to and from objects, with gson. In Maps and Lists a whole number comes back as Long and
 * any other number as Double ("12" gives 12L, "12.0" and "1.5" give Doubles). Empty or null text
 * gives null.
 */
public class JSONUtils {

	private static final Gson gson = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.create();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * One JSON object from keys and values taken pairwise; a null value is left out.
	 */
	public static String createJSONText(String[] keys, Object[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return toJson(map);
	}
}
