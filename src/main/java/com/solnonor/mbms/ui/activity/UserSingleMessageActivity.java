/*
 * Shows the message thread with one other user and sends new messages to that user. onCreate reads
 * the peer id and name from the intent extras. Pulling down the XListView calls onRefresh, which
 * loads the first page when the list is empty and otherwise passes the top item's message_id as
 * the cursor. Both fetch callbacks replace hashObjectList and post to handler, which binds the
 * adapter, scrolls, and ends the refresh state through onLoad. Sending clears the box, reloads the
 * first page and sets the shared IS_MSG_SEND flag, so the conversation list reloads on resume.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.ui.adapter.SingleMessageAdapter;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.mbms.widget.XListView.IXListViewListener;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;

public class UserSingleMessageActivity extends BaseActivity implements
		IXListViewListener {

	private ImageView mBackImage;
	SingleMessageAdapter singleMessageAdapter;
	/**
	 * Position returned by the server as "selection_itme" along with a page; handler scrolls to
	 * one past it.
	 */
	int mSelectionItme;

	private XListView mXListView;
	private KangHuaTextView mUserName;
	private EditText mEdittext;
	private Button mSend;

	public static final int ADD_DATA = 0;
	public static final int REFRESH_DATA = 1;

	/**
	 * Peer user id from the "to" extra; 0 when the extra is missing.
	 */
	int mToUid;
	public HashObjectList hashObjectList = new HashObjectList();

	String mToName; // 发消息对方的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mToUid = intent.getIntExtra("to", 0);
		mToName = intent.getStringExtra("name");
		// finish() does not end onCreate, so the layout and listeners below are still set up for
		// the closing activity.
		if (mToUid == User.getInstance().getuId()) {
			toast("不能给自己发送私信！", Toast.LENGTH_SHORT);
			finish();
		}
		setContentView(R.layout.activity_user_single_message);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		setListener();
	}

	public void init() {
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		// This AppSetting is the yueshi one; the send flag further down uses the mbms AppSetting
		// by its full name.
		if (AppSetting.YueZhiOrFushiState == 1) {
			title_layout.setBackgroundColor(getResources().getColor(
					R.color.yueshi_title_bg));
		} else {
			title_layout.setBackgroundColor(getResources().getColor(
					R.color.title_bg));
		}
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mUserName = (KangHuaTextView) findViewById(R.id.username);
		mXListView = (XListView) findViewById(R.id.xListView);
		mEdittext = (EditText) findViewById(R.id.edittext);
		mSend = (Button) findViewById(R.id.send);

		// Pull-to-refresh is wired to this activity's onRefresh. The footer is hidden, so loading
		// goes through the pull-down header.
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAnimationCacheEnabled(false);
		mXListView.startRefresh();
		mXListView.goneFooterView();
		mXListView.goneHeadViewText();

		mUserName.setText(mToName);

		// The box takes no focus from touch until its click listener calls openInput, so the
		// keyboard does not open by itself.
		mEdittext.setFocusableInTouchMode(false);
		mEdittext.setOnClickListener(new OnClickListener() {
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
		// Returning false lets the list still scroll and take clicks after the keyboard closes.
		mXListView.setOnTouchListener(new OnTouchListener() {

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
			getFirstMessage(0);
		} else {
			// The item at index 0 is the top row; its message_id is passed as lastMsgId to fetch
			// the next page.
			getNextMessage(hashObjectList.get(0).getInt("message_id"));
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Called on every fetch outcome so the pull header never stays in its refreshing state.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	public void getFirstMessage(int lastMsgId) {
		RemoteMessageDao.getFirstUserMessageDetail(
				UserSingleMessageActivity.this, mToUid, lastMsgId,
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							HashObjectList messages = response.getHObject("data")
									.getList("messages");
							if (messages != null) {
								// The returned page replaces the whole list rather than being
								// appended.
								hashObjectList = messages;
								handler.sendEmptyMessage(ADD_DATA);
							} else {
								// A successful response without messages just ends the refresh and
								// keeps the current rows.
								onLoad();
							}
						} else {
							CustomToast.show(UserSingleMessageActivity.this,
									"网络连接失败！", Toast.LENGTH_LONG);
							onLoad();
						}
					}
				});
	}

	public void getNextMessage(int lastMsgId) {
		RemoteMessageDao.getNextUserMessageDetail(
				UserSingleMessageActivity.this, mToUid, lastMsgId,
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							HashObjectList messages = response.getHObject("data")
									.getList("messages");
							// Read from the top level of the response, not from "data".
							mSelectionItme = response.getInt("selection_itme");
							if (messages != null) {
								hashObjectList = messages;
								handler.sendEmptyMessage(REFRESH_DATA);
							} else {
								onLoad();
							}
						} else {
							CustomToast.show(UserSingleMessageActivity.this,
									"网络连接失败！", Toast.LENGTH_LONG);
							onLoad();
						}
					}
				});
	}

	public void sendMessage() {
		RemoteMessageDao.sendUserMessage(UserSingleMessageActivity.this,
				mToUid, mEdittext.getText().toString(),
				new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							dismissLoadingDialog();
							mEdittext.setText("");
							getFirstMessage(0);
							// The fully qualified mbms AppSetting is the one UserMessageActivity
							// checks in onResume.
							com.solnonor.mbms.common.AppSetting.IS_MSG_SEND = true;
						} else {
							dismissLoadingDialog();
							CustomToast.show(UserSingleMessageActivity.this,
									"发送失败！", Toast.LENGTH_LONG);
						}
					}
				});
	}

	/**
	 * Runs on the looper of the thread that created the activity, so the fetch callbacks only swap
	 * the list and post a code here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
				// Scrolls to the last position of the ListView, whose count includes header and
				// footer rows.
				mXListView.setSelection(mXListView.getCount() - 1);
				break;
			case REFRESH_DATA:
				// Relies on the adapter made by an earlier ADD_DATA. REFRESH_DATA is only posted
				// after the list was non-empty.
				singleMessageAdapter.setList(hashObjectList);
				singleMessageAdapter.notifyDataSetChanged();
				// For example, a selection_itme of 9 scrolls the list to position 10.
				mXListView.setSelection(mSelectionItme + 1);
				break;
			}
			// Runs for both codes and ends the pull-refresh state after the list is bound.
			onLoad();
			super.handleMessage(msg);
		}
	};

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.back_image:
				UserSingleMessageActivity.this.finish();
				break;
			case R.id.send:
				// 判断是否有内容才可以完成发送
				if (mEdittext.getText().toString() == null
						|| "".equals(mEdittext.getText().toString())) {
					CustomToast.show(UserSingleMessageActivity.this, "发送消息不能为空！",
							Toast.LENGTH_SHORT);
				} else {
					// Only the empty string is blocked, so text made only of spaces is sent.
					// sendMessage's callback closes this loading dialog on both outcomes.
					showLoadingDialog();
					sendMessage();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set in onCreate and used by onTouchEvent; closeInput fetches its own manager.
	 */
	InputMethodManager imm;

	/** 监听用户的点击屏幕的操作, 通过隐藏虚拟键盘来实现是否可以讲键盘隐藏的操作 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Click the blank space, hide the soft input box
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Activity.onTouchEvent only receives touches that no view consumed, so this fires for
			// taps on empty areas.
			System.out.println("down");
			// 隐藏软键盘
			if (null != this.getCurrentFocus()
					&& null != this.getCurrentFocus().getWindowToken()) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏输入键盘
	 */
	public void closeInput() {
		// Hides the keyboard using the text box's window token with flags 0, unlike the
		// HIDE_NOT_ALWAYS flag in onTouchEvent.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
	}

	/**
	 * 打开软件盘
	 */
	public void openInput() {

		// Focus must be re-enabled because init turned off touch focus. requestFocus runs before
		// showSoftInput so the keyboard has a focused target.
		mEdittext.setFocusable(true);
		mEdittext.setFocusableInTouchMode(true);
		mEdittext.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mEdittext
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEdittext, 0);
	}

	@Override
	public void getMessageComein(int formId, String formName) {
		// Only messages from the peer in view reload the thread; setting the flag also makes the
		// conversation list reload on return.
		if (formId == mToUid) {
			com.solnonor.mbms.common.AppSetting.IS_MSG_SEND = true;
			getFirstMessage(0);
		}
		super.getMessageComein(formId, formName);
	}
}
