/*
 * Reports a forum post. init reads the ids and post details from the intent and lists the reasons
 * as a single-choice list; the send button checks that one is chosen, and sendJuBao posts the
 * report and closes the screen once the server reports success.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

/**
 * 举报: reports a topic ("is_louzhu" true, content_id 0) or one of its floors. It shows whose post
 * it is ("user_icon", "user_name") and its text ("title"); the user picks a reason, whose number
 * (its position + 1) is sent as against_type for "topic_id" and "content_id".
 */
public class JuBaoActivity extends BaseActivity {

	/**
	 * Order matters: a reason's position plus one is sent as against_type, so 广告信息 sends 1 and 其他
	 * sends 5.
	 */
	private static final String[] REASONS = { "广告信息", "色情低俗", "人身攻击", "违法信息", "其他" };

	private ImageView mBackImage;
	private TextView mSendButton;
	private ListView mReasonList;
	private int mTopicId;
	private int mContentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		mTopicId = intent.getIntExtra("topic_id", 0);
		// Missing ids read as 0, the same content_id a topic report uses.
		mContentId = intent.getIntExtra("content_id", 0);
		boolean isLouzhu = intent.getBooleanExtra("is_louzhu", false);

		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSendButton = (TextView) findViewById(R.id.send_button);
		((TextView) findViewById(R.id.title_text)).setText(isLouzhu ? "举报帖子" : "举报回复");
		ImageUtils.setNetBitmap((ImageView) findViewById(R.id.mama_icon), intent.getStringExtra("user_icon"));
		((TextView) findViewById(R.id.mama_name)).setText(intent.getStringExtra("user_name"));
		String title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.content)).setText(title == null ? "" : Html.fromHtml(title));

		mReasonList = (ListView) findViewById(R.id.listView);
		mReasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mReasonList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, REASONS));

		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSendButton.setOnClickListener(butLis);
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send_button:
				int position = mReasonList.getCheckedItemPosition();
				// When no reason is checked, getCheckedItemPosition returns INVALID_POSITION, so
				// nothing is sent and a hint is shown instead.
				if (position == ListView.INVALID_POSITION) {
					CustomToast.show(JuBaoActivity.this, "请选择举报原因", 0);
				} else {
					sendJuBao(position + 1);
				}
				break;
			}
		}
	}

	private void sendJuBao(int againstType) {
		// The loading dialog is dismissed in the callback before either outcome, so it also clears
		// on failure; a failed report keeps the screen open with the chosen reason for another
		// try.
		showLoadingDialog();
		RemoteForumDao2.againstTopic(this, mTopicId, mContentId, againstType, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				dismissLoadingDialog();
				if (response.getBool("status")) {
					CustomToast.show(JuBaoActivity.this, "举报成功，感谢您的反馈", 0);
					finish();
				} else {
					CustomToast.show(JuBaoActivity.this, "举报失败！", 0);
				}
			}
		});
	}
}
