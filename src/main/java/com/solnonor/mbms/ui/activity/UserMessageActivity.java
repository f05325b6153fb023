/*
 * Shows the user's list of private-message conversations fetched from the server, and lets the
 * user open or delete them. setFirstData requests the list, stores it in hashObjectList and posts
 * ADD_DATA. The handler then switches between the list and the empty-state text, and creates or
 * refreshes the adapter. Tapping a row clears its unread count locally and opens
 * UserSingleMessageActivity with that row's "to" id and profile name. A long press records the id
 * in mDelToUid and shows a confirm dialog whose sure button calls removeMessage, which reloads the
 * list on success. The list also reloads when AppSetting.IS_MSG_SEND is set on resume or when a
 * message arrives.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.ui.adapter.UserMessageAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

public class UserMessageActivity extends BaseActivity {

	private ImageView mBackImage;
	UserMessageAdapter userMessageAdapter;
	private TextView mNoCollect;

	/**
	 * Message codes for handler; REFRESH_DATA only re-binds the adapter, without switching view
	 * visibility.
	 */
	public static final int ADD_DATA = 0;
	public static final int REFRESH_DATA = 1;
	/**
	 * Holds the current conversation rows. Each successful fetch replaces it entirely, and the
	 * click handlers read it by position, so positions match only while the adapter shows this
	 * same list.
	 */
	HashObjectList hashObjectList = new HashObjectList();

	private ListView mSixinXListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		init();
		setListener();
		setFirstData();
	}

	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);

		mSixinXListView = (ListView) findViewById(R.id.xListView);
		mNoCollect = (TextView) findViewById(R.id.no_collect);
		// Build.VERSION.SDK is a string, so it is parsed first; setOverScrollMode exists from API
		// level 9 on.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mSixinXListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

	}

	@Override
	public void onResume() {
		// The conversation screen sets this flag after a send or a matching incoming message. It
		// is cleared before reloading, so one send triggers one reload.
		if (AppSetting.IS_MSG_SEND) {
			AppSetting.IS_MSG_SEND = false;
			setFirstData();
		}
		// Re-binds the current rows on every resume, so local changes such as a cleared unread
		// count show after returning.
		if (hashObjectList != null && userMessageAdapter != null) {
			userMessageAdapter.setList(hashObjectList);
			userMessageAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSixinXListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the local copy is zeroed; no server call is made here.
				hashObjectList.get(position).put("unread_count", 0);
				userMessageAdapter.setList(hashObjectList);
				userMessageAdapter.notifyDataSetChanged();
				Intent intent = new Intent(UserMessageActivity.this,
						UserSingleMessageActivity.class);
				intent.putExtra("to", hashObjectList.get(position).getInt("to"));
				intent.putExtra(
						"name",
						hashObjectList.get(position).getHObject("profile")
								.getString("name"));
				startActivity(intent);
			}
		});
		mSixinXListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true stops the normal click from also firing and opening the
				// conversation.
				mDelToUid = hashObjectList.get(position).getInt("to");
				showDialog(PROMPT_DIALOG);
				return true;
			}
		});
	}

	public void setFirstData() {
		RemoteMessageDao.getUserMessageList(UserMessageActivity.this,
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							// The list is swapped here, but the views are updated in handler,
							// which runs on the looper of the thread that created it.
							hashObjectList = response.getList("data");
							handler.sendEmptyMessage(ADD_DATA);
						} else {
							mSixinXListView.setVisibility(View.GONE);
							mNoCollect.setVisibility(View.VISIBLE);
							CustomToast.show(UserMessageActivity.this,
									"网络连接失败！", Toast.LENGTH_SHORT);
						}
					}
				});
	}

	public void setNextData() {

	}

	public void removeMessage(int toUid) {
		RemoteMessageDao.delMessageUser(UserMessageActivity.this, toUid,
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							setFirstData();
						} else {
							CustomToast
									.show(UserMessageActivity.this, "网络连接失败！",
											Toast.LENGTH_SHORT);
						}
						// Runs on both outcomes and closes the loading dialog opened by the sure
						// button.
						dismissLoadingDialog();
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_DATA:
				// An empty list hides the ListView and shows mNoCollect; a non-empty list reverses
				// that.
				if (hashObjectList.size() == 0) {
					mSixinXListView.setVisibility(View.GONE);
					mNoCollect.setVisibility(View.VISIBLE);
				} else {
					mSixinXListView.setVisibility(View.VISIBLE);
					mNoCollect.setVisibility(View.GONE);
				}

				// The adapter is created once, on the first data; later loads pass the new list to
				// it.
				if (userMessageAdapter == null) {
					userMessageAdapter = new UserMessageAdapter(
							UserMessageActivity.this, hashObjectList);
					mSixinXListView.setAdapter(userMessageAdapter);
				} else {
					userMessageAdapter.setList(hashObjectList);
					userMessageAdapter.notifyDataSetChanged();
				}
				break;
			case REFRESH_DATA:
				// Assumes the adapter already exists from an earlier ADD_DATA.
				userMessageAdapter.setList(hashObjectList);
				userMessageAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				UserMessageActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	PromptDialog promptDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog ids are separate from handler message codes, so PROMPT_DIALOG sharing the value 0
		// with ADD_DATA does not clash.
		case PROMPT_DIALOG:
			dialog = this.getPromptDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public static final int PROMPT_DIALOG = 0;

	/**
	 * Set by the long-click listener just before the dialog is shown, and read by the sure button.
	 */
	public int mDelToUid;

	public Dialog getPromptDialog() {
		promptDialog = new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoadingDialog();
						removeMessage(mDelToUid);
						// Calling removeDialog after dismissDialog drops the cached dialog. The
						// next showDialog then calls onCreateDialog again and builds fresh
						// listeners.
						dismissDialog(PROMPT_DIALOG);
						removeDialog(PROMPT_DIALOG);
					}
				});
		promptDialog.getmCancelButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog(PROMPT_DIALOG);
						removeDialog(PROMPT_DIALOG);
					}
				});
		return promptDialog;
	}
	
	public void getMessageComein(int formId, String formName) {
		// Any incoming message reloads the whole list before the base class handles it.
		setFirstData();
		super.getMessageComein(formId, formName);
	}
}
