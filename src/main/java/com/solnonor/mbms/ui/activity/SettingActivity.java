/*
 * Builds the settings screen: it shows the app version, shows the size of the cache directory in
 * megabytes, and shows either social-login rows or the current account row, depending on whether
 * the user has a mum name. One click listener routes taps to going back, starting social
 * authorization, opening the alarm screen, clearing the cache, or opening the app-market page.
 * Authorization runs through BaiduSocial with a ChangeUserInfoListener. On success, setAuthInfo
 * downloads the avatar, uploads it with QiniuUtils, updates the remote profile and stores it
 * locally, then returns RESULT_OK and finishes. onActivityResult passes results to mAuthorization,
 * which only the Sina path assigns.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.io.File;

public class SettingActivity extends BaseActivity{

	private ImageView mBackImage;
	private RelativeLayout mXinlangWeibo,mTenxunWeibo,mClearMemory,mMarketLayout,alarm_clock,mZhanghao;
	private TextView mUsableSpace,mTextame,mServerFlag,banben_text;
	private RelativeLayout mBdLayout;
	private ImageView mIcon;
	private View mHengxian;
	/**
	 * Kept so onActivityResult can pass results back to the authorization flow; only
	 * getSinaWeiboAuthorInfo assigns it, so it stays null for the other flows.
	 */
	private FrontiaAuthorization mAuthorization;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// Order matters: initData and setListener both use the view fields that init looks up, so
		// init must run first.
		init();
		initData();
		setListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Frontia authorization cannot finish unless the result of its login screen is passed
		// on; this is skipped when no Sina authorization has been started.
		if(mAuthorization != null){
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void init() {
		mMarketLayout = (RelativeLayout) findViewById(R.id.market_layout);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mXinlangWeibo = (RelativeLayout) findViewById(R.id.xinlang_weibo);
		mTenxunWeibo = (RelativeLayout) findViewById(R.id.tenxun_weibo);
		mClearMemory = (RelativeLayout) findViewById(R.id.clear_memory);
		mUsableSpace = (TextView) findViewById(R.id.text2);
		mZhanghao = (RelativeLayout) findViewById(R.id.zhanghao);
		mTextame = (TextView) findViewById(R.id.text_name);
		mIcon = (ImageView) findViewById(R.id.icon);
		mHengxian = findViewById(R.id.hengxian);
		mServerFlag = (TextView) findViewById(R.id.text3);
		mBdLayout = (RelativeLayout) findViewById(R.id.bdTitle);
		alarm_clock = (RelativeLayout) findViewById(R.id.alarm_clock);
		banben_text = (TextView) findViewById(R.id.banben_text);
	}

	public void initData() {
		// getVersionName throws if the package lookup fails; the exception is only printed, so the
		// label keeps its layout text.
		try {
			banben_text.setText("V" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashObject ho = new HashObject();
		getFilesSize(getCacheDir(),ho);
		// Sums byte lengths into the "size" key, then divides by 1048576 (1024*1024) and formats
		// with two decimals; for example, 3670016 bytes shows as "3.50M".
		mUsableSpace.setText(String.format("%.2f",ho.getLong("size") / 1048576.0) + "M");
		String mumName = User.getInstance().getMum_name();
		// A null or empty mum name shows the two social-login rows and the divider and hides the
		// account row. Otherwise the account row shows the name and the avatar loaded from the
		// head URL.
		if(mumName == null || mumName.equals("")){
			mXinlangWeibo.setVisibility(View.VISIBLE);
			mTenxunWeibo.setVisibility(View.VISIBLE);
			mHengxian.setVisibility(View.VISIBLE);
			mZhanghao.setVisibility(View.GONE);
		}else{
			mXinlangWeibo.setVisibility(View.GONE);
			mTenxunWeibo.setVisibility(View.GONE);
			mHengxian.setVisibility(View.GONE);
			mZhanghao.setVisibility(View.VISIBLE);
			mTextame.setText(User.getInstance().getMum_name());
			ImageUtils.setNetBitmap(mIcon, User.getInstance().getMum_head_url());
		}
		// server_flag is an optional intent extra; when it is absent or empty, the label keeps its
		// layout visibility.
		String server_flag = getIntent().getStringExtra("server_flag");
		if(server_flag != null && !server_flag.equals("")){
			mServerFlag.setVisibility(View.VISIBLE);
			mServerFlag.setText(server_flag);
		}
	}

	public void setListener() {
		// One listener instance handles every clickable row and dispatches on the view id; the
		// account row gets no listener.
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mXinlangWeibo.setOnClickListener(butLis);
		mTenxunWeibo.setOnClickListener(butLis);
		mClearMemory.setOnClickListener(butLis);
		mMarketLayout.setOnClickListener(butLis);
		alarm_clock.setOnClickListener(butLis);
	}
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image://返回
				finish();
				break;
			// The network is checked before authorization starts; this row calls the QQ Zone
			// authorization path.
			case R.id.tenxun_weibo://腾讯微博
				if(NetUtils.isConnected(SettingActivity.this)){
					getQQZoneAuthorInfo();
				}else{
					CustomToast.toast(SettingActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.xinlang_weibo://新浪微博
				if(NetUtils.isConnected(SettingActivity.this)){
					getSinaWeiboAuthorInfo();
				}else{
					CustomToast.toast(SettingActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.alarm_clock://闹钟
				Intent intent = new Intent(SettingActivity.this,AlarmClockSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.clear_memory://清除缓存
				// The size is recomputed after deleting, so the label shows whatever is left,
				// including any file whose delete returned false.
				deleteFilesByDirectory(getCacheDir());
				HashObject ho = new HashObject();
				getFilesSize(getCacheDir(),ho);
				mUsableSpace.setText(String.format("%.2f",ho.getLong("size") / 1048576.0) + "M");
				break;
			case R.id.market_layout:
				Intent installIntent = new Intent(Intent.ACTION_VIEW);  
				// Opens the app's own store page through the market scheme; if no app handles that
				// scheme, the exception is printed and the tap does nothing visible.
				installIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
				try {
					startActivity(installIntent);
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Walks the tree recursively and adds each plain file's length into the shared ho accumulator;
	 * directories add only the size of their contents.
	 */
	private void getFilesSize(File file,HashObject ho){
		if(file != null && file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			for(File _file : files){
				if(_file.isDirectory()){
					getFilesSize(_file,ho);
				}else{
					long size = ho.getLong("size");
					ho.put("size",size + _file.length());
				}
			}
		}
	}
	
	/**
	 * Deletes only files and leaves every directory in place, printing each path with the boolean
	 * delete result.
	 */
	private void deleteFilesByDirectory(File file){
		if(file != null && file.exists() && file.isDirectory()){
			for (File item : file.listFiles()) {
				if(item.isDirectory()){
					deleteFilesByDirectory(item);
				}else{
					boolean d = item.getAbsoluteFile().delete();
					System.out.println("----------" + item.getAbsolutePath() + "  " + d);
				}
			}
		}
	}
	
	/**
	 * The loading dialog opens before the asynchronous request; onFailure or the end of the
	 * setAuthInfo chain closes it.
	 */
	private void getQQZoneAuthorInfo(){
		showLoadingDialog();
		BaiduSocial.getAutoQQZoneAuthorUserInfo(this, new ChangeUserInfoListener());
	}
	
	private void getTencentWeiboAuthorInfo(){
		showLoadingDialog();
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new ChangeUserInfoListener());
	}
	
	private void getSinaWeiboAuthorInfo(){
		showLoadingDialog();
		// Only this path keeps the returned authorization, which onActivityResult needs in order
		// to complete the Sina login.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new ChangeUserInfoListener());
	}
	
	
	
	class ChangeUserInfoListener implements FrontiaAuthorizationListener.UserInfoListener{

		@Override
		public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
			// On success the loading dialog stays open until the upload and the profile update
			// have finished inside setAuthInfo.
			setAuthInfo(userInfo);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			dismissLoadingDialog();
			CustomToast.show(SettingActivity.this, "用户授权失败：" + errMsg, Toast.LENGTH_SHORT);
		}
		
	}
	
	/**
	 * Chains three async steps: load the head-image bitmap, upload it to Qiniu, and if "state" is
	 * true, update the remote mum profile with the name and the uploaded key. If state is false or
	 * the update returns null, the dialog just closes with no message. An exception, such as a
	 * missing data or profile object, closes the dialog and shows an error toast.
	 */
	private void setAuthInfo(final FrontiaUser.FrontiaUserDetail userInfo){
		final String name = userInfo.getName();
		final String head_url = userInfo.getHeadUrl();
		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {
					
					@Override
					public void callback(HashObject ho) {
						try {
							if(ho.getBool("state")){
								// This is a synchronous call made from inside the Qiniu upload
								// callback.
								HashObject result = RemoteUserDao.mumUpdateSync(
										SettingActivity.this, name,"", "baby-picture", ho.getString("key"));
								if(result != null){
									AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
									setResult(RESULT_OK);
									// Sets the shared static flag so any code reading
									// AppSetting.IS_UPDATA_MAMA can tell the mum profile has
									// changed.
									AppSetting.IS_UPDATA_MAMA = true;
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

	//获取版本名  
    private String getVersionName() throws Exception  
    {  
        //获取packagemanager的实例  
         PackageManager packageManager = getPackageManager();//getPackageName()是当前应用的包名  
         // Flags 0 asks for no extra package details; only versionName is read.
         PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
         String version = packInfo.versionName;  
         return version;  
    }

	

	
}
