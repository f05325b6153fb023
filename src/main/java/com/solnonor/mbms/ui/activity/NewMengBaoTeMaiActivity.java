/*
 * Shows a list screen with an optional auto-rotating banner of top ads. After the views are bound,
 * getData requests the list and ad data. On success it stores the parts in fields and posts
 * ADD_DATA to handler, which builds the banner and sets the list adapter; on failure it shows the
 * refresh layout. The banner filters out some ads, pairs each kept ad with one indicator dot in
 * layoutFlow, and fakes endless paging through a very large page count. adshandler advances the
 * banner every 3.5 seconds until onDestroy clears its queue.
 */
package com.solnonor.mbms.ui.activity;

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

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.ui.adapter.NewMengBaoFuShiAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.NoScrollListview;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.mbms.widget.ViewPagerScroller;
import com.solnonor.yueshi.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_mengbaotemai)
public class NewMengBaoTeMaiActivity extends BaseActivity {
	@ViewById
	PagerSlidingTabStrip tabstrip;
	@ViewById
	NoScrollListview listview;
	@ViewById
	ViewPager viewPager;
	@ViewById
	Button refresh_button;
	@ViewById
	LinearLayout layoutFlow, main_layout, yushou_layout;
	@ViewById
	TextView yushou_text;
	@ViewById
	RelativeLayout content_layout, refersh_layout, top_ads_layout;
	@ViewById
	ImageView right_button;

	HashObject mListContent;
	HashObjectList mTopAds;
	HashObject mBottomAds;
	HashObject mNextListContent;
	/**
	 * These start non-null and empty, so addHeaderView returns early when the response has no
	 * "top_ads".
	 */
	HashObject top = new HashObject();
	HashObjectList topAds = new HashObjectList();
	public static final int ADD_DATA = 0;

	@AfterViews
	public void init() {
		getData();
	}

