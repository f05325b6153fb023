/*
 * Header for a pull-down-to-refresh list. An owner sets its visible height with setVisiableHeight
 * and moves it between normal, ready and refreshing with setState, which swaps the arrow, spinner
 * and hint text. Once goneHanderViewAndShowProgressBar sets isShowBaby, setState also toggles
 * layout_shuaxin and the second progressbar.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private LinearLayout mXlistviewHeaderHintTextview;
	/**
	 * Last state applied by setState; it is compared with the requested state and overwritten only
	 * at the end of that method.
	 */
	private int mState = STATE_NORMAL;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private final int ROTATE_ANIM_DURATION = 180;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private ProgressBar progressbar;
	private TextView mTime;
	private TextView mTime2;
	LinearLayout layout_shuaxin;
	/**
	 * Set true by goneHanderViewAndShowProgressBar; while it is true, setState also drives
	 * layout_shuaxin and progressbar.
	 */
	public boolean isShowBaby;
	private LinearLayout layout;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * INVISIBLE hides these views but keeps their space in the header.
	 */
	public void goneHanderView() {
		mArrowImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintTextView.setVisibility(View.INVISIBLE);
		mContainer.setVisibility(View.INVISIBLE);
	}

	public void goneHanderViewAndShowProgressBar() {
		setTextGone();
		isShowBaby = true;
		layout_shuaxin.setVisibility(View.VISIBLE);
		mContainer.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	public void setHeaderLucency() {
		layout.setBackgroundColor(Color.parseColor("#00000000"));
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts full width at height 0, so the header shows nothing until
		// setVisiableHeight grows it. Bottom gravity keeps the content pinned to the header's
		// lower edge as it grows.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		 // Lookups go through this view after addView, which works because the inflated container
		 // is already a child.
		 layout = (LinearLayout) findViewById(R.id.layout);
		
		mXlistviewHeaderHintTextview = (LinearLayout) findViewById(R.id.xlistview_header_text);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) findViewById(R.id.time);
		mTime2 = (TextView) findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		
		layout_shuaxin = (LinearLayout) findViewById(R.id.layout_shuaxin);
		// layout_shuaxin stays hidden until isShowBaby mode shows it.
		layout_shuaxin.setVisibility(View.GONE);
		TextView text = (TextView) findViewById(R.id.text);
		
		setKuangHuaTextType(text);
		// 箭头向上翻转动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations last 180 ms and fill after, so the arrow stays flipped until the opposite
		// rotation runs or clearAnimation is called.
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		// 箭头旋转恢复动画
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setKuangHuaTextType(TextView mTitleText) {
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation is not restarted on
		// every call.
		if (state == mState)
			return;

		// This block sets visibility from the target state alone. The switch below picks the
		// animation and hint text from the previous mState: READY to NORMAL rotates the arrow
		// back, while REFRESHING to NORMAL just clears it.
		if (state == STATE_REFRESHING) { // 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			if (isShowBaby) {
				layout_shuaxin.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头图片
			if (isShowBaby) {
				layout_shuaxin.setVisibility(View.VISIBLE);

				progressbar.setVisibility(View.GONE);
			}
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);

				if (isShowBaby) {
					layout_shuaxin.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				if (isShowBaby) {
					layout_shuaxin.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);

			break;
		default:
		}

		// Stored last so the switch above still sees the previous state.
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0; the value goes straight into the container's layout height
		// in pixels.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height; // 更新高度
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the laid-out height, which can lag behind a setVisiableHeight call until the next
	 * layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

	/**
	 * Hides the hint block and shows progressbar whether or not isShowBaby is set.
	 */
	public void setTextGone() {
		mXlistviewHeaderHintTextview.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
	}
}
