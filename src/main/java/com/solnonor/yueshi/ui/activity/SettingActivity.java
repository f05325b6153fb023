/*
 * Runs the settings screen. It shows the size of the cache directory, shows either the signed-in
 * account or the Weibo login rows, shows an optional server flag passed in the intent, and handles
 * back, login, cache clearing and opening the app's market page. A Weibo login goes from the
 * BaiduSocial user-info callback to setAuthInfo, which downloads the avatar, uploads it to Qiniu,
 * updates the remote profile with the name and uploaded key, stores the profile locally and
 * finishes with RESULT_OK. Only the Sina login keeps its FrontiaAuthorization, so onActivityResult
 * can pass the result back to it.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private RelativeLayout mMarketLayout;
	private RelativeLayout mXinlangWeibo,mTenxunWeibo,mClearMemory, mZhanghao,mBdLayout ;
	private ImageView mBackImage, mIcon;
	private View mHengxian;
	private TextView mUsableSpace , mTextame;
	private TextView mServerFlag;
	/**
	 * Set only by getSinaWeiboAuthorInfo; the Tencent call's return value is not kept.
	 */
	private FrontiaAuthorization mAuthorization;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_setting);	

		init();
		initData();
		setListener();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (mAuthorization != null) {
            mAuthorization.onActivityResult(requestCode, resultCode, data);
        }
    }


	public void init(){
		mMarketLayout = (RelativeLayout)findViewById(R.id.market_layout);
		mBackImage = (ImageView)findViewById(R.id.back_image);
		mXinlangWeibo = (RelativeLayout)findViewById(R.id.xinlang_weibo);
		mTenxunWeibo = (RelativeLayout)findViewById(R.id.tenxun_weibo);
		mClearMemory = (RelativeLayout)findViewById(R.id.clear_memory);
		mUsableSpace = (TextView)findViewById(R.id.text2);
		mZhanghao = (RelativeLayout)findViewById(R.id.zhanghao);
		mTextame = (TextView)findViewById(R.id.text_name);
		mIcon = (ImageView)findViewById(R.id.icon);
		mHengxian = findViewById(R.id.hengxian);
		mServerFlag = (TextView)findViewById(R.id.text3);
		mBdLayout = (RelativeLayout)findViewById(R.id.bdTitle);
	}
	public void initData(){
		HashObject ho = new HashObject();
		// The HashObject is a running total under "size" that the recursive walk adds to.
		getFilesSize(getCacheDir(), ho);
		// Bytes become megabytes with two decimals: for example 3,670,016 / 1024 / 1024 = 3.5,
		// shown as "3.50M".
		mUsableSpace.setText(new StringBuilder(String.format("%.2f", ho.getLong("size")/1024.0/1024.0)).append("M").toString());
		String mum_name = User.getInstance().getMum_name();
		// A non-empty mum_name counts as signed in: the login rows and their divider are hidden,
		// and the account row shows the name and avatar.
		if(mum_name != null && !mum_name.equals("")){
			mXinlangWeibo.setVisibility(View.GONE);
			mTenxunWeibo.setVisibility(View.GONE);
			mHengxian.setVisibility(View.GONE);
			mZhanghao.setVisibility(View.VISIBLE);
			mTextame.setText(User.getInstance().getMum_name());
			ImageUtils.setNetBitmap(mIcon, User.getInstance().getMum_head_url());
		}else{
			mXinlangWeibo.setVisibility(View.VISIBLE);
			mTenxunWeibo.setVisibility(View.VISIBLE);
			mHengxian.setVisibility(View.VISIBLE);
			mZhanghao.setVisibility(View.GONE);	
		}
		String server_flag = getIntent().getStringExtra("server_flag");
		// The flag label is shown only when the intent carries a non-empty server_flag.
		if(server_flag != null && !server_flag.equals("")){
			mServerFlag.setVisibility(View.VISIBLE);
			mServerFlag.setText(server_flag);
		}
	}
	
	public void setListener() {
		ButLis butLis =	new ButLis();
		mBackImage.setOnClickListener(butLis);
		mXinlangWeibo.setOnClickListener(butLis);
		mTenxunWeibo.setOnClickListener(butLis);
		mClearMemory.setOnClickListener(butLis);
		mMarketLayout.setOnClickListener(butLis);
	}
	
	/**
	 * Walks subdirectories depth first and adds each file's length to the total; a null, missing
	 * or non-directory path adds nothing.
	 */
	private void getFilesSize(File directory, HashObject ho) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				getFilesSize(f, ho);
			} else {
				ho.put("size", ho.getLong("size") + f.length());
			}
		}
	}
	/**
	 * Deletes files at every depth but leaves the directories themselves in place, and prints each
	 * path with its delete result.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFilesByDirectory(f);
			} else {
				boolean d = f.getAbsoluteFile().delete();
				System.out.println("----------" + f.getAbsolutePath() + "  " + d);
			}
		}
	}
	
	private void getTencentWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {
			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				// The loading dialog stays open; setAuthInfo closes it when the profile update
				// ends.
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				dismissLoadingDialog();
				CustomToast.show(SettingActivity.this, "用户授权失败："+ errMsg, 0);
			}
		});
	}
	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {
			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				dismissLoadingDialog();
				CustomToast.show(SettingActivity.this, "用户授权失败："+ errMsg, 0);
			}
		});
	}
	private void setAuthInfo(final FrontiaUser.FrontiaUserDetail userInfo){
		final String name=userInfo.getName();
        final String head_url = userInfo.getHeadUrl();
        // Each step runs in the previous step's callback: avatar download, then Qiniu upload, then
        // the remote profile update.
        ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>(){
        	public void callback(Bitmap bitmap) {
        		QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {
    				@Override
    				public void callback(HashObject ho) {
    					try {
    						boolean state = ho.getBool("state");
    						// When the upload reports state false, the dialog closes and nothing
    						// else happens.
    						if(state){
    							// The name, an empty string, "baby-picture" and the uploaded image
    							// key are sent; a null result leaves the screen open with the
    							// dialog closed.
    							HashObject result = RemoteUserDao.mumUpdateSync(SettingActivity.this, name, "", "baby-picture", ho.getString("key"));
    							if(result != null){
    								// The local profile is taken from data.profile in the server
    								// reply before the screen closes with RESULT_OK.
    								AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));	
    								setResult(Activity.RESULT_OK);
    		                    	finish();
    							}
    						}
    						dismissLoadingDialog();
    	            	} catch (Exception e) {
    	            		e.printStackTrace();
    	            		dismissLoadingDialog();
    	            		toast("资料更新失败！", 0);
    	            	}
    				}
        		});
        		
        	}
        });
	}
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.tenxun_weibo:
				if(NetUtils.isConnected(SettingActivity.this)){
					getTencentWeiboAuthorInfo();
				} else {
					CustomToast.toast(SettingActivity.this, "网络连接失败！", 0);
				}
				
				break;
			case R.id.xinlang_weibo:
				if(NetUtils.isConnected(SettingActivity.this)){
					getSinaWeiboAuthorInfo();
				} else {
					CustomToast.toast(SettingActivity.this, "网络连接失败！", 0);
				}
				break;
			case R.id.clear_memory:
				// After the delete, the size is computed again, so the label shows whatever
				// remains, such as directories that are now empty.
				deleteFilesByDirectory(getCacheDir());
                HashObject ho = new HashObject();
                getFilesSize(getCacheDir(), ho);
                mUsableSpace.setText(new StringBuilder(String.format("%.2f", ho.getLong("size")/1024.0/1024.0)).append("M").toString());
				break;
			case R.id.market_layout:
				Intent installIntent = new Intent(Intent.ACTION_VIEW);  
				// Opens the app's own page through a market: URI; when no app can handle it, the
				// exception is caught and the tap does nothing.
				installIntent.setData(Uri.parse("market://details?id="
                  + getPackageName()));  
				try {
					startActivity(installIntent);
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			} 
		}

	}
}
