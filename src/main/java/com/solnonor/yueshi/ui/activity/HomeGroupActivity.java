/*
 * Hosts the app's four bottom tabs as embedded activities and handles startup chores. onCreate
 * finds the views, starts the push client chosen by pushType, wires the tab buttons and loads the
 * first tab, then registers a receiver for new_message broadcasts, forwards any message payload in
 * the launch intent through onNewIntent and may offer a download dialog. A tab tap posts its index
 * to handler, which updates the tab icons and swaps the container content via loadBody.
 * First-launch tips, a counted prompt dialog and the unread dot are driven by ConfigManager-backed
 * values and the isFrist flag.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.NewForumActivity;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.ui.dialog.DownloadDialog;
import com.solnonor.yueshi.ui.dialog.YueZiToFuShiDialogForYueShiUI;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ConfigManager;
import com.solnonor.yueshi.utils.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class HomeGroupActivity extends ActivityGroup {
	/**
	 * Id passed to showDialog; onCreateDialog maps it to a YueZiToFuShiDialogForYueShiUI.
	 */
	public static final int YUEZITOFUSHI_DIALOG = 0;

	public enum PushType {
		noPush, otherPush,bdPush,miPush
	}
	/**
	 * Fixed at compile time, so initPush only takes the MiPush branch; the other values would pick
	 * the Baidu branch or none.
	 */
	public static final PushType pushType=PushType.miPush;

	private ImageView mFoodImage;
	private RelativeLayout mFoodLayout;
	private ImageView mCookbookImage;
	private RelativeLayout mCookbookLayout;
	private ImageView mCollectImage;
	private RelativeLayout mCollectLayout;
	private ImageView mPersonImage;
	private RelativeLayout mPersonLayout;
	private LinearLayout mContainer;
	private View mTips;
	private ImageView mUnreadImage;
	MyBroadcastReciver broadcastReciver;
	/**
	 * Lets the receiver ignore the first new_message broadcast after creation; later ones show the
	 * unread dot.
	 */
	boolean isFrist = true;
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_home_group);
		init();
		initPush();
		setListener();
		// Tab content is loaded directly here without setButtonBg, so the starting icons are
		// whatever the layout declares.
		loadBody("1", BabyFoodActivity.class);
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_message");
		broadcastReciver = new MyBroadcastReciver();
		registerReceiver(broadcastReciver, intentFilter);
		BaiduSocial.init(this);
		//新消息
        onNewIntent(getIntent());
        
        showDownFushiDialog();
	}
	
	private void initPush(){
		if (pushType==PushType.miPush) {
			initMiPush();
		}else if (pushType==PushType.bdPush) {
			initBdPush();
		}
	}
	
	
	private void initBdPush(){
		PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");
	}
	
	private void initMiPush(){
		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID",
				"YOUR_MIPUSH_APP_KEY");
	}
	
	
	/**
	 * Shows the prompt while BabyFoodDao.getDays() is at least 22 and fewer than 3 prompts are
	 * recorded under yueshitiaozhuan_count; any exception is only printed.
	 */
	private void showChangeFushiDialog() {
		try {
			if (BabyFoodDao.getDays() >= 22) {
				String key = "yueshitiaozhuan_count";
				int count = AppUtils.getConfig(HomeGroupActivity.this)
						.getInt(key, 0);
				// 出现3次之前要显示
				if (count < 3) {
					showDialog(YUEZITOFUSHI_DIALOG);
					count ++;
				}
				// The count is written back even when unchanged: a stored 2 shows the dialog and
				// saves 3, and every later call saves 3 again without showing it.
				AppUtils.getConfig(HomeGroupActivity.this).put(key, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//如果用户是宝宝辅食用户，而且没有安装下个版本，就提示用户去下载新版本
	private void showDownFushiDialog(){
		// Offered only when the user's show_baby_download flag is 1 and the other package is not
		// installed; the advertisement starts installation from baby_download_url and closes the
		// dialog, the close button just dismisses it.
		if (User.getInstance().getShow_baby_download() == 1
				&& !AppUtils.isInstallApp(HomeGroupActivity.this,
						"com.solnonor.mbms")){
			final DownloadDialog dialog = new DownloadDialog(
					HomeGroupActivity.this);
			dialog.getAdvertisement().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.showLong(HomeGroupActivity.this,
									"正在下载萌宝辅食");
							AppUtils.install(HomeGroupActivity.this,
									User.getInstance().getBaby_download_url());
							dialog.dismiss();
						}
					});
			dialog.getClose_button().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents flagged isnew_msg are forwarded: class_name names an activity in this
		// package and more_params supplies its extras; any failure while building or starting it
		// is only printed and the home screen stays.
		if(intent.getBooleanExtra("isnew_msg", false)){
			try {
				Intent newIntent = new Intent();
				newIntent.setClassName(getPackageName(), intent.getStringExtra("class_name"));
				newIntent.putExtras(intent.getBundleExtra("more_params"));
				startActivity(newIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onNewIntent(intent);
	}

	private void startPushWork() {
		PushManager.startWork(this, 0,
				"YOUR_BAIDU_PUSH_API_KEY");
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Two presses within 2000 ms exit: a press at t shows the hint and stores t, a second
			// at t+1500 reaches System.exit(0), one at t+2500 shows the hint again.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}
			// Ends the whole process, taking the hosted tab activities with it, not just this
			// activity.
			System.exit(0);
		}

		return super.onKeyUp(keyCode, event);
	}

	public void init() {
		mTips = findViewById(R.id.tips);
		mContainer = (LinearLayout) findViewById(R.id.container_body);

		mFoodLayout = (RelativeLayout) findViewById(R.id.food_layout);
		mCookbookLayout = (RelativeLayout) findViewById(R.id.cookbook_layout);
		mCollectLayout = (RelativeLayout) findViewById(R.id.collect_layout);
		mPersonLayout = (RelativeLayout) findViewById(R.id.person_layout);

		mFoodImage = (ImageView) findViewById(R.id.food_image);
		mCookbookImage = (ImageView) findViewById(R.id.cookbook_image);
		mCollectImage = (ImageView) findViewById(R.id.collect_image);
		mPersonImage = (ImageView) findViewById(R.id.person_image);
		mUnreadImage = (ImageView) findViewById(R.id.unread_image);
		// isFrist uses mTips, so it must run after the lookups above.
		isFrist();
	}

	public void isFrist() {

		ConfigManager cm = new ConfigManager(this, "YUESHI_CONFIG");

		boolean isfrist = cm.getBoolean("isFrist", true);
		int times = cm.getInt("times", 1);
		try {
			// First launch clears the flag, shows the tips overlay and bumps times while it is at
			// most 3, so the default 1 becomes 2.
			if (isfrist) {
				cm.put("isFrist", false);
				mTips.setVisibility(View.VISIBLE);
				if (times <= 3) {
					times++;
					cm.put("times", times);
				}
			} else if (User.getInstance().getIs_guest() == 1 && times <= 3) {

				// Later launches by a guest (is_guest 1) only advance times until it passes 3,
				// leaving tips and prompt untouched; everyone else gets the prompt check and
				// hidden tips.
				times++;
				cm.put("times", times);

			} else{
				showChangeFushiDialog();
				mTips.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tapping the tips runs the same prompt check that a non-first, non-guest launch runs at
		// once.
		mTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeFushiDialog();
				mTips.setVisibility(View.GONE);
			}
		});
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mFoodLayout.setOnClickListener(butLis);
		mCookbookLayout.setOnClickListener(butLis);
		mCollectLayout.setOnClickListener(butLis);
		mPersonLayout.setOnClickListener(butLis);
	}

	/**
	 * Maps each tab layout to handler messages 0 to 3; the person tab also hides the unread dot
	 * first.
	 */
	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.food_layout:
				handler.sendEmptyMessage(0);
				break;
			case R.id.cookbook_layout:
				handler.sendEmptyMessage(1);
				break;
			case R.id.collect_layout:
				handler.sendEmptyMessage(2);
				break;
			case R.id.person_layout:
				mUnreadImage.setVisibility(View.GONE);
				handler.sendEmptyMessage(3);
				break;
			}
		}
	}

	/**
	 * Each message updates the tab visuals and loads that tab's activity under ids "1" to "4"; ids
	 * must stay distinct so each tab keeps its own activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				setButtonBg(0);
				loadBody("1", BabyFoodActivity.class);
				break;
			case 1:
				setButtonBg(1);
				loadBody("2", CookBookActivity.class);
				break;
			case 2:
				setButtonBg(2);
				loadBody("3", NewForumActivity.class);
				break;
			case 3:
				setButtonBg(3);
				loadBody("4", UserActivity.class);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The chosen tab gets its tab1 drawable and the rest tab0; both colours parse to the same
	 * value, so the icon is what tells the selected tab apart.
	 */
	public void setButtonBg(final int i) {

		int color = Color.parseColor("#f8f8f8");
		int colorFrist = Color.parseColor("#f8f8f8");

		switch (i) {
		case 0:
			setLayoutBkg(color, colorFrist, colorFrist, colorFrist);
			setButtonRes(R.drawable.yueshi_tab1_01, R.drawable.yueshi_tab0_02,
					R.drawable.yueshi_tab0_03, R.drawable.yueshi_tab0_04);
			break;
		case 1:
			setButtonRes(R.drawable.yueshi_tab0_01, R.drawable.yueshi_tab1_02,
					R.drawable.yueshi_tab0_03, R.drawable.yueshi_tab0_04);
			setLayoutBkg(colorFrist, color, colorFrist, colorFrist);
			break;
		case 2:
			setButtonRes(R.drawable.yueshi_tab0_01, R.drawable.yueshi_tab0_02,
					R.drawable.yueshi_tab1_03, R.drawable.yueshi_tab0_04);
			setLayoutBkg(colorFrist, colorFrist, color, colorFrist);
			break;
		case 3:
			setButtonRes(R.drawable.yueshi_tab0_01, R.drawable.yueshi_tab0_02,
					R.drawable.yueshi_tab0_03, R.drawable.yueshi_tab1_04);
			setLayoutBkg(colorFrist, colorFrist, colorFrist, color);
			break;
		}
	}

	public void setLayoutBkg(int color, int color1, int color2, int color3) {
		mFoodLayout.setBackgroundColor(color);
		mCookbookLayout.setBackgroundColor(color1);
		mCollectLayout.setBackgroundColor(color2);
		mPersonLayout.setBackgroundColor(color3);
	}

	public void setButtonRes(int i, int j, int k, int l) {

		mFoodImage.setImageResource(i);
		mCookbookImage.setImageResource(j);
		mCollectImage.setImageResource(k);
		mPersonImage.setImageResource(l);
	}

	/**
	 * The container holds only the decor view of the activity started under id;
	 * LocalActivityManager keeps activities by id, so returning to a tab with
	 * FLAG_ACTIVITY_SINGLE_TOP can reuse the running instance instead of building a new one.
	 */
	public void loadBody(String id, Class<?> class1) {
		mContainer.removeAllViews();
		mContainer.addView(getLocalActivityManager()
				.startActivity(
						id,
						new Intent(HomeGroupActivity.this, class1)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView());
	}

	public void setUnReadImageGone() {
		mUnreadImage.setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case YUEZITOFUSHI_DIALOG:
			dialog = showYueZiToFuShiDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;

		}
		return dialog;
	}

	public Dialog showYueZiToFuShiDialog() {

		final YueZiToFuShiDialogForYueShiUI dialogForYueShiUI = new YueZiToFuShiDialogForYueShiUI(
				HomeGroupActivity.this);
		dialogForYueShiUI.getmSureButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismissDialog hides it and removeDialog drops the managed instance, so a
						// later showDialog goes through onCreateDialog again and builds a fresh
						// dialog.
						dismissDialog(YUEZITOFUSHI_DIALOG);
						removeDialog(YUEZITOFUSHI_DIALOG);

					}
				});

		return dialogForYueShiUI;
	}

	// 注册广播接收者，如果有新消息就显示小红点
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first matching broadcast only clears isFrist; from the second on the dot
			// appears, and the person tab or setUnReadImageGone hides it again.
			if (intent.getAction().equals("new_message")) {
				if (!isFrist) {
					mUnreadImage.setVisibility(View.VISIBLE);
				} else {
					isFrist = false;
				}
			}
		}
	}

}
