/*
 * Chat screen for one conversation with the user whose uid and name arrive in the "to" and "name"
 * intent extras. XListView pull-to-refresh drives loading: onRefresh fetches the first page when
 * nothing is loaded, otherwise a page keyed by the message_id of the row at index 0. Both fetch
 * callbacks replace hashObjectList and post to the handler, which updates the adapter, sets the
 * selected row and calls onLoad to stop the indicators. The send button checks the text, shows a
 * loading dialog and calls sendMessage; on success the first page is fetched again and
 * AppSetting.IS_MSG_SEND is set so the conversation list reloads on its next resume. An incoming
 * message from this partner does the same.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteMessageDao;
import com.solnonor.yueshi.ui.adapter.SingleMessageAdapter;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.XListView;

public class UserSingleMessageActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ImageView mBackImage;

	private TextView mUserName;

	private XListView mXListView;

	private EditText mEdittext;

	private Button mSend;

	public final static int ADD_DATA = 0;

	public final static int REFRESH_DATA = 1;

	public HashObjectList hashObjectList = new HashObjectList();

	SingleMessageAdapter singleMessageAdapter;

	InputMethodManager imm;

	/**
	 * mSelectionItme is the server's "selection_itme" from the last getNextMessage and is read
	 * when REFRESH_DATA is handled.
	 */
	int mToUid,mSelectionItme;

	String mToName;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DATA:
				if (singleMessageAdapter == null) {
					singleMessageAdapter = new SingleMessageAdapter(
							UserSingleMessageActivity.this, hashObjectList);
					mXListView.setAdapter(singleMessageAdapter);
				} else {
					singleMessageAdapter.setList(hashObjectList);
					singleMessageAdapter.notifyDataSetChanged();
				}
				// A first page or a new send jumps to the last row, the newest end of the list.
				mXListView.setSelection(mXListView.getCount() - 1);
				break;
			case REFRESH_DATA:
				singleMessageAdapter.setList(hashObjectList);
				singleMessageAdapter.notifyDataSetChanged();
				// After an earlier page loads, the row after mSelectionItme is selected instead of
				// the last row.
				mXListView.setSelection(mSelectionItme+1);
				break;
			}
			// Runs after either case, so each posted message ends the refresh animation.
			onLoad();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mToUid = intent.getIntExtra("to", 0);
		mToName = intent.getStringExtra("name");
		// finish() only schedules closing, so the layout and listeners below are still set up for
		// a self-conversation.
		if (mToUid == User.getInstance().getuId()) {
			toast("不能给自己发送私信！", 0);
			finish();
		}
		setContentView(R.layout.yuezi_activity_user_single_message);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		setListener();
	}

	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mUserName = (TextView) findViewById(R.id.username);
		mXListView = (XListView) findViewById(R.id.xListView);
		mEdittext = (EditText) findViewById(R.id.edittext);
		mSend = (Button) findViewById(R.id.send);

		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAnimationCacheEnabled(false);
		mXListView.startRefresh();
		mXListView.goneFooterView();
		mXListView.goneHeadViewText();

		mUserName.setText(mToName);

		
		// Not focusable in touch mode, so a tap reaches the click listener, and openInput then
		// makes the field focusable and shows the keyboard.
		mEdittext.setFocusableInTouchMode(false);
		mEdittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInput();
			}
		});
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSend.setOnClickListener(butLis);
		// Returning false lets the list still scroll and handle the touch after the keyboard is
		// hidden.
		mXListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeInput();
				return false;
			}
		});
	}

	@Override
	public void onRefresh() {
		if (hashObjectList.size() == 0) {
			// 0 asks for the first page; a filled list instead sends the message_id of its row at
			// index 0 as the cursor.
			getFirstMessage(0);
		} else {
			getNextMessage(hashObjectList.get(0).getInt("message_id"));
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	// 请求网络完成后停止刷新，并设置Title上显示的时间。
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	public void getFirstMessage(int lastMsgId) {
		RemoteMessageDao.getFirstUserMessageDetail(this, mToUid, lastMsgId,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							// A null list sends no message, so onLoad is not reached and the
							// refresh indicator stays active.
							HashObjectList list = response.getHObject("data").getList("messages");
							// A null list sends no message, so onLoad is not reached and the
							// refresh indicator stays active.
							if (list != null) {
								hashObjectList = list;
								handler.sendEmptyMessage(ADD_DATA);
							}
						}else{
							CustomToast.show(UserSingleMessageActivity.this, "网络连接失败！",1);
							onLoad();
						}
					}
				});
	}

	public void getNextMessage(int lastMsgId) {
		RemoteMessageDao.getNextUserMessageDetail(this, mToUid, lastMsgId,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							HashObjectList list = response.getHObject("data").getList("messages");
							// Set before posting REFRESH_DATA so the handler reads the new value.
							mSelectionItme = response.getInt("selection_itme");
							if (list != null) {
								hashObjectList = list;
								handler.sendEmptyMessage(REFRESH_DATA);
							}
						}else{
							CustomToast.show(UserSingleMessageActivity.this,
									"网络连接失败！", 1);
							onLoad();
						}
					}

				});
	}

	public void sendMessage() {
		RemoteMessageDao.sendUserMessage(this, mToUid, mEdittext.getText()
				.toString(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					dismissLoadingDialog();
					mEdittext.setText("");
					// Fetching from 0 again brings in the sent message, and the flag tells
					// UserMessageActivity to reload when it resumes.
					getFirstMessage(0);
					AppSetting.IS_MSG_SEND = true;
				} else {
					dismissLoadingDialog();
					CustomToast.show(UserSingleMessageActivity.this, "发送失败！", 1);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only gets touches no child view consumed; a press there hides the keyboard
		// from the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
	}

	public void openInput() {
		mEdittext.setFocusable(true);
		mEdittext.setFocusableInTouchMode(true);
		mEdittext.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mEdittext
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEdittext, 0);
	}

	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send:
				// Only the exact empty string is refused; any other text is sent.
				if (mEdittext.getText().toString() == null
						|| "".equals(mEdittext.getText().toString()))
					CustomToast.show(UserSingleMessageActivity.this, "发送消息不能为空！", 0);
				else{
					showLoadingDialog("发送中...");
					sendMessage();
				}
				break;
			}
		}

	}

	@Override
	public void getMessageComein(int formId, String formName) {
		// Only messages from this conversation's partner reload the chat, and the flag also marks
		// the conversation list for reload.
		if(formId==mToUid){
			AppSetting.IS_MSG_SEND=true;
			getFirstMessage(0);
		}
		super.getMessageComein(formId, formName);
	}
	
}
