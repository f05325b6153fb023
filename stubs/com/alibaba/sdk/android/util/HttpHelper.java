// Stand-in for the Alibaba TAE (Baichuan) SDK's HttpHelper: builds URL query strings.
package com.alibaba.sdk.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

	/** The map as key=value pairs joined by '&', keys and values URL-encoded in UTF-8. */
	public static String encodeRequest(Map<?, ?> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(Object value) {
		try {
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
