/*
 * Collects a description for a food photo, uploads the photo to Qiniu, posts it as a follow
 * through RemoteFoodDao, then shares it to the chosen social networks. onCreate loads and scales
 * the bitmap, wires ButLis to the buttons and opens the keyboard. Save runs validate, then the
 * Qiniu upload, then putFollow, then share and doShare, which finishes the activity. If the user
 * has no mum profile yet, save opens the share dialog instead, where a Tencent or Sina login fills
 * the profile through setAuthInfo. mAuthorization links Sina authorization to onActivityResult.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

public class UploadFollowActivity extends BaseActivity {
	/**
	 * Holds the scaled 480x360 bitmap that is previewed and uploaded, and is recycled in
	 * onDestroy.
	 */
	Bitmap mFollowBitmap;
	AQuery aQuery;
	EditText content_edit;
	/**
	 * The three share flags are set only through their setters, which also switch the toggle icon;
	 * doShare reads them after the upload succeeds.
	 */
	private boolean shareWeibo;
	private boolean shareWeixin;
	private boolean shareQQZone;
	/**
	 * Handle from the latest Sina authorization, so that onActivityResult can pass the result of
	 * the login screen back to it.
	 */
	private FrontiaAuthorization mAuthorization;
	/**
	 * Dialog id used by showDialog, dismissDialog, removeDialog and onCreateDialog.
	 */
	public static final int SHARE_DIALOG = 0;
	ConfigManager cManager;
	ShareDialog mShareDialog;
	InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_upload_follow);
		imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		// init must run first because initData, setListener and openInput all use aQuery or
		// content_edit.
		init();
		initData();
		setListener();
		openInput();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null until a Sina authorization starts, so results of other requests are not
		// forwarded.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void init(){
		content_edit = (EditText) findViewById(R.id.content_edit);
		aQuery = new AQuery(this);
		cManager = new ConfigManager(this, "MBFS_CONFIG");
	}
	
	public void initData(){
		// The photo arrives either as a Parcelable "photo" extra or as a file path in "photofile".
		mFollowBitmap = getIntent().getParcelableExtra("photo");
		if (null != mFollowBitmap) {
			// Scaled to a fixed 480x360 whatever the source ratio, so a 1200x1600 portrait image
			// is stretched to landscape; true turns on filtering.
			mFollowBitmap = Bitmap.createScaledBitmap(mFollowBitmap,480,360,true);
			aQuery.id(R.id.content_image).getImageView().setImageBitmap(
					mFollowBitmap);
		} else {
			String photoFile = getIntent().getStringExtra("photofile");
			// setLocalBitmap is handed the ImageView and the path, and its returned bitmap is then
			// rescaled and set again.
			mFollowBitmap = ImageUtils.setLocalBitmap(
					aQuery.id(R.id.content_image).getImageView(), photoFile);
			mFollowBitmap = Bitmap.createScaledBitmap(mFollowBitmap,480,360,true);
			aQuery.id(R.id.content_image).getImageView().setImageBitmap(
					mFollowBitmap);
		}
		// Weibo sharing starts on only when Sina is already authorized; WeChat starts off.
		if(BaiduSocial.isAuthSinaWeibo()){
			setShareWeibo(true);
		}else{
			setShareWeibo(false);
		}
		setShareWeixin(false);
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		aQuery.id(R.id.save_button).clicked(butLis);
		aQuery.id(R.id.ivWeibo).clicked(butLis);
		aQuery.id(R.id.ivWeixin).clicked(butLis);
		aQuery.id(R.id.back_image).clicked(butLis);
		aQuery.id(R.id.qq_kongjian).clicked(butLis);
	}
	
	public void uploadFollow(){
		if(validate()){
			showLoadingDialog("上传中...");
			// The callback gets a HashObject whose "state" flags success and whose "key" names the
			// stored image for putFollow.
			QiniuUtils.uploadImageToQiniu(mFollowBitmap, new BizCallback<HashObject>(){
				@Override
				public void callback(HashObject ho) {
					try{
						if(ho.getBool("state")){
							// Posts the user id, the food_id extra (0 if missing), the description
							// text, the literal "baby-picture" and the Qiniu key.
							RemoteFoodDao.putFollow(UploadFollowActivity.this, 
									User.getInstance().getuId(), 
									getIntent().getIntExtra("food_id", 0),
									aQuery.id(R.id.content_edit).getText().toString(), 
									"baby-picture", 
									ho.getString("key"), 
									new BizCallback<HashObject>(){
										@Override
										public void callback(HashObject response) {
											dismissLoadingDialog();
											setResult(RESULT_OK);
											// The server's data object supplies img_url and
											// tinyurl, which become the shared image and link.
											share(response.getHObject("data").getString("img_url"),response.getHObject("data").getString("tinyurl"));
										}
							});
						}else{
							dismissLoadingDialog();
						}
					}catch(Exception e){
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}
			});
		}
	}
	
	private boolean validate(){
		String content = aQuery.id(R.id.content_edit).getText().toString();
		// Only the empty string is rejected; whitespace-only text passes because nothing trims it.
		if(content != null && !content.equals("")){
			return true;
		}else{
			CustomToast.show(this, "给你的作品加上描述吧!", 1);
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getIntent().getExtras().clear();
		if(mFollowBitmap != null){
			mFollowBitmap.recycle();
			mFollowBitmap = null;
		}
	}
	
	private void share(String imgurl,String linkUrl){
		HashObject content = new HashObject();
		// The share title is the food name, looked up locally by the same food_id extra used for
		// the upload.
		content.put("title", BabyFoodDao.getFood(getIntent().getIntExtra("food_id", 0)).getString("name"));
		content.put("content", aQuery.id(R.id.content_edit).getText().toString());
		content.put("linkurl", linkUrl);
		content.put("imageuri", imgurl);
		doShare(content);
	}
	
	/**
	 * Each selected network gets its own share call with the same content; the listeners only
	 * toast, except that WeChat and QQ Zone success also call finish.
	 */
	private void doShare(HashObject content){
		if(shareWeibo){
			BaiduSocial.shareSinaWeibo(this,content,new FrontiaSocialShareListener(){
				@Override
				public void onSuccess() {
					CustomToast.show(UploadFollowActivity.this, "微博分享成功", 0);
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					CustomToast.show(UploadFollowActivity.this, "微博分享失败："+arg1, 0);
				}
				
				@Override
				public void onCancel() {}
			});
		}
		if(shareWeixin){
			BaiduSocial.shareWeixin(this, content, new FrontiaSocialShareListener(){
				@Override
				public void onSuccess() {
					CustomToast.show(UploadFollowActivity.this, "微信分享成功", 0);
					finish();
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					CustomToast.show(UploadFollowActivity.this, "微信分享失败："+arg1, 0);
				}
				
				@Override
				public void onCancel() {}
			});
		}
		if(shareQQZone){
			BaiduSocial.shareQZone(this, content, new FrontiaSocialShareListener(){
				@Override
				public void onSuccess() {
					CustomToast.show(UploadFollowActivity.this, "QQ空间分享成功", 0);
					finish();
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					CustomToast.show(UploadFollowActivity.this, "QQ空间分享失败："+arg1, 0);
				}
				
				@Override
				public void onCancel() {}
			});
		}
		// Runs as soon as the share calls have been started, so the activity closes even when no
		// network is selected.
		finish();
	}
	
	
	/**
	 * Each setter keeps the flag and its turnon/turnoff icon in step; ButLis flips them on tap.
	 */
	void setShareQQZone(boolean share) {
		shareQQZone = share;
		if(shareQQZone){
			aQuery.id(R.id.qq_kongjian).getImageView().setImageResource(R.drawable.turnon);
		}else{
			aQuery.id(R.id.qq_kongjian).getImageView().setImageResource(R.drawable.turnoff);
		}
	}

	void setShareWeixin(boolean share) {
		shareWeixin = share;
		if(shareWeixin){
			aQuery.id(R.id.ivWeixin).getImageView().setImageResource(R.drawable.turnon);
		}else{
			aQuery.id(R.id.ivWeixin).getImageView().setImageResource(R.drawable.turnoff);
		}
	}

	void setShareWeibo(boolean share) {
		shareWeibo = share;
		if(shareWeibo){
			aQuery.id(R.id.ivWeibo).getImageView().setImageResource(R.drawable.turnon);
		}else{
			aQuery.id(R.id.ivWeibo).getImageView().setImageResource(R.drawable.turnoff);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SHARE_DIALOG:
			return getShareDialog();
		}
		return super.onCreateDialog(id);
	}
	@Override
	public Dialog getShareDialog() {
		// A new dialog is built each time; every button calls removeDialog, so the next showDialog
		// builds it again.
		mShareDialog = new ShareDialog(this, true);
		mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Authorization is tried only with a network connection, and the dialog closes
				// either way.
				if (NetUtils.isConnected(UploadFollowActivity.this)) {
					getTencentWeiboAuthorInfo();
				} else {
					CustomToast
							.toast(UploadFollowActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(UploadFollowActivity.this)) {
					getSinaWeiboAuthorInfo();
				} else {
					CustomToast
							.toast(UploadFollowActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens BabyMamiEditActivity so the profile can be filled in by hand instead of by
				// a social login.
				Intent intent = new Intent(UploadFollowActivity.this,
						BabyMamiEditActivity.class);
				startActivity(intent);
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		return mShareDialog;
	}
	
	/**
	 * 通过腾讯微博授权获取用户信息，并用其昵称和头像更新妈妈资料
	 */
	private void getTencentWeiboAuthorInfo() {
		// The loading dialog is closed here on failure, or at the end of setAuthInfo on success.
		showLoadingDialog();
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(
				UploadFollowActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {

					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail arg0) {
						setAuthInfo(arg0);
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						dismissLoadingDialog();
						CustomToast.show(UploadFollowActivity.this, "用户授权失败："
								+ arg1, 0);
					}
				});
	}

	/**
	 * 通过新浪微博授权获取用户信息，并用其昵称和头像更新妈妈资料
	 */
	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog();
		// Unlike the Tencent call, the Sina handle is stored so that onActivityResult can complete
		// the login.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(
				UploadFollowActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {

					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail arg0) {
						setAuthInfo(arg0);
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						dismissLoadingDialog();
						CustomToast.show(UploadFollowActivity.this, "用户授权失败："
								+ arg1, 0);

					}
				});
	}

	/**
	 * Loads the avatar from head_url, uploads it to Qiniu, sends the name, an empty second field,
	 * "baby-picture" and the key to mumUpdateSync, then stores the returned data.profile locally
	 * and sets RESULT_OK.
	 */
	private void setAuthInfo(FrontiaUser.FrontiaUserDetail arg0) {
		final String name = arg0.getName();
		String head_url = arg0.getHeadUrl();
		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>(){
			@Override
			public void callback(Bitmap bitmap) {
				QiniuUtils.uploadImageToQiniu(bitmap,new BizCallback<HashObject>(){
					@Override
					public void callback(HashObject ho) {
						try{
							if (ho.getBool("state")) {
								HashObject result = RemoteUserDao.mumUpdateSync(UploadFollowActivity.this, name, "","baby-picture",
										ho.getString("key"));
								// A null result skips the profile update but still closes the
								// loading dialog without a message.
								if (null != result) {
									AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
									setResult(RESULT_OK);
								}
							}
							dismissLoadingDialog();
						}catch(Exception e){
							e.printStackTrace();
							dismissLoadingDialog();
							toast("资料更新失败！", 0);
						}
					}
				});
			}
		});
	}
	/**
	 * Routes all button clicks by view id.
	 */
	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_button:

				// A mum_id of 0 means no profile exists, so the share dialog offers ways to create
				// one; otherwise IS_UPLOAD is set before the upload starts.
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				}else{
					AppSetting.IS_UPLOAD = true;
					uploadFollow();
				}
				break;

			case R.id.qq_kongjian:
				setShareQQZone(!shareQQZone);
				break;
			case R.id.ivWeixin:
				setShareWeixin(!shareWeixin);
				break;
			case R.id.ivWeibo:
				// If Sina is not yet authorized, the tap starts authorization and the switch
				// follows its outcome; otherwise it just flips.
				if(!BaiduSocial.isAuthSinaWeibo()){
					mAuthorization = BaiduSocial.authSinaWeibo(
							UploadFollowActivity.this, new FrontiaAuthorizationListener.AuthorizationListener() {
		
								@Override
								public void onCancel() {
									setShareWeibo(false);
								}
		
								@Override
								public void onFailure(int arg0, String arg1) {
									setShareWeibo(false);
								}
		
								@Override
								public void onSuccess(FrontiaUser arg0) {
									setShareWeibo(true);
								}
							});
				}else{
					setShareWeibo(!shareWeibo);
				}
				break;
			case R.id.back_image:
				finish();
				break;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed reach here, so a tap on empty space hides the
		// keyboard.
		if(event.getAction()== MotionEvent.ACTION_DOWN){
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			       imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    }				   
		}
		return super.onTouchEvent(event);
	}
	
	//弹出输入法
		public void openInput() {
			// Makes the edit field focusable in touch mode and gives it focus before asking the
			// input method to show the keyboard.
			content_edit.setFocusable(true);  
			content_edit.setFocusableInTouchMode(true);  
			content_edit.requestFocus();
			InputMethodManager inputManager =  
			               (InputMethodManager)aQuery.id(R.id.content_edit).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(content_edit, 0);
		}
	
}
