/*
 * Wraps Baidu Frontia's authorization and social-share APIs for Sina Weibo, Tencent Weibo, QQ
 * Zone, QQ friends and WeChat behind static methods. Authorization checks ask Frontia whether a
 * media type is ready, the auth methods clear stored info for that type before starting a new
 * authorization, and the getAuto methods chain authorization into a user-info fetch. Each share
 * method first checks that the matching client app is installed, builds a
 * FrontiaSocialShareContent from a HashObject, configures the shared FrontiaSocialShare with
 * client id, app name, context and parent view, and then shares. Outcomes are reported through the
 * supplied listeners.
 */
package com.solnonor.mbms.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.app.SocialIDKeyManager;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

public class BaiduSocial {
	/**
	 * Hands the API key from SocialIDKeyManager to Frontia.init; every other method reaches
	 * Frontia through its static getters.
	 */
	public static void init(Context context){
		Frontia.init(context, SocialIDKeyManager.getBaiduApiKey());
	}

	// 清除授权
	public static boolean clearAuth() {
		FrontiaAuthorization author = Frontia.getAuthorization();
		// Returns whatever Frontia reports for clearing the stored authorization of all media
		// types.
		return author.clearAllAuthorizationInfos();
	}

	// 检测新浪微博授权
	public static boolean isAuthSinaWeibo() {
		FrontiaAuthorization author = Frontia.getAuthorization();
		// Unlike the Tencent Weibo and QQ Zone checks, this one has no try block, so an exception
		// from Frontia reaches the caller instead of yielding false.
		return author.isAuthorizationReady(FrontiaAuthorization.MediaType.SINAWEIBO.toString());
	}

	// 检测腾讯微博授权
	public static boolean isAuthTencentWeibo() {
		boolean ret = false;
		// Any exception from Frontia is swallowed and the method answers false, the same as not
		// authorized.
		try {
			FrontiaAuthorization author = Frontia.getAuthorization();
			ret = author.isAuthorizationReady(FrontiaAuthorization.MediaType.QQWEIBO.toString());
		} catch (Exception e) {
		}
		return ret;
	}

	// 检测qq空间授权
	public static boolean isAuthQQZone() {
		boolean ret = false;
		try {
			FrontiaAuthorization author = Frontia.getAuthorization();
			ret = author.isAuthorizationReady(FrontiaAuthorization.MediaType.QZONE.toString());
		} catch (Exception e) {
		}
		return ret;
	}

	// 获取腾讯微博用户信息
	public static void getTencentWeiboAuthorUserInfo(Activity context, FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		FrontiaAuthorization author = Frontia.getAuthorization();
		// Nothing is returned; the user info or the error is delivered to userInfoListener.
		author.getUserInfo(FrontiaAuthorization.MediaType.QQWEIBO.toString(), userInfoListener);
	}

	// 获取qq空间用户信息
	public static void getQQZoneAuthorUserInfo(Activity context, FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		FrontiaAuthorization author = Frontia.getAuthorization();
		author.getUserInfo(FrontiaAuthorization.MediaType.QZONE.toString(), userInfoListener);
	}

	// 自动获取腾讯微博用户信息
	public static void getAutoTencentWeiboAuthorUserInfo(final Activity context, final FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		// Fetches directly when Tencent Weibo is already authorized; otherwise it starts
		// authorization and fetches in onSuccess, while authorization failure and cancellation are
		// forwarded to userInfoListener.onFailure.
		if (isAuthTencentWeibo()) {
			getTencentWeiboAuthorUserInfo(context, userInfoListener);
		} else {
			authTencentWeibo(context, new FrontiaAuthorizationListener.AuthorizationListener() {
				@Override
				public void onSuccess(FrontiaUser result) {
					getTencentWeiboAuthorUserInfo(context, userInfoListener);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					userInfoListener.onFailure(errCode, errMsg);
				}

				@Override
				public void onCancel() {
					// Cancellation is reported as onFailure with code 0 and message "cancel", the
					// same way in all three getAuto methods.
					userInfoListener.onFailure(0, "cancel");
				}
			});
		}
	}

	// 自动获取qq空间用户信息
	public static void getAutoQQZoneAuthorUserInfo(final Activity context, final FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		if (isAuthQQZone()) {
			getQQZoneAuthorUserInfo(context, userInfoListener);
		} else {
			authQQZone(context, new FrontiaAuthorizationListener.AuthorizationListener() {
				@Override
				public void onSuccess(FrontiaUser result) {
					getQQZoneAuthorUserInfo(context, userInfoListener);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					userInfoListener.onFailure(errCode, errMsg);
				}

				@Override
				public void onCancel() {
					userInfoListener.onFailure(0, "cancel");
				}
			});
		}
	}

