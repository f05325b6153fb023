/*
 * Hosts the five bottom tabs of this part of the app: init wires each tab button to showTab, which
 * swaps the selected icon and has loadBody start the matching child screen inside container_body,
 * replacing whatever view was there. onCreate also starts push registration, alarms and the social
 * helper, and registers a receiver whose "new_message" broadcast shows the unread dot; tapping the
 * last tab or calling setUnReadImageGone hides it. onCreate then picks the first tab and feeds the
 * launch intent through onNewIntent. A back press exits only when it is repeated within two
 * seconds.
 */
package com.solnonor.mbms.ui.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.solnonor.data.User;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.social.ConstsSetting;
import com.solnonor.mbms.ui.dialog.UpDateDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.dialog.YueZiToFuShiDialogForFuShiUI;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Home of the baby-food half: an ActivityGroup whose tab screens run as LocalActivityManager
 * children in container_body, so their getParent() casts reach this class. Tabs: "1" baby food
 * (default), "2" recipes, "3" special sales, "4" forum, "5" me.
 */
public class HomeGroupActivity extends ActivityGroup {

	/**
	 * The server gets the ordinal as token_type, so the order must stay as it is.
	 */
	public enum PushType {
		noPush, otherPush, bdPush, miPush
	}
	/**
	 * Fixed at miPush, so initPush only registers with MiPush; bdPush would start Baidu push
	 * instead, and noPush or otherPush register nothing.
	 */
	public static final PushType pushType = PushType.miPush;

	private LinearLayout mContainer;
	private View mButtomLayout;
	private RelativeLayout[] mTabLayouts = new RelativeLayout[5];
	private ImageView[] mTabImages = new ImageView[5];
	private ImageView mUnreadImage;
	MyBroadcastReciver broadcastReciver;
	/**
	 * Limits the dialog in onNewIntent to one showing per instance, however many intents carry the
	 * flag.
	 */
	private boolean isFuShiDialogShown = false;

