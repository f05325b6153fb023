/*
 * Edits the mother's profile (name, signature and avatar), prefilled from the User singleton.
 * Tapping the avatar starts a photo choice through DeviceUtils, and onActivityResult sends a
 * camera or gallery result through a 160×160 crop into mMumHeadBitmap and sets isChangeHead.
 * Saving checks the name and network, uploads the new avatar first when it changed, then sends
 * name, signature and image key with RemoteUserDao.mumUpdate. On success the local profile is
 * updated, AppSetting.IS_UPDATA_MAMA is set and the activity finishes with RESULT_OK.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.utils.PhotoSelectionAdapter;
import com.solnonor.mbms.utils.PhotoSelectionAware;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.io.File;

public class BabyMamiEditActivity extends BaseActivity implements PhotoSelectionAware{

	private ImageView mBackImage;
	private TextView mSaveButton;
	
	private RoundImageView mBabyInfoIcon;	//妈咪头像
	private EditText mMamiName;
	private EditText mMamiSign;
	
	private Bitmap mMumHeadBitmap;	
	/**
	 * Set only by a crop result; it decides whether updateMum uploads an image and which key
	 * uploadMumInfo sends.
	 */
	private boolean isChangeHead = false;
	
	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	private static PhotoSelectionAdapter mPhotoSelectionAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babymami_edit);
		init();
		initData();
		setListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; each request code is checked separately.
		if(resultCode == RESULT_OK) {
			// 拍照
			if(requestCode == 8809){
				// The camera result is read back from the cache file and rotated before it goes to
				// the same crop step as a gallery pick.
				File imgFile = DeviceUtils.getImageCache();
				// 旋转照片
				DeviceUtils.rotatePhoto(imgFile);
				// 剪切
				DeviceUtils.jianChaiPhoto(this, Uri.fromFile(imgFile), 160, 160);
			}
			// 从图库获取照片
			if(requestCode == 8602) {
				DeviceUtils.jianChaiPhoto(this, data.getData(), 160, 160);
			}
		    
			// 剪切结果
			if(requestCode == 1308) {
				// The crop returns either a bitmap in the "data" extra or a Uri whose file is
				// loaded into the view.
				Bundle extras = data.getExtras();
		        // Without a "data" key, the bitmap from an earlier crop is dropped, so the Uri
		        // fallback loads the newly chosen image.
		        mMumHeadBitmap = null;
		        if(extras.containsKey("data")) {
		            mMumHeadBitmap = (Bitmap) extras.getParcelable("data");
		        }
		        
		        if(mMumHeadBitmap != null) {
		        	mBabyInfoIcon.setImageBitmap(mMumHeadBitmap);
		        }else {
		        	String imgPath = AppUtils.convertUriToFilePath(this, data.getData());
		        	mMumHeadBitmap = ImageUtils.setLocalBitmap(mBabyInfoIcon, imgPath);
				}
		        
		        isChangeHead = true;
			}
		}
	}
	
	//初始化
	public void init(){
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSaveButton = (TextView) findViewById(R.id.save_button);
		
		mBabyInfoIcon = (RoundImageView) findViewById(R.id.baby_info_icon);
		
		mMamiName = (EditText) findViewById(R.id.mami_name);
		mMamiSign = (EditText) findViewById(R.id.mami_sign);
		
		mBabyInfoIcon.setBorderOutsideColor(0xFFFFFFFF);
		mBabyInfoIcon.setBorderInsideColor(0xFFFFFFFF);
	}
	
	public void initData(){
		//头像
		ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance().getMum_head_url());
		mMamiName.setText(User.getInstance().getMum_name());
		mMamiSign.setText(User.getInstance().getMum_desc());
	}
	
	public void setListener(){
		ButLis butLis=new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSaveButton.setOnClickListener(butLis);
		mBabyInfoIcon.setOnClickListener(butLis);
	}

	//更新妈妈的信息
	public void updateMum() {
		// validate shows its own toast on failure, so the loading dialog only opens for valid
		// input.
		if(validate()){
			showLoadingDialog();
			try {
				// A changed avatar is uploaded first and its returned key passed on; otherwise an
				// empty key is passed and uploadMumInfo keeps the stored head key.
				if(isChangeHead) {
					QiniuUtils.uploadImageToQiniu(mMumHeadBitmap, new BizCallback<HashObject>() {
						public void callback(HashObject ho) {
							if(ho.getBool("state")) {
								String key = ho.getString("key");
								uploadMumInfo(key);
							}else {
								dismissLoadingDialog();
								CustomToast.toast(BabyMamiEditActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
							}
						}
					});
				}else {
					uploadMumInfo("");
				}
			}catch(Exception e) {
				dismissLoadingDialog();
				e.printStackTrace();
			}
		}
	}
	
	//验证
	private boolean validate() {
		// The name must be non-empty, and a bitmap is required only when no avatar URL is stored
		// yet: a user with an empty URL and no picked photo gets 请选择头像.
		boolean result = true;
		//妈妈的名字不为空
		if(mMamiName.getText().toString() != null && !mMamiName.getText().toString().equals("")){
			String head_url = User.getInstance().getMum_head_url();
			if(head_url==null || head_url.equals("")){
				if(mMumHeadBitmap==null){
					CustomToast.show(this, "请选择头像", Toast.LENGTH_SHORT);
					return false;
				}
			}
		}else{
			CustomToast.show(this,"名字不能为空", Toast.LENGTH_SHORT);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 更新妈麻咪信息
	 * 
	 * @param ossObjKey	被更新的头像
	 */
	private void uploadMumInfo(String ossObjKey) {
		String name = mMamiName.getText().toString();
		String desc = mMamiSign.getText().toString();
		
		// The key sent is the new upload's key when the avatar changed, otherwise the key already
		// stored on User.
		RemoteUserDao.mumUpdate(this, name, desc, "baby-picture",isChangeHead?ossObjKey:User.getInstance().getMum_head_key(), new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				// On failure the loading dialog is closed and the screen stays open; on success it
				// finishes without closing it.
				if(response.getBool("status")) {
					AppUtils.updateMumProfile(response.getHObject("data").getHObject("profile"));
					BabyMamiEditActivity.this.setResult(RESULT_OK);
					BabyMamiEditActivity.this.finish();
					AppSetting.IS_UPDATA_MAMA = true;
				}else {
					dismissLoadingDialog();
					CustomToast.toast(BabyMamiEditActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	 class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image://返回按钮
				finish();
				break;
			case R.id.save_button://保存的文本
			{
				// Whitespace-only names are rejected here with trim, before the network check;
				// validate later repeats an untrimmed check.
				if(mMamiName.getText().toString()!=null && !mMamiName.getText().toString().trim().equals("")){
					if(NetUtils.isConnected(BabyMamiEditActivity.this, true)){
						updateMum();
					}
				}else{
					CustomToast.show(BabyMamiEditActivity.this,"妈妈名字不能为空！",Toast.LENGTH_SHORT);
				}
			}
				break;
			case R.id.baby_info_icon://妈麻的头像
				DeviceUtils.getPhotoFronChooseAction(BabyMamiEditActivity.this);
				break;
			default:
				break;
			}
		}
		 
	 }

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		// Keeps the adapter passed in through PhotoSelectionAware in the static field.
		mPhotoSelectionAdapter = photoSelectionAdpter;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
