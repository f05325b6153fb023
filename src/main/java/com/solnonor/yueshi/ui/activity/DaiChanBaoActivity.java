/*
 * Shows a three-tab checklist, one page per category queried from BabyFoodDao.getDaiChan, joined
 * to a PagerSlidingTabStrip. Each row shows a name, unit and tips, plus a check icon whose state
 * comes from the ConfigManager entry stored under the item id. Tapping the icon toggles that
 * state. Tapping a row shows only its own tips within that page and then toggles it too. The
 * adapter keeps the layout it last built for each position so doOpenTips can find the sibling
 * rows.
 */
package com.solnonor.yueshi.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ConfigManager;
import com.solnonor.yueshi.utils.DptoPx;
import com.solnonor.yueshi.widget.PagerSlidingTabStrip;

public class DaiChanBaoActivity extends BaseActivity {

	AQuery aQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_daichanbao);
		aQuery = new AQuery(this);
		
		init();
	}

	private void init() {
		// mainAdapter is a field initializer, so it already exists when onCreate calls init.
		ViewPager viewPager = (ViewPager)aQuery.id(R.id.viewpager).getView();
		viewPager.setAdapter(mainAdapter);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip)aQuery.id(R.id.tabstrip).getView();
		// Converts 14sp to pixels before handing the value to the tab strip.
		tabStrip.setTextSize(DptoPx.sp2px(this, 14));
		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorColor(Color.parseColor("#fb7da8"));
		tabStrip.setIndicatorHeight(3);
		tabStrip.setViewPager(viewPager);
		
		aQuery.id(R.id.back_image).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}});
	}
	
	PagerAdapter mainAdapter = new PagerAdapter() {

		// Overwritten each time instantiateItem rebuilds a position, so doOpenTips always searches
		// the latest rows of that page.
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		LinearLayout linearLayout3;

		// stores the checked state of each item, keyed by item id
		ConfigManager cm = AppUtils.getConfig(DaiChanBaoActivity.this);
		
		// Shared by every icon and every row, and tells them apart by view id. The icon id only
		// toggles. The row id 11111, set in instantiateItem, opens tips and then toggles.
		View.OnClickListener onClickListener = new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
				case R.id.imgCheck : {
					doCheck(v);
				}
					break;
					
				case 11111 :{
					doOpenTips(v);
					doCheck(v);
				}
					break;

				default:
					break;
				}
				
			}
		};

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 2 get an empty title. getCount keeps the pager at three
			// pages.
			String s = "";
			switch (position) {
				case 0:
					s = "宝宝用品";
					break;
				case 1:
					s = "妈妈用品";
					break;
				case 2:
					s = "其他用品";
					break;
			}
			return s;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {				
			LinearLayout linearLayout;
			HashObjectList hoList;
			switch (position) {
				case 0:
					linearLayout1 = new LinearLayout(DaiChanBaoActivity.this);
					linearLayout1.setOrientation(LinearLayout.VERTICAL);
					linearLayout = linearLayout1;
					hoList = BabyFoodDao.getDaiChan("宝宝");
					break;
				case 1:
					linearLayout2 = new LinearLayout(DaiChanBaoActivity.this);
					linearLayout2.setOrientation(LinearLayout.VERTICAL);
					linearLayout = linearLayout2;
					hoList = BabyFoodDao.getDaiChan("妈妈");
					break;
				case 2:
					linearLayout3 = new LinearLayout(DaiChanBaoActivity.this);
					linearLayout3.setOrientation(LinearLayout.VERTICAL);
					linearLayout = linearLayout3;
					hoList = BabyFoodDao.getDaiChan("其他");
					break;
				default:
					linearLayout1 = new LinearLayout(DaiChanBaoActivity.this);
					linearLayout1.setOrientation(LinearLayout.VERTICAL);
					linearLayout = linearLayout1;
					hoList = BabyFoodDao.getDaiChan("宝宝");
					break;
			}
			
			// Counts rows so even ones (0, 2, 4, …) get the light striped background.
			int i = 0;
			for (HashObject ho : hoList) {
				View view = getLayoutInflater().inflate(R.layout.yuezi_layout_daichanbao, null);
				
				AQuery aQuery = new AQuery(view);
				aQuery.id(R.id.txtName).text(ho.getString("name"));
				aQuery.id(R.id.txtUnit).text(ho.getString("unit"));
				aQuery.id(R.id.txtTips).text(ho.getString("tips"));
				
				// This tag carries the item id and the current checked flag, and doCheck reads and
				// flips it. The config key is the id as a string, for example id 7 gives key "7".
				HashObject tag = new HashObject();
				tag.put("id", ho.getInt("id"));
				// A missing key defaults to false, so unseen items start unchecked.
				if(!cm.getBoolean(String.valueOf(ho.get("id")), false)){
					tag.put("checked", false);
					aQuery.id(R.id.imgCheck).image(R.drawable.yuezi_weix);
				}
				else{	
					tag.put("checked", true);
					aQuery.id(R.id.imgCheck).image(R.drawable.yuezi_yixuan);
				}
				aQuery.id(R.id.imgCheck).tag(tag);
				aQuery.id(R.id.imgCheck).clicked(onClickListener);
				if(i % 2 == 0)
					view.setBackgroundColor(Color.parseColor("#f8f8f8"));
				// The id routes row clicks to the 11111 case. The position tag tells doOpenTips
				// which page's layout to search.
				view.setId(11111);
				view.setTag(position);
				view.setOnClickListener(onClickListener);
				linearLayout.addView(view);
				i++;
			}
			
			// The ScrollView is the object returned as the page key, so isViewFromObject compares
			// against it and destroyItem removes it.
			ScrollView scrollView = new ScrollView(DaiChanBaoActivity.this);
			scrollView.addView(linearLayout);
			container.addView(scrollView);

			return scrollView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {

			return 3;
		}

		private void doOpenTips(View v) {
			
			// Only rows carry an Integer position tag, and this method is reached only from the
			// row case, so the cast holds there.
			int position = (Integer)v.getTag();
			LinearLayout linearLayout = null;
			switch (position) {
				case 0 : linearLayout = linearLayout1; break;
				case 1 : linearLayout = linearLayout2; break;
				case 2 : linearLayout = linearLayout3; break;
				default : linearLayout = linearLayout1; break;
			}
			
			// show the tips of the clicked row only
			if (linearLayout != null){
				// Compares each child with the clicked row. Only the match gets its tips shown,
				// and every other row in the page has its tips hidden.
				for (int i = 0; i < linearLayout.getChildCount(); i++){
					AQuery aQuery = new AQuery(linearLayout.getChildAt(i));
					if(v == aQuery.getView())
						aQuery.id(R.id.txtTips).visibility(View.VISIBLE);
					else
					aQuery.id(R.id.txtTips).visibility(View.GONE);
				}
			}
		}
			
		private void doCheck (View v) {
			ImageView imgCheck = null;
			// Accepts either the icon itself or a row, and finds the icon inside the row.
			if (v instanceof ImageView){
				imgCheck = (ImageView)v;
			}
			else {
				imgCheck = (ImageView)v.findViewById(R.id.imgCheck);
				
			}
			
			if (imgCheck != null) {
				try {
					HashObject tag = (HashObject)imgCheck.getTag();
				
					// A checked icon flips to unchecked and false is written under its id.
					// Otherwise it flips to checked and true is written. instantiateItem reads the
					// same key the next time the page is rebuilt.
					if(tag != null && tag.getBool("checked") ){
							imgCheck.setImageResource(R.drawable.yuezi_weix);
							tag.put("checked", false);
							imgCheck.setTag(tag);
							cm.put(String.valueOf(tag.get("id")), false);
						}
					else{
							imgCheck.setImageResource(R.drawable.yuezi_yixuan);
							tag.put("checked", true);
							imgCheck.setTag(tag);
							cm.put(String.valueOf(tag.get("id")), true);
						}
					} catch (Exception e) {
				
					e.printStackTrace();
				}
			}
			
		}
	};
}
