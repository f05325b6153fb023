/*
 * Shows the signed-in user's profile header and a list of the user's follows. It also lets the
 * user remove a follow with a long press, and opens the edit, settings and group-join screens.
 * onCreate binds the views in init and fills the header from the User singleton in initData. It
 * then calls setData, which asks RemoteUserDao for the person record. The callback stores
 * personData and the follows list, then posts message 0 so the handler shows either the list or
 * the empty view. A long press saves the item's res_id in longResId; the prompt dialog's confirm
 * button sends it to RemoteFoodDao.delFollow, and a successful delete calls setData again.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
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
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.ui.adapter.FollowListViewAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

public class PersonActivity extends BaseActivity {
	private RelativeLayout mMamaLayout;

	private LinearLayout mSettingButton;

	private RoundImageView mBabyInfoIcon;

	private TextView mBabyMamiName;

	private TextView mBabyMamiSign;

	/**
	 * res_id of the last long-pressed follow. It is written by the long-click listener and read by
	 * the prompt dialog's confirm handler, so it stays 0 until some item has been long-pressed.
	 */
	public int longResId = 0;

	FollowListViewAdapter followListViewAdapter;

	/**
	 * Follows shown by the adapter. setData's callback replaces the whole list, and both item
	 * listeners index into it by list position, so it must be the same list the current adapter
	 * was built from.
	 */
	HashObjectList arrayList = new HashObjectList();
	/**
	 * Person record from the last setData reply. It starts as an empty object, not null, so the
	 * settings and group buttons read from an empty record until the request answers.
	 */
	HashObject personData = new HashObject();
	
	private ListView mFollowListView;
	private RelativeLayout mNonFollowListView;
	
	private LinearLayout mAddQqButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		init();
		initData();
		setData();
		setListener();
	}

	@Override
	public void onResume() {
		// AppSetting.IS_UPLOAD is a shared flag. When it is set, the follows are fetched again and
		// the flag is cleared, so later resumes skip the request.
		if (AppSetting.IS_UPLOAD) {
			setData();
			AppSetting.IS_UPLOAD = false;
		}
		// Reloads only the avatar on every resume, and only when a mum name exists, which is the
		// same condition initData uses.
		String name = User.getInstance().getMum_name();
		if (name != null && !name.equals("")) {
			ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance()
					.getMum_head_url());
		}
		super.onResume();
	}

	@SuppressLint("NewApi")
	public void init() {
		mMamaLayout = (RelativeLayout) findViewById(R.id.mama_layout);
		mBabyInfoIcon = (RoundImageView) findViewById(R.id.baby_info_icon);
		mBabyMamiName = (TextView) findViewById(R.id.baby_mami_name);
		mBabyMamiSign = (TextView) findViewById(R.id.baby_mami_sign);
		mFollowListView = (ListView) findViewById(R.id.follow_listView);
		mNonFollowListView = (RelativeLayout) findViewById(R.id.non_follow_listView);
		mSettingButton = (LinearLayout) findViewById(R.id.setting_button);
		mAddQqButton = (LinearLayout) findViewById(R.id.add_qq_button);
		mFollowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Repeat taps in quick succession and taps made while offline are ignored.
				// Otherwise AllFollowsActivity opens for this one follow, with all set to false.
				if (!AppUtils.isFastDoubleClick() && NetUtils.isConnected(PersonActivity.this)) {
					Intent intent = new Intent(PersonActivity.this, AllFollowsActivity.class);
					intent.putExtra("all", false);
					intent.putExtra("res_id", arrayList.get(position).getInt("res_id"));
					startActivity(intent);
				}
			}
		});
		mFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the normal item click does not also
				// fire. The confirm handler reads longResId only on a later click, after it has
				// been set here.
				showDialog(PROMPT_DIALOG);
				longResId = arrayList.get(position).getInt("res_id");
				return true;
			}
		});
		// Build.VERSION.SDK is a string, so it is parsed first. setOverScrollMode exists from API
		// level 9, which is why init carries the NewApi suppression.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mFollowListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any screen started for a result that returns RESULT_OK refreshes the header. That covers
		// profile edit (code 1) and settings (code 2), and the request code is not checked.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	public void initData() {
		String name = User.getInstance().getMum_name();
		// With no mum name, the header keeps whatever its layout shows by default.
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

	/**
	 * Starts an implicit intent with the key as its data URI. Any exception, such as no app
	 * handling the URI, is swallowed and shows up only as a false return value.
	 */
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		boolean canJoinGroup = false;
		try {
			intent.setData(Uri.parse(key));
			startActivity(intent);
			canJoinGroup = true;
		} catch (Exception e) {
		}
		return canJoinGroup;
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mama_layout:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(PersonActivity.this, BabyMamiEditActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.setting_button:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(PersonActivity.this,
							SettingActivity.class);
					// server_flag comes from the last fetched person record, or from the empty
					// initial record if setData has not answered yet.
					intent.putExtra("server_flag", personData.getString("server_flag"));
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.add_qq_button:
				String qqBm = "com.tencent.mobileqq";
				// The group join is tried only when that package is installed; otherwise a long
				// toast is shown instead.
				if (AppUtils.isInstallApp(PersonActivity.this, qqBm)) {
					if (null != personData) {
						joinQQGroup(personData.getString("qq_key"));
					}
				} else {
					CustomToast.show(PersonActivity.this, "你还没用安装QQ应用噢", Toast.LENGTH_LONG);
				}
				break;
			}
		}
	}

	public void setData() {
		RemoteUserDao.getPerson(PersonActivity.this,
				User.getInstance().getuId(), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						// Expects the reply to hold a data object containing a follows list. The
						// view changes are left to handler message 0.
						personData = response.getHObject("data");
						arrayList = personData.getList("follows");
						PersonActivity.this.handler.sendEmptyMessage(0);

					}
				});
	}
	
	/**
	 * Dialog id used with the showDialog and onCreateDialog dialog API.
	 */
	public static final int PROMPT_DIALOG = 0;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROMPT_DIALOG:
			dialog = getPromptDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	PromptDialog promptDialog;
	/**
	 * Builds a new PromptDialog each time it is called. Both buttons call removeDialog after
	 * dismissing, so the next long press gets a fresh instance from onCreateDialog.
	 */
	public Dialog getPromptDialog() {
		promptDialog = new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading dialog is closed in the callback whatever the outcome. On success,
				// setData fetches again so the removed follow drops out of the list.
				showLoadingDialog();
				RemoteFoodDao.delFollow(PersonActivity.this, User.getInstance().getuId(), longResId, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							setData();
						} else {
							CustomToast.toast(PersonActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
						}
						dismissLoadingDialog();
						
					}
				});
				// The prompt closes right away, without waiting for the delete request to answer.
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
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A size of 0 shows the empty view. Otherwise a new adapter is built over the
				// current arrayList.
				if (arrayList.size() == 0) {
					mNonFollowListView.setVisibility(View.VISIBLE);
					mFollowListView.setVisibility(View.GONE);
				} else {
					mNonFollowListView.setVisibility(View.GONE);
					mFollowListView.setVisibility(View.VISIBLE);
					followListViewAdapter = new FollowListViewAdapter(PersonActivity.this,
							arrayList);
					mFollowListView.setAdapter(followListViewAdapter);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
