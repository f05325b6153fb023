// Stand-in for the Baidu Frontia SDK entry point (com.baidu.frontia.Frontia; no registry serves Frontia).
// It keeps the API key given to init and hands out the authorization and social-share stand-ins, which cannot
// reach Baidu's service and answer every request with a failure.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static Context sContext;
	private static String sApiKey;
	private static final FrontiaAuthorization sAuthorization = new FrontiaAuthorization();
	private static final FrontiaSocialShare sSocialShare = new FrontiaSocialShare();

	public static void init(Context context, String apiKey) {
		sContext = context.getApplicationContext();
		sApiKey = apiKey;
	}

	public static FrontiaAuthorization getAuthorization() {
		return sAuthorization;
	}

	public static FrontiaSocialShare getSocialShare() {
		return sSocialShare;
	}
}
