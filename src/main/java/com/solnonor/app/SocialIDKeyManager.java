/*
 * Returns per-profile keys for the social and push services. The _0 set is chosen when
 * PROFILE_TYPE is 0, and the _1 set for any other value.
 */
package com.solnonor.app;

import com.solnonor.ProfileSetting;

public class SocialIDKeyManager {
	
	/**
	 * Copied from ProfileSetting when the class loads. With its value 1, every getter takes the
	 * else branch.
	 */
	static int PROFILE_TYPE = ProfileSetting.PROFILE_TYPE;

	public static String getSinaWeiboAppKey() {
		if (PROFILE_TYPE == 0) {
			return "YOUR_SINA_WEIBO_APP_KEY_0";
		} else {
			return "YOUR_SINA_WEIBO_APP_KEY_1";
		}
	}
	
	public static String getTencentWeixinAppId() {
		if (PROFILE_TYPE == 0) {
			return "YOUR_WEIXIN_APP_ID_0";
		} else {
			return "YOUR_WEIXIN_APP_ID_1";
		}
	}
	
	public static String getBaiduApiKey(){
		if (PROFILE_TYPE == 0) {
			return "YOUR_BAIDU_API_KEY_0";
		} else {
			return "YOUR_BAIDU_API_KEY_1";
		}
	}
	
	/**
	 * Both branches return the same value, so the profile does not change the QQ id.
	 */
	public static String getTencentQqAppId(){
		if (PROFILE_TYPE == 0) {
			return "YOUR_TENCENT_QQ_APP_ID";
		} else {
			return "YOUR_TENCENT_QQ_APP_ID";
		}
	}
	
}
