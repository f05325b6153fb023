/*
 * Wraps the Baidu Frontia SDK for two jobs: signing in through Sina or Tencent Weibo, and sharing
 * to WeChat friends, the WeChat timeline or Sina Weibo. The auto methods check for an existing
 * authorization and fetch the user profile at once; otherwise they start a fresh authorization and
 * fetch the profile from its success callback. Failure and cancel from either step are reported
 * through the one UserInfoListener. The share methods first check that the target app is
 * installed. They then build content from a HashObject, configure the shared Frontia share object
 * and start the share.
 */
package com.solnonor.yueshi.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaAuthorizationListener.AuthorizationListener;
import com.baidu.frontia.api.FrontiaAuthorizationListener.UserInfoListener;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.widget.CustomToast;

/**
 * 社交分享工具类
 *
 */
public class BaiduSocial
{
    /**
     * Registers the Baidu API key with Frontia; every other method here takes its authorization or
     * share object from Frontia afterwards.
     */
    public static void init(Context context)
    {
        // 社交分享
        Frontia.init(context, ConstsSetting.Baidu_ApiKey);
    }

    /**
     * Drops the stored authorizations of all platforms and returns the SDK's result, so the next
     * auto call goes through authorize again.
     */
    public static boolean clearAuth()
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        return author.clearAllAuthorizationInfos();
    }

    /**
     * 判断新浪微博是否已经授权成功
     *
     * @return 是否已经授权成功
     */
    public static boolean isAuthSinaWeibo()
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        // Platforms are named by the MediaType's string form; the same string is used for
        // checking, clearing, SSO and authorize.
        return author.isAuthorizationReady(MediaType.SINAWEIBO.toString());
    }

    /**
     * 判断腾讯微博是否已经授权成功
     *
     * @return 是否已经授权成功
     */
    public static boolean isAuthTencentWeibo()
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        return author.isAuthorizationReady(MediaType.QQWEIBO.toString());
    }

    public static void getTencentWeiboAuthorUserInfo(Activity context, final UserInfoListener userInfoListener)
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        author.getUserInfo(MediaType.QQWEIBO.toString(), userInfoListener);
    }

    /**
     * 自动验证或授权腾讯微博账号
     */
    public static void getAutoTencentWeiboAuthorUserInfo(final Activity context, final UserInfoListener userInfoListener)
    {
        // Already authorized: request the profile directly, without any login step.
        if(BaiduSocial.isAuthTencentWeibo())
        {
            BaiduSocial.getTencentWeiboAuthorUserInfo(context, userInfoListener);
        }
        else
        {
            // Not authorized: authTencentWeibo first clears any stored token, and the profile is
            // requested only once onSuccess fires.
            BaiduSocial.authTencentWeibo(context, new AuthorizationListener()
            {
                @Override
                public void onSuccess(FrontiaUser arg0)
                {
                    // 获取用户信息
                    BaiduSocial.getTencentWeiboAuthorUserInfo(context, userInfoListener);
                }

                @Override
                public void onFailure(int arg0, String errMsg)
                {
                    // SDK failure code and message are forwarded as-is, so the caller handles
                    // login and profile failures through one listener.
                    userInfoListener.onFailure(arg0, errMsg);
                }

                @Override
                public void onCancel()
                {
                    // UserInfoListener has no cancel callback, so a cancelled login is reported as
                    // a failure with code 0 and message "cancel".
                    userInfoListener.onFailure(0, "cancel");
                }
            });
        }
    }

    /**
     * 通过百度接口获取新浪微博用户信息
     */
    public static void getSinaWeiboAuthorUserInfo(Activity context, final UserInfoListener userInfoListener)
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        author.getUserInfo(MediaType.SINAWEIBO.toString(), userInfoListener);
    }

    /**
     * 自动验证或授权新浪微博账号
     */
    public static FrontiaAuthorization getAutoSinaWeiboAuthorUserInfo(final Activity context, final UserInfoListener userInfoListener)
    {
        // Stays null on the already-authorized path, so the caller gets a non-null authorization
        // object only when a new login was started.
        FrontiaAuthorization authorization = null;
        if(BaiduSocial.isAuthSinaWeibo())
        {
            BaiduSocial.getSinaWeiboAuthorUserInfo(context, userInfoListener);
        }
        else
        {
            authorization = BaiduSocial.authSinaWeibo(context, new AuthorizationListener()
            {
                @Override
                public void onSuccess(FrontiaUser arg0)
                {
                    // 获取用户信息
                    BaiduSocial.getSinaWeiboAuthorUserInfo(context, userInfoListener);
                }

                @Override
                public void onFailure(int arg0, String errMsg)
                {
                    userInfoListener.onFailure(arg0, errMsg);
                }

                @Override
                public void onCancel()
                {
                    userInfoListener.onFailure(0, "cancel");
                }
            });
        }
        return authorization;
    }

    /**
     * 新浪微博验证授权
     */
    public static FrontiaAuthorization authSinaWeibo(final Activity context, final AuthorizationListener authorizationListener)
    {
        // Same shared Frontia authorization object that is returned below, so the caller can keep
        // working with the one that is running the login.
        FrontiaAuthorization author = Frontia.getAuthorization();
        // Removes the stored Sina token before authorizing, so an earlier session is not reused.
        author.clearAuthorizationInfo(MediaType.SINAWEIBO.toString());
        // Single sign-on is enabled with the Sina app key before authorize; the Tencent path does
        // not do this.
        author.enableSSO(MediaType.SINAWEIBO.toString(), ConstsSetting.Sina_Weibo_AppKey);
        author.authorize(context, MediaType.SINAWEIBO.toString(), authorizationListener);
        return author;
    }

    /**
     * 腾讯微博验证授权
     */
    public static void authTencentWeibo(final Activity context, final AuthorizationListener authorizationListener)
    {
        FrontiaAuthorization author = Frontia.getAuthorization();
        author.clearAuthorizationInfo(MediaType.QQWEIBO.toString());// 强制登录
        // The result arrives only through authorizationListener; unlike the Sina variant, nothing
        // is returned.
        author.authorize(context, MediaType.QQWEIBO.toString(), authorizationListener);
    }

    /**
     * 微信朋友分享
     */
    public static void shareWeixinHaoyou(Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener)
    {
        // Looks for WeChat by package name; if it is missing, a toast is shown and the method
        // returns without ever calling the share listener.
        boolean isWeiXin = AppUtils.isInstallApp(context, "com.tencent.mm");
        if(!isWeiXin)
        {
            CustomToast.show(context, "\u4f60\u8fd8\u6ca1\u7528\u5b89\u88c5\u5fae\u4fe1\u5662", 0);
            return;
        }
        FrontiaSocialShareContent shareContent = getShareContent(content);
        FrontiaSocialShare share = Frontia.getSocialShare();
        // Client id and name are registered under the WEIXIN media type, while the actual share
        // target below is WEIXIN_FRIEND.
        share.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), ConstsSetting.Tencent_Weixin_AppId);
        share.setClientName(FrontiaAuthorization.MediaType.WEIXIN.toString(), context.getString(R.string.app_name));
        // The Activity and its window's decor view are set as context and parent view before share
        // is called.
        share.setContext(context);
        share.setParentView(context.getWindow().getDecorView());
        share.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), frontiaSocialShareListener);
    }

    /**
     * 微信朋友圈分享
     */
    public static void shareWeixin(Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener)
    {
        boolean isWeiXin = AppUtils.isInstallApp(context, "com.tencent.mm");
        if(!isWeiXin)
        {
            CustomToast.show(context, "\u4f60\u8fd8\u6ca1\u7528\u5b89\u88c5\u5fae\u4fe1\u5662", 0);
            return;
        }
        FrontiaSocialShareContent shareContent = getShareContent(content);
        FrontiaSocialShare share = Frontia.getSocialShare();
        share.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), ConstsSetting.Tencent_Weixin_AppId);
        share.setClientName(FrontiaAuthorization.MediaType.WEIXIN.toString(), context.getString(R.string.app_name));
        share.setContext(context);
        share.setParentView(context.getWindow().getDecorView());
        // Same setup as shareWeixinHaoyou; only the target differs, WEIXIN_TIMELINE instead of
        // WEIXIN_FRIEND.
        share.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), frontiaSocialShareListener);
    }

    /**
     * 新浪微博分享
     */
    public static void shareSinaWeibo(Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener)
    {
        // Looks for the Sina Weibo app by package name; if it is missing, the method shows a toast
        // and returns without sharing.
        boolean isSinaWeibo = AppUtils.isInstallApp(context, "com.sina.weibo");
        if(!isSinaWeibo)
        {
            CustomToast.show(context, "\u4f60\u8fd8\u6ca1\u7528\u5b89\u88c5\u5fae\u535a\u5662", 0);
            return;
        }

        FrontiaSocialShareContent shareContent = getShareContent(content);
        FrontiaSocialShare share = Frontia.getSocialShare();
        // Sina uses its app key as client id, and SINAWEIBO serves both for registration and as
        // the share target.
        share.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), ConstsSetting.Sina_Weibo_AppKey);
        share.setClientName(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), context.getString(R.string.app_name));
        share.setContext(context);
        share.setParentView(context.getWindow().getDecorView());
        share.share(shareContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), frontiaSocialShareListener);
    }

    /**
     * Reads four keys from the HashObject: content, imageuri, linkurl and title. imageuri is
     * converted with Uri.parse, and the others are passed on as strings.
     */
    private static FrontiaSocialShareContent getShareContent(HashObject content)
    {
        FrontiaSocialShareContent shareContent = new FrontiaSocialShareContent();
        shareContent.setContent(content.getString("content"));
        shareContent.setImageUri(Uri.parse(content.getString("imageuri")));
        shareContent.setLinkUrl(content.getString("linkurl"));
        shareContent.setTitle(content.getString("title"));
        return shareContent;
    }
}
