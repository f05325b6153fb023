/*
 * Shows the current user's list of message conversations, fetched through RemoteMessageDao, and
 * lets a tap open one conversation or a long press delete it. setFirstData requests the list, and
 * its callback replaces hashObjectList and posts ADD_DATA to the handler, which switches between
 * the list and the empty-state text and then creates or refreshes the adapter. The list is
 * reloaded on create, on resume after AppSetting.IS_MSG_SEND was set, after a successful delete,
 * and when getMessageComein fires. A delete runs in order: long press stores mDelToUid,
 * PROMPT_DIALOG opens, and its confirm button calls removeMessage.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteMessageDao;
import com.solnonor.mbms.ui.adapter.UserMessageAdapter;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.widget.CustomToast;

public class UserMessageActivity extends BaseActivity {

	private ImageView mBackImage;

	private ListView mSixinXListView;

	public final static int ADD_DATA = 0;

	public final static int REFRESH_DATA = 1;

	/**
	 * A dialog id, not a handler code, so sharing the value 0 with ADD_DATA causes no clash.
	 */
	public final static int PROMPT_DIALOG = 0;

	HashObjectList hashObjectList = new HashObjectList();

	UserMessageAdapter userMessageAdapter;

	/**
	 * Written by the long-press listener and read by the dialog's confirm button, so it holds only
	 * the most recently long-pressed conversation.
	 */
	public int mDelToUid;

	private TextView mNoCollect;

	/**
	 * Built with no Looper argument during activity construction, so it runs on the main thread
	 * and the network callbacks post here to touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DATA:
				if(hashObjectList.size()==0){
					mSixinXListView.setVisibility(View.GONE);
					mNoCollect.setVisibility(View.VISIBLE);
				}else{
					mSixinXListView.setVisibility(View.VISIBLE);
					mNoCollect.setVisibility(View.GONE);
				}
				if(userMessageAdapter==null){
					userMessageAdapter = new UserMessageAdapter(UserMessageActivity.this,hashObjectList);
					mSixinXListView.setAdapter(userMessageAdapter);
				}else{
					userMessageAdapter.setList(hashObjectList);
					userMessageAdapter.notifyDataSetChanged();
				}
				break;
			// Assumes an ADD_DATA message already created userMessageAdapter.
			case REFRESH_DATA:
				userMessageAdapter.setList(hashObjectList);
				userMessageAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_user_message);
		init();
		setListener();
		setFirstData();
	}

	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSixinXListView = (ListView) findViewById(R.id.xListView);
		mNoCollect = (TextView) findViewById(R.id.no_collect);
		// Build.VERSION.SDK is the API level as a string, and setOverScrollMode exists only from
		// API 9.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mSixinXListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@Override
	public void onResume() {
		// The flag is cleared before reloading, so one send causes only one reload.
		if(AppSetting.IS_MSG_SEND){
			AppSetting.IS_MSG_SEND=false;
			setFirstData();	
		}
		super.onResume();
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		
		mSixinXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Clears the unread badge locally before opening; "to" and "name" are the extras
				// UserSingleMessageActivity reads in onCreate.
				hashObjectList.get(position).put("unread_count", 0);
				userMessageAdapter.notifyDataSetChanged();
				Intent intent = new Intent(UserMessageActivity.this,UserSingleMessageActivity.class);
				intent.putExtra("to", hashObjectList.get(position).getInt("to"));
				intent.putExtra("name", hashObjectList.get(position).getHObject("profile").getString("name"));
				startActivity(intent);
			}
		});
		mSixinXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDelToUid = hashObjectList.get(position).getInt("to");
				showDialog(PROMPT_DIALOG);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	public void setFirstData() {

		RemoteMessageDao.getUserMessageList(this,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							hashObjectList = response.getList("data");
							handler.sendEmptyMessage(ADD_DATA);
						}else{
							// A failed fetch shows the empty-state text even if rows were loaded
							// earlier.
							mSixinXListView.setVisibility(View.GONE);
							mNoCollect.setVisibility(View.VISIBLE);
							CustomToast.show(UserMessageActivity.this,
									"网络连接失败！", 0);
						}
						
					}

				});
	}

	public void setNextData() {

	}

	
	public void removeMessage(int toUid){
		RemoteMessageDao.delMessageUser(this, toUid, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// On success the whole list is fetched again instead of removing the row
					// locally.
					setFirstData();
				}else{
					CustomToast.show(UserMessageActivity.this, "网络连接失败！", 0);
				}
				// Closes the loading dialog opened by the confirm button, whatever the outcome.
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case PROMPT_DIALOG:
			dialog=getPromptDialog();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	PromptDialog promptDialog;
	/**
	 * Builds a new PromptDialog on each call; onCreateDialog calls it when PROMPT_DIALOG is not
	 * cached.
	 */
	public Dialog getPromptDialog(){
		promptDialog=new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog("删除中...");
				removeMessage(mDelToUid);
				dismissDialog(PROMPT_DIALOG);
				// Removing the dialog after dismissing it clears the cached instance, so the next
				// long press goes through onCreateDialog again.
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
	
	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

	}
	
	@Override
	public void getMessageComein(int formId, String formName) {
		// Any incoming message reloads the whole list so unread counts and order follow.
		setFirstData();
		super.getMessageComein(formId, formName);
	}

}
