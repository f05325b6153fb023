/*
 * A list header that shows one of two layouts, chosen by the "tag" of itemsData2. "now" shows
 * layout_one with a category tab strip; any other tag shows layout_two with the start time. On the
 * first "now" bind it builds a ViewPager with one empty placeholder View per named category, only
 * so the strip has page titles to show. It then links the strip and the sticky list both ways:
 * scrolling the list moves the pager, and tapping a tab scrolls the list. isFirst keeps these
 * listeners from being set up again when the header is rebound.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersRefreshListView;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.CustomViewPager;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.new_mengbaotemai_tab_three)
public class NewMengBaoTeMaiHanderTabViewThree extends LinearLayout {
	/**
	 * Cleared after the first "now" setup, so later binds only switch which layout is visible.
	 */
	boolean isFirst = true;
	@ViewById
	PagerSlidingTabStrip tabstrip;
	@ViewById
	CustomViewPager view_pager;
	@ViewById
	LinearLayout layout_one;
	@ViewById
	RelativeLayout layout_two;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(tabstrip.getTabIndexLis()!=null){
			tabstrip.getTabIndexLis().getTabIndex(msg.what);
			}
			tabstrip.invalidate();
		}
	};

	/**
	 * Redraws the strip 400 ms after the last scroll event, because onScroll keeps removing and
	 * reposting this message.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			tabstrip.invalidate();
		}
	};
	@ViewById
	TextView yushou_text;
	Context context;

	public NewMengBaoTeMaiHanderTabViewThree(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(final HashObjectList itemsData,
			final StickyListHeadersRefreshListView listview, final HashObject itemsData2) {
		// Only the "now" tag gets the tab layout.
		if (itemsData2.getString("tag").equals("now")) {
			if (isFirst) {
				String[] CONTENT = new String[itemsData.size()];
				List<View> mListViews = new ArrayList<View>();
				// An entry with a null name gets no placeholder view, so the pager has one page
				// per named entry.
				for (int j = 0; j < itemsData.size(); j++) {
					if(itemsData.get(j).getString("name")!=null){
						CONTENT[j] = itemsData.get(j).getString("name");
						View view = new View(context);
						mListViews.add(view);
					}
				}
				view_pager = (CustomViewPager) findViewById(R.id.view_pager);
				
				NewMengBaoTeMaiHanderTabViewThree.MyViewPagerAdapter adapter = new MyViewPagerAdapter(
						mListViews, CONTENT);
				view_pager.setAdapter(adapter);
				view_pager.setPagingEnabled(true);
				tabstrip.setTabPaddingLeftRight(20);
				tabstrip.setTextSize(DptoPx.sp2px(context, 16));
				tabstrip.setShouldExpand(true);
				tabstrip.setIndicatorStyle(PagerSlidingTabStrip.IndicatorStyle.None);
				tabstrip.setIndicatorColor(Color.parseColor("#ec8092"));
				tabstrip.setSelectedTabTextColor(Color.parseColor("#ec8092"));
				tabstrip.setEnableScale(false);
				// Must follow setAdapter, because the strip takes its tab titles from the pager's
				// adapter.
				tabstrip.setViewPager(view_pager);
				isFirst = false;
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Subtracts the header count so list positions map to section indices; for
						// example, firstVisibleItem 3 with 1 header selects page 2.
						view_pager.setCurrentItem(
								firstVisibleItem
										- listview.getHeaderViewsCount());
						handler2.removeMessages(0);
						handler2.sendEmptyMessageDelayed(0, 400);
					}
				});
				tabstrip.setTabClickListener(new BizCallback<Integer>() {
					@Override
					public void callback(Integer index) {
						// The reverse mapping: tab 2 with 1 header scrolls to position 3, placed
						// 48dp above the top edge of the list.
						listview.setSelectionFromTop(index.intValue() + listview.getHeaderViewsCount(),
								-DptoPx.dip2px(context,48));
					}
				});
			}
			layout_one.setVisibility(View.VISIBLE);
			layout_two.setVisibility(View.GONE);
		} else {
			layout_one.setVisibility(View.GONE);
			layout_two.setVisibility(View.VISIBLE);
			// Appends the sale label to the server's start_time string.
			yushou_text.setText(itemsData2.getString("start_time") + "开售");
		}
	}

	/**
	 * Pages are the empty placeholder views, and titles come from CONTENT in the same order.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		String[] CONTENT;
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews, String[] CONTENT) {
			this.mListViews = mListViews;
			this.CONTENT = CONTENT;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// instantiateItem returns the view itself, which is why isViewFromObject can compare
			// by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title lookup inside CONTENT for any position.
			return CONTENT[position % CONTENT.length];
		}
	}

}
