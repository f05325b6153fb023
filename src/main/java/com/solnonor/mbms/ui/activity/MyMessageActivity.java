package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.yueshi.R;

/**
 * 我的消息: two entries, private messages (UserMessageActivity) and official notices
 * (GuangfanTongzhiActivity, which gets the raw announcement reply as "jSonString"). Each shows a
 * dot while it has something unread: has_newmsg for messages, and for notices a set of announce
 * ids that differs from the one GuangfanTongzhiActivity stored under "guangfangtongzhishu".
 */
public class MyMessageActivity extends BaseActivity {

	private ImageView mBackImage;
	private View mMessageLayout, mOfficialLayout;
	private View mMessageUnread, mOfficialUnread;
	private String mTongZhiJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		init();
	}

	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mMessageLayout = findViewById(R.id.message_layout);
		mOfficialLayout = findViewById(R.id.official_layout);
		mMessageUnread = findViewById(R.id.message_unread);
		mOfficialUnread = findViewById(R.id.official_unread);
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mMessageLayout.setOnClickListener(butLis);
		mOfficialLayout.setOnClickListener(butLis);
	}

	@Override
	public void onResume() {
		super.onResume();
		getNewMessage();
		getTongZhi(false);
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.message_layout:
				mMessageUnread.setVisibility(View.GONE);
				startActivity(new Intent(MyMessageActivity.this, UserMessageActivity.class));
				break;
			case R.id.official_layout:
				if (mTongZhiJson != null) {
					startTongZhi();
				} else {
					getTongZhi(true);
				}
				break;
			}
		}
	}

	private void getNewMessage() {
		RemoteMessageDao.getNewMessage(this, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				HashObject data = response.getHObject("data");
				mMessageUnread.setVisibility(data != null && data.getInt("has_newmsg") == 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Loads the notices (the reply only comes on HTTP 200) and marks them unread when their ids are
	 * not the ones last seen; with open set they are shown once loaded.
	 */
	private void getTongZhi(final boolean open) {
		RemoteMessageDao.getTongZhi(this, User.getInstance().getuId(), new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					return;
				}
				mTongZhiJson = response.getString("JSonString");
				String announceId = "";
				HashObjectList list = response.getList("data");
				if (list != null) {
					for (HashObject ho : list) {
						announceId = announceId + ho.getInt("announce_id") + ",";
					}
				}
				String seen = AppUtils.getConfig(MyMessageActivity.this).getString("guangfangtongzhishu", "");
				boolean unread = !announceId.equals("") && !trimComma(announceId).equals(trimComma(seen));
				mOfficialUnread.setVisibility(unread ? View.VISIBLE : View.GONE);
				if (open) {
					startTongZhi();
				}
			}
		});
	}

	private static String trimComma(String ids) {
		return ids != null && ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : String.valueOf(ids);
	}

	private void startTongZhi() {
		Intent intent = new Intent(this, GuangfanTongzhiActivity.class);
		intent.putExtra("jSonString", mTongZhiJson);
		startActivity(intent);
	}
}
