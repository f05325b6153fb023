/*
 * Shows the signed-in user's forum topics in a pull-to-refresh list. The first page loads through
 * RemoteForumDao.getMyFristForum and later pages through getMyNextForum. Each callback stores the
 * returned list in hashObjects and posts ADD_DATA or REFRESH_DATA to the handler, which rebinds
 * the adapter, toggles the empty-state text and footer, and ends the list's loading animation
 * through onLoad. A tap opens the topic detail for a result, and a reload follows when it finishes
 * with result code 3. A long press records the topic id and opens a confirm dialog whose confirm
 * button deletes the topic and reloads the first page.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.ForumDetailActivity;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteForumDao;
import com.solnonor.yueshi.ui.adapter.UserTopicAdapter;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;

public class UserTopicActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView mTopicXListView;
	private TextView mNoTopic;
	/**
	 * Id of the topic last long-pressed; it is set before the confirm dialog opens and read by
	 * removeMyTopic when the user confirms.
	 */
	public int mTopicId;
	private ImageView mBackImage;
	UserTopicAdapter topicAdapter;
	PromptDialog promptDialog;
	public static final int PROMPT_DIALOG = 0;
	public static final int ADD_DATA = 0;
	public static final int REFRESH_DATA = 1;
	/**
	 * Rows backing the adapter; each successful load replaces this reference with the server's
	 * list instead of appending to it.
	 */
	ArrayList<HashObject> hashObjects = new ArrayList<HashObject>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First-page result: the list is hidden and the "no topic" text shown when the list is
			// empty; the adapter is created on the first load and reused afterwards.
			case ADD_DATA:
				if (hashObjects.size() == 0) {
					mTopicXListView.setVisibility(View.GONE);
					mNoTopic.setVisibility(View.VISIBLE);
				} else {
					mTopicXListView.setVisibility(View.VISIBLE);
					mNoTopic.setVisibility(View.GONE);
				}
				if (topicAdapter == null) {
					topicAdapter = new UserTopicAdapter(
							UserTopicActivity.this, hashObjects);
					mTopicXListView.setAdapter(topicAdapter);
				} else {
					topicAdapter.setList(hashObjects);
					topicAdapter.notifyDataSetChanged();
				}
				// Fewer than 12 rows hides the load-more footer, so 8 topics leave no footer while
				// 12 or more bring it back.
				if (hashObjects.size() < 12) {
					mTopicXListView.goneFooterView();
				} else {
					if (!mTopicXListView.isFootervisible()) {
						mTopicXListView.visibleFooterView();
					}
				}
				onLoad();
				break;
			// Expects topicAdapter to exist already, and only an earlier ADD_DATA creates it.
			case REFRESH_DATA:
				topicAdapter.setList(hashObjects);
				topicAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_user_topic);
		init();
		setListener();
	}

	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mTopicXListView = (XListView) findViewById(R.id.topic_xListView);
		mNoTopic = (TextView) findViewById(R.id.no_topic);
		mTopicXListView.setPullLoadEnable(true);
		mTopicXListView.setXListViewListener(this);
		mTopicXListView.setAnimationCacheEnabled(false);
		mTopicXListView.startRefresh();
	}

	public void setListener() {

		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mTopicXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UserTopicActivity.this,
						ForumDetailActivity.class);
				// The position is shifted down by one before indexing, so list position 1 maps to
				// element 0 of hashObjects.
				intent.putExtra("topicId", hashObjects.get(position - 1)
						.getInt("topic_id"));
				intent.putExtra("topic",
						hashObjects.get(position - 1).getString("topic"));
				// Request code 3 here; onActivityResult bases the reload on the result code, not
				// on this one.
				startActivityForResult(intent, 3);
			}
		});
		mTopicXListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Same one-row offset as the tap handler; returning true consumes the long
						// press, so no click follows it.
						mTopicId = hashObjects.get(position - 1).getInt(
								"topic_id");
						showDialog(PROMPT_DIALOG);
						return true;
					}

				});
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
	public void onRefresh() {
		setFristData();
	}

	@Override
	public void onLoadMore() {
		setNextData();
	}

	/**
	 * Ends both the pull-down and load-more indicators and sets the fixed refresh label; the
	 * failure paths call it too, so the spinner also stops after a failed request.
	 */
	private void onLoad() {
		mTopicXListView.stopRefresh();
		mTopicXListView.stopLoadMore();
		mTopicXListView.setRefreshTime("刚刚");
	}

	public void setFristData() {
		RemoteForumDao.getMyFristForum(this, User.getInstance().getuId(),
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							hashObjects = response.getList("data");
							handler.sendEmptyMessage(ADD_DATA);
						} else {
							CustomToast.show(UserTopicActivity.this,
									"网络连接失败！", 0);
							onLoad();
						}
					}
				});
	}

	public void setNextData() {
		RemoteForumDao.getMyNextForum(this, User.getInstance().getuId(),
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							hashObjects = response.getList("data");
							handler.sendEmptyMessage(REFRESH_DATA);
							// Unlike the first page, the footer here follows the server's "isover"
							// flag rather than the row count.
							if (response.getBool("isover")) {
								mTopicXListView.goneFooterView();
							} else {
								if (!mTopicXListView.isFootervisible()) {
									mTopicXListView.visibleFooterView();
								}
							}
						} else {
							CustomToast.show(UserTopicActivity.this,
									"网络连接失败！", 0);
							onLoad();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 reloads the first page; other results and cancellations leave the
		// list as it is.
		if (resultCode == 3) {
			System.out.println("------刷新------");
			setFristData();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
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
			public void onClick(View arg0) {
				removeMyTopic();
				// Removing the dialog after dismissing it makes the next showDialog call build a
				// fresh one through onCreateDialog.
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
		promptDialog.getmCancelButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismissDialog(PROMPT_DIALOG);
						removeDialog(PROMPT_DIALOG);
					}
				});
		return promptDialog;
	}

	public void removeMyTopic() {
		// Both AppSetting flags are raised before the request is sent, so they stay set even when
		// the deletion fails.
		AppSetting.IS_TPOIC_DELETE = true;
		AppSetting.IS_TPOIC_DELETE_RE = true;
		RemoteForumDao.removeTopic(this, User.getInstance().getuId(),
				mTopicId, new BizCallback<Response>() {
					@Override
					public void callback(Response response) {
						if (response.isStatus()) {
							// On success the whole first page is fetched again, so the deleted
							// topic drops out and any further pages already shown are replaced by
							// that page.
							setFristData();
							CustomToast.show(UserTopicActivity.this, "删除成功！", 0);
						} else {
							CustomToast.show(UserTopicActivity.this,
									"网络连接失败！", 0);
						}
					}
				});
	}
}
