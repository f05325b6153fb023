/*
 * Base activity that other screens extend. It adds each instance to the application's shared
 * activity list, sets up the two statistics SDKs and forwards page timing to them in onResume and
 * onPause. It owns two managed dialogs, a loading dialog and a share/login dialog, both built in
 * onCreateDialog. While started, it listens for the "new_message" broadcast and passes the sender
 * id and name to the getMessageComein hook. The share dialog's buttons start a third-party login
 * whose chain loads the user's avatar, uploads it, sends the new profile to the server and sets
 * RESULT_OK.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.solnonor.app.MBFSApplication;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.ui.dialog.LoadingDialog;
import com.solnonor.yueshi.ui.dialog.ShareDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity{

    /**
     * Latest loading dialog built by getLoadingDialog; dismissLoadingDialog checks it to know
     * whether the managed dialog is on screen.
     */
    private LoadingDialog loadingDialog;
    public static final int LOADING_DIALOG = 100;
    public static final int SHARE_DIALOG = 789456123;
    /**
     * Static, so all subclasses and the static getHandler share one handler; each onCreate
     * replaces it with a handler bound to the thread onCreate runs on, the main thread.
     */
    private static android.os.Handler mHandler;
    NewMessageComeIn messageComeIn;
    protected boolean isCollect = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the application's list holds the activities
        // created and not yet destroyed.
        MBFSApplication.activityList.add(this);
        
        mHandler = new android.os.Handler();
        
        // --------百度移动统计代码-----------											
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");// 应用注册后得到的KEY
        StatService.setSessionTimeOut(30);// 此方法设置在后台转入前台时间间隔，当超过此间隔则计为两次Session
        StatService.setOn(this, 1);// 开启日志发送并捕获程序中的异常信息
        StatService.setLogSenderDelayed(5);
        StatService.setSendLogStrategy(this,
                SendStrategyEnum.APP_START, 1, false);// 设置日志发送策略：应用启动时发送
        StatService.setDebugOn(true);// 开启调试模式
         // --------百度移动统计代码-----------
         
         broadcastReciver = new MyBroadcastReciver();
         youMengTongJiSDK();
    }

    /**
     * 友盟统计SDK
     */
    public void youMengTongJiSDK(){
        MobclickAgent.setDebugMode(true);
 		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
 		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
 		MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * showDialog calls this only when no dialog is cached for the id, that is, the first time or
     * after removeDialog. Ids not handled here go to the superclass, which is also how a
     * subclass's own ids reach its override.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case LOADING_DIALOG:
            dialog = getLoadingDialog();
            break;
            
        case SHARE_DIALOG:
        	dialog = getShareDialog();
        	break;
            
        default:
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

    /**
     * Read only when the loading dialog is built, so it must be set before showDialog, as both
     * showLoadingDialog overloads do.
     */
    String loadString = "";

    public Dialog getLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.getTextView().setText(loadString);
        return loadingDialog;
    }

    /**
     * Clears the text so that a rebuilt dialog shows no message rather than the one from the last
     * call.
     */
    public void showLoadingDialog() {
        loadString = "";
        showDialog(LOADING_DIALOG);
    }

    public void showLoadingDialog(String str) {
        loadString = str;
        showDialog(LOADING_DIALOG);
    }

    public void dismissLoadingDialog() {
        // dismissDialog throws IllegalArgumentException for an id never shown, so it is called
        // only while the dialog is on screen. removeDialog runs either way, so the next call uses a
        // new text.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissDialog(LOADING_DIALOG);
        }
		removeDialog(LOADING_DIALOG);
    }
    
    /**
     * Reads the sender id (0 when the extra is missing) and the name from a "new_message"
     * broadcast and passes them to getMessageComein. It then calls abortBroadcast, which stops
     * lower-priority receivers when the broadcast is ordered.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            int formId;
            String formName;
            if(intent.getAction().equals("new_message")){
                formId = intent.getIntExtra("from", 0);
                formName = intent.getStringExtra("fromName");
                getMessageComein(formId,formName);
                broadcastReciver.abortBroadcast();
            }
        }
    }
    
    MyBroadcastReciver broadcastReciver;
    private boolean receiverRegistered;
    /**
     * Empty hook; subclasses override it to react to a new message while they are between onResume
     * and onStop.
     */
    public void getMessageComein(int formId,String formName){
        
    }
    
    interface NewMessageComeIn {
        void formId(int formId);

        void formName(String formName);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // This registers on the first onResume after a start. onStop is where it is unregistered.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_message");
            registerReceiver(broadcastReciver, intentFilter);
            receiverRegistered = true;
        }
        
        StatService.onResume(this);// 用于页面流程时间统计，如果不在onResume函数中调用，则默认是无页面流程的
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);// 用于页面流程时间统计，如果不在onPause函数中调用，则默认是无页面流程的
        MobclickAgent.onPause(this);
    }

    /**
     * Creates the handler on demand if no onCreate has run yet; a handler made here binds to the
     * calling thread's looper.
     */
    public static android.os.Handler getHandler() {
        if (mHandler == null) {
            mHandler = new android.os.Handler();
        }
        return mHandler;
    }
    
    @Override
    protected void onStop() {
        // Clearing the flag lets the next onResume register the receiver again.
        if (broadcastReciver != null) {
            unregisterReceiver(broadcastReciver);
            receiverRegistered = false;
        }
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        MBFSApplication.activityList.remove(this);
        super.onDestroy();
    }
    
    /**
     * Posts through the shared handler, so the toast is shown on that handler's thread rather than
     * the caller's; type 1 gives a long toast, any other value a short one.
     */
    protected void toast(final String msg, final int type) {
     getHandler().post(new Runnable() {
         public void run() {
            if (type == 1) {
                CustomToast.show(BaseActivity.this, msg, Toast.LENGTH_LONG);
            } else {
                CustomToast.show(BaseActivity.this, msg, Toast.LENGTH_SHORT);
            }
         }
        });
    }
    
    // ----------------------------私房老妈第三方登录---------------------------------------
    
    private FrontiaAuthorization mAuthorization;
    ShareDialog mShareDialog;
    
    /**
     * Forwards results to the stored authorization so a login that went through another activity
     * can finish; only the Sina Weibo path stores one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (mAuthorization != null) {
          mAuthorization.onActivityResult(requestCode, resultCode, data);
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Each button ends with dismissDialog and then removeDialog, so the next
     * showDialog(SHARE_DIALOG) builds a fresh dialog and fresh listeners.
     */
    public Dialog getShareDialog(){
    	mShareDialog = new ShareDialog(this, true);
    	
    	//取消键事件设置
    	mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
    	
    	//微信朋友圈键事件设置
    	mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This button starts the Tencent Weibo login, and only when the network is
				// connected; the dialog closes in either case.
				if (NetUtils.isConnected(BaseActivity.this)) {

                  getTencentWeiboAuthorInfo();
               } else {
                   CustomToast.toast(BaseActivity.this, "网络连接失败！", 0);
               }
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
    	
    	//新浪微薄键事件设置
    	mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isConnected(BaseActivity.this)) {

                    getSinaWeiboAuthorInfo();
                } else {
                    CustomToast.toast(BaseActivity.this, "网络连接失败！", 0);
                }
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
    	
    	 //手机登录键事件设置
    	mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens BabyMamiEditActivity for phone login, with no result expected back.
				Intent intent = new Intent(BaseActivity.this,
	                        BabyMamiEditActivity.class);
	                startActivity(intent);
			
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
    	
    	return mShareDialog;
    }
    
  //腾讯微博登录
    private void getTencentWeiboAuthorInfo() {
        // The loading dialog stays up through the whole chain: onFailure dismisses it here, and on
        // success setAuthInfo dismisses it once the upload and update end.
        showLoadingDialog();
        BaiduSocial.getAutoTencentWeiboAuthorUserInfo(BaseActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {
            public void onSuccess(FrontiaUser.FrontiaUserDetail userinfo) {
                setAuthInfo(userinfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoadingDialog();
                CustomToast.show(BaseActivity.this, "用户授权失败：" + errMsg, 0);
            }
        });
    }
    
  //新浪微博登录
    private void getSinaWeiboAuthorInfo() {
        showLoadingDialog();
        // The returned authorization is kept so that onActivityResult can forward results to it.
        mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(BaseActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {
            public void onSuccess(FrontiaUser.FrontiaUserDetail userinfo) {
                setAuthInfo(userinfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoadingDialog();
                CustomToast.show(BaseActivity.this, "用户授权失败：" + errMsg, 0);
            }
        });
    }
    
    /**
     * The avatar at head_url is loaded as a bitmap and uploaded through QiniuUtils. The returned
     * key and the user name go to RemoteUserDao.mumUpdateSync; on a non-null reply, data.profile
     * is saved locally and RESULT_OK is set for the caller.
     */
    private void setAuthInfo(FrontiaUser.FrontiaUserDetail userinfo) {
        final String name = userinfo.getName();
        String head_url = userinfo.getHeadUrl();

        ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {

            @Override
            public void callback(Bitmap response) {

                // 上传图片
                QiniuUtils.uploadImageToQiniu(response, new BizCallback<HashObject>() {

                    @Override
                    public void callback(HashObject ho) {
                        try {
                            // If the upload reports a false state, the profile update is skipped
                            // and the loading dialog simply closes.
                            if (ho.getBool("state")) {
                                // 更新妈妈信息
                                HashObject res = RemoteUserDao.mumUpdateSync(BaseActivity.this, name, "",
                                        "baby-picture", ho.getString("key"));
                                if (res != null) {
                                    HashObject data = res.getHObject("data");
                                    AppUtils.updateMumProfile(data.getHObject("profile"));
                                    setResult(Activity.RESULT_OK);
                                }
                            }
                            dismissLoadingDialog();
                        } catch (Exception e) {
                            // Any exception in the update or while reading the reply closes the
                            // loader and shows a failure toast through the shared handler.
                            dismissLoadingDialog();
                            toast("登录失败", 0);
                        }
                    }
                });
            }
        });
    }
}
