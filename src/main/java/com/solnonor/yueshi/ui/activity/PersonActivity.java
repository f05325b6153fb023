/*
 * Shows the current mum's name, sign and head image from the User singleton, plus a list of
 * followed items fetched by RemoteUserDao.getPerson. setData stores the response "data" in
 * personData and its "follows" list in arrayList. It then posts message 0 so the handler toggles
 * between the empty placeholder and the list with a new adapter. Tapping an item opens
 * AllFollowsActivity for its res_id. A long press opens a prompt whose confirm deletes that follow
 * through RemoteFoodDao and refetches. The header, settings and QQ buttons open editing, settings
 * with server_flag, or the qq_key URI.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.ui.adapter.FollowListViewAdapter;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;

public class PersonActivity extends BaseActivity {
	private RelativeLayout mMamaLayout;
	private RoundImageView mBabyInfoIcon;
	private TextView mBabyMamiName;
	private TextView mBabyMamiSign;
	private LinearLayout mSettingButton;
	private LinearLayout mAddQqButton;
	private ListView mFollowListView;
	private RelativeLayout mNonFollowListView;
	FollowListViewAdapter followListViewAdapter;
	public static final int PROMPT_DIALOG = 0;
	/**
	 * res_id of the last long-pressed item; the confirm button reads it when tapped, so it is
	 * always set by then.
	 */
	public int longResId = 0;
	PromptDialog promptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_person);
		init();
		initData();
		setData();
		setListener();
	}

	@Override
	public void onResume() {
		// When the flag is set the follow list is refetched once and the flag is cleared, so later
		// resumes skip the fetch.
		if (AppSetting.IS_UPLOAD) {
			setData();
			AppSetting.IS_UPLOAD = false;
		}
		// The head image is reloaded on each resume when a name exists, picking up a changed head
		// URL.
		String name = User.getInstance().getMum_name();
		if (name != null && !name.equals("")) {
			ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance()
					.getMum_head_url());
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: both the edit screen (1) and settings (2) refresh the header
		// when they return RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			initData();
		}
	}

	@SuppressLint("NewApi")
	public void init() {
		mMamaLayout = (RelativeLayout) this.findViewById(R.id.mama_layout);
		mBabyInfoIcon = (RoundImageView) this.findViewById(R.id.baby_info_icon);
		mBabyMamiName = (TextView) this.findViewById(R.id.baby_mami_name);
		mBabyMamiSign = (TextView) this.findViewById(R.id.baby_mami_sign);
		mFollowListView = (ListView) this.findViewById(R.id.follow_listView);
		mNonFollowListView = (RelativeLayout) this.findViewById(R.id.non_follow_listView);
		mSettingButton = (LinearLayout) findViewById(R.id.setting_button);
		mAddQqButton = (LinearLayout) findViewById(R.id.add_qq_button);
		mFollowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!AppUtils.isFastDoubleClick() && NetUtils.isConnected(PersonActivity.this)) {
					Intent intent = new Intent(PersonActivity.this,
							AllFollowsActivity.class);
					intent.putExtra("all", false);
					// Positions line up with the adapter because the handler builds the adapter
					// from this same arrayList.
					intent.putExtra("res_id", arrayList.get(position).getInt("res_id"));
					startActivity(intent);
				}
			}
		});
		mFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) { 
				// Keeps the pressed res_id for the confirm button. Returning true consumes the long
				// press, so the item click does not also run.
				showDialog(PROMPT_DIALOG);
				longResId = arrayList.get(position).getInt("res_id");
				return true; 
			} 
			});
		// Build.VERSION.SDK is a string, so it is parsed; over-scroll mode exists from API level
		// 9.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mFollowListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
	}

	public void initData() {
		String name = User.getInstance().getMum_name();
		// A null or empty name leaves the header at its layout defaults.
		if (name != null && !name.equals("")) {
			mBabyMamiName.setText(User.getInstance().getMum_name());
			mBabyMamiSign.setText(User.getInstance().getMum_desc());
			ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance()
					.getMum_head_url());
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mMamaLayout.setOnClickListener(butLis);
		mSettingButton.setOnClickListener(butLis);
		mAddQqButton.setOnClickListener(butLis);
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mama_layout:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(PersonActivity.this,
							BabyMamiEditActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.add_qq_button:
				String QQ_Bm = "com.tencent.mobileqq";
				if (AppUtils.isInstallApp(PersonActivity.this, QQ_Bm)) {
					// personData is replaced by the fetched "data" object, so it is checked for
					// null before qq_key is read.
					if (personData != null) {
						joinQQGroup(personData.getString("qq_key"));
					}
				} else {
					String str = "你还没用安装QQ应用噢";
					CustomToast.show(PersonActivity.this, str,
							Toast.LENGTH_LONG);
				}
				break;
			case R.id.setting_button:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intentSetting = new Intent(PersonActivity.this,
							SettingActivity.class);
					// server_flag is read from the person data of the latest fetch, or from the
					// initial empty HashObject if no fetch has completed.
					intentSetting.putExtra("server_flag",
							personData.getString("server_flag"));
					startActivityForResult(intentSetting, 2);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * QQ加群
	 */
	public boolean joinQQGroup(String uri) {
		// True only when startActivity did not throw. For example, a URI no app can handle raises
		// an exception that is swallowed, and false is returned.
		boolean ret=false;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(uri));
			startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	HashObjectList arrayList = new HashObjectList();
	HashObject personData = new HashObject();

	public void setData() {
		RemoteUserDao.getPerson(this, User.getInstance().getuId(),
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						personData = response.getHObject("data");
						arrayList = personData.getList("follows");
						// The callback only stores the data; message 0 moves the view changes onto
						// the handler's thread.
						handler.sendEmptyMessage(0);
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// An empty follows list shows the placeholder; otherwise a new adapter is built on
				// every refresh.
				if(arrayList.size()==0){
					mNonFollowListView.setVisibility(View.VISIBLE);
					mFollowListView.setVisibility(View.GONE);
				}else{
					mNonFollowListView.setVisibility(View.GONE);
					mFollowListView.setVisibility(View.VISIBLE);
					followListViewAdapter = new FollowListViewAdapter(PersonActivity.this,arrayList);
					mFollowListView.setAdapter(followListViewAdapter);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROMPT_DIALOG:
			dialog = getPromptDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	public Dialog getPromptDialog() {
		promptDialog = new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showLoadingDialog("删除中...");
						// longResId is read at tap time, so it names the item that opened this
						// prompt.
						RemoteFoodDao.delFollow(PersonActivity.this, User.getInstance().getuId(), longResId, new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject response) {
								if (response.getBool("status")) {
									// Success refetches the person data; failure shows the network
									// error toast. The loading dialog is closed either way.
									setData();
								} else {
									CustomToast.toast(PersonActivity.this, getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
								}
								dismissLoadingDialog();
							}
						});
						// The prompt closes right after the request starts without waiting for the
						// callback; the loading dialog covers the wait.
						dismissDialog(PROMPT_DIALOG);
						removeDialog(PROMPT_DIALOG);
					}
				});
		promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
		return promptDialog;
	}
}
