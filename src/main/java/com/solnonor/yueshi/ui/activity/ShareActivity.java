/*
 * Shares a recipe to Sina Weibo. It expects a "food" map in the intent with pic_url, name, food_id
 * and title, and shows the picture with editable prefilled text. A tap on the button fetches a
 * short link for the current user and food, then share either posts at once when Sina is
 * authorized or starts authorization, after which the user must tap again. doShare builds the post
 * from the edited text, the short link and the picture URL, then closes the screen.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.CustomToast;

import java.util.Map;

public class ShareActivity extends BaseActivity {

	AQuery aq ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_share);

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

	/**
	 * Set only when share starts authorization; onActivityResult passes results to it.
	 */
	private FrontiaAuthorization mAuthorization;

	public void init(){
		aq = new AQuery(this);
	}
	@SuppressWarnings("unchecked")
	public void initData(){
		Map<String, Object> food = (Map<String, Object>)getIntent().getSerializableExtra("food");
		
		ImageUtils.setNetBitmap(aq.id(R.id.content_image).getImageView(), (String)food.get("pic_url"));
		// The text is filled with the app name and the food name.
		String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢噢，爸比，妈咪们都有来看看吧~", getText(R.string.app_name), (String)food.get("name"));
		aq.id(R.id.content_edit).text(shareTxt);
		
		// The button label shows whether the next tap will share or authorize.
		if(BaiduSocial.isAuthSinaWeibo()) {
			((AQuery)aq.id(R.id.save_button)).text("分享");
		} else {
			((AQuery)aq.id(R.id.save_button)).text("授权");
		}
	}
	
	public void setListener() {
		//返回
		((AQuery)aq.id(R.id.back_image)).clicked(
			new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			}
		);
		
		//用户授权 && 分享
		((AQuery)aq.id(R.id.save_button)).clicked(
			new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				public void onClick(View v) {
					// The extra is read again on each tap and copied into a HashObject for its
					// typed getters.
					Map<String, Object> foodMap = (Map<String, Object>)getIntent().getSerializableExtra("food");
					final HashObject food = new HashObject();
					food.putAll(foodMap);
					// Each tap requests the short link again, including the second tap after
					// authorizing.
					RemoteUserDao.getShortUrl(ShareActivity.this, User.getInstance().getuId(), food.getInt("food_id"), new BizCallback<HashObject>() {
						@Override
						public void callback(HashObject response) {
							share(food, response);
						}
						
					});
				}
			}
		);
	}
	
	//判断用户是否授权，没有授权则先授权，已授权则分享
	private void share(HashObject food, final HashObject response) {
		if(BaiduSocial.isAuthSinaWeibo()) {
			doShare(food, response);
			return;
		}
		
		// Authorizing does not share; on success it only relabels the button and asks the user to
		// tap again.
		mAuthorization = BaiduSocial.authSinaWeibo(this, new FrontiaAuthorizationListener.AuthorizationListener() {
			@Override
			public void onSuccess(FrontiaUser user) {
				((AQuery)aq.id(R.id.save_button)).text("分享");
				CustomToast.show(ShareActivity.this, "授权成功点击分享", 1);
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				CustomToast.show(ShareActivity.this, "授权失败:"+arg1, 1);
			}

			@Override
			public void onCancel() {
				CustomToast.show(ShareActivity.this, "退出授权", 1);
			}
		});
	}
	
	//带短链分享到新浪微博，然后关闭页面
	private void doShare(HashObject food, HashObject response) {
		// A missing response or missing data shows a failure toast and leaves the screen open.
		HashObject data = response == null ? null : response.getHObject("data");
		if (data == null) {
			CustomToast.show(ShareActivity.this, "分享失败", 0);
			return;
		}
		HashObject content = new HashObject();
		// The post title comes from the food's "title" key, and the body comes from the text as
		// the user edited it.
		content.put("title", food.getString("title"));
		content.put("content", aq.id(R.id.content_edit).getText().toString());
		content.put("linkurl", data.getString("tinyurl"));
		content.put("imageuri", food.getString("pic_url"));
		BaiduSocial.shareSinaWeibo(this, content, new FrontiaSocialShareListener() {
			@Override
			public void onSuccess() {
				CustomToast.show(ShareActivity.this, "分享成功", 0);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				CustomToast.show(ShareActivity.this, "分享失败："+ errMsg, 0);
			}
			
			@Override
			public void onCancel() {
			
			}
		});
		// The screen closes right after the share starts, without waiting for its callback.
		finish();
	}
}
