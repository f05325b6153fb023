/*
 * Shows one forum board's topics in a pull-to-refresh XListView, with an ad pager above them, for
 * the board id and name passed in the launching Intent. The setFristData and setNextData requests
 * go through RemoteForumDao2 and answer in callbacks. Each callback replaces listItems (and
 * listAds on the first page) and then posts a message to the handler. The handler binds the list
 * to the adapter and stops the loading indicators. A first-page load runs on start, on pull-down
 * and on some activity results; load-more fetches the next page, with loadTrue keeping it to one
 * request at a time.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.ui.adapter.ForumListDetailAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;

import java.util.ArrayList;

public class ForumListActivity extends BaseActivity implements XListView.IXListViewListener{

	private ImageView mBackImage;

	private KangHuaTextView mTitleText;
	private TextView mSendButton;
	private XListView mForumXListView;
	ForumListDetailAdapter forumListDetailAdapter;
	/**
	 * Each server response replaces this list rather than appending to it, and the adapter is
	 * pointed at the new list through setList.
	 */
	ArrayList<HashObject> listItems = new ArrayList<HashObject>();
	HashObjectList listAds = new HashObjectList();
	/**
	 * Created on the first ad refresh of this instance and reused by later refreshes.
	 */
	private ImageView header_img;
	View layoutAdsContainer;
	public int mClassId;
	/**
	 * Index into listItems of the last tapped topic, with the list's header views already
	 * subtracted.
	 */
	public int mPosation=0;
	/**
	 * Handler message codes: ADD_DATA follows a first-page load and also rebuilds the ad header,
	 * while REFRESH_DATA follows a next-page load and only rebinds the rows.
	 */
	public final static int ADD_DATA=0;
	public final static int REFRESH_DATA=1;
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DATA:
				// The ad container is inflated once and reused by later first-page reloads.
				if(layoutAdsContainer==null){
					layoutAdsContainer = getLayoutInflater().inflate(R.layout.forum_viewpager_layout, null); 
				}
				AppUtils.addViewPagerAds(ForumListActivity.this, layoutAdsContainer, mForumXListView, listAds, getIntent().getStringExtra("name"));
				if(forumListDetailAdapter==null){
					forumListDetailAdapter=new ForumListDetailAdapter(ForumListActivity.this,listItems);
					mForumXListView.setAdapter(forumListDetailAdapter);
				}else{
					forumListDetailAdapter.setList(listItems);
					forumListDetailAdapter.notifyDataSetChanged();
				}
				// A first page with fewer than 12 topics hides the load-more footer; for example,
				// 8 topics hide it and 12 or more show it.
				if(listItems.size()<12){
					mForumXListView.goneFooterView();
				}else{
					if(!mForumXListView.isFootervisible()){
						mForumXListView.visibleFooterView();
					}
				}
				// onLoad stops both the pull-refresh and the load-more animation, whichever one
				// started this load.
				onLoad();
				break;
			case REFRESH_DATA:
				if(forumListDetailAdapter==null){
					forumListDetailAdapter=new ForumListDetailAdapter(ForumListActivity.this,listItems);
					mForumXListView.setAdapter(forumListDetailAdapter);
				}else{
					forumListDetailAdapter.setList(listItems);
					forumListDetailAdapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_list);
		init();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on return makes changes to listItems made while away, such as the review count
		// raised on a tap, visible in the rows.
		if(forumListDetailAdapter!=null){
			forumListDetailAdapter.setList(listItems);
			forumListDetailAdapter.notifyDataSetChanged();
		}
	}

	protected void initAds(){
		if(listAds.size()>=1){
			if(header_img==null){
				header_img = new ImageView(this); 
			}
			AppUtils.addAds(ForumListActivity.this, mForumXListView, header_img, listAds.get(0),"ads_idkey_2");
		}
	}

	
	public void init() {
		RelativeLayout title_layout = (RelativeLayout)findViewById(R.id.title_layout);
		if(AppSetting.YueZhiOrFushiState==1){
			title_layout.setBackgroundColor(getResources().getColor(R.color.yueshi_title_bg));
		}else{
			title_layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		}
		Intent intent = getIntent();
		String titleString = intent.getStringExtra("name");
		mClassId=intent.getIntExtra("class_id", 0);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mTitleText = (KangHuaTextView) findViewById(R.id.title_text);
		mSendButton = (TextView) findViewById(R.id.send_button);
		mForumXListView = (XListView)findViewById(R.id.forum_xListView);
		mForumXListView.setPullLoadEnable(true);
		mForumXListView.setXListViewListener(this);
		mForumXListView.setAnimationCacheEnabled(false);
		// The refresh indicator is shown here, and setFristData at the end of init issues the
		// matching first request.
		mForumXListView.startRefresh();
		mTitleText.setText(titleString);
		setFristData();
	}
	
	
	public void setListener() {
		ButLis butLis=new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSendButton.setOnClickListener(butLis);
		mForumXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position includes the list's header rows, such as the ad pager; with one header,
				// a tap at position 1 selects listItems[0].
				mPosation=position-mForumXListView.getHeaderViewsCount();
				int review_count=listItems.get(mPosation).getInt("review_count");
				// The count is raised only in the local item, so the row shows the new value on
				// return without a reload.
				listItems.get(mPosation).put("review_count", review_count+1);
				Intent intent = new Intent(ForumListActivity.this,ForumDetailActivity.class);
				intent.putExtra("topicId",listItems.get(mPosation).getInt("topic_id"));
				intent.putExtra("topic", listItems.get(mPosation).getString("topic"));
				intent.putExtra("class_name", mTitleText.getText().toString());
				startActivityForResult(intent, 3);
			}
		});
	}
	
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send_button:
				Intent intent = new Intent(ForumListActivity.this,SendTopicActivity.class);
				intent.putExtra("class_id", mClassId);
				startActivityForResult(intent, 10);
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is tested, not the request code; on 10 or 3 the adapter is dropped so
		// the handler builds a new one and sets it on the list.
		if(resultCode==10||resultCode==3){
			forumListDetailAdapter = null;
			setFristData();
		}
	}
	@Override
	public void onRefresh() {
		setFristData();
		
	}
	/**
	 * Cleared while a next-page request is outstanding and set again as soon as its callback runs,
	 * on success or failure, so repeated load-more events send no duplicate requests.
	 */
	public boolean loadTrue=true;
	@Override
	public void onLoadMore() {
		if(loadTrue){
			loadTrue=false;
			setNextData();
		}
		
	}
	private void onLoad() {

		mForumXListView.stopRefresh();
		mForumXListView.stopLoadMore();
		mForumXListView.setRefreshTime("刚刚");
	
	}
	
	public void setFristData(){
		RemoteForumDao2.getFristTopicList(ForumListActivity.this, mClassId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// On failure the lists stay as they were, and onLoad still stops the indicators so
				// the list does not stay in its loading state.
				if (response.getBool("status")) {
					listItems = response.getHObject("data").getList("topic_list");
					listAds = response.getHObject("data").getList("ads");
					// Both fields are replaced before message 0 (ADD_DATA) is sent, so the handler
					// binds the new topics and ads.
					handler.sendEmptyMessage(0);
				}else {
					onLoad();
					CustomToast.show(ForumListActivity.this, "网络连接失败！", 0);
				}
			}
		});
	}
	
	public void setNextData() {
		RemoteForumDao2.getNextTopicList(ForumListActivity.this, mClassId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				loadTrue=true;
				if (response.getBool("status")) {
					// topic_list replaces listItems outright and listAds is left unchanged;
					// REFRESH_DATA rebinds the rows without rebuilding the ad header.
					listItems = response.getHObject("data").getList("topic_list");
					handler.sendEmptyMessage(1);
					// Here the server's isover flag, not a size threshold as on the first page,
					// decides whether the load-more footer stays visible.
					if (response.getBool("isover")) {
						mForumXListView.goneFooterView();
					} else {
						if (!mForumXListView.isFootervisible()) {
							mForumXListView.visibleFooterView();
						}
					}
				}else {
					onLoad();
					CustomToast.show(ForumListActivity.this, "网络连接失败！", 0);
				}
			}
		});
	}
}
