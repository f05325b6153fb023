/*
 * Lets the user write a forum topic with a title, a body with a 5000-character counter and an
 * optional picture from the camera or gallery, then posts it. The send button or editor action
 * calls sendTopic, which uploads any picture through QiniuUtils and posts a message to handler.
 * handleMessage then calls RemoteForumDao2.sendForumTopic with the upload key (or an empty key)
 * and the picture size, and on success sets the AppSetting flags and finishes with BACK_REUSLT.
 * When the user's mum id is 0, the share dialog opens instead, offering social authorization
 * (whose avatar and name setAuthInfo saves to the profile) or a profile-edit screen.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.utils.PhotoSelectionAdapter;
import com.solnonor.mbms.utils.PhotoSelectionAware;
import com.solnonor.yueshi.ui.activity.ImageViewPagerAcitivty;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SendTopicActivity extends BaseActivity implements PhotoSelectionAware{
	/**
	 * Id passed to showDialog; onCreateDialog maps it to the dialog built by getShareDialog.
	 */
	public static final int SHARE_DIALOG = 0;
	private ImageView mBackImage;
	private EditText mTopicEdit;
	private EditText mConentEdit;
	private TextView mSendButton;
	ShareDialog mShareDialog;
	private FrontiaAuthorization		mAuthorization;
	private int		mClassId;
	private TextView mTextNum;
	public int mConentTextNum = 0;
	private ImageView mImage;
	/**
	 * Used as the result code returned to the caller after a successful post, as the request code
	 * for the picture preview, and as that preview's result code for an unchanged picture.
	 */
	public static final int BACK_REUSLT = 10;
	/**
	 * Preview result code for a deleted picture; onActivityResult then hides the thumbnail and
	 * clears mSendBitmap.
	 */
	public static final int BACK_REUSLT_DELETE = 11;
	private static PhotoSelectionAdapter mPhotoSelectionAdapter;
	private ImageView mPhotoImage;
	private ImageView mCamerImage;
	private String mSendBitmapPath; 
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * upload callbacks post through it, so the send request starts from that thread.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
				// Only CRLF pairs are removed; a lone newline stays in the body.
				conString = mConentEdit.getText().toString().replaceAll("\r\n","");
				// Without a picture both sizes are 0, matching the empty key that sendTopic posts.
				int width = mSendBitmap == null ? 0 :mSendBitmap.getWidth();
				int height = mSendBitmap == null ? 0 :mSendBitmap.getHeight();
				
				// Both senders in sendTopic set what to 1, so this branch runs for every message.
				if(msg.what>0){
				RemoteForumDao2.sendForumTopic(SendTopicActivity.this, User.getInstance().getuId(), 
						mClassId, mTopicEdit.getText().toString(), conString, (String)msg.obj, width, height, new BizCallback<Response>() {

							@Override
							public void callback(Response obj) {
								// The loading dialog closes before the status is checked, so it
								// goes away on both outcomes.
								dismissLoadingDialog();
								if(obj.isStatus()){
									AppSetting.IS_TPOIC_SEND = true ; 
									AppSetting.IS_TPOIC_DELETE = true ; 
									AppSetting.IS_TPOIC_DELETE_RE = true ; 
									setResult(BACK_REUSLT);
									finish();
									
								}else{
									CustomToast.show(SendTopicActivity.this, "发送失败！", 0);
								}
							}
						});
				}
		}
	
	};
	
	TextView.OnEditorActionListener editorActionListener =new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			// Stays false unless the title is empty, so the action is consumed only in that case.
			boolean flag=false;
			if(mTopicEdit.getText().toString().trim().length()>0){
				// 66 is Android's enter key code; other keys do nothing here even with a title.
				if(event.getKeyCode()==66){
					// A mum id of 0 opens the share dialog instead of posting, the same rule the
					// send button uses.
					if(User.getInstance().getMum_id()==0){
						showDialog(SHARE_DIALOG);
					}else{
						sendTopic();
						closeInput();
					}
				}
			}else{
				Toast.makeText(SendTopicActivity.this, "发送内容为空", Toast.LENGTH_SHORT).show();
				flag=true;
			}
			return flag;
		}
	};
	
	TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Remaining count from 5000; for example, 120 characters shows "4880字". Past 5000 it
			// goes negative, and input is not blocked.
			mConentTextNum= 5000- s.toString().length();
			mTextNum.setText(mConentTextNum+"字");
		}
	};
	
	private Bitmap mSendBitmap;
	String conString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic);
		init();
		setListener();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	public void init(){
		// A YueZhiOrFushiState of 1 picks yueshi_title_bg, and any other value picks title_bg.
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.layout);
		if(com.solnonor.yueshi.common.AppSetting.YueZhiOrFushiState==1){
			title_layout.setBackgroundColor(getResources().getColor(R.color.yueshi_title_bg));
		}else{
			title_layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		}
		// Forum class id sent with the topic; it is 0 when the intent has no "class_id" extra.
		mClassId = getIntent().getIntExtra("class_id", 0);
		mBackImage=(ImageView) findViewById(R.id.back_image);
		mSendButton=(TextView) findViewById(R.id.send_button);
		mTopicEdit=(EditText) findViewById(R.id.topic_edit);
		mConentEdit=(EditText) findViewById(R.id.conent_edit);
		mTextNum=(TextView) findViewById(R.id.text_num);
		mImage=(ImageView) findViewById(R.id.image);
		mPhotoImage=(ImageView) findViewById(R.id.photo_image);
		mCamerImage=(ImageView) findViewById(R.id.camer_image);
	}
	public void setListener(){
		ButLis butLis=new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSendButton.setOnClickListener(butLis);
		mImage.setOnClickListener(butLis);
		mPhotoImage.setOnClickListener(butLis);
		mCamerImage.setOnClickListener(butLis);
		mConentEdit.addTextChangedListener(textWatcher);
		mConentEdit.setOnEditorActionListener(editorActionListener);
	}
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:finish();break;
			case R.id.send_button:
				// Only the title is checked, so an empty body can be posted.
				if(mTopicEdit.getText().toString().trim().length()>0){
					if(User.getInstance().getMum_id()==0){
						showDialog(SHARE_DIALOG);
					}else{
						showLoadingDialog();
						sendTopic();
					}
				}else{
					CustomToast.show(SendTopicActivity.this, "发送内容为空", 0);
				}
				break;
			case R.id.image:
				closeInput();
				Intent intent=new Intent(SendTopicActivity.this, ImageViewPagerAcitivty.class);
				// The preview gets the stored path, not the bitmap; its result returns as
				// BACK_REUSLT or BACK_REUSLT_DELETE.
				intent.putExtra("bitmappath", mSendBitmapPath);
				startActivityForResult(intent, BACK_REUSLT);
				break;
			case R.id.photo_image:
				DeviceUtils.getPhotoFromGalleryAction(SendTopicActivity.this);
				break;
			case R.id.camer_image:
				DeviceUtils.getPhotoFromCameraAction(SendTopicActivity.this);
				break;
			}
		}
		
	}
	
	private void sendTopic(){
		showLoadingDialog();
		// With a picture, the post waits for the upload, and the returned "key" becomes the
		// picture reference; without one, an empty key goes straight to handler.
		if (mSendBitmap !=null){
			QiniuUtils.uploadImageToQiniu(mSendBitmap, new BizCallback<HashObject>() {

				@Override
				public void callback(HashObject ho) {
					boolean flag=ho.getBool("state");
					if(flag){
						Message msg = new Message();
						msg.what=1;
						msg.obj=ho.getString("key");
						handler.sendMessage(msg);
					}else{
						dismissLoadingDialog();
						toast("图片上传失败！", 0);
					}
				}
			});
		}else{
			Message msg = new Message();
			msg.what=1;
			msg.obj="";
			handler.sendMessage(msg);
		}
	}
	public void closeInput(){
		InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mConentEdit.getWindowToken(), 0);
	}
	
	public void openInput(){
		InputMethodManager inputManager = (InputMethodManager)mConentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mConentEdit, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK loads a picture. Each branch rotates the file, decodes it into the
		// thumbnail, and stores the bitmap and path together.
		if(resultCode==RESULT_OK){
			if (requestCode == 8809) {
				// 拍照上传图片
				File imgFile = DeviceUtils.getImageCache();
				// The camera branch reads the photo from DeviceUtils.getImageCache(), not from
				// data.
				DeviceUtils.rotatePhoto(imgFile);
				mSendBitmap = ImageUtils.setLocalBitmap(mImage, imgFile.getAbsolutePath());
				mSendBitmapPath = imgFile.getAbsolutePath();
				mImage.setVisibility(View.VISIBLE);
			}
			if (requestCode == 8602) {
				// The gallery result gives a URI in data, which is turned into a file path first.
				String imgPath = AppUtils.convertUriToFilePath(this, data.getData());
				DeviceUtils.rotatePhoto(new File(imgPath));
				mSendBitmap = ImageUtils.setLocalBitmap(mImage, imgPath);
				mSendBitmapPath = imgPath;
				mImage.setVisibility(View.VISIBLE);
			}
		}else{
			if(resultCode==BACK_REUSLT){
				//没作修改
			}else if (resultCode==BACK_REUSLT_DELETE) {
				//图片删除
				mImage.setVisibility(View.GONE);
				mSendBitmap = null;
			}
		}
		// Runs for every result, including those unrelated to pictures.
		openKeyboard();
		// Only the Sina flow assigns mAuthorization, so forwarding happens once that flow has
		// started.
		if( mAuthorization != null ) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
		
		
	}
	
	/**
	 * 延迟打开键盘
	 */
	private void openKeyboard() {
	    // A one-shot Timer whose task cancels it after the 500 ms delay, so the timer thread ends.
	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            // toggleSoftInput flips the keyboard state rather than forcing it open.
	            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            timer.cancel();

	        }

	    }, 500);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHARE_DIALOG:
			dialog = getShareDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	@Override
	public Dialog getShareDialog(){
		
		// A fresh ShareDialog on each call; every button both dismisses and removes SHARE_DIALOG,
		// so the next showDialog rebuilds it through onCreateDialog.
		mShareDialog=new ShareDialog(SendTopicActivity.this,true);
		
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
				// Network is checked before authorizing, and the dialog closes either way.
				if(NetUtils.isConnected(SendTopicActivity.this)){
					getTencentWeiboAuthorInfo();
				}else{
    				CustomToast.toast(SendTopicActivity.this, "网络连接失败！", 0);
    				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetUtils.isConnected(SendTopicActivity.this)){
					getSinaWeiboAuthorInfo();
				}else{
					CustomToast.toast(SendTopicActivity.this, "网络连接失败！", 0);
    			}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A YueZhiOrFushiState of 1 opens the yueshi package's BabyMamiEditActivity; any
				// other value opens the one in this package.
				if(com.solnonor.yueshi.common.AppSetting.YueZhiOrFushiState==1){
					Intent intent=new Intent(SendTopicActivity.this, com.solnonor.yueshi.ui.activity.BabyMamiEditActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(SendTopicActivity.this, BabyMamiEditActivity.class);
					startActivity(intent);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		return mShareDialog;
	}
	private void getTencentWeiboAuthorInfo() {
		showLoadingDialog();
		// Nothing from this call is stored in mAuthorization, so onActivityResult forwards nothing
		// for this flow.
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(SendTopicActivity.this, new FrontiaAuthorizationListener.UserInfoListener() {

			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
				setAuthInfo(userInfo);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(SendTopicActivity.this, "用户授权失败：" + errorMessage, 
						0);
			}
		});
	}
	
	private void getSinaWeiboAuthorInfo(){
		showLoadingDialog();
		// Kept so that onActivityResult can pass activity results on to this authorization.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(SendTopicActivity.this,new FrontiaAuthorizationListener.UserInfoListener() {

			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
				setAuthInfo(userInfo);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(SendTopicActivity.this, "用户授权失败：" + errorMessage,
						0);
			}
		});
	}
	/**
	 * Downloads the avatar from head_url, uploads it to Qiniu, then saves the name and upload key
	 * through RemoteUserDao.mumUpdateSync. RESULT_OK is set only when that call returns non-null.
	 */
	private void setAuthInfo(final FrontiaUser.FrontiaUserDetail userInfo) {    		
			final String name = userInfo.getName();
			final String head_url = userInfo.getHeadUrl();
			
			ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {

				@Override
				public void callback(final Bitmap bitmap) {
					QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {

						@Override
						public void callback(HashObject ho) {
							try {
								boolean flag=ho.getBool("state");
								// A false state closes the loading dialog without any message.
								if(flag){
									HashObject result = RemoteUserDao.mumUpdateSync(SendTopicActivity.this, name, 
											"","baby-picture",ho.getString("key"));
									if (result != null) {
										// The new profile is taken from the response's
										// data.profile object.
										AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
										setResult(RESULT_OK);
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
	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter){
		// The field is static, so the adapter is shared by all instances of this activity.
		this.mPhotoSelectionAdapter=photoSelectionAdpter;
	}
}