	private static final int[] TAB_LAYOUT_IDS = { R.id.food_layout, R.id.cookbook_layout,
			R.id.temai_layout, R.id.collect_layout, R.id.person_layout };
	private static final int[] TAB_IMAGE_IDS = { R.id.food_image, R.id.cookbook_image,
			R.id.temai_image, R.id.collect_image, R.id.person_image };
	private static final int[] TAB_ICONS = { R.drawable.mbfs_tap0_01, R.drawable.mbfs_tap0_02,
			R.drawable.mbfs_tap0_03, R.drawable.mbfs_tap0_04, R.drawable.mbfs_tap0_05 };
	private static final int[] TAB_ICONS_SELECTED = { R.drawable.mbfs_tap1_01, R.drawable.mbfs_tap1_02,
			R.drawable.mbfs_tap1_03, R.drawable.mbfs_tap1_04, R.drawable.mbfs_tap1_05 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_group);
		init();
		initPush();
		BaiduSocial.init(this);
		AppUtils.registerAlarm(this);
		AppUtils.registerTeMaiAlarm(this);
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_message");
		broadcastReciver = new MyBroadcastReciver();
		// Paired with unregisterReceiver in onDestroy, so broadcasts reach the dot from creation
		// until destruction.
		registerReceiver(broadcastReciver, intentFilter);
		// default_show_youxuan 1 opens on the sales tab
		showTab(User.getInstance().getDefault_show_youxuan() == 1 ? 2 : 0);
		showUpDateDialog();
		//新消息
		onNewIntent(getIntent());
	}

	private void initPush() {
		if (pushType == PushType.miPush) {
			MiPushClient.registerPush(this, ConstsSetting.Mi_Push_Id, ConstsSetting.Mi_Push_Key);
		} else if (pushType == PushType.bdPush) {
			PushManager.startWork(this, 0, ConstsSetting.Baidu_ApiKey);
		}
	}

	private void showUpDateDialog() {
		int needUpdate = User.getInstance().getNeed_update();
		if (needUpdate == 1 || needUpdate == 2) {
			new UpDateDialog(this).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Launch and later intents both come here, since onCreate passes its own. An intent
		// flagged isnew_msg opens the screen named by class_name inside this package, with the
		// more_params extras; any failure in building or starting it is printed and otherwise
		// ignored, so the home screen still comes up.
		if (intent.getBooleanExtra("isnew_msg", false)) {
			try {
				Intent newIntent = new Intent();
				newIntent.setClassName(getPackageName(), intent.getStringExtra("class_name"));
				newIntent.putExtras(intent.getBundleExtra("more_params"));
				startActivity(newIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flag is set before the dialog is built, so it shows at most once per instance; its
		// sure button only dismisses it.
		if (intent.getBooleanExtra("yueshitiaozhuan_first", false) && !isFuShiDialogShown) {
			isFuShiDialogShown = true;
			final YueZiToFuShiDialogForFuShiUI dialog = new YueZiToFuShiDialogForFuShiUI(this);
			dialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		super.onNewIntent(intent);
	}

	/**
	 * Time of the last back press that only showed the hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long firstTime;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: a press at t=10000 ms after a hint at t=7000 (3000 > 2000) shows the hint
			// again and resets firstTime to 10000; a press at 11500 (1500) falls through to finish
			// and then to super.onKeyUp.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	public void init() {
		mContainer = (LinearLayout) findViewById(R.id.container_body);
		mButtomLayout = findViewById(R.id.buttom_layout);
		mUnreadImage = (ImageView) findViewById(R.id.unread_image);
		// Each tab's click listener captures its own index; the TAB_* arrays and the two member
		// arrays are parallel, all five long, in tab order.
		for (int i = 0; i < TAB_LAYOUT_IDS.length; i++) {
			final int index = i;
			mTabLayouts[i] = (RelativeLayout) findViewById(TAB_LAYOUT_IDS[i]);
			mTabImages[i] = (ImageView) findViewById(TAB_IMAGE_IDS[i]);
			mTabLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the last tab clears the unread dot that the receiver turns on.
					if (index == 4) {
						mUnreadImage.setVisibility(View.GONE);
					}
					showTab(index);
				}
			});
		}
	}

	public void showTab(int index) {
		// Every icon is reset on each call, so only the chosen tab shows its selected drawable; an
		// index outside 0-4 leaves all icons unselected and loads nothing.
		for (int i = 0; i < mTabLayouts.length; i++) {
			mTabImages[i].setImageResource(i == index ? TAB_ICONS_SELECTED[i] : TAB_ICONS[i]);
		}
		switch (index) {
		case 0:
			loadBody("1", NewFuShiActivity.class);
			break;
		case 1:
			loadBody("2", CookBookActivity4.class);
			break;
		case 2:
			loadBody("3", NewMengBaoTeMaiActivity2_.class);
			break;
		case 3:
			loadBody("4", NewForumActivity.class);
			break;
		case 4:
			loadBody("5", NewUserActivity.class);
			break;
		}
	}

	public void loadBody(String id, Class<?> class1) {
		mContainer.removeAllViews();
		// The id string keys the child in the LocalActivityManager, so showing a tab again reuses
		// its running child screen rather than starting a new one; only the child's decor view is
		// moved into the cleared container.
		mContainer.addView(getLocalActivityManager()
				.startActivity(id,
						new Intent(HomeGroupActivity.this, class1)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The baby-food screen hides the tab bar while its baby-info editor is open.
	 */
	public void setmButtomLayoutShow(int visibility) {
		mButtomLayout.setVisibility(visibility);
	}

	public void setUnReadImageGone() {
		mUnreadImage.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReciver);
		super.onDestroy();
	}

	// 注册广播接收者，如果有新消息就显示小红点
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("new_message".equals(intent.getAction())) {
				mUnreadImage.setVisibility(View.VISIBLE);
			}
		}
	}

}
