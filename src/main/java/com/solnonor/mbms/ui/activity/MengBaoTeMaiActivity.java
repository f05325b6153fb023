/*
 * Fetches a product list and an optional top ad banner from a remote call, then builds them as
 * views inside a pull-to-refresh scroll view. setData stores the response in the top, topAds,
 * teMaiListItems and buttomAds fields and posts REFRESH_DATA to handler. handler clears the
 * content layout, rebuilds the banner through addHeaderView and adds one item view per product.
 * setData runs again from the refresh button, from pull-to-refresh, when the detail screen returns
 * RESULT_OK, and on a "paysuccess" broadcast. The banner loops through a large virtual page count
 * and advances every 3500 ms through adshandler.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.CartService;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.ui.adapter.MengBaoTeMaiAdapter;
import com.solnonor.mbms.ui.adapter.view.MengBaoTeMaiAdapterView;
import com.solnonor.mbms.ui.adapter.view.MengBaoTeMaiAdapterView_;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.ViewPagerScroller;
import com.solnonor.mbms.widget.XScrollView;
import com.solnonor.mbms.widget.XXScrollView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class MengBaoTeMaiActivity extends BaseActivity implements
		XXScrollView.IXScrollViewListener {
	ImageView left_image;
	ImageView right_button;
	TextView title_text;
	ImageView up_button;
	RelativeLayout refersh_layout;
	RelativeLayout content_layout;
	Button refresh_button;
	LinearLayout add_layout;

	/**
	 * Written by the setData callback and read when handler rebuilds the views.
	 */
	ArrayList<HashObject> teMaiListItems = new ArrayList<HashObject>();
	MengBaoTeMaiAdapter baoTeMaiAdapter;
	public static final int REFRESH_DATA = 1;

	// 自定义ScrollView实例
	public XXScrollView mScrollView;

	// ADS
	ViewGroup layoutFlow;
	View layoutAdsContainer;
	ViewPager viewPager;
	ImageView wishlist_image;
	HashObject top = new HashObject();
	HashObjectList topAds = new HashObjectList();
	HashObject buttomAds = new HashObject();
	PayBroadcastReciver payBroadcastReciver;
	/**
	 * Request code for the detail screen; onActivityResult reloads the list only for this code
	 * combined with RESULT_OK.
	 */
	int xiangQingRequestCode = 0x1231;
	/**
	 * Set while a pull-to-refresh fetch is pending so that repeated pulls do not start another
	 * fetch; the setData callback clears it on success and on failure.
	 */
	boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mengbaotemai);
		init();
		setData();
		setLis();
		payBroadcastReciver = new PayBroadcastReciver();
		// The receiver registered here must stay paired with the unregisterReceiver call in
		// onDestroy.
		registerReceiver(payBroadcastReciver, new IntentFilter("paysuccess"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adshandler reposts itself every 3500 ms, so pending messages are removed here to stop it
		// from moving viewPager after the activity is gone.
		adshandler.removeCallbacksAndMessages(null);
		unregisterReceiver(payBroadcastReciver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == xiangQingRequestCode && resultCode == RESULT_OK) {
			setData();
		}
	}

	/**
	 * 组件初始化
	 */
	public void init() {
		left_image = (ImageView) findViewById(R.id.left_image);
		right_button = (ImageView) findViewById(R.id.right_button);
		title_text = (TextView) findViewById(R.id.title_text);
		up_button = (ImageView) findViewById(R.id.up_button);
		refersh_layout = (RelativeLayout) findViewById(R.id.refersh_layout);
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		refresh_button = (Button) findViewById(R.id.refresh_button);
		wishlist_image = (ImageView) findViewById(R.id.wishlist_image);
		mScrollView = (XXScrollView) findViewById(R.id.scroll_view);
		// Header and item views go into the scroll view's content layout, not into the scroll view
		// itself.
		add_layout = mScrollView.getmContentLayout();
		mScrollView.setAnimationCacheEnabled(false);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);

		// 设置滚动监听
		mScrollView.setOnScrollListener(new XScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// The back-to-top button appears only once the content is scrolled more than 800
				// px down.
				if (y > 800) {
					up_button.setVisibility(View.VISIBLE);
				} else {
					up_button.setVisibility(View.GONE);
				}
			}
		});

		// 设置文字样式
		setKuangHuaTextType(title_text);
	}

	/**
	 * 注册监听
	 */
	public void setLis() {
		// Each view gets its own ButLis; ids without a case in onClick, such as left_image, fall
		// through to default and do nothing.
		left_image.setOnClickListener(new ButLis());
		right_button.setOnClickListener(new ButLis());
		up_button.setOnClickListener(new ButLis());
		refresh_button.setOnClickListener(new ButLis());
	}

	@SuppressLint("NewApi")
	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh_button:
				setData();
				break;
			case R.id.up_button:
				mScrollView.setScrollY(0);
				break;
			case R.id.right_button:
				/**
				 * 跳转至淘宝购物车
				 */
				MobclickAgent.onEvent(MengBaoTeMaiActivity.this, "yx_gouwuche",
						"点击购物车");
				CartService cartService = AlibabaSDK
						.getService(CartService.class);
				// When getService returns null, the cart click does nothing.
				if (cartService != null) {
					/**
					 * 跳转至购物车
					 */
					cartService.showCart(MengBaoTeMaiActivity.this, AppUtils
							.getTaeTradeCallback(MengBaoTeMaiActivity.this));
				}
				break;
			default:
				break;
			}
		}
	}
	public ImageView getWishlist_image() {
		return wishlist_image;
	}

	/**
	 * 设置头部广告
	 */
	public void addHeaderView() {
		// The banner is skipped when there are no ads; topAds keeps its earlier value whenever a
		// response lacks top_ads.
		if(topAds.size()==0)return;
		final HashObjectList listAdsFilter = new HashObjectList();
		layoutAdsContainer = getLayoutInflater().inflate(
				R.layout.mengbaotemai_list_header, null);

		layoutFlow = (ViewGroup) layoutAdsContainer
				.findViewById(R.id.lyt_flow);
		viewPager = (ViewPager) layoutAdsContainer.findViewById(R.id.vp_ads);

		int width = DeviceUtils.getScreenWidth(MengBaoTeMaiActivity.this);
		// Scales the banner's height/width ratio to the screen width, e.g. 300/750 on a 1080 px
		// screen gives 300 * 1.44 = 432 px.
		int height = (int) (top.getInt("height") * ((double) width / top
				.getInt("width")));
		viewPager.getLayoutParams().height = height;

		layoutFlow.removeAllViews();

		if (topAds.size() <= 1)
			layoutFlow.setVisibility(View.GONE);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < layoutFlow.getChildCount(); i++) {

					// Maps a virtual page position to a dot, e.g. with 3 dots position 1501 % 3 =
					// 1 highlights the second dot; with no dots the loop never runs, so no
					// division by zero happens.
					if (i == position % layoutFlow.getChildCount()) {
						((ImageView) layoutFlow.getChildAt(i))
								.setImageResource(R.drawable.icon_dot1);
					} else {
						((ImageView) layoutFlow.getChildAt(i))
								.setImageResource(R.drawable.icon_dot2);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any scroll, manual or automatic, restarts the 3500 ms timer, so swiping
				// postpones the next auto-advance.
				adshandler.removeMessages(0);
				adshandler.sendEmptyMessageDelayed(0, 3500);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		for (int i = 0; i < topAds.size(); i++) {
			ImageView imgView = new ImageView(this);
			imgView.setImageResource(R.drawable.icon_dot1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 0, DptoPx.dip2px(this, 10));
			imgView.setLayoutParams(lp);

			HashObject hoAds = topAds.get(i);
			int type = hoAds.getInt("type");
			String packet_name = hoAds.getString("packet_name");
			int ad_id = hoAds.getInt("ad_id");
			// Type 0 ads are kept only while the named package is not installed, and other types
			// only while the stored click tag for their ad_id is 0; a dot is added just for kept
			// ads, so dot index and listAdsFilter index stay aligned.
			if(type == 0){
				if (!AppUtils.isInstallApp(this, packet_name)) {
					listAdsFilter.add(hoAds);
					layoutFlow.addView(imgView);
				}
			}else{
				int tag = AppUtils.getAdsId(this, "_adclicktag_" + ad_id + "_");
				if(tag == 0){
					listAdsFilter.add(hoAds);
					layoutFlow.addView(imgView);
				}
					
			}
				

		}
		viewPager.setAdapter(new AdsAdapter(listAdsFilter));
		viewPager.setOffscreenPageLimit(0);
		// Starts halfway through the virtual range of size*1000, e.g. 3 ads give 3000 pages and a
		// start at 1500, which maps to the first ad and leaves room to swipe both ways.
		viewPager.setCurrentItem(listAdsFilter.size() * 500);

		ViewPagerScroller scroller = new ViewPagerScroller(this);
		scroller.setScrollDuration(1500);
		scroller.initViewPagerScroll(viewPager);
		/**
		 * 开始滚动
		 */
		adshandler.sendEmptyMessageDelayed(0, 3500);

		/**
		 * 添加至主线中
		 */
		if (listAdsFilter.size() > 0)
			add_layout.addView(layoutAdsContainer);
	}

	class AdsAdapter extends PagerAdapter {

		HashObjectList listAds;

		public AdsAdapter(HashObjectList listAdsFilter) {
			this.listAds = listAdsFilter;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View adsView = getLayoutInflater().inflate(
					R.layout.mengbaotemai_image, null);
			final ImageView imgAds = (ImageView) adsView
					.findViewById(R.id.image);
			imgAds.setImageResource(R.drawable.load_pic);
			// Reduces the virtual position to a real ad index.
			final int index = position % listAds.size();
			HashObject hoAds = listAds.get(index);

			int width = DeviceUtils
					.getScreenWidth(MengBaoTeMaiActivity.this);
			int height = (int) (top.getInt("height") * ((double) width / top
					.getInt("width")));
			ImageUtils.setNetBitmap(imgAds, ImageUtils.getQiniuUrl(
					hoAds.getString("img"), width, height));

			final int type = hoAds.getInt("type");
			final int disappear_tag = hoAds.getInt("disappear_tag");
			final int ad_id = hoAds.getInt("ad_id");
			imgAds.setOnClickListener(AppUtils.getAdsClickListener(hoAds,
					new BizCallback<Integer>() {

						@Override
						public void callback(Integer result) {

							// After a click, type 0 ads and ads with disappear_tag 1 are removed,
							// and their click tag is stored as 1 so that addHeaderView filters
							// them out on later builds.
							if (type == 0 || disappear_tag == 1) {
								deleteCurrentAdsLayout();
								AppUtils.putAdsId(MengBaoTeMaiActivity.this,"_adclicktag_" + ad_id
												+ "_", 1);
							}
						}

						private void deleteCurrentAdsLayout() {
							// Uses the pager's child count (the pages currently attached): at most
							// one drops the whole banner, otherwise the ad and its dot are removed
							// and a fresh adapter restarts mid-range.
							if (viewPager.getChildCount() <= 1) {
								add_layout.removeView(layoutAdsContainer);
							} else {
								listAds.remove(index);
								layoutFlow.removeViewAt(index);
								viewPager
										.setAdapter(new AdsAdapter(listAds));
								viewPager.setCurrentItem(listAds.size() * 500);
							}
						}
					}));

			container.addView(adsView, -1, -1);
			return adsView;
		}

		@Override
		public int getCount() {
			// More than one ad yields 1000 virtual pages per ad so that swiping seems endless;
			// zero or one ad gives the exact count, so a single ad cannot be swiped.
			return listAds.size() > 1 ? listAds.size() * 1000 : listAds.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			View objectView = (View) view;
			// Views that are no longer in the container are left alone.
			if (container.indexOfChild(objectView) != -1)
				container.removeView(objectView);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	Handler adshandler = new Handler() {
		public void handleMessage(Message msg) {
			// Smoothly moves to the next page (1500 ms with the scroller set in addHeaderView) and
			// then schedules the next step.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			sendEmptyMessageDelayed(0, 3500);
		}
	};

	/**
	 * 获取数据
	 */
	public void setData() {

		// The callback runs for success and failure alike, and always ends by clearing isRefresh
		// and stopping the scroll view's refresh and load indicators.
		RemoteTeMaiDao.getTeMaiList(this, User.getInstance().getuId(),
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject result) {
						if (result.getBool("status")) {

							// top and topAds are replaced only when the response contains top_ads.
							if (result.getHObject("data").getHObject(
									"top_ads") != null) {
								top = result.getHObject("data").getHObject(
										"top_ads");
								topAds = top.getList("ads");
							}

							teMaiListItems = result.getHObject("data").getList(
									"list");
							buttomAds = result.getHObject("data").getHObject(
									"bottom_ads");

							handler.sendEmptyMessage(REFRESH_DATA);
							refersh_layout.setVisibility(View.GONE);
							content_layout.setVisibility(View.VISIBLE);
						} else {
							toast("网络连接失败", 2);
							refersh_layout.setVisibility(View.VISIBLE);
							content_layout.setVisibility(View.GONE);
						}

						isRefresh = false;
						onLoad();
					}
				});
	}

	/**
	 * 刷新展示数据
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_DATA:

				// Everything is cleared, including the previous banner, so each refresh rebuilds
				// the header and all items from the current fields.
				add_layout.removeAllViews();

				addHeaderView();

				/**
				 * 添加Items
				 */
				for (final HashObject ho : teMaiListItems) {
					MengBaoTeMaiAdapterView listItemView = MengBaoTeMaiAdapterView_
							.build(MengBaoTeMaiActivity.this);
					listItemView.setData(ho);
					listItemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							MobclickAgent.onEvent(MengBaoTeMaiActivity.this,
									"yx_detail", "进入商品详情");
							Intent intent = new Intent(MengBaoTeMaiActivity.this,
									TeMaiXiangQingActivity_.class);
							// The detail screen receives commodity_id and is started for a result,
							// so that returning RESULT_OK reloads this list.
							intent.putExtra("id", ho.getInt("commodity_id"));
							startActivityForResult(intent, xiangQingRequestCode);
						}
					});
					add_layout.addView(listItemView);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 停止刷新/显示上次刷新时间
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(DateUtils.getCurrentTimeString());
	}

	@Override
	public void onRefresh() {
		// A pull that arrives while a fetch is pending is ignored.
		if(!isRefresh){
			isRefresh = true;
			setData();
		}
	}

	@Override
	public void onLoadMore() {
		// There is no paging here; load-more only stops the indicators and updates the refresh
		// time.
		onLoad();

	}

	private class PayBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any payment-success broadcast reloads the list.
			if (intent.getAction().equals("paysuccess")) {
				setData();
			}

		}

	}
}
