/*
 * Fragment that lists the preparation steps of one food, as ZuoFaActivity does, plus a
 * dismiss_image toggle tied to the "isCloseLand" config flag. init runs from onActivityCreated: it
 * reads food_id from the host activity's intent, adds one row per step record from
 * BabyFoodDao.getFoodStep, and wires the toggle. The host must call setParent before the toggle is
 * clicked with the flag set, since the click calls back into it. showPopupWindow sets xListView
 * and mPopupWindow, which the refresh callbacks then use.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

public class ZuoFaFragment extends Fragment implements XListView.IXListViewListener {

	private LinearLayout mAddLayout;
	private LayoutInflater mListContainer; // 视图容器
	public int mFoodId;
	List<HashObject> mZuoFaListDataList = new ArrayList<HashObject>();
	PopupWindow mPopupWindow = null;
	XListView xListView;
	private View mView;
	CookBookDetailsActivity2 activity=null;
	ImageView dismiss_image;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Becomes getView(), which init searches for the container, the anchor and the toggle
		// image.
		return inflater.inflate(R.layout.activity_zuofa, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because init needs both getView() and the host activity.
		init();
	}
	
	public void setParent(CookBookDetailsActivity2 activity){
		// Stores the host, which is told through setIsCloseLand when the flag is cleared.
		this.activity=activity;
	}

	public void init() {
		mFoodId = getActivity().getIntent().getIntExtra("food_id", 0);
		// setTestData replaces the step list, so the rows below are built from the loaded records.
		setTestData();
		mAddLayout = (LinearLayout) getView().findViewById(R.id.add_layout);
		mView=getView().findViewById(R.id.view);
		for (int i = 0; i < mZuoFaListDataList.size(); i++) {
			addView(mZuoFaListDataList.get(i), i + 1, mAddLayout);
		}
		
		dismiss_image=(ImageView) getView().findViewById(R.id.dismiss_image);
		dismiss_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the flag is true: the flag is stored as false, the host is
				// notified, and the image becomes phone_tips_720. With the flag false, a click
				// does nothing.
				if (AppUtils.getConfig(getActivity()).getBoolean("isCloseLand", false)){
					try {
						AppUtils.getConfig(getActivity()).put("isCloseLand", false);
						activity.setIsCloseLand();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss_image.setImageResource(R.drawable.phone_tips_720);
				}
			}
		});
	}

	public void addView(HashObject map, int number, LinearLayout addlayout) {
		mListContainer = LayoutInflater.from(getActivity());
		View listItemView = (View) mListContainer.inflate(R.layout.zuofa_list_itme2, null);
		
		TextView desc_text = (TextView) listItemView.findViewById(R.id.desc_text);
		ImageView pic_image = (ImageView) listItemView.findViewById(R.id.pic_image);
		ImageView image =(ImageView) listItemView.findViewById(R.id.frame_image);
        // The loading animation starts before the network image is requested.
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

	public View showPopupWindow(final Context mContext, final String layout_inflater, final Button msg_more_button, final int x, final int y, final int style) {
		// layout_inflater must name the layout inflater service for the cast to hold.
		final View view = ((LayoutInflater) mContext.getSystemService(layout_inflater)).inflate(R.layout.zuofa_popwin, null);
		xListView=(XListView) view.findViewById(R.id.xListView);
		xListView.goneHanderView();
		xListView.removeFooterView();
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back dismisses the popup; returning false lets the key event continue.
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		mPopupWindow.showAsDropDown(mView,x, y);
		// The style is set after showing, then applied to the open popup by update().
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View touchedView, MotionEvent event) {
				// Releasing a touch on the content dismisses the popup and clears the field.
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
	 * Returns minus two-fifths of the display height, e.g. a 1920-pixel display gives -(3840)/5 =
	 * -768.
	 */
	public int getDisplayWandH(){
		WindowManager wm = getActivity().getWindowManager();  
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
	 * Requires showPopupWindow to have run first. Ends the refresh with the current popup, stops
	 * load-more, and labels the refresh time "刚刚".
	 */
	private void onLoad() {
		xListView.stopRefresh(mPopupWindow);
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Shows phonetips1 while isCloseLand is true and phone_tips_720 otherwise; init must have set
	 * dismiss_image first.
	 */
	public void setLandImage() {
		if (AppUtils.getConfig(getActivity()).getBoolean("isCloseLand", false)){
			dismiss_image.setImageResource(R.drawable.phonetips1);
		} else {
			dismiss_image.setImageResource(R.drawable.phone_tips_720);
		}
	}
}
