/*
 * Shows the cookbook list from BabyFoodDao in a pull-to-refresh XListView. A search button opens
 * SearchActivity. Tapping a row clears its "new" flag, both in memory and through the DAO, hides
 * that row's badge, and opens either the detail screen or DaiChanBaoActivity. Pull-to-refresh and
 * load-more both go through refreshData, which re-queries the whole list, reuses the adapter once
 * it exists, and ends with onLoad to stop the list's indicators.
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

import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.ui.adapter.CookBookListAdapter;
import com.solnonor.yueshi.ui.dialog.LoadingDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookBookActivity extends BaseActivity implements XListView.IXListViewListener{

	public static final int NOTIFY_DATA = 0;
	public static final int LOADING_DIALOG = 100;
	
	private ImageView mSearchButton;
	private LoadingDialog loadingDialog;
	private XListView mXListView;
	private CookBookListAdapter cookBookListAdapter;
	
	/**
	 * Replaced by each refreshData call. The click handler reads "food_id" from a row through
	 * toString and Integer.valueOf, so a non-numeric value throws NumberFormatException.
	 */
	List<Map<String, Object>> mCookBookMaps = new ArrayList<Map<String, Object>>();
	
	/**
	 * When true, the next NOTIFY_DATA message builds a fresh adapter instead of updating the
	 * existing one, then resets this flag to false.
	 */
	boolean isTop = false;
	public int mBabyMonths = 0;
	
	/**
	 * Built during construction, so its messages run on the thread that created the activity.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_DATA:
				if (!isTop) {
					if (cookBookListAdapter != null) {
						cookBookListAdapter.setList(mCookBookMaps);
						System.out.println("mCookBookMaps onLoadMore = " + mCookBookMaps.size());
						cookBookListAdapter.notifyDataSetChanged();
					}
				}else {
					cookBookListAdapter = new CookBookListAdapter(CookBookActivity.this, mCookBookMaps);
					mXListView.setAdapter(cookBookListAdapter);
					isTop = false;
				}
				
				// Called in both branches so the refresh and load-more indicators stop whichever
				// path ran.
				onLoad();
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_cookbook);
		init();
	}
	
	public void init(){
		mBabyMonths = User.getInstance().getBaby_months();
		mSearchButton = (ImageView) findViewById(R.id.search_button);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(CookBookActivity.this, SearchActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mXListView = (XListView) findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		
		// Runs before the listener is attached, so the first load installs the adapter without
		// firing onRefresh.
		refreshData(true);
		
		mXListView.setXListViewListener(this);
		mXListView.setAnimationCacheEnabled(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!AppUtils.isFastDoubleClick()){
				// the list has a header row, so item positions start at 1
				int food_id = Integer.valueOf(mCookBookMaps.get(position -1).get("food_id").toString());
				// Keeps the in-memory row in step with the DAO update on the next line.
				mCookBookMaps.get(position - 1).put("is_new", 0);
				BabyFoodDao.setCookbookNew(food_id);
				
				View xView = view.findViewById(R.id.cookbook_item_new);
				if (xView != null) {
					xView.setVisibility(View.GONE);
				}
				
				// The id 900000 routes to DaiChanBaoActivity. Every other id opens
				// CookBookDetailsActivity with the id passed as the "food_id" extra.
				if (food_id == 900000) {
					Intent intent = new Intent(CookBookActivity.this, DaiChanBaoActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(CookBookActivity.this, CookBookDetailsActivity.class);
					intent.putExtra("food_id", food_id);
					startActivity(intent);
				}
				}
			}
		});
		mXListView.goneFooterView();
	}
	
	
	private void refreshData(boolean isFirst){
		// Refresh and load-more both land here and load the complete list again, replacing the
		// field's list reference.
		mCookBookMaps = BabyFoodDao.queryCookBook();
		// The first call creates and installs the adapter. Later calls hand it the new list and
		// notify it.
		if (cookBookListAdapter == null) {
			cookBookListAdapter = new CookBookListAdapter(this, mCookBookMaps);
			mXListView.setAdapter(cookBookListAdapter);
		}else {
			cookBookListAdapter.setList(mCookBookMaps);
			cookBookListAdapter.notifyDataSetChanged();
		}
	
	  	onLoad();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOADING_DIALOG:
			return getLoadingDialog();
		default:
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	public Dialog getLoadingDialog(){
		loadingDialog = new LoadingDialog(this);
		return loadingDialog;
	}
	
	
	private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

	@Override
	public void onRefresh() {
		refreshData(true);
	}

	@Override
	public void onLoadMore() {
		refreshData(false);
	}
}