	public void getData() {
		RemoteTeMaiDao.getTeMaiNewList(this, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject arg0) {
				if (arg0.getBool("status")) {
					HashObject hashObject = arg0.getHObject("data");
					if (hashObject.getHObject("top_ads") != null) {
						top = hashObject.getHObject("top_ads");
						topAds = top.getList("ads");
					}
					mListContent = hashObject.getHObject("list");
					mNextListContent = hashObject.getHObject("next");
					mBottomAds = hashObject.getHObject("bottom_ads");
					handler.sendEmptyMessage(ADD_DATA);
					// Either the content layout or the refresh layout is visible, never both.
					content_layout.setVisibility(View.VISIBLE);
					refersh_layout.setVisibility(View.GONE);
				} else {
					content_layout.setVisibility(View.GONE);
					refersh_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void addTabText() {
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_DATA:
				addHeaderView();
				if (mListContent.getList("groups") != null) {
					listview.setAdapter(new NewMengBaoFuShiAdapter(NewMengBaoTeMaiActivity.this, mListContent.getList("groups")));
				}
				addTabText();
				break;
			default:
				break;
			}
		}
	};

	public void addHeaderView() {
		// The banner height keeps the ad aspect ratio at full screen width. For example, a height
		// of 200 and a width of 640 on a 1080-pixel screen gives 200 × 1.6875 = 337.5, which is
		// cast to 337.
		if (topAds.size() == 0) return;
		
		final HashObjectList listAds = new HashObjectList();
		int screenWidth = DeviceUtils.getScreenWidth(this);
		int headerImgHeight = (int) (top.getInt("height") * ((double) screenWidth / top.getInt("width")));
		viewPager.getLayoutParams().height = headerImgHeight;
		layoutFlow.removeAllViews();

		// This test counts topAds before filtering, so the dots stay visible even if filtering
		// leaves only one ad.
		if (topAds.size() <= 1) layoutFlow.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < layoutFlow.getChildCount(); i++) {
					// The page position is reduced modulo the dot count. When there are no dots,
					// the loop does not run.
					if (i == position % layoutFlow.getChildCount()) {
						((ImageView) layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot1);
					} else {
						((ImageView) layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any scroll, manual or automatic, restarts the 3.5-second countdown, so the
				// banner does not jump right after the user swipes.
				adshandler.removeMessages(0);
				adshandler.sendEmptyMessageDelayed(0, 3500);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 添加dot到layout
		for (int i = 0; i < topAds.size(); i++) {
			ImageView imgView = new ImageView(this);
			imgView.setImageResource(R.drawable.icon_dot1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 0, DptoPx.dip2px(this, 10));
			imgView.setLayoutParams(lp);
			
			final HashObject hoAds = topAds.get(i);
			final int type = hoAds.getInt("type");
			final String packet_name = hoAds.getString("packet_name");
			final int ad_id = hoAds.getInt("ad_id");
			// An ad of type 0 is kept only while the app named by packet_name is not installed.
			// Any other type is kept until a click flag has been stored for its ad_id. A dot is
			// added only for kept ads, so dot i and listAds entry i stay in step.
			if (type == 0) {
				if (!AppUtils.isInstallApp(NewMengBaoTeMaiActivity.this, packet_name)) {
					listAds.add(hoAds);
					layoutFlow.addView(imgView);
				}
			} else {
				int click_id = AppUtils.getAdsId(NewMengBaoTeMaiActivity.this, "_adclicktag_" + ad_id + "_");
				if (click_id == 0) {
					listAds.add(hoAds);
					layoutFlow.addView(imgView);
				}
			}
		}

		viewPager.setAdapter(new AdsAdapter(listAds));
		viewPager.setOffscreenPageLimit(0);
		// Starting in the middle of the fake range leaves room to swipe left. With 3 ads, getCount
		// is 3000 and the start is item 1500, which maps to ad 0.
		viewPager.setCurrentItem(listAds.size() * 500); // 避免在首次进入时向左滑动

		ViewPagerScroller scroller = new ViewPagerScroller(this);
		scroller.setScrollDuration(1500);
		scroller.initViewPagerScroll(viewPager);

		adshandler.sendEmptyMessageDelayed(0, 3500);
	}

	class AdsAdapter extends PagerAdapter {
		HashObjectList listAds;
		public AdsAdapter(HashObjectList listAdsFilter) {
			listAds = listAdsFilter;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View adsView = getLayoutInflater().inflate(R.layout.mengbaotemai_image, null);
			ImageView imgAds = (ImageView) adsView.findViewById(R.id.image);
			imgAds.setImageResource(R.drawable.load_pic);

			// Maps a fake position to a real ad. For example, with 3 ads position 1501 gives index
			// 1.
			final int index = position % listAds.size();
			HashObject hoAds = listAds.get(index);

			// load image
			int screenWidth = DeviceUtils.getScreenWidth(NewMengBaoTeMaiActivity.this);
			int headerImgHeight = (int) (top.getInt("height") * ((double) screenWidth / top.getInt("width")));
			ImageUtils.setNetBitmap(imgAds, ImageUtils.getQiniuUrl(hoAds.getString("img"), screenWidth, headerImgHeight));
			final int type = hoAds.getInt("type");
			final int disappear_tag = hoAds.getInt("disappear_tag");
			final int ad_id = hoAds.getInt("ad_id");
			
			imgAds.setOnClickListener(AppUtils.getAdsClickListener(hoAds, new BizCallback<Integer>() {
				@Override
				public void callback(Integer tag) {
					// Ads of type 0, or ads with disappear_tag 1, are removed after a click. The
					// flag stored under the same key is what the filter in addHeaderView checks,
					// so these ads also stay hidden the next time the screen is built.
					if (type == 0 || disappear_tag == 1) {
						deleteCurrentAdsLayout();
						AppUtils.putAdsId(NewMengBaoTeMaiActivity.this, "_adclicktag_" + ad_id + "_", 1);
					}
				}
				private void deleteCurrentAdsLayout() {
					// getChildCount counts the page views the pager currently holds. At one or
					// fewer, the whole top ad block is removed. Otherwise the ad and its dot are
					// removed at the same index, and the adapter is rebuilt at the middle of the
					// new range.
					if (viewPager.getChildCount() <= 1) {
						main_layout.removeView(top_ads_layout);
					} else {
						listAds.remove(index);
						layoutFlow.removeViewAt(index);
						viewPager.setAdapter(new AdsAdapter(listAds));
						viewPager.setCurrentItem(listAds.size() * 500);
					}
				}
			}));

			container.addView(adsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return adsView;
		}

		@Override
		public int getCount() {
			// A single ad gets exactly one page, so it cannot be swiped. Two or more ads get 1000
			// pages each, which makes the banner appear endless.
			return listAds.size() > 1 ? listAds.size() * 1000 : listAds.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// The page view may already have been detached, for example after the adapter was
			// replaced, so it is removed only if it is still in the container.
			if (container.indexOfChild(view) != -1) container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	Handler adshandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Moves one page forward with animation and reschedules itself, which keeps a
			// 3.5-second loop running.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			sendEmptyMessageDelayed(0, 3500);
		};
	};

	@Override
	protected void onDestroy() {
		// Clears the self-rescheduling loop, which would otherwise keep posting page changes after
		// the activity is gone.
		adshandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
