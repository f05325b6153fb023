// Stand-in for the volley Volley factory bundled in the Alibaba OpenIM SDK.
package com.alibaba.android.volley.toolbox;

import android.content.Context;

import com.alibaba.android.volley.RequestQueue;

public class Volley {

	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}
}
