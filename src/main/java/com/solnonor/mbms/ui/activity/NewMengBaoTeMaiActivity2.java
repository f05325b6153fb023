/*
 * Shows a pull-to-refresh list with sticky headers, built from grouped items, with an ad pager as
 * the list header and a cart button. getData asks RemoteTeMaiDao for the data, and its callback
 * stores the top ads, groups, next and bottom-ads objects. The callback then posts ADD_DATA to
 * handler, which builds the header and sets a fresh adapter. When a "next" object arrives,
 * refreshHandle runs getData again after its start_seconds, so the list reloads by itself;
 * onDestroy clears those pending reloads. On a failed status the refresh layout is shown, and its
 * button retries.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.CartService;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersRefreshListView;
import com.solnonor.mbms.ui.adapter.NewMengBaoFuShiAdapter2;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_mengbaotemai2)
public class NewMengBaoTeMaiActivity2 extends BaseActivity implements XListView.IXListViewListener {
	ViewGroup layoutFlow;
	ViewPager viewPager;
	public static final int ADD_DATA = 0;

	@ViewById
	StickyListHeadersRefreshListView listview;
	@ViewById
	RelativeLayout refersh_layout;
	@ViewById
	RelativeLayout content_layout;
	@ViewById
	Button refresh_button;

	@ViewById
	ImageView right_button;

	@ViewById
	ImageView wishlist_image;

	HashObjectList mListContent;

	HashObjectList mTopAds;

	HashObject mNextListContent;//下一个list 

	HashObject mBottomAds;

	/**
	 * True from a pull-to-refresh until the fetch callback runs, so repeated pulls don't start
	 * overlapping requests.
	 */
	boolean isRefresh = false;

	HashObject top = new HashObject();
	HashObjectList topAds = new HashObjectList();
	/**
	 * Messages here are posted with a delay from the fetch callback, so each timed reload can
	 * schedule the next one.
	 */
	Handler refreshHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			getData();
		}

	};

	View layoutAdsContainer;

	@AfterViews
	public void init() {
		// Pull-to-load is enabled but the footer is hidden, and onLoadMore only stops the
		// indicator, so no paging occurs.
		listview.getmList().setPullLoadEnable(true);
		listview.getmList().setXListViewListener(this);
		listview.getmList().setAnimationCacheEnabled(false);
		listview.getmList().goneFooterView();
		getData();
		initListener();

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_DATA:
				// The header is inflated and sized only once, so later reloads keep the size from
				// the first top_ads and only refresh its ads.
				if (layoutAdsContainer == null) {
					layoutAdsContainer = getLayoutInflater().inflate(R.layout.mengbaotemai_list_header, null);
					int screenWidth = DeviceUtils.getScreenWidth(NewMengBaoTeMaiActivity2.this);
					// The header keeps the ad's aspect ratio at full screen width; the double cast
					// avoids integer division, e.g. width 750, height 300 on a 1080 screen gives
					// 300 × 1.44 = 432.
					int height = (int) (top.getInt("height") * (screenWidth / (double) top.getInt("width")));

					layoutAdsContainer.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));
				}
				AppUtils.addViewPagerAds(NewMengBaoTeMaiActivity2.this, layoutAdsContainer, listview.getmList(), topAds,
						getIntent().getStringExtra("name"));
				NewMengBaoFuShiAdapter2 adapter = new NewMengBaoFuShiAdapter2(NewMengBaoTeMaiActivity2.this,
						mListContent, listview);
				listview.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	private void initListener() {
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(NewMengBaoTeMaiActivity2.this, "yx_gouwuche", "点击购物车");
				// The cart opens only when the SDK returns a CartService.
				CartService cartService = AlibabaSDK.getService(CartService.class);
				if (cartService != null) {
					cartService.showCart(NewMengBaoTeMaiActivity2.this,
							AppUtils.getTaeTradeCallback(NewMengBaoTeMaiActivity2.this));
				}
			}
		});

		refresh_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 刷新

				getData();
			}
		});
	}

	public void getData() {

		RemoteTeMaiDao.getTeMaiNewList(this, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject arg) {
				if (arg.getBool("status")) {
					HashObject data = arg.getHObject("data");
					// When top_ads is absent, top and topAds keep their earlier values.
					if (data.getHObject("top_ads") != null) {
						top = data.getHObject("top_ads");
						topAds = top.getList("ads");
					}

					mListContent = data.getHObject("list").getList("groups");
					mNextListContent = data.getHObject("next");
					mBottomAds = data.getHObject("bottom_ads");

					handler.sendEmptyMessage(ADD_DATA);

					content_layout.setVisibility(View.VISIBLE);
					refersh_layout.setVisibility(View.GONE);

					if (mNextListContent != null) {
						// start_seconds is converted to milliseconds as a long, e.g. 3600 becomes
						// a reload one hour later.
						refreshHandle.sendEmptyMessageDelayed(0, mNextListContent.getLong("start_seconds") * 1000);
					}

				} else {
					content_layout.setVisibility(View.GONE);
					refersh_layout.setVisibility(View.VISIBLE);
				}
				// The flag is cleared and the indicators are stopped on success and failure alike.
				isRefresh = false;
				onLoad();
			}
		});
	}

	public ImageView getWishlist_image() {
		return wishlist_image;
	}

	@Override
	protected void onDestroy() {
		// Drops pending timed reloads so getData isn't called after the activity is destroyed.
		refreshHandle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			getData();
		}
		// Runs even while a fetch is pending, so the pull indicator stops at once rather than
		// waiting for the data.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	private void onLoad() {
		listview.getmList().stopRefresh();
		listview.getmList().stopLoadMore();
		listview.getmList().setRefreshTime("刚刚");
	}
}
