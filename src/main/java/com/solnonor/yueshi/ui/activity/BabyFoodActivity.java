/*
 * Shows a day-by-day baby food plan picked from a horizontal date scroller. When a position stays
 * selected for 300 ms, it is reduced modulo 29 to a day index, the plan is read from BabyFoodDao,
 * and mAddLayout is rebuilt as a tips block followed by one block per meal slot. The step
 * background image tracks the day range and is hidden while the scroller is dragged. Tapping a
 * food opens a recipe or a separate screen depending on its id, and tapping the already selected
 * date opens a tips screen.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.hornet.horizontalscrolldatepicker.HorizontalDateFilter;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.StickyScrollView;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 宝宝辅食Activity
 */
public class BabyFoodActivity extends BaseActivity {
	private StickyScrollView mScrollview;
	private LinearLayout mAddLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_baby_food);

		init();
	}

	/***
	 * 初始化
	 */
	@SuppressLint("NewApi")
	public void init() {
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
		mScrollview = (StickyScrollView) findViewById(R.id.scrollview);
		// Over-scroll glow is turned off only from API 9 up; the SDK string is parsed to compare
		// it.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mScrollview.setOverScrollMode(StickyScrollView.OVER_SCROLL_NEVER);
		}

		initDateFilter();
	}

	/** 往layout添加辅食列表 */
	private void addFoodLayout(HashObject foods, int dayIndex) {
		// Clearing first makes each new selection replace the previous plan instead of appending
		// to it.
		mAddLayout.removeAllViews();

		addTips(foods);

		// The loop below indexes stickys by clockid starting at 1. Days after 0 use header images
		// 1 to 6 for six slots; day 0 uses only images 1 and 2 for two slots. Index 0 is never
		// read here.
		int count = 1;
		int[] stickys = new int[7];
		if (dayIndex > 0) {// 非胎儿时期
			count = 6;
			stickys[0] = R.drawable.yuezi_tishi;
			stickys[1] = R.drawable.yuezi_zaodiani;
			stickys[2] = R.drawable.yuezi_zaocan;
			stickys[3] = R.drawable.yuezi_wudian;
			stickys[4] = R.drawable.yuezi_wucan;
			stickys[5] = R.drawable.yuezi_wandian;
			stickys[6] = R.drawable.yuezi_wancan;
		} else {
			count = 2;
			stickys[0] = R.drawable.yuezi_dc_tips;
			stickys[1] = R.drawable.yuezi_dc_daic;
			stickys[2] = R.drawable.yuezi_dc_shiwu;
		}
		for (int clockid = 1; clockid <= count; clockid++) {
			// Slot lists are keyed "clock_id1", "clock_id2" and so on; a missing or empty list
			// adds no block for that slot.
			HashObjectList planFoods = foods.getList("clock_id" + clockid);

			if (planFoods == null || planFoods.size() <= 0) {
				continue;
			}
			ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.yuezi_layout_baby_food_root_item, null);

			ViewGroup container = (ViewGroup) root.findViewById(R.id.layoutContainer);

			int i = 0;
			for (HashObject food : planFoods) {
				View item = null;
				// The first food in a slot gets the large layout and every later one gets the
				// small layout.
				if (i == 0) {
					item = getLayoutInflater().inflate(R.layout.yuezi_layout_baby_food_item_large, null);
				} else {
					item = getLayoutInflater().inflate(R.layout.yuezi_layout_baby_food_item_small, null);
				}

				AQuery aQuery = new AQuery(item);
				// The tag stores food_id as an Integer, which mFoodDetailListener unboxes to
				// choose the screen to open.
				item.setTag(food.getInt("food_id"));

				aQuery.id(R.id.txtName).text(food.getString("name"));
				aQuery.id(R.id.txtTips).text(food.getString("tips"));

				// 辅食图片
				ImageUtils.setNetBitmap(aQuery.id(R.id.imgFood).getImageView(), food.getString("face_url"));
				item.setOnClickListener(mFoodDetailListener);
				container.addView(item);

				((ImageView) root.findViewById(R.id.tips)).setImageResource(stickys[clockid]);

				// The last item in a slot hides its bottom divider line.
				if (i == (planFoods.size() - 1)) {
					aQuery.id(R.id.vBottomLine).visibility(View.GONE);
				}
				i++;
			}

			mAddLayout.addView(root);
		}

	}

	/** 日期滚动条 */
	private void initDateFilter() {
		final ImageView stepBkg = (ImageView) findViewById(R.id.img_stepbkg);
		final HorizontalDateFilter dateFilter = (HorizontalDateFilter) findViewById(R.id.dateFilter);

		// While dragging, the step background and both arrow images are hidden. Returning false
		// leaves the scroller free to handle the touch itself.
		dateFilter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					stepBkg.setVisibility(View.GONE);
					stepBkg.setImageBitmap(null);
					img_left.setVisibility(View.GONE);
					img_right.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_HOVER_EXIT:
					// The images come back 300 ms after the finger lifts, using the background for
					// the current selection modulo 29.
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {

							img_left.setVisibility(View.VISIBLE);
							img_right.setVisibility(View.VISIBLE);
							stepBkg.setVisibility(View.VISIBLE);
							stepBkg.setImageResource(getPositionBkgRes(dateFilter.getSelectedItemPosition() % 29));
						}
					}, 300);

					break;
				}
				return false;
			}
		});
		dateFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap opens the tips screen only when it lands on the item that is already
				// selected; other taps just move the selection.
				if (position == dateFilter.getSelectedItemPosition()) {

					Intent intent = new Intent(BabyFoodActivity.this, BabyTipsActivity.class);
					intent.putExtra("dayindex", position % 29);
					startActivity(intent);
				}
			}
		});
		dateFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final int index = position;

				// This debounce acts only if the same position is still selected 300 ms later.
				// Scrolling quickly past many items therefore triggers one database query instead
				// of one per item.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (index == dateFilter.getSelectedItemPosition()) {
							int dayIndex = index % 29;
							HashObject foods = BabyFoodDao.queryPlanFood(dayIndex);
							addFoodLayout(foods, dayIndex);

							stepBkg.setVisibility(View.VISIBLE);
							stepBkg.setImageResource(getPositionBkgRes(dayIndex));

							// The step background grows from normal size to 1.8 times its size on
							// both axes.
							ObjectAnimator.ofFloat(stepBkg, "ScaleX", 1f, 1.8f).start();
							ObjectAnimator.ofFloat(stepBkg, "ScaleY", 1f, 1.8f).start();
						}

					}
				}, 300);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset is a multiple of 29, so the modulo still gives today's day. For
				// example, day 5 selects position 2905, and 2905 % 29 = 5.
				dateFilter.setSelection(BabyFoodDao.getDayIndex() + 100 * 29, false);

			}
		}, 300);

		// Returns to today's position with animation, using the same offset as the initial
		// selection.
		findViewById(R.id.img_returnow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFilter.setSelection(BabyFoodDao.getDayIndex() + 100 * 29, true);
			}
		});
	}

	/***
	 * 根据位置获取背景图片
	 * @param position
	 */
	private int getPositionBkgRes(int position) {
		// Day 0 maps to step0, days 1–7 to step1, 8–14 to step2 and 15–21 to step3; anything else
		// falls back to step4. For example, day 10 gives step2.
		int returnvalue = R.drawable.yuezi_step4_bg;
		if (position == 0) {
			returnvalue = R.drawable.yuezi_step0_bg;
		} else if (position <= 7) {
			returnvalue = R.drawable.yuezi_step1_bg;
		} else if (position <= 14) {
			returnvalue = R.drawable.yuezi_step2_bg;
		} else if (position <= 21) {
			returnvalue = R.drawable.yuezi_step3_bg;
		}

		return returnvalue;
	}

	/** 添加辅食tips */
	private void addTips(HashObject foods) {
		// The tips block is always added first, under the yuezi_tishi header, before any meal slot
		// blocks.
		String tips = foods.getString("tips");

		ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.yuezi_layout_baby_food_root_item, null);

		TextView tvTips = new TextView(this);
		tvTips.setText(tips);
		tvTips.setTextSize(14);
		tvTips.setTextColor(Color.parseColor("#8c858f"));

		ViewGroup container = (ViewGroup) root.findViewById(R.id.layoutContainer);
		container.addView(tvTips);

		((ImageView) root.findViewById(R.id.tips)).setImageResource(R.drawable.yuezi_tishi);

		mAddLayout.addView(root);
	}

	/**
	 * isFastDoubleClick drops rapid repeat taps. Tag 900000 opens DaiChanBaoActivity and any other
	 * tag opens CookBookDetailsActivity with that food_id.
	 */
	View.OnClickListener mFoodDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick()) {
				if ((Integer) v.getTag() == 900000) {
					Intent intent = new Intent(BabyFoodActivity.this, DaiChanBaoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BabyFoodActivity.this, CookBookDetailsActivity.class);
					intent.putExtra("food_id", (Integer) v.getTag());
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onResume() {
		// The flag is cleared before the date filter is set up again, so the listeners and today's
		// selection are rebuilt only once per change.
		if (AppSetting.IS_PUOFU_CHANGE) {
			AppSetting.IS_PUOFU_CHANGE = false;
			initDateFilter();
		}
		super.onResume();
	}

	/**
	 * Assigned in init and shown or hidden by the date filter's touch listener.
	 */
	ImageView img_left;
	ImageView img_right;

}
