/*
 * Application object run at process start. It sets up the crash handler, initializes the image
 * utilities and database helpers of both the yueshi and mbms packages, starts the Alibaba SDK, and
 * hands User the application context. The SDK starts asynchronously. Only after it succeeds does a
 * session listener record a login analytics event and pass the user id to
 * RemoteUserDao.updateTaoid.
 */
package com.solnonor.app;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.baidu.frontia.FrontiaApplication;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MBFSApplication extends FrontiaApplication {
	
	/**
	 * Static and shared, so any activity added stays referenced for the process lifetime until
	 * removed.
	 */
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        
        com.solnonor.yueshi.utils.ImageUtils.init(this); //初始化应用
        com.solnonor.mbms.utils.ImageUtils.init(this); //初始化应用
        com.solnonor.yueshi.db.MobileStoreDbHelper.initialize(this);
        com.solnonor.mbms.db.MobileStoreDbHelper.initialize(this);
    	initTea();
        
    	User.setContext(this);
    }
    
    public void initTea(){
    	AlibabaSDK.setEnvironment(Environment.ONLINE);
    	System.out.println("==================");
		// This returns before initialization finishes. If onFailure runs instead, only the code
		// and message are printed and no session listener is attached.
		AlibabaSDK.asyncInit(MBFSApplication.this, new InitResultCallback() {  
			    @Override  
			    public void onFailure(int code, String msg) {  
			   System.out.println("==================arg0:"+code+" arg1:"+msg);
			    }  
			  
			    @Override  
			    public void onSuccess() {  
			   System.out.println("==================tae success");
			        //初始化成功，设置相关的全局配置参数  
			        LoginService loginService = AlibabaSDK.getService(LoginService.class);  
			        // If getService yields null, no listener is attached and logins are not
			        // reported.
			        if(loginService != null) {  
			        loginService.setSessionListener(new SessionListener(){
			
			     @Override
			     public void onStateChanged(Session session) {
			      // Only logged-in states are acted on; other state changes are ignored.
			      if(session.isLogin()){
			       MobclickAgent.onEvent(MBFSApplication.this, "yx_login", "淘宝登陆成功");
			       String taoid = session.getUserId();
			       RemoteUserDao.updateTaoid(MBFSApplication.this, taoid);
			      }
			     }});  
			        } 
			    }  
			});  
    }

}
