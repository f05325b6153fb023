/*
 * Collects app keys, ids and secrets for the SDKs and social services the app uses, as public
 * static final strings. Being compile-time constants, they are copied into every class that reads
 * them, so changing one requires recompiling those classes.
 */
package com.solnonor.mbms.social;

public class ConstsSetting {

	// 百川
	public final static String BaiChuan_App_Key = "YOUR_BAICHUAN_APP_KEY";

	// 百度开发者api_key
	public final static String Baidu_ApiKey = "YOUR_BAIDU_API_KEY";

	// 小米推送
	public final static String Mi_Push_Id = "YOUR_MI_PUSH_ID";
	public final static String Mi_Push_Key = "YOUR_MI_PUSH_KEY";

	// 新浪微博
	public final static String Sina_Weibo_AppKey = "YOUR_SINA_WEIBO_APP_KEY";
	public final static String Sina_Weibo_AppSecret = "YOUR_SINA_WEIBO_APP_SECRET";

	// QQ
	public final static String Tencent_QQ_AppId = "YOUR_TENCENT_QQ_APP_ID";

	// 腾讯微博
	public final static String Tencent_Weibo_AppKey = "YOUR_TENCENT_WEIBO_APP_KEY";
	public final static String Tencent_Weibo_AppSecret = "YOUR_TENCENT_WEIBO_APP_SECRET";

	// 微信
	public final static String Tencent_Weixin_AppId = "YOUR_TENCENT_WEIXIN_APP_ID";
}
