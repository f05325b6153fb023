/*
 * Shared base for the app's activities. On creation it sets up two analytics SDKs, adds itself to
 * the application's activity list, and listens for message and health-data broadcasts, passing
 * them to hook methods that subclasses can override. While visible it also listens for prompt
 * broadcasts and shows a dialog that opens a detail screen. It builds a loading dialog and a share
 * dialog through the platform's id-based managed dialogs. The share dialog starts social
 * authorization, whose result downloads the user's avatar, uploads it and updates the remote
 * profile. Helpers post toasts and delayed runnables to handlers and keep a lazily created
 * key-value bag for share data.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.solnonor.app.MBFSApplication;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.LoadingDialog;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.utils.QiniuUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so one handler is shared by all instances; baiDuTongJiSDK replaces it on each
	 * onCreate and getHandler creates one if none exists, so it is bound to the thread of
	 * whichever activity set it last.
	 */
	private static Handler mHandler;
	private LoadingDialog loadingDialog;
	private FrontiaAuthorization mAuthorization;
	ShareDialog mShareDialog;
	MyBroadcastReciver broadcastReciver;
	ShowBroadcastReciver showBroadcastReciver;
	
	NewMessageComeIn messageComeIn;
	
	/**
	 * Stays null until getShareData or setShareData is first called.
	 */
	private HashObject shareData;
	
	/**
	 * Text for the next LoadingDialog; getLoadingDialog reads it, so both show methods set it
	 * before calling showDialog.
	 */
	private String text="";

	/**
	 * Created without a looper argument, so it posts to the thread that builds the activity;
	 * postRunnableDelay uses it.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			msg.getCallback().run();
		}

	};

	protected boolean isCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// baiDuTongJiSDK also adds this activity to MBFSApplication.activityList, and onDestroy
		// removes it.
		youMengTongJiSDK();
		baiDuTongJiSDK();
		getDeviceInfo(this);
		
		// Stays registered until onDestroy, so message and health-data broadcasts reach the
		// activity even while it is stopped.
		broadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_message");
		intentFilter.addAction("has_healthdata");
		registerReceiver(broadcastReciver, intentFilter);
	}

	/**
	 * Expects JSON with title, description and id; bad JSON or a missing key throws into the catch
	 * and no dialog is shown. Does nothing unless AppUtils.isRunning reports true.
	 */
	private void showPromptDialog(String data) {
		if(AppUtils.isRunning(this)){
			try {
				JSONObject jso=new JSONObject(data);
				String title=jso.getString("title");
				String description=jso.getString("description");
				final int id=jso.getInt("id");
				final PromptDialog promptDialog=new PromptDialog(this,title,description);
				promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						promptDialog.dismiss();
					}
				});
				// The sure button opens the detail activity with the parsed id as the "id" extra.
				promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BaseActivity.this,TeMaiXiangQingActivity_.class);
						intent.putExtra("id", id);
						startActivity(intent);
						promptDialog.dismiss();
					}
				});
				
				promptDialog.show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds JSON with "mac" and "device_id". device_id falls back from the telephony device id to
	 * the Wi-Fi MAC, then to ANDROID_ID, whenever the earlier value is null or empty. Any
	 * exception, such as a missing permission, makes it return null.
	 */
	public static String getDeviceInfo(Context context) {      
	    try{      
	        JSONObject json = new JSONObject();      
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);      
	        String device_id = tm.getDeviceId();
	        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
	        String mac = wifi.getConnectionInfo().getMacAddress();   
	        // mac is stored as reported even when empty, before being reused as a fallback.
	        json.put("mac", mac);
	        if( TextUtils.isEmpty(device_id) ){      
	            device_id = mac;      
	        }      
	        if( TextUtils.isEmpty(device_id) ){      
	            device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);   
	        }     
	        json.put("device_id", device_id);      
	        return json.toString(); 
	    }catch(Exception e){      
	        e.printStackTrace();      
	    }      
	    return null;      
	}

	// 友盟统计
	public void youMengTongJiSDK() {
		MobclickAgent.setDebugMode(true);
		// Per-activity duration tracking is switched off, so page timing comes from the onResume
		// and onPause calls below.
		MobclickAgent.openActivityDurationTrack(false);
	}

	public void baiDuTongJiSDK() {
		MBFSApplication.activityList.add(this);
		// Each new activity replaces the shared static handler.
		mHandler = new Handler();
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);

		StatService.setLogSenderDelayed(5);

		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,
				false);

		StatService.setDebugOn(true);

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown after removeDialog, so each
		// dialog is rebuilt from current state.
		switch (id) {
		case LOADING_DIALOG:
			return getLoadingDialog();
		case BaseActivity.SHARE_DIALOG:
			return getShareDialog();

		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Ids for the managed dialogs routed in onCreateDialog.
	 */
	public static final int LOADING_DIALOG = 100;
	public static final int SHARE_DIALOG = 789456123;

	public Dialog getLoadingDialog() {
		loadingDialog=new LoadingDialog(this,text);
		return loadingDialog;
	}

	public void showLoadingDialog() {
		text="加载中...";
		showDialog(LOADING_DIALOG);
	}
	
	public void showLoadingDialog(String text) {
		this.text=text;
		showDialog(LOADING_DIALOG);
	}

	/**
	 * removeDialog runs even when nothing is showing, so the next showLoadingDialog builds a new
	 * LoadingDialog with its new text instead of reusing the cached one. Errors from dismissing an
	 * unknown dialog are swallowed.
	 */
	public void dismissLoadingDialog() {
		try {
			if (loadingDialog!=null&&loadingDialog.isShowing()) {
				dismissDialog(LOADING_DIALOG);
			}
			removeDialog(LOADING_DIALOG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置文本类型
	public void setKuangHuaTextType(TextView mTitleText) {

	}

	/**
	 * delay is in milliseconds.
	 */
	protected void postRunnableDelay(int delay, Runnable runnable) {
		handler.postDelayed(runnable, delay);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // baidu
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);

	}

	public static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		return mHandler;
	}
	
	/**
	 * Handles the two actions registered in onCreate. Each sticky broadcast is removed so that a
	 * later registration does not deliver it again.
	 */
	public class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("new_message")){
				// from is 0 when the extra is absent.
				int formId=intent.getIntExtra("from", 0);
				String formName=intent.getStringExtra("fromName");
				
				getMessageComein(formId, formName);
				context.removeStickyBroadcast(intent);
			}
			else if(action.equals("has_healthdata")){
				System.out.println("-------hasHealthData baseactivity");
				context.removeStickyBroadcast(intent);
				hasHealthData();
			}
		}

	}
	
	/**
	 * Empty hooks for subclasses, called from the receiver on the main thread.
	 */
	public void getMessageComein(int formId,String formName){
		
	}
	
	public void hasHealthData(){
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered on each start and unregistered in onStop, so prompts appear
		// only while the activity is visible.
		showBroadcastReciver = new ShowBroadcastReciver();
		registerReceiver(showBroadcastReciver,new IntentFilter("showPrompt"));

	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(showBroadcastReciver);
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		MBFSApplication.activityList.remove(this);
		unregisterReceiver(broadcastReciver);
		super.onDestroy();
	}

	interface NewMessageComeIn{
		public void formId(int fromId);
		public void formName(String fromName);
	}
	
	/**
	 * abortBroadcast stops lower-priority receivers only when the broadcast is ordered.
	 */
	private class ShowBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("showPrompt")){
				abortBroadcast();
				showPromptDialog(intent.getStringExtra("data"));
			}
			
		}
		
	}
	
	/**
	 * Posts to the shared static handler so it can be called from any thread; type 1 gives a long
	 * toast and any other value a short one.
	 */
	protected void toast(final String msg, final int type) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (type == 1) {
					CustomToast.show(BaseActivity.this, msg,
							Toast.LENGTH_LONG);
				} else {
					CustomToast.show(BaseActivity.this, msg,
							Toast.LENGTH_SHORT);
				}

			}
		});
	}
	

	// QQ空间授权
	private void getQQZoneAuthorInfo() {
		// The loading dialog stays up until the failure callback or the upload chain in
		// setAuthInfo dismisses it.
		showLoadingDialog();
		BaiduSocial.getAutoQQZoneAuthorUserInfo(BaseActivity.this,
				new FrontiaAuthorizationListener.UserInfoListener() {
					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
						setAuthInfo(userInfo);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						dismissLoadingDialog();
						CustomToast.show(
								BaseActivity.this,
								"用户授权失败：" + errMsg,
								Toast.LENGTH_SHORT);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Sina path stores mAuthorization, so only that flow gets activity results
		// forwarded from here.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each button closes and removes the dialog after acting, so the next showDialog(SHARE_DIALOG)
	 * builds a fresh one.
	 */
	public Dialog getShareDialog() {
		mShareDialog = new ShareDialog(BaseActivity.this, true);
		mShareDialog.getmCancelButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dismissDialog(SHARE_DIALOG);
						removeDialog(SHARE_DIALOG);
					}
				});
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts getQQZoneAuthorInfo when connected; otherwise it shows a network
						// error toast.
						if (NetUtils.isConnected(BaseActivity.this)) {
							getQQZoneAuthorInfo();

						} else {
							CustomToast.toast(BaseActivity.this, "网络连接失败！",
									Toast.LENGTH_SHORT);
						}

						dismissDialog(SHARE_DIALOG);
						removeDialog(SHARE_DIALOG);
					}
				});
		mShareDialog.getmXinlangWeibo().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (NetUtils.isConnected(BaseActivity.this)) {
							getSinaWeiboAuthorInfo();
						} else {
							CustomToast.toast(BaseActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
						}

						dismissDialog(SHARE_DIALOG);
						removeDialog(SHARE_DIALOG);
					}
				});
		mShareDialog.getmLoginLayout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the edit screen without checking connectivity.
						Intent intent = new Intent(BaseActivity.this, BabyMamiEditActivity.class);
						startActivity(intent);

						dismissDialog(SHARE_DIALOG);
						removeDialog(SHARE_DIALOG);
					}
				});
		return mShareDialog;
	}

	// 腾讯微博授权
	private void getTencentWeiboAuthorInfo() {
		showLoadingDialog();
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(BaseActivity.this,
				new FrontiaAuthorizationListener.UserInfoListener() {
					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
						setAuthInfo(userInfo);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						dismissLoadingDialog();
						CustomToast.show(
								BaseActivity.this,
								"用户授权失败：" + errMsg,
								Toast.LENGTH_SHORT);
					}
				});

	}

	// 新浪微博的授权
	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog();
		// The returned authorization is kept so that onActivityResult can pass the login result
		// back to it.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(
				BaseActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {

					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
						setAuthInfo(userInfo);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						dismissLoadingDialog();
						CustomToast.show(
								BaseActivity.this,
								"用户授权失败：" + errMsg,
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Chains three asynchronous steps: download the head image, upload it to Qiniu, then send the
	 * name and the returned key to RemoteUserDao.mumUpdate.
	 */
	private void setAuthInfo(FrontiaUser.FrontiaUserDetail userInfo) {
		final String name = userInfo.getName();
		String head_url = userInfo.getHeadUrl();

		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				QiniuUtils.uploadImageToQiniu(bitmap,
						new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject ho) {
								try {
									if (ho.getBool("state")) {
										mumUpdate(name, "", ho);
									}
									// The dialog is dismissed as soon as mumUpdate is started, not
									// when the profile update returns. A false state only
									// dismisses the dialog, with no message.
									dismissLoadingDialog();
								} catch (Exception e) {
									e.printStackTrace();
									dismissLoadingDialog();
									toast("登录失败", 0);
								}
							}

							private void mumUpdate(String name, String desc,
									HashObject ho) {
								RemoteUserDao.mumUpdate(BaseActivity.this, name,
										desc, "baby-picture", ho.getString("key"),
										new BizCallback<HashObject>() {
											@Override
											public void callback(HashObject result) {
												// On success the stored profile is replaced, and
												// RESULT_OK is set for any caller that started this
												// activity for a result.
												if (result.getBool("status")) {
													AppUtils.updateMumProfile(result
															.getHObject("data")
															.getHObject("profile"));
													BaseActivity.this.setResult(Activity.RESULT_OK);
												}
											}
										});
							}
						});
			}
		});
	}

	/**
	 * Creates the map lazily, so it never returns null.
	 */
	public HashObject getShareData() {
		if (shareData == null) {
			shareData = new HashObject();
		}
		return shareData;
	}

	public void setShareData(String key, Object value) {
		// Goes through getShareData so the map exists before the put.
		getShareData().put(key,value);
	}

}