	// 获取新浪微博用户信息
	public static void getSinaWeiboAuthorUserInfo(Activity context, FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		FrontiaAuthorization author = Frontia.getAuthorization();
		author.getUserInfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), userInfoListener);
	}

	// 自动获取新浪微博用户信息
	public static FrontiaAuthorization getAutoSinaWeiboAuthorUserInfo(final Activity context, final FrontiaAuthorizationListener.UserInfoListener userInfoListener) {
		// Returns null when Sina Weibo was already authorized; otherwise it returns what
		// authSinaWeibo gave back.
		FrontiaAuthorization instance = null;

		if (isAuthSinaWeibo()) {
			getSinaWeiboAuthorUserInfo(context, userInfoListener);
		} else {
			instance = authSinaWeibo(context, new FrontiaAuthorizationListener.AuthorizationListener() {

				@Override
				public void onSuccess(FrontiaUser result) {
					getSinaWeiboAuthorUserInfo(context, userInfoListener);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					userInfoListener.onFailure(errCode, errMsg);
				}

				@Override
				public void onCancel() {
					userInfoListener.onFailure(0, "cancel");
				}
			});
		}

		return instance;
	}

	// 新浪微博授权
	public static FrontiaAuthorization authSinaWeibo(Activity context, FrontiaAuthorizationListener.AuthorizationListener authorizationListener) {
		FrontiaAuthorization author = null;

		try {
			author = Frontia.getAuthorization();
			// Stored Sina Weibo info is cleared first, so authorization is requested again even
			// when one existed, and SSO is enabled with the Sina app key before authorize starts.
			// If a step throws, only the stack trace is printed, and the returned object is null
			// only when getAuthorization itself threw.
			author.clearAuthorizationInfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString());
			author.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), SocialIDKeyManager.getSinaWeiboAppKey());
			author.authorize(context, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), authorizationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return author;
	}

	// 腾讯微博授权
	public static void authTencentWeibo(Activity context, FrontiaAuthorizationListener.AuthorizationListener authorizationListener) {
		try {
			FrontiaAuthorization author = Frontia.getAuthorization();
			author.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QQWEIBO.toString());
			// Clears stored Tencent Weibo info before authorizing, so authorization runs again
			// even when one existed; unlike the Sina variant, no SSO is enabled and nothing is
			// returned.
			author.authorize(context, FrontiaAuthorization.MediaType.QQWEIBO.toString(), authorizationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// qq空间授权
	public static void authQQZone(Activity context, FrontiaAuthorizationListener.AuthorizationListener authorizationListener) {
		try {
			FrontiaAuthorization author = Frontia.getAuthorization();
			author.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QZONE.toString());
			author.authorize(context, FrontiaAuthorization.MediaType.QZONE.toString(), authorizationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// qq空间分享
	public static void shareQZone(final Activity context, HashObject content, final FrontiaSocialShareListener frontiaSocialShareListener) {
		// When the QQ package is not installed, only a toast is shown and
		// frontiaSocialShareListener is never called.
		if (!AppUtils.isInstallApp(context, "com.tencent.mobileqq")) {
			CustomToast.show(context, "你还没用安装QQ噢", Toast.LENGTH_SHORT);
		} else {
			// QQ Zone uses the asynchronous builder that loads the image as a Bitmap first, so
			// sharing starts only inside that callback; the other share methods pass the image as
			// a URI.
			getShareContent(content, new BizCallback<FrontiaSocialShareContent>() {
				@Override
				public void callback(FrontiaSocialShareContent content) {
					FrontiaSocialShare share = Frontia.getSocialShare();
					// The QQ app id is registered under the QZONE type here, while shareQQFriend
					// registers the same id under QQFRIEND.
					share.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), SocialIDKeyManager.getTencentQqAppId());
					share.setClientName(FrontiaAuthorization.MediaType.QZONE.toString(), context.getString(R.string.app_name));
					share.setContext(context);
					share.setParentView(context.getWindow().getDecorView());
					share.share(content, FrontiaAuthorization.MediaType.QZONE.toString(), frontiaSocialShareListener);
				}
			});

		}
	}

	// qq好友分享
	public static void shareQQFriend(Activity context, HashObject content, final FrontiaSocialShareListener frontiaSocialShareListener) {
		if (!AppUtils.isInstallApp(context, "com.tencent.mobileqq")) {
			CustomToast.show(context, "你还没用安装QQ噢", Toast.LENGTH_SHORT);
		} else {
			FrontiaSocialShareContent shareContent = getShareContent(content);
			FrontiaSocialShare share = Frontia.getSocialShare();
			share.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), SocialIDKeyManager.getTencentQqAppId());
			share.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), context.getString(R.string.app_name));
			share.setContext(context);
			share.setParentView(context.getWindow().getDecorView());
			share.share(shareContent, FrontiaAuthorization.MediaType.QQFRIEND.toString(), frontiaSocialShareListener);
		}
	}

	// 微信好友分享
	public static void shareWeixinHaoyou(final Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener) {
		if (!AppUtils.isInstallApp(context, "com.tencent.mm")) {
			CustomToast.show(context, "你还没用安装微信噢", Toast.LENGTH_SHORT);
		} else {
			FrontiaSocialShareContent shareContent = getShareContent(content);
			FrontiaSocialShare share = Frontia.getSocialShare();
			share.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), SocialIDKeyManager.getTencentWeixinAppId());
			share.setClientName(FrontiaAuthorization.MediaType.WEIXIN.toString(), context.getString(R.string.app_name));
			share.setContext(context);
			share.setParentView(context.getWindow().getDecorView());
			// The client id is set under WEIXIN while the share itself targets WEIXIN_FRIEND;
			// shareWeixin differs only by targeting WEIXIN_TIMELINE.
			share.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), frontiaSocialShareListener);
		}
	}

	// 微信朋友圈分享
	public static void shareWeixin(final Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener) {
		if (!AppUtils.isInstallApp(context, "com.tencent.mm")) {
			CustomToast.show(context, "你还没用安装微信噢", Toast.LENGTH_SHORT);
		} else {
			FrontiaSocialShareContent shareContent = getShareContent(content);
			FrontiaSocialShare share = Frontia.getSocialShare();
			share.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), SocialIDKeyManager.getTencentWeixinAppId());
			share.setClientName(FrontiaAuthorization.MediaType.WEIXIN.toString(), context.getString(R.string.app_name));
			share.setContext(context);
			share.setParentView(context.getWindow().getDecorView());
			share.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), frontiaSocialShareListener);
		}

	}

	// 新浪微博分享
	public static void shareSinaWeibo(Activity context, HashObject content, FrontiaSocialShareListener frontiaSocialShareListener) {
		if (!AppUtils.isInstallApp(context, "com.sina.weibo")) {
			CustomToast.show(context, "你还没用安装微博噢", Toast.LENGTH_SHORT);
		} else {
			FrontiaSocialShareContent shareContent = getShareContent(content);
			FrontiaSocialShare share = Frontia.getSocialShare();
			share.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), SocialIDKeyManager.getSinaWeiboAppKey());
			share.setClientName(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), context.getString(R.string.app_name));
			share.setContext(context);
			share.setParentView(context.getWindow().getDecorView());
			share.share(shareContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), frontiaSocialShareListener);
		}
	}

	// 加载图片后创建FrontiaSocialShareContent
	private static void getShareContent(final HashObject content, final BizCallback<FrontiaSocialShareContent> bizCallback) {
		// Reads the keys imageuri, content, linkurl and title from the HashObject; here the image
		// URI is loaded into a Bitmap before the content is built.
		String imageuri = content.getString("imageuri");

		ImageUtils.loadBitmap(imageuri, new BizCallback<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				// Content is built and handed on only when ImageUtils.loadBitmap invokes this
				// callback, using whatever Bitmap it supplies.
				FrontiaSocialShareContent shareContent = new FrontiaSocialShareContent();
				shareContent.setContent(content.getString("content"));
				shareContent.setImageData(bitmap);
				shareContent.setLinkUrl(content.getString("linkurl"));
				shareContent.setTitle(content.getString("title"));
				bizCallback.callback(shareContent);
			}
		});
	}

	/**
	 * Synchronous variant used by the QQ friend, both WeChat and the Sina shares: it reads the
	 * same four keys, with imageuri parsed into a Uri instead of loaded.
	 */
	private static FrontiaSocialShareContent getShareContent(HashObject content) {
		FrontiaSocialShareContent shareContent = new FrontiaSocialShareContent();
		shareContent.setContent(content.getString("content"));
		shareContent.setImageUri(Uri.parse(content.getString("imageuri")));
		shareContent.setLinkUrl(content.getString("linkurl"));
		shareContent.setTitle(content.getString("title"));
		return shareContent;
	}
}
