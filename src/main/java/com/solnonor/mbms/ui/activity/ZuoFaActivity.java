/*
 * Lists the preparation steps of one food. init reads the food_id extra (0 if absent), loads step
 * records through BabyFoodDao.getFoodStep, and adds one inflated row per record to the add_layout
 * container. Each row gets its text, a network image and a running frame animation.
 * showPopupWindow opens a full-screen popup whose XListView shows the same step list through
 * PopWinAdapter, and the activity acts as that list's refresh listener. onRefresh and onLoad use
 * xListView and mPopupWindow, so showPopupWindow has to run before them.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.ui.adapter.PopWinAdapter;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

public class ZuoFaActivity extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout mAddLayout;
	private LayoutInflater mListContainer; // 视图容器
	public int mFoodId;
	List<HashObject> mZuoFaListDataList = new ArrayList<HashObject>();
	PopupWindow mPopupWindow = null;
	XListView xListView;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuofa);
		init();
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 0);
		setTestData();
		mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
		// mView is the anchor that showPopupWindow uses for the drop-down popup.
		mView=findViewById(R.id.view);
		for (int i = 0; i < mZuoFaListDataList.size(); i++) {
			// Rows are appended in list order, and number receives the 1-based position.
			addView(mZuoFaListDataList.get(i), i + 1, mAddLayout);
		}
	}

	public void addView(HashObject map, int number, LinearLayout addlayout) {
		mListContainer = LayoutInflater.from(ZuoFaActivity.this);
		View listItemView = (View) mListContainer.inflate(R.layout.zuofa_list_itme2, null);
		
		TextView desc_text = (TextView) listItemView.findViewById(R.id.desc_text);
		ImageView pic_image = (ImageView) listItemView.findViewById(R.id.pic_image);
		ImageView image =(ImageView) listItemView.findViewById(R.id.frame_image);
        // The loading animation starts in frame_image before the network image is requested.
        image.setImageResource(R.anim.loading_anim);
        AnimationDrawable anim = (AnimationDrawable) image.getDrawable();  
        anim.start();

		// Each record needs non-null "step" and "url" values, or toString throws.
		desc_text.setText(map.get("step").toString());
		ImageUtils.setNetBitmap(pic_image, map.get("url").toString());

		addlayout.addView(listItemView);
	}

	public void setTestData() {
		mZuoFaListDataList = BabyFoodDao.getFoodStep(mFoodId);
	}

	@SuppressWarnings("deprecation")
	public View showPopupWindow(final Context mContext, final String layout_inflater, final Button msg_more_button, final int x, final int y, final int style) {
		// layout_inflater names a system service; the cast works only when it is the layout
		// inflater service.
		final View view = ((LayoutInflater) mContext.getSystemService(layout_inflater)).inflate(R.layout.zuofa_popwin, null);
		xListView=(XListView) view.findViewById(R.id.xListView);
		xListView.goneHanderView();
		xListView.removeFooterView();
		// Fills the parent on both axes. The popup is focusable and its view focusable in touch
		// mode, so the key listener below can receive the back key.
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses the popup; returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		mPopupWindow.showAsDropDown(mView,x, y);
		// The style is applied after showing, and update() then pushes the change to the open
		// popup.
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View touchedView, MotionEvent event) {
				// Any touch released on the popup content dismisses it and clears the field.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});
		
		xListView.setXListViewListener(this);

		xListView.setAnimationCacheEnabled(false);

		// 加载adapter
		PopWinAdapter	popWinAdapter = new PopWinAdapter(mContext, mZuoFaListDataList, mPopupWindow);
		xListView.setAdapter(popWinAdapter);
		
		return view;
	}
	
	/**
	 * Returns minus two-fifths of the display height, e.g. a height of 1280 pixels gives -(2560)/5
	 * = -512.
	 */
	public int getDisplayWandH(){
		WindowManager wm = getWindowManager();  
	    wm.getDefaultDisplay().getWidth();  
	    int height = wm.getDefaultDisplay().getHeight(); 
	    int mDropHeight=-(height*2)/5;
		return mDropHeight;
	}

	@Override
	public void onRefresh() {
		onLoad();		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Ends the refresh with the current popup, stops load-more, and sets the refresh time label to
	 * "刚刚".
	 */
	private void onLoad() {
		xListView.stopRefresh(mPopupWindow);
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
}
