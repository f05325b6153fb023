/*
 * Base for screens with a pull-to-refresh XListView. It sets the layout held in layoutId, makes
 * itself the list's listener with load-more enabled, and starts a refresh straight away. onRefresh
 * and onLoadMore are empty for subclasses to fill, and onLoad resets the header and footer after a
 * load.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;

import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

public class BaseRefreshActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Must hold a layout resource id before this onCreate runs; the default 0 is not a valid
	 * layout.
	 */
	int layoutId;
	private XListView mXListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		init();
	}
	
	/**
	 * The layout must contain R.id.xListView; startRefresh triggers the first refresh as soon as
	 * the screen is set up.
	 */
	public void init(){
		
		mXListView=(XListView) findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAnimationCacheEnabled(false);
		mXListView.startRefresh();
		
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void onLoad(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	
}
