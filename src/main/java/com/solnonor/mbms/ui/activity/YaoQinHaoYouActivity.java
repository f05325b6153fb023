/*
 * Lets the user share their invitation code with friends through two share targets. Each share tap
 * fetches the code from RemoteUserDao, stores it in yqm and builds share text around it.
 * shareWeixinHaoyou and shareQQFriend then pack a title, the text, a link and an image into a
 * HashObject and pass it to BaiduSocial with one shared listener. That listener logs an analytics
 * event and shows a toast on success, or shows the error message on failure. The subtitle opens
 * TianXieYaoQinMaActivity.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

public class YaoQinHaoYouActivity extends BaseActivity{
	
	private RelativeLayout weinxin_haoyou_layout,qq_haoyou_layout;
	private TextView sub_title_text;
	private ImageView back_image;
	/**
	 * Holds the last fetched code as text. It stays empty until a fetch succeeds.
	 */
	String yqm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqinhaoyou);
		init();
		setLis();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void init(){
		
		weinxin_haoyou_layout = (RelativeLayout) findViewById(R.id.weinxin_haoyou_layout);
		qq_haoyou_layout = (RelativeLayout) findViewById(R.id.qq_haoyou_layout);
		sub_title_text = (TextView) findViewById(R.id.sub_title_text);
		back_image = (ImageView) findViewById(R.id.back_image);
	}
	
	public void setLis(){
		// One listener serves all four views and dispatches on the view id.
		ButLis butLis = new ButLis();
		weinxin_haoyou_layout.setOnClickListener(butLis);
		qq_haoyou_layout.setOnClickListener(butLis);
		sub_title_text.setOnClickListener(butLis);
		back_image.setOnClickListener(butLis);
	}
	
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.weinxin_haoyou_layout:
				// The code is fetched again on every tap and overwrites yqm. Nothing is shared when
				// the response carries no data object.
				RemoteUserDao.getInvitationCode(YaoQinHaoYouActivity.this, User.getInstance().getuId(), new BizCallback<HashObject>(){

					@Override
					public void callback(HashObject response) {
						if (response == null || response.getHObject("data") == null) {
							return;
						}
						// The numeric code becomes text through string concatenation, so code 1234
						// gives "1234".
						yqm = response.getHObject("data").getInt("code")+"";
						shareWeixinHaoyou("邀请码："
								+ yqm
								+ " 下载萌宝辅食app 陪伴宝宝成长每一天！");
					}
					
				});
				break;
				
			// Same fetch-and-share flow as the other share target, differing only in the share
			// method and the trailing text.
			case R.id.qq_haoyou_layout:
				RemoteUserDao.getInvitationCode(YaoQinHaoYouActivity.this, User.getInstance().getuId(), new BizCallback<HashObject>(){

					@Override
					public void callback(HashObject response) {
						if (response == null || response.getHObject("data") == null) {
							return;
						}
						yqm = response.getHObject("data").getInt("code")+"";
						shareQQFriend("邀请码："
								+ yqm
								+ " 下载萌宝辅食app。（用手机QQ打开）");
					}
					
				});
				break;

			case R.id.sub_title_text:
				Intent intent = new Intent(YaoQinHaoYouActivity.this,TianXieYaoQinMaActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Shared by both share targets. A success is recorded as an analytics event, while a cancel is
	 * ignored.
	 */
	FrontiaSocialShareListener mFrontiaSocialShareListener = new FrontiaSocialShareListener(){
		@Override
		public void onSuccess() {
			MobclickAgent.onEvent(YaoQinHaoYouActivity.this, "clickAD","分享邀请码成功");
		    ToastUtils.showLong(YaoQinHaoYouActivity.this, "分享成功");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
		    CustomToast.show(YaoQinHaoYouActivity.this, "分享失败：" + errMsg, Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel() {

		}
	};
	
	private void shareWeixinHaoyou(String shareTxt) {
	    HashObject hoContent = new HashObject();
	    hoContent.put("title", "萌宝辅食邀请码");
	    hoContent.put("content", shareTxt);
	    // The link and image come from system properties when those are set, and otherwise from
	    // built-in defaults.
	    hoContent.put("linkurl", System.getProperty("mbms.share.app.url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solnonor.mbms&g_f=991653"));
	    hoContent.put("imageuri", System.getProperty("mbms.share.logo.url", "http://203.0.113.10:8090/test/icon/logo.png"));
	
	    BaiduSocial.shareWeixinHaoyou(this, hoContent, mFrontiaSocialShareListener);
	}
	private void shareQQFriend(String shareTxt) {
	    HashObject hoContent = new HashObject();
	    hoContent.put("title", "萌宝辅食邀请码");
	    hoContent.put("content", shareTxt);
	    // Same content keys and defaults as shareWeixinHaoyou. Only the BaiduSocial call differs.
	    hoContent.put("linkurl", System.getProperty("mbms.share.app.url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solnonor.mbms&g_f=991653"));
	    hoContent.put("imageuri", System.getProperty("mbms.share.logo.url", "http://203.0.113.10:8090/test/icon/logo.png"));
	
	    BaiduSocial.shareQQFriend(this, hoContent, mFrontiaSocialShareListener);
	}
	
}
