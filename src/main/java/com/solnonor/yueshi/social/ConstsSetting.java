/*
 * Keeps the app keys and ids for the social and push SDKs as compile-time string constants. In the
 * shown code, BaiduSocial reads Baidu_ApiKey, Sina_Weibo_AppKey and Tencent_Weixin_AppId.
 */
package com.solnonor.yueshi.social;

/**
 * 社交分享参数
 *
 */
public class ConstsSetting
{
    /**
     * Passed to Frontia.init in BaiduSocial.init.
     */
    public static final String Baidu_ApiKey = "YOUR_BAIDU_API_KEY";
    public static final String Tencent_QQ_AppId = "YOUR_TENCENT_QQ_APP_ID";
    /**
     * Used both to enable Sina single sign-on and as the Sina share client id.
     */
    public static final String Sina_Weibo_AppKey = "YOUR_SINA_WEIBO_APP_KEY";
    public static final String Tencent_Weibo_AppKey = "YOUR_TENCENT_WEIBO_APP_KEY";
    public static final String Tencent_Weibo_AppSecret = "YOUR_TENCENT_WEIBO_APP_SECRET";
    public static final String Sina_Weibo_AppSecret = "YOUR_SINA_WEIBO_APP_SECRET";
    public static final String Tencent_Weixin_AppId = "YOUR_WEIXIN_APP_ID";
    public static final String Mi_Push_Id = "YOUR_MI_PUSH_ID";
    public static final String Mi_Push_Key = "YOUR_MI_PUSH_KEY";
}
