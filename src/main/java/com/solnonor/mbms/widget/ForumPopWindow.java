/*
 * Shows one of two forum menus in a PopupWindow and keeps the window and the inflated menu items
 * in static fields, so other code can reach them through the getters. Each show call replaces
 * mPopupWindow, and only the fields of the layout just inflated are refreshed. The other menu's
 * getters keep returning views from an earlier popup. Both windows close on the back key or when a
 * touch on the content view ends.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class ForumPopWindow {
	/**
	 * Set by each show call. A touch-up sets it to null, so getPop can return null afterwards,
	 * while a back-key dismissal leaves it set.
	 */
	static PopupWindow mPopupWindow = null;
	static TextView huifu_pop;
	static TextView sixin_pop; 
	static TextView jubao_pop;
	static TextView daoxu_pop;
	static TextView jubao_popForForumDatails;
	
	public static PopupWindow getPop() {
		return mPopupWindow;
	}

	@SuppressWarnings("deprecation")
	public static View showPopupWindow(Context mContext,String layout_inflater,View msg_more_button,final int x,final int y,final int style) {
		// layout_inflater is passed to getSystemService, so it must name the layout inflater
		// service for the cast to succeed.
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(layout_inflater);
		View contentView = (View) mLayoutInflater
				.inflate(R.layout.forum_datails_pop_windows, null);

		huifu_pop = (TextView) contentView.findViewById(R.id.huifu_pop);
		sixin_pop = (TextView) contentView.findViewById(R.id.sixin_pop);
		jubao_pop = (TextView) contentView.findViewById(R.id.jubao_pop);

		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 使其聚集
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置触摸点击
		mPopupWindow.setTouchable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				} 
				return false;
				
			}
		});
		// With Gravity.CENTER, x and y are offsets from the centre of the window holding the
		// anchor, not from the button itself.
		mPopupWindow.showAtLocation(msg_more_button, Gravity.CENTER, x, y);
		// The animation style is set after showing, so update() is called for the open popup to
		// pick it up.
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP dismisses; returning false leaves the event to the view's normal
				// handling.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});	
		return contentView;
		
	}
	@SuppressWarnings("deprecation")
	public static View showPopupWindowForForumDatails(Context mContext,String layout_inflater,View msg_more_button,final int x,final int y,final int style) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(layout_inflater);
		View contentView = (View) mLayoutInflater
				.inflate(R.layout.pw_forum_topic_detail_menu, null);

		daoxu_pop = (TextView) contentView.findViewById(R.id.daoxu_pop);
		// This layout also uses the jubao_pop id, so its view is kept in a separate field from the
		// first menu's.
		jubao_popForForumDatails = (TextView) contentView.findViewById(R.id.jubao_pop);

		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 使其聚集
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置触摸点击
		mPopupWindow.setTouchable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				} 
				return false;
			}
		});
		// Unlike the first menu, this one drops down below the anchor, with x and y shifting it
		// from the anchor's lower-left corner.
		mPopupWindow.showAsDropDown(msg_more_button, x, y);
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});	
		return contentView;
		
	}

	public static TextView getHuifu_pop() {
		return huifu_pop;
	}

	public static TextView getSixin_pop() {
		return sixin_pop;
	}

	public static TextView getJubao_pop() {
		return jubao_pop;
	}
	public static TextView getDaoxu_pop() {
		return daoxu_pop;
	}
	public static TextView getJubao_popForForumDatails() {
		return jubao_popForForumDatails;
	}
}
