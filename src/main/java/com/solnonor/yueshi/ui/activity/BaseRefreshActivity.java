/*
 * Base activity for screens built around a pull-to-refresh list. onCreate inflates layoutId, and
 * init then finds the XListView, enables load-more, makes this class its listener and starts a
 * refresh. onRefresh and onLoadMore are empty hooks for subclasses.
 */
package com.solnonor.yueshi.ui.activity;

import android.os.Bundle;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.widget.XListView;

/**
 * 带刷新的ACTIVITY基类
 */
public class BaseRefreshActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView mXListView;
	/**
	 * Must be set before onCreate runs, for example in a subclass field initializer, and the
	 * layout must contain R.id.xListView.
	 */
	int layoutId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		init();
	}
	
	public void init(){
		mXListView = (XListView)findViewById(R.id.xListView);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(BaseRefreshActivity.this);
        mXListView.setAnimationCacheEnabled(false);
        mXListView.startRefresh();
	}

	public void onRefresh() {
	}

	public void onLoadMore() {
	}
	
	private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }
}
