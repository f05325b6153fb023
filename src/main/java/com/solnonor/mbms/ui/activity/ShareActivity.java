/*
 * Shares a recipe to Sina Weibo. It reads a required serializable "food" map extra and pre-fills
 * the share text from it. The button label reflects whether Sina is already authorized. A tap
 * first fetches a short URL for the user and food id, then share either posts at once or starts
 * authorization; after authorization the user must tap again, which fetches a fresh short URL.
 * doShare builds the post content, starts the share, and finishes the activity without waiting for
 * the result.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

import java.util.Map;

public class ShareActivity extends BaseActivity {

	AQuery aq;
	/**
	 * Assigned only when share starts an authorization, so onActivityResult can forward the login
	 * result to it.
	 */
	private FrontiaAuthorization mAuthorization;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		init();
		initData();
		setListener();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mAuthorization != null){
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void init() {
		aq = new AQuery(this);
	}

	public void initData() {
		@SuppressWarnings("unchecked")
		Map<String,Object> food = (Map<String, Object>) getIntent().getSerializableExtra("food");
		// The "food" extra is dereferenced directly, so this screen must be started with it.
		ImageUtils.setNetBitmap(aq.id(R.id.content_image).getImageView(), (String) food.get("pic_url"));
		String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢噢，爸比，妈咪们都有来看看吧~", getText(R.string.app_name),
				(String) food.get("name"));
		aq.id(R.id.content_edit).text(shareTxt);
		// The label is chosen once here; the authorization success callback in share changes it
		// later.
		if(BaiduSocial.isAuthSinaWeibo()){
			aq.id(R.id.save_button).text("分享");
		}else{
			aq.id(R.id.save_button).text("授权");
		}
	}

	public void setListener() {
		aq.id(R.id.back_image).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aq.id(R.id.save_button).clicked(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// The extra is read again and copied into a HashObject so typed getters such as
				// getInt("food_id") can be used.
				Map<String,Object> foodMap = (Map<String, Object>) getIntent().getSerializableExtra("food");
				final HashObject food = new HashObject();
				food.putAll(foodMap);
				RemoteUserDao.getShortUrl(ShareActivity.this, User.getInstance().getuId(), 
								food.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						share(food,response);
					}
				});
			}
		});
	}
	
	private void share(HashObject food,HashObject response){
		// Authorization is checked again at tap time, because it may have changed since initData
		// set the label.
		if(BaiduSocial.isAuthSinaWeibo()){
			doShare(food,response);							
		}else{
			// A successful authorization does not share anything; it only relabels the button and
			// asks the user to tap again.
			mAuthorization = BaiduSocial.authSinaWeibo(ShareActivity.this, new FrontiaAuthorizationListener.AuthorizationListener() {
				@Override
				public void onSuccess(FrontiaUser user) {
					aq.id(R.id.save_button).text("分享");
					CustomToast.show(ShareActivity.this, "授权成功点击分享", Toast.LENGTH_LONG);
				}
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					CustomToast.show(ShareActivity.this, "授权失败:" + errorMsg, Toast.LENGTH_LONG);
				}
				@Override
				public void onCancel() {
					CustomToast.show(ShareActivity.this, "退出授权", Toast.LENGTH_LONG);
				}
			});
		}
	}
	
	private void doShare(HashObject food,HashObject response){
		// A missing response or a missing data object shows a failure toast and skips the share.
		HashObject data = response == null ? null : response.getHObject("data");
		if (data == null) {
			CustomToast.show(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT);
			return;
		}
		HashObject content = new HashObject();
		content.put("title", food.getString("title"));
		// The edited text is read from the view, so any changes the user made are what gets
		// posted; the link is the "tinyurl" from the response.
		content.put("content", aq.id(R.id.content_edit).getText().toString());
		content.put("linkurl", data.getString("tinyurl"));
		content.put("imageuri", food.getString("pic_url"));
		BaiduSocial.shareSinaWeibo(ShareActivity.this,
				content,
				new FrontiaSocialShareListener() {
			@Override
			public void onSuccess() {
				CustomToast.show(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT);
			}
			@Override
			public void onFailure(int errCode, String errMsg) {
				CustomToast.show(ShareActivity.this, "分享失败：" + errMsg, Toast.LENGTH_SHORT);
			}
			@Override
			public void onCancel() {
			}
		});
		// The activity finishes straight after starting the share, so the listener's toasts run
		// against an activity that is already finishing.
		finish();
	}

}
