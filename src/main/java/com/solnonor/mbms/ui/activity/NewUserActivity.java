package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.PromotionService;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.adapter.FollowListViewAdapter;
import com.solnonor.mbms.ui.dialog.AddHeartDialog;
import com.solnonor.mbms.ui.dialog.ShareMengBaoDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.HuiTanScrollView;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户界面
 */
public class NewUserActivity extends BaseActivity {
	/**
	 * 加心dialog
	 */
	public static final int ADD_HEART_DIALOG = 2;
	/**
	 * Dialog id for showDialog; it must differ from ADD_HEART_DIALOG.
	 */
	public static final int SHARE_MENGBAO_DIALOG = 3;
	private RoundImageView mBabyInfoIcon;
	private TextView mBabyMamiName;
	private TextView mBabyMamiSign;
	private TextView mMyTopicText, mMyFollowsText, mMyCollectText;
	private Button sixin_button;
	private Button xiugai_button;
	private RelativeLayout mMamaLayout;
	private LinearLayout  mAddQqButton;
	private RelativeLayout mMyTopic, mMyFollows, mMyCollect, mMyToupiao;
	private RelativeLayout my_setting;
	private KangHuaTextView text_title;
	public int longResId = 0;
	AddHeartDialog addHeartDialog;
	ShareMengBaoDialog shareMengBaoDialog;
	boolean isFrist = true;
	boolean isFabiao;
	HashObjectList arrayList = new HashObjectList();
	FollowListViewAdapter followListViewAdapter;
	private TextView mScoreText;
	private ImageView unrecord_image;
	private ImageView mUnreadImage;
	HashObject hashObject;
	/**
	 * The network callback in setData hands its result over through message 0. Views are then
	 * updated on the thread that created this handler, which is the main thread when the activity
	 * is built.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mMyTopicText.setText("    " + "主题（" + hashObject.getInt("topic_num") + "）");
 				// Any value other than 1, including a missing one, clears the marker on the parent
 				// tab. This and the other getParent() casts assume the activity runs inside a
 				// HomeGroupActivity.
 				if (hashObject.getInt("has_newmsg") != 1)
				{
					((HomeGroupActivity)getParent()).setUnReadImageGone();
				}
				
				if(User.getInstance().getConsumer() !=0)
				{
					// Integer division drops the remainder, so a score of 25 with a consumer value
					// of 10 reads "25颗爱心，可看2个视频". The check above keeps a consumer value of 0 from
					// reaching the division.
					String string  = hashObject.getInt("score")+"颗爱心，可看"+(hashObject.getInt("score")/User.getInstance().getConsumer())+"个视频";
					mScoreText.setText("  "+string);
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	HuiTanScrollView scrollview;
	private ImageView mTips;

	RelativeLayout layout_gouwuche, layout_dingdan, layout_xinyuandan,
			layout_youhuijuan, my_chengzhangjilu,my_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_activity_user);
		// Views are looked up before data is loaded and listeners are set, since all three steps
		// use these fields.
		init();
		initData();
		setData();
		setListener();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so counts, score and profile are reloaded from the
		// server and from User each time.
		setData();
		initData();

		// The flag is cleared after showing, so the add-heart dialog appears once each time it is
		// set.
		if (isFabiao) {
			startAddHeartAnim();
			isFabiao = false;
		}

		// The badge lights only when a push arrived and was not already notified. Both flags are
		// then reset whatever happened, so one push lights the badge at most once.
		if (AppUtils.getConfig(this)
				.getBoolean("push_has_message", false)) {
			if (!AppSetting.IS_NOTIFY_ED ) {
				mUnreadImage.setVisibility(View.VISIBLE);

			}
		}
		try {
			AppSetting.IS_NOTIFY_ED = false;
			AppUtils.getConfig(this).put("push_has_message", false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so a successful return from either the edit screen (1)
		// or settings (2) reloads the local profile.
		if (resultCode == RESULT_OK) {

			initData();
		}
	}

	private long firstTime;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis(); 
			// firstTime starts at 0, so the first back press always shows the toast and consumes
			// the event. A second press within 2000 ms, for example 1500 ms later, finishes the
			// activity.
			if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出  
				Toast.makeText(NewUserActivity.this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;//更改firstTime的时间
                return true;
            } else {                                                    //两次按键小于2秒时，退出应用  			

				this.finish();
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 得到控件id
	 */
	@SuppressLint("NewApi")
	public void init() {
		mMamaLayout = (RelativeLayout) findViewById(R.id.mama_layout);
		mBabyInfoIcon = (RoundImageView) findViewById(R.id.baby_info_icon);
		mBabyMamiName = (TextView) findViewById(R.id.baby_mami_name);
		mBabyMamiSign = (TextView) findViewById(R.id.baby_mami_sign);
		mAddQqButton = (LinearLayout) findViewById(R.id.add_qq_button);
 
		mMyTopic = (RelativeLayout) findViewById(R.id.my_topic);
		mMyFollows = (RelativeLayout) findViewById(R.id.my_follows);
		mMyCollect = (RelativeLayout) findViewById(R.id.my_collect);
		mMyToupiao = (RelativeLayout) findViewById(R.id.my_toupiao);
 
		mMyTopicText = (TextView) findViewById(R.id.my_topictext);
		mMyFollowsText = (TextView) findViewById(R.id.my_followstext);
		mMyCollectText = (TextView) findViewById(R.id.my_collecttext);
 
		mScoreText = (TextView) findViewById(R.id.xin_text);
 
		sixin_button = (Button) findViewById(R.id.sixin_button);
 
		xiugai_button = (Button) findViewById(R.id.xiugai_button);
 
		my_setting = (RelativeLayout) findViewById(R.id.my_setting);
		text_title = (KangHuaTextView) findViewById(R.id.text_title);
		mUnreadImage = (ImageView) findViewById(R.id.unread_image);
		unrecord_image = (ImageView) findViewById(R.id.unrecord_image);
		scrollview = (HuiTanScrollView) findViewById(R.id.scrollview);

		// Overscroll mode exists from API level 9; Build.VERSION.SDK is the level as a string.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			scrollview.setOverScrollMode(HuiTanScrollView.OVER_SCROLL_NEVER);
		}
		setKuangHuaTextType(text_title);
		layout_gouwuche = (RelativeLayout) findViewById(R.id.layout_gouwuche);
		layout_dingdan = (RelativeLayout) findViewById(R.id.layout_dingdan);
		layout_xinyuandan = (RelativeLayout) findViewById(R.id.layout_xinyuandan);
		layout_youhuijuan = (RelativeLayout) findViewById(R.id.layout_youhuijuan);
		mTips = (ImageView) findViewById(R.id.tips);
		my_chengzhangjilu = (RelativeLayout) findViewById(R.id.my_chengzhangjilu);
		
