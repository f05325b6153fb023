/*
 * Lists the current user's follow posts in a pull-to-refresh XListView. onRefresh loads the first
 * page and onLoadMore the next through RemoteUserDao. Each callback replaces hashObjects with the
 * returned list and posts ADD_DATA or REFRESH_DATA to handler, which rebinds the adapter, sets the
 * footer and ends the list's spinners through onLoad. A tap opens AllFollowsActivity for the row's
 * res_id. A long press stores that res_id in longResId and shows a prompt whose confirm button
 * deletes the follow through RemoteFoodDao and reloads the first page.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.ui.adapter.UserFollowListViewAdapter;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;

public class UserFollowsActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView mBackImage;
	private XListView mFollowsXListView;
	private RelativeLayout mNoTopic;
	PromptDialog promptDialog;
	
	UserFollowListViewAdapter followListViewAdapter;
	public static final int PROMPT_DIALOG = 0;
	/**
	 * Shares the value 0 with PROMPT_DIALOG, but one is a dialog id and the other a message code,
	 * so they never meet.
	 */
	public static final int ADD_DATA  = 0;
	public static final int REFRESH_DATA  = 1;
	
	/**
	 * Written by a long press and read when the delete is confirmed.
	 */
	public int longResId=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_user_follows);
		init();
		setListener();
	}


	public void init() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mFollowsXListView = (XListView) findViewById(R.id.follows_xListView);
		
		mNoTopic = (RelativeLayout) findViewById(R.id.no_topic);
		mFollowsXListView.setPullLoadEnable(true);//打开加载更多
		mFollowsXListView.setXListViewListener(this);//设置回调函数监听
		mFollowsXListView.setAnimationCacheEnabled(false);
		// onCreate makes no request itself; data comes only through onRefresh and onLoadMore.
		mFollowsXListView.startRefresh();
	}

	@Override
	public void onRefresh() {
		setFirstData();
		
	}
	@Override
	public void onLoadMore() {
		getNextData();
	}
	/**
	 * 停止刷新并设置更新时间
	 */
	private void onLoad() {
		// Called on every success and failure path so neither spinner stays running.
		mFollowsXListView.stopRefresh();
		mFollowsXListView.stopLoadMore();
		mFollowsXListView.setRefreshTime("刚刚");
	}

	public void setListener() {
		
		BitLis bitLis = new BitLis();
		mBackImage.setOnClickListener(bitLis);
		this.mFollowsXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(AppUtils.isFastDoubleClick()){
					return;
				}
				
				if (NetUtils.isConnected(UserFollowsActivity.this)) {
					
						Intent intentFood = new Intent(UserFollowsActivity.this, AllFollowsActivity.class);
						intentFood.putExtra("all", false);
						// List positions are one ahead of hashObjects, so the row at position 1
						// maps to index 0.
						intentFood.putExtra("res_id",hashObjects.get(position-1).getInt("res_id"));
				
						UserFollowsActivity.this.startActivity(intentFood);
				}
			}
		}); 
		this.mFollowsXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longResId = hashObjects.get(position-1).getInt("res_id");
				showDialog(PROMPT_DIALOG);
				return true;
			}
		});

	}
	
	/**
	 * Replaced wholesale by each response rather than appended to; the adapter gets the new list
	 * through setList.
	 */
	ArrayList<HashObject> hashObjects = new ArrayList<HashObject>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DATA:
				// An empty result hides the list and shows the no_topic panel.
				if (hashObjects.size() == 0) {
					mFollowsXListView.setVisibility(View.GONE);
					mNoTopic.setVisibility(View.VISIBLE);
				} else {
					mFollowsXListView.setVisibility(View.VISIBLE);
					mNoTopic.setVisibility(View.GONE);
				}
				if (followListViewAdapter == null) {
					followListViewAdapter = new UserFollowListViewAdapter(UserFollowsActivity.this, hashObjects);
					mFollowsXListView.setAdapter(followListViewAdapter);
				} else {
					followListViewAdapter.setList(hashObjects);
					followListViewAdapter.notifyDataSetChanged();
				}
				// Fewer than 12 items hides the load-more footer; with 8 items it is hidden, with
				// 12 or more it is shown.
				if(hashObjects.size()<12){
					mFollowsXListView.goneFooterView();
				}else{
					if(!mFollowsXListView.isFootervisible()){
						mFollowsXListView.visibleFooterView();
					}
				}
				onLoad();
				break;
			case REFRESH_DATA:
				
				// Relies on an earlier ADD_DATA having created the adapter.
				followListViewAdapter.setList(hashObjects);
				followListViewAdapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置第一组数据
	 */
	public void setFirstData() {
		RemoteUserDao.getFristUserFollows(UserFollowsActivity.this, User.getInstance().getuId(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					hashObjects = response.getList("data");
					handler.sendEmptyMessage(ADD_DATA);
				} else {
					CustomToast.show(UserFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
					// On failure the spinners are stopped from the callback, without going through
					// handler.
					onLoad();
				}
			}
		});
	}
	
	/**
	 * 设置后一组数据
	 */
	public void getNextData() {
		RemoteUserDao.getNextUserFollows(UserFollowsActivity.this, User.getInstance().getuId(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// The next page replaces the list; the footer is set here from "isover"
					// instead of in handler.
					hashObjects = response.getList("data");
					handler.sendEmptyMessage(REFRESH_DATA);
					// isover true means no more pages, so the footer is hidden.
					if(response.getBool("isover")==true){
						mFollowsXListView.goneFooterView();
					}else{
						if(!mFollowsXListView.isFootervisible()){
							mFollowsXListView.visibleFooterView();
						}
					}
				} else {
					CustomToast.show(UserFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
					onLoad();
				}
			}
		});
	}

	class BitLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				UserFollowsActivity.this.finish();
				break;
			}

		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
        // Managed dialogs are cached per id; the removeDialog calls below force a new PromptDialog
        // on the next long press.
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
	
	public Dialog getPromptDialog(){
		promptDialog = new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading dialog is dismissed in the callback whatever the status.
				showLoadingDialog("删除中...");
				RemoteFoodDao.delFollow(UserFollowsActivity.this,User.getInstance().getuId(),longResId, new BizCallback<HashObject>() {
					
					@Override
					public void callback(HashObject response) {
						if(response.getBool("status")){
							// A successful delete reloads the first page, which replaces
							// hashObjects.
							setFirstData();
						}else{
							CustomToast.toast(UserFollowsActivity.this, UserFollowsActivity.this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
						}
						dismissLoadingDialog();
					}
				});
				// The prompt closes right away, before the delete response arrives.
				UserFollowsActivity.this.dismissDialog(PROMPT_DIALOG);
				UserFollowsActivity.this.removeDialog(PROMPT_DIALOG);
			}
		});
		promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserFollowsActivity.this.dismissDialog(PROMPT_DIALOG);
				UserFollowsActivity.this.removeDialog(PROMPT_DIALOG);
			}
		});
		return promptDialog;
		
	}
	
	

}
