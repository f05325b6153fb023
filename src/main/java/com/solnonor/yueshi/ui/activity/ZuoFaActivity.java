/*
 * Shows the cooking steps of one food as numbered rows stacked in a LinearLayout, read from
 * BabyFoodDao by the "food_id" extra. Touching that layout opens a full-screen PopupWindow whose
 * XListView shows the same step list through PopWinAdapter. The popup is anchored below the view
 * with id view and shifted up by two fifths of the screen height. The popup is held in a static
 * field, and its back-key and finger-up handlers dismiss it and clear that field. The list's
 * refresh callback ends the refresh through that same popup instance.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.ui.adapter.PopWinAdapter;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ZuoFaActivity extends BaseActivity implements XListView.IXListViewListener {
	List<HashObject> mZuoFaListDataList = new ArrayList<HashObject>();
	private LayoutInflater mListContainer;
	private LinearLayout mAddLayout;
	/**
	 * Static, so it is shared by every instance of this activity; it is null before any popup
	 * opens and after the back-key or finger-up handler dismisses one.
	 */
	public static PopupWindow mPopupWindow = null;
	private View mView;
	public int mFoodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_zuofa);
		init();
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 0);
		setTestData();
		mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
		mView = findViewById(R.id.view);
		// Step numbers start at 1, and addView uses them both as the visible label and to pick the
		// row colour.
		for (int i = 0; i < mZuoFaListDataList.size(); i++)
			addView(mZuoFaListDataList.get(i), i + 1, mAddLayout);
		mAddLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed; every touch event delivered here
				// calls showPopupWindow and builds a new popup.
				showPopupWindow(ZuoFaActivity.this, LAYOUT_INFLATER_SERVICE,
						null, 0, getDisplayWandH(), R.style.popwinWindowAnim);
				return false;
			}
		});
	}

	public void addView(HashObject map, int index, LinearLayout container) {
		View mListHeader = null;
		mListContainer = LayoutInflater.from(this);
		mListHeader = mListContainer.inflate(R.layout.yuezi_zuofa_list_itme,
				null);
		TextView mStepText = (TextView) mListHeader
				.findViewById(R.id.step_text);
		TextView mDescText = (TextView) mListHeader.findViewById(R.id.desc_text);
		ImageView imageView = (ImageView) mListHeader.findViewById(R.id.pic_image);
		RelativeLayout rLayout = (RelativeLayout) mListHeader.findViewById(R.id.layout);
		ImageView image = (ImageView) mListHeader.findViewById(R.id.frame_image);
		// The loading animation plays in the frame image while ImageUtils fetches the step picture
		// from its URL.
		image.setImageResource(R.anim.yuezi_loading_anim);
		AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
		anim.start();
		mStepText.setText(new StringBuilder(String.valueOf(index)).toString());
		mDescText.setText(map.get("step").toString());
		ImageUtils.setNetBitmap(imageView, map.get("url").toString());
		// 奇偶行交替背景色
		if(index%2 == 0){
			// Even step numbers get #fcfcfc and odd ones #f2f2f2, so steps 1, 2, 3 read #f2f2f2,
			// #fcfcfc, #f2f2f2.
			rLayout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}else{
			rLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}
		container.addView(mListHeader);

	}

	public void setTestData() {
		mZuoFaListDataList = BabyFoodDao.getFoodStep(mFoodId);
	}

	XListView xListView;

	public View showPopupWindow(Context context, String string, Button button,
			int i, int j, int anim) {
		// 获取弹出窗口布局的视图
		LayoutInflater layoutInflater;
		// string names the system service to fetch, so callers must pass the layout inflater
		// service name.
		layoutInflater = (LayoutInflater) context
				.getSystemService(string);
		View customView = layoutInflater.inflate(R.layout.yuezi_zuofa_popwin,
				null);
		xListView = (XListView) customView.findViewById(R.id.xListView);
		xListView.goneHanderView();
		xListView.removeFooterView();
		// 创建全屏的PopupWindow实例
		mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 点击其他地方消失
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		customView.setFocusableInTouchMode(true);
		customView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Dismisses only while a popup is still referenced; returning false lets the key
				// event continue to other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});

		// i and j are horizontal and vertical offsets from mView; the animation style is set after
		// showing, and update() applies it.
		mPopupWindow.showAsDropDown(mView, i, j);
		mPopupWindow.setAnimationStyle(anim);
		mPopupWindow.update();
		// 抬起手指时关闭弹出窗口
		mPopupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only the finger-up action closes the popup; down and move events pass
						// through because false is returned.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							mPopupWindow.dismiss();
							mPopupWindow = null;
						}
						return false;
					}
				});
		xListView.setXListViewListener(this);
		xListView.setAnimationCacheEnabled(false);
		PopWinAdapter popWinAdapter = new PopWinAdapter(context,
				mZuoFaListDataList, mPopupWindow);
		xListView.setAdapter(popWinAdapter);
		return customView;
	}

	public int getDisplayWandH() {
		WindowManager wm = ZuoFaActivity.this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Only the height is used: on a 1280-pixel-high display this returns -512, lifting the
		// popup 512 pixels from the anchor's drop-down position.
		return -(height * 2 / 5);
	}

	@Override
	public void onRefresh() {
		// A pull-down in the popup list only ends its own refresh indicator; load-more does
		// nothing.
		onLoad();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		// Needs xListView, which exists only after showPopupWindow has run.
		xListView.stopRefresh(mPopupWindow);
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

}