		my_msg = (RelativeLayout) findViewById(R.id.my_msg);

	}

	/**
	 * 数据
	 */
	public void initData() {
		String mum_name = User.getInstance().getMum_name();
		// A null or empty mum name leaves the header exactly as it was, including the avatar.
		if (!(mum_name == null || mum_name.equals(""))) {
			mBabyMamiName.setText(User.getInstance().getMum_name());
			mBabyMamiSign.setText(User.getInstance().getMum_desc());
			ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance()
					.getMum_head_url());
		}
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		ButLis butLis = new ButLis();
		mMamaLayout.setOnClickListener(butLis);
		mAddQqButton.setOnClickListener(butLis);
 
		mMyTopic.setOnClickListener(butLis);
		mMyFollows.setOnClickListener(butLis);
		mMyCollect.setOnClickListener(butLis);
		mMyToupiao.setOnClickListener(butLis);
 
		sixin_button.setOnClickListener(butLis);
 
		xiugai_button.setOnClickListener(butLis);
		my_setting.setOnClickListener(butLis);
		layout_gouwuche.setOnClickListener(butLis);
		layout_dingdan.setOnClickListener(butLis);
		layout_xinyuandan.setOnClickListener(butLis);
		layout_youhuijuan.setOnClickListener(butLis);
		my_chengzhangjilu.setOnClickListener(butLis);
		my_msg.setOnClickListener(butLis);

		mTips.setOnClickListener(butLis);

	}

	/**
	 * button监听器
	 * 
	 */
	class ButLis implements View.OnClickListener {
		public void onClick(View v) {


			switch (v.getId()) {
			case R.id.tips:
				mTips.setVisibility(View.GONE);
				break;
			case R.id.add_qq_button:
				String qqBm = "com.tencent.mobileqq";
				boolean isInstall = AppUtils.isInstallApp(NewUserActivity.this,	qqBm);
				if (isInstall) {
					// hashObject is null until the person-center request succeeds, so a tap before
					// that does nothing. The qq_key value is used as the intent URI.
					if (hashObject != null)
						joinQQGroup(hashObject.getString("qq_key"));
				} else {
					CustomToast.show(NewUserActivity.this,
							"你还没用安装QQ应用噢", 1);
				}
				break;
			case R.id.mama_layout:
				// Guards against a quick double tap opening the edit screen twice.
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(NewUserActivity.this,
						BabyMamiEditActivity.class);
				// Request code 1; the result is handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
 
			case R.id.my_topic:
				Intent intent1 = new Intent(NewUserActivity.this,
						UserTopicActivity.class);
				startActivity(intent1);
				break;
			case R.id.my_follows:

				Intent intent2 = new Intent(NewUserActivity.this,
						UserFollowsActivity.class);
				startActivity(intent2);
				break;
			case R.id.my_collect:
				Intent intent3 = new Intent(NewUserActivity.this,
						CollectFoodActivity.class);
				 
				startActivity(intent3);
				break;
			case R.id.my_toupiao:
				showDialog(SHARE_MENGBAO_DIALOG);
				break;
			case R.id.sixin_button:
				((HomeGroupActivity) getParent()).setUnReadImageGone();
				mUnreadImage.setVisibility(View.GONE);
				Intent intentUserMessage = new Intent(NewUserActivity.this,
						UserMessageActivity.class);

				startActivity(intentUserMessage);
				break;
			case R.id.xiugai_button:
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent11 = new Intent(NewUserActivity.this,
						BabyMamiEditActivity.class);
				startActivityForResult(intent11, 1);
				break;
			case R.id.layout_gouwuche:
				MobclickAgent.onEvent(NewUserActivity.this, "yx_gouwuche",
						"点击购物车");
				CartService cartService = AlibabaSDK
						.getService(CartService.class);
				if (cartService != null) {
					cartService.showCart(NewUserActivity.this,
							AppUtils.getTaeTradeCallback(NewUserActivity.this));
				}
				break;
			case R.id.layout_dingdan:
				MobclickAgent.onEvent(NewUserActivity.this, "yx_myorder",
						"进入我的订单页面");
				ItemService itemService = AlibabaSDK
						.getService(ItemService.class);
				if (itemService != null) {
					itemService.showPage(NewUserActivity.this, AppUtils.getTaeTradeCallback(NewUserActivity.this),
							null,
							"http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
				}

				break;
			case R.id.layout_xinyuandan:
				// 展示心愿单详情页面
				MobclickAgent.onEvent(NewUserActivity.this, "yx_favors",
						"进入心愿单列表页面");

				Intent intent111 = new Intent(NewUserActivity.this,
						XinYuanDanActivity_.class);
				startActivity(intent111);

				break;
			case R.id.layout_youhuijuan:
				MobclickAgent.onEvent(NewUserActivity.this, "yx_youhuiq",
						"进入优惠券");
				PromotionService promotionService = AlibabaSDK
						.getService(PromotionService.class);
				if (promotionService != null) {
					promotionService.showPromotions(NewUserActivity.this,
							"shop", "萌大宝优选",
                            null);
				}
				break;
			case R.id.my_chengzhangjilu:
				// The marker is hidden and the opened flag stored before HealthActivity is
				// launched.
				unrecord_image.setVisibility(View.GONE);
				try {
					AppUtils.getConfig(NewUserActivity.this).put("isFristOpenChengZhangJiLu", true);

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intentHealthActivity = new Intent(NewUserActivity.this,
						HealthActivity.class);
				startActivity(intentHealthActivity);
				break;
			case R.id.my_msg:
				((HomeGroupActivity) getParent()).setUnReadImageGone();
				mUnreadImage.setVisibility(View.GONE);
				Intent intentMyMessage = new Intent(NewUserActivity.this,
						MyMessageActivity.class);

				startActivity(intentMyMessage);
				break;
			case R.id.my_setting:
				if (AppUtils.isFastDoubleClick()) {
					return;
				}

				Intent SettingActivity = new Intent(NewUserActivity.this,
						SettingActivity.class);
				// server_flag is passed only once person-center data has loaded; otherwise the
				// extra is absent.
				if (hashObject != null) {
					SettingActivity.putExtra("server_flag",
							hashObject.getString("server_flag"));
				}

				// Request code 2; a RESULT_OK return reloads the profile.
				startActivityForResult(SettingActivity, 2);

				break;
			}
		}
	}

	/**
	 * Returns false when no activity can take the URI or the start fails. The click handler
	 * ignores the result.
	 */
	public boolean joinQQGroup(String key) {
		boolean isSu = false;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(key));
			startActivity(intent);
			isSu = true;
		} catch (Exception e) {
			isSu = false;
		}
		return isSu;
	}

	public void setData() {
		RemoteUserDao.getPersonCenter(this, User.getInstance().getuId(),
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						// On failure hashObject keeps its previous value, which is null until the
						// first successful load.
						if (response.getBool("status")) {
							hashObject = response.getHObject("data");
 							handler.sendEmptyMessage(0);
						} else {
							CustomToast.show(NewUserActivity.this, "网络连接失败！",0);
						}

					}
				});
	}
 
	@Override
	public void getMessageComein(int formId, String formName) {

		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@formId = " + formId
				+ "  , formName = " + formName);
		// A nonzero formId shows the unread badge unless the push was already notified. Otherwise
		// both this badge and the parent tab's marker are hidden.
		if (formId != 0 && ! AppSetting.IS_NOTIFY_ED ) {
			mUnreadImage.setVisibility(View.VISIBLE);
		}
		else {
			mUnreadImage.setVisibility(View.GONE);
			((HomeGroupActivity) getParent()).setUnReadImageGone();
		}

		super.getMessageComein(formId, formName);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ADD_HEART_DIALOG:
			dialog = getAddHeartDialog();
			break;
		case SHARE_MENGBAO_DIALOG:
			dialog = getShareMengBaoDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public Dialog getShareMengBaoDialog() {
		shareMengBaoDialog = new ShareMengBaoDialog(this);
		// 需要获得二维码链接
		if (hashObject != null && hashObject.getString("share_app_erweima") != null)
			ImageUtils.setNetBitmap(shareMengBaoDialog.getErwmImageView(),
					hashObject.getString("share_app_erweima"));
		shareMengBaoDialog.getWeixin_haoyou().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// weixin_haoyou
 						shareWeixinHaoyou();
						dismissDialog(SHARE_MENGBAO_DIALOG);
						// removeDialog drops the cached instance, so the next showDialog builds a
						// fresh dialog with the current QR code. The add-heart dialog is never
						// removed, so it is built once and reused.
						removeDialog(SHARE_MENGBAO_DIALOG);
					}
				});
		shareMengBaoDialog.getQq_share().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						shareQQFriend();
						dismissDialog(SHARE_MENGBAO_DIALOG);
						removeDialog(SHARE_MENGBAO_DIALOG);
					}
				});
		shareMengBaoDialog.getWeixin_pengyouquan().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// weixin_pengyouquan
						shareWeixin();
						dismissDialog(SHARE_MENGBAO_DIALOG);
						removeDialog(SHARE_MENGBAO_DIALOG);
					}
				});
		shareMengBaoDialog.getCancel_button().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 取消
						dismissDialog(SHARE_MENGBAO_DIALOG);
						removeDialog(SHARE_MENGBAO_DIALOG);
					}
				});
		return shareMengBaoDialog;

	}

	FrontiaSocialShareListener shareListener = new FrontiaSocialShareListener() {
		@Override
		public void onSuccess() {
			// 成功回调数据统计
			MobclickAgent.onEvent(NewUserActivity.this, "share_baby", "分享萌宝app");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
		}

		@Override
		public void onCancel() {
		}
	};

	private void shareWeixinHaoyou() {
		// Maps the server's data fields for sharing: title, desc as content, tinyurl as linkurl
		// and icon as imageuri. The two methods below differ only in the share target.
		RemoteUserDao.share(this, new BizCallback<HashObject>() {
			public void callback(HashObject data) {
				HashObject hoContent = new HashObject();
				hoContent
						.put("title", data.getHObject("data").getString("title"));
				hoContent.put("content", data.getHObject("data")
						.getString("desc"));
				hoContent.put("linkurl", data.getHObject("data").getString(
						"tinyurl")); // 分享url
				hoContent.put("imageuri", data.getHObject("data")
						.getString("icon"));

				BaiduSocial.shareWeixinHaoyou(NewUserActivity.this, hoContent,
						shareListener);

			}
		});
	}

	private void shareWeixin() {
		RemoteUserDao.share(this, new BizCallback<HashObject>() {
			public void callback(HashObject data) {
				HashObject hoContent = new HashObject();
				hoContent
						.put("title", data.getHObject("data").getString("title"));
				hoContent.put("content", data.getHObject("data")
						.getString("desc"));
				hoContent.put("linkurl", data.getHObject("data").getString(
						"tinyurl")); // 分享url
				hoContent.put("imageuri", data.getHObject("data")
						.getString("icon"));

				BaiduSocial.shareWeixin(NewUserActivity.this, hoContent,
						shareListener);

			}
		});
	}

	private void shareQQFriend() {
		RemoteUserDao.share(this, new BizCallback<HashObject>() {
			public void callback(HashObject data) {
				HashObject hoContent = new HashObject();
				hoContent
						.put("title", data.getHObject("data").getString("title"));
				hoContent.put("content", data.getHObject("data")
						.getString("desc"));
				hoContent.put("linkurl", data.getHObject("data").getString(
						"tinyurl")); // 分享url
				hoContent.put("imageuri", data.getHObject("data")
						.getString("icon"));

				BaiduSocial.shareQQFriend(NewUserActivity.this, hoContent,
						shareListener);

			}
		});
	}


	public Dialog getAddHeartDialog() {
		addHeartDialog = new AddHeartDialog(this);
		return addHeartDialog;
	}

	public void startAddHeartAnim() {
		showDialog(ADD_HEART_DIALOG);
	}

	public void getNewMsg() {
		RemoteMessageDao.getNewMessage(this, new BizCallback<HashObject>() {
			public void callback(HashObject response) {
				// has_newmsg must be exactly 1 to show the badge; any other value hides it.
				if (response.getHObject("data").getInt("has_newmsg") == 1) {
					mUnreadImage.setVisibility(View.VISIBLE);
				} else {
					mUnreadImage.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows the marker that invites opening the growth record; tapping that entry hides it again.
	 */
	public void hasHealthData() {
		System.out.println("-------hasHealthData activity");
		unrecord_image.setVisibility(View.VISIBLE);
		super.hasHealthData();
	}

}
