/*
 * Shows the current user's profile header and personal-center figures and routes taps to related
 * screens. Name, signature and avatar come from the User singleton in initData. Topic count,
 * score, the unread flag and settings values come from a remote request in setData. Its callback
 * stores the data object in hashObject and posts message 0 to handler, which updates the views.
 * onCreate and onResume both run setData and initData, so the screen reloads each time it returns
 * to the foreground. Click handling and the handler share hashObject, so the settings and group
 * actions depend on a response having arrived.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.ui.adapter.FollowListViewAdapter;
import com.solnonor.yueshi.ui.dialog.AddHeartDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;

public class UserActivity extends BaseActivity {

	private RoundImageView mBabyInfoIcon;//宝妈的头像
	private TextView mBabyMamiName;//宝妈的姓名
	private TextView mBabyMamiSign;//宝妈的签名
	private LinearLayout mSettingButton;//设置按钮
	private LinearLayout mAddQqButton;//加群按钮
	private RelativeLayout mMyTopic;//我的主题
	private RelativeLayout mMyFollows;//我的跟帖
	private RelativeLayout mMyCollect;//我的收藏
	private RelativeLayout mMySixin;//我的私信
	private RelativeLayout mMamaLayout;//宝妈信息
	AddHeartDialog addHeartDialog;
	FollowListViewAdapter followListViewAdapter;

	private ImageView mNewImage;
	public static final int ADD_HEART_DIALOG = 2;

	private TextView mMyFollowsText;
	private TextView mMyCollectText;
	private TextView mMyTopicText;
	private TextView mScoreText;
	
	public int longResId=0;
	boolean isFrist=true;
	/**
	 * When true at onResume, the add-heart dialog is shown once and the flag is cleared.
	 */
	boolean isFabiao;
	HashObjectList arrayList = new HashObjectList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_user);
		init();
		initData();
		setData();
		setListener();
	}

	/**
	 * Data object from the latest successful personal-center response; null until the first
	 * success, replaced on each later one.
	 */
	HashObject hashObject;

	@Override
	public void onResume() {

		// onCreate has already run setData, so a fresh start issues two personal-center requests.
		setData();
		this.initData();
		if (isFabiao) {
			this.startAddHeartAnim();
			isFabiao = false;
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Covers both request codes, 1 from the profile editor and 2 from settings; only the local
		// profile is reread here, not the remote figures.
		if (resultCode == RESULT_OK) {
			this.initData();
		}
	}

	@SuppressLint("NewApi")
	public void init() {
		mMamaLayout = (RelativeLayout) findViewById(R.id.mama_layout);
		mBabyInfoIcon = (RoundImageView) findViewById(R.id.baby_info_icon);
		mBabyMamiName = (TextView) findViewById(R.id.baby_mami_name);
		mBabyMamiSign = (TextView) findViewById(R.id.baby_mami_sign);
		mSettingButton = (LinearLayout) findViewById(R.id.setting_button);
		mAddQqButton = (LinearLayout) findViewById(R.id.add_qq_button);
		mMyTopic = (RelativeLayout) findViewById(R.id.my_topic);
		mMyFollows = (RelativeLayout) findViewById(R.id.my_follows);
		mMyCollect = (RelativeLayout) findViewById(R.id.my_collect);
		mMySixin = (RelativeLayout) findViewById(R.id.my_sixin);
		mNewImage = (ImageView) findViewById(R.id.new_image);
		mMyTopicText = (TextView) findViewById(R.id.my_topictext);
		mMyFollowsText = (TextView) findViewById(R.id.my_followstext);
		mMyCollectText = (TextView) findViewById(R.id.my_collecttext);
		mScoreText = (TextView) findViewById(R.id.xin_text);
		// Hidden until the handler or getMessageComein reports unread messages.
		mNewImage.setVisibility(View.GONE);
		
	}
	
	public void initData() {
		
		String name = User.getInstance().getMum_name();
		// A null or empty name skips all three updates, so signature and avatar keep their layout
		// defaults too.
		if(name!=null&&!name.equals("")){
			mBabyMamiName.setText(User.getInstance().getMum_name());
			mBabyMamiSign.setText(User.getInstance().getMum_desc());
			ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance().getMum_head_url());
		}
		
	}
	
	public void setListener(){
		ButLis lis=new ButLis();
		this.mMamaLayout.setOnClickListener(lis);
		this.mSettingButton.setOnClickListener(lis);
		this.mAddQqButton.setOnClickListener(lis);
		this.mMyTopic.setOnClickListener(lis);
		this.mMyFollows.setOnClickListener(lis);
		this.mMyCollect.setOnClickListener(lis);
		this.mMySixin.setOnClickListener(lis);
	}
	
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.mama_layout:
				// Drops a second tap that follows too quickly, so the editor is not opened twice.
				if(AppUtils.isFastDoubleClick()){
					return;
				}
				Intent intent=new Intent(UserActivity.this,BabyMamiEditActivity.class);
				// Request code 1; the result arrives in onActivityResult.
				UserActivity.this.startActivityForResult(intent,1);

				break;
			case R.id.setting_button:
				if(AppUtils.isFastDoubleClick()){
					return;
				}
				Intent intentSetting=new Intent(UserActivity.this,SettingActivity.class);
				// If no response has arrived yet, hashObject is null, the exception is swallowed,
				// and settings opens without the "server_flag" extra.
				try {
					intentSetting.putExtra("server_flag", hashObject.getString("server_flag"));
				} catch (Exception e) {
				}
				startActivityForResult(intentSetting,2);
				break;
			case R.id.add_qq_button:
				String pkg = "com.tencent.mobileqq";
				// The group link opens only when the app with package pkg is installed and a
				// response has been loaded; with no response nothing happens.
				boolean byQQ = AppUtils.isInstallApp(UserActivity.this, pkg);
				if (byQQ) {
					if (hashObject != null) {
						joinQQGroup(hashObject.getString("qq_key"));
					}
						
				} else {
					CustomToast.show(UserActivity.this, "你还没用安装QQ应用噢", 1);
				}
				break;
			case R.id.my_topic:
				Intent intent2 = new Intent(UserActivity.this,UserTopicActivity.class);
				startActivity(intent2);
				
				break;
			case R.id.my_follows:
				Intent intent3 = new Intent(UserActivity.this,UserFollowsActivity.class);
				startActivity(intent3);
				break;
			case R.id.my_collect:
				Intent intent4 = new Intent(UserActivity.this,CollectFoodActivity.class);
				startActivity(intent4);
				
				break;
			case R.id.my_sixin:
				((HomeGroupActivity) getParent()).setUnReadImageGone();
				mNewImage.setVisibility(View.GONE);
				Intent intent5 = new Intent(UserActivity.this,UserMessageActivity.class);
				startActivity(intent5);
				
				break;
			}
		}
		
	}

	/**
	 * Treats key as a URI in an implicit intent; returns true only when startActivity does not
	 * throw, for example false when no installed activity handles the URI.
	 */
	public boolean joinQQGroup(String key) {
		boolean flag = false;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(key));
			startActivity(intent);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
	/**
	 * A Handler built without a Looper binds to the constructing thread, here the main thread, so
	 * callbacks posting here get their view updates on it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With topic_num 5 the label reads "  主题（5）".
				mMyTopicText.setText("  主题（" + hashObject.getInt("topic_num") + "）");
					// Only a value of 1 shows the marker; any other value hides it and also clears
					// the parent's unread marker.
					if(hashObject.getInt("has_newmsg")==1){
						mNewImage.setVisibility(View.VISIBLE);
					}else{
						mNewImage.setVisibility(View.GONE);
						((HomeGroupActivity) getParent()).setUnReadImageGone();
					}
					mScoreText.setText("  "+hashObject.getInt("score"));
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void setData() {
		RemoteUserDao.getPersonCenter(this, User.getInstance().getuId(), new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// On a false status hashObject keeps its previous value and only a toast is shown.
				if (response.getBool("status")) {
					hashObject = response.getHObject("data");
					handler.sendEmptyMessage(0);
				} else {
					CustomToast.show(UserActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	@Override
	public void getMessageComein(int formId, String formName) {
		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@formId = "+formId+"  , formName = "+formName);
		// formId 0 clears both this marker and the parent's; any other id shows the marker.
		if(formId==0){
			mNewImage.setVisibility(View.GONE);
			((HomeGroupActivity) getParent()).setUnReadImageGone();
		}else{
			mNewImage.setVisibility(View.VISIBLE);
		}
		super.getMessageComein(formId, formName);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		// Android caches a managed dialog after its first creation, so this runs again only after
		// removeDialog.
		switch (id) {
		case ADD_HEART_DIALOG:
			dialog=getAddHeartDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	public Dialog getAddHeartDialog(){

		// A new dialog replaces the field each time the framework asks for one.
		addHeartDialog = new AddHeartDialog(this);
		return addHeartDialog;
		
	}
	
	public void startAddHeartAnim(){
		showDialog(ADD_HEART_DIALOG);
	}
	
}
