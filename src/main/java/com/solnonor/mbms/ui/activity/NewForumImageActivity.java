/*
 * Shows one forum board's topics as a pull-to-refresh, load-more list with an ad pager on top.
 * refreshList fetches the first page for class_id and posts ADD_DATA. The handler rebuilds the ad
 * header, binds or updates the adapter and sets footer visibility from the page size. onLoadMore
 * calls loadListData for the next page, which posts REFRESH_DATA and uses the response's isover
 * flag to stop further loading through isLoadMore. Both fetches call onLoad to close the list's
 * indicators, on failure too, and results from opened screens either reload the board or bump one
 * topic's reply count.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.huewu.pla.lib.internal.PLA_AdapterView;
import com.solnonor.mbms.me.maxwin.view.XListView;
import com.solnonor.mbms.ui.adapter.ForumImageAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;

import java.util.ArrayList;

public class NewForumImageActivity extends BaseActivity implements XListView.IXListViewListener {

	ImageView back_image;
	TextView send_button;
	KangHuaTextView title_text;
	private XListView mForumXListView = null;
	private ForumImageAdapter mAdapter = null;
	/**
	 * Each first-page or next-page response replaces this reference with its topic_list, and the
	 * handler then points the adapter at it.
	 */
	ArrayList<HashObject> listItems = new ArrayList<HashObject>();

	/**
	 * Read from the launching intent (0 when absent) and sent with every fetch and to
	 * SendTopicActivity.
	 */
	int class_id = 0;

	public static final int ADD_DATA = 0;
	public static final int REFRESH_DATA = 1;
	/**
	 * Gates onLoadMore; refreshList sets it back to true and a next-page response with isover
	 * clears it.
	 */
	boolean isLoadMore = true;

	/**
	 * Index into listItems of the topic last opened, used by onActivityResult to update that row.
	 */
	public int mPosation = 0;
	HashObjectList listAds = new HashObjectList();
	 Handler handler = new Handler() {
	        public void handleMessage(Message msg) {

	        	switch (msg.what) {
				case ADD_DATA:
					// Inflated only once and reused on every first-page reload.
					if (NewForumImageActivity.this.layoutAdsContainer == null) {
						NewForumImageActivity.this.layoutAdsContainer = getLayoutInflater().inflate(
								R.layout.forum_viewpager_layout, null);
					}
					AppUtils.addViewPagerAds(NewForumImageActivity.this,
							NewForumImageActivity.this.layoutAdsContainer,
							NewForumImageActivity.this.mForumXListView,
							NewForumImageActivity.this.listAds, getIntent()
									.getStringExtra("name"));

					// The first load creates and attaches the adapter; later loads swap the new
					// list into the existing adapter and notify it.
					if (mAdapter == null) {
						mAdapter = new ForumImageAdapter(NewForumImageActivity.this,
								listItems);
						mForumXListView.setAdapter(mAdapter);
					} else {
						mAdapter.setList(listItems);
						mAdapter.notifyDataSetChanged();
					}

					// The footer shows only when the page holds at least 12 topics: 8 topics hide
					// it, 12 show it if it was hidden.
					if (listItems.size() < 12) {
						mForumXListView.goneFooterView();
					} else {
						if (!mForumXListView.isFootervisible()) {
							mForumXListView.visibleFooterView();
						}
					}
					onLoad();

					break;

				// Next-page loads leave the ads alone; footer state for them is set in
				// loadListData's callback.
				case REFRESH_DATA:

					if (mAdapter == null) {
						mAdapter = new ForumImageAdapter(NewForumImageActivity.this,
								listItems);
						mForumXListView.setAdapter(mAdapter);
					} else {
						mAdapter.setList(listItems);
						mAdapter.notifyDataSetChanged();
					}
					onLoad();
					break;

				}

	            super.handleMessage(msg);

	        }

	    };

	View layoutAdsContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_image);
		init();
		setLis();

	}

	public void init() {

		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);

		if (AppSetting.YueZhiOrFushiState == 1) {
			title_layout.setBackgroundColor(getResources().getColor(R.color.yueshi_title_bg));
		} else {
			title_layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		}

		mForumXListView = (XListView) findViewById(R.id.list);
		mForumXListView.setPullLoadEnable(true);
		mForumXListView.setXListViewListener(this);
		mForumXListView.setAnimationCacheEnabled(false);
		// Must be read before refreshList, since the fetch sends class_id.
		class_id = getIntent().getIntExtra("class_id", 0);
		String titleString = getIntent().getStringExtra("name");
		refreshList();

		back_image = (ImageView) findViewById(R.id.back_image);
		title_text = (KangHuaTextView) findViewById(R.id.title_text);
		send_button = (TextView) findViewById(R.id.send_button);
		title_text.setText(titleString);

	}

	public void setLis() {
		ButLis butLis = new ButLis();
		back_image.setOnClickListener(butLis);
		send_button.setOnClickListener(butLis);

		mForumXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

				// Header views are subtracted so the position indexes listItems.
				mPosation = position - mForumXListView.getHeaderViewsCount();
				Intent intent = new Intent(NewForumImageActivity.this, ForumDetailActivity.class);
				intent.putExtra("topicId", listItems.get(mPosation).getInt("topic_id"));
				intent.putExtra("topic", listItems.get(mPosation).getString("topic"));
				intent.putExtra("class_name", title_text.getText().toString());
				NewForumImageActivity.this.startActivityForResult(intent, 3);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Branches on result codes, not request codes: 10 drops the adapter so the next ADD_DATA
		// builds a new one and reloads page one; 3 adds one to the opened topic's reply_count in
		// place (4 becomes 5) and redraws; any other code does nothing.
		if (resultCode == 10) {
			mAdapter = null;
			refreshList();
		} else if (resultCode == 3) {
			int reply_count = listItems.get(mPosation).getInt("reply_count") + 1;
			listItems.get(mPosation).put("reply_count", reply_count);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void onLoadMore() {
		// Once a next-page response has reported isover, pulls for more do nothing until the next
		// refreshList.
		if (isLoadMore) {
			loadListData();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh label to a fixed text.
	 */
	private void onLoad() {
		mForumXListView.stopRefresh();
		mForumXListView.stopLoadMore();
		mForumXListView.setRefreshTime("刚刚");
	}

	public void refreshList() {
		// Re-enables loading more, since a reload starts again from the first page.
		isLoadMore = true;
		RemoteForumDao2.getFristTopicImageList(NewForumImageActivity.this, class_id,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {

						if (response.getBool("status")) {
							listItems = response.getHObject("data").getList("topic_list");
							listAds = response.getHObject("data").getList("ads");
							handler.sendEmptyMessage(ADD_DATA);
						} else {
							onLoad();
							CustomToast.show(NewForumImageActivity.this, "网络连接失败！",
									Toast.LENGTH_SHORT);
						}
					}

				});

	}

	public void loadListData() {

		RemoteForumDao2.getNextTopicImageList(NewForumImageActivity.this, class_id,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {

						if (response.getBool("status")) {
							listItems = response.getHObject("data").getList("topic_list");
							handler.sendEmptyMessage(REFRESH_DATA);

							// isover hides the footer and stops further loads; otherwise the
							// footer is re-shown, and loading re-enabled, only if it was hidden.
							if (response.getBool("isover")) {
								isLoadMore = false;
								mForumXListView.goneFooterView();
							} else {
								if (!mForumXListView.isFootervisible()) {
									isLoadMore = true;
									mForumXListView.visibleFooterView();
								}
							}
						} else {
							onLoad();
							CustomToast.show(NewForumImageActivity.this, "网络连接失败！",
									Toast.LENGTH_SHORT);
						}
					}

				});

	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		// This id maps to the share dialog; every other id falls back to the superclass.
		case 789456123:
			dialog = getShareDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The back image finishes the activity; the send button opens SendTopicActivity with request
	 * code 10, matching the reload branch in onActivityResult.
	 */
	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.send_button:

				Intent i = new Intent(NewForumImageActivity.this, SendTopicActivity.class);
				i.putExtra("class_id", class_id);
				startActivityForResult(i, 10);
				break;
			}
		}

	}
}
