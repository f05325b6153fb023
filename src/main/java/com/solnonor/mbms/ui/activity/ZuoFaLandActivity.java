/*
 * Shows the preparation steps of one food, looked up by the "food_id" extra, as full-screen
 * landscape pages in a ViewPager, one page per step with its number, the total, the step text and
 * a network image. onCreate sets the window flags and orientation, then init reads the id and
 * builds every page through setTestData and setViews before it attaches the adapter. init also
 * starts an orientation listener that closes the activity once the device is held near upright
 * portrait. The back key opens a close dialog whose button stores "isCloseLand" in the app config
 * and finishes the activity, and onDestroy turns the listener off.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.ui.adapter.ViewPagerAdapter;
import com.solnonor.mbms.ui.dialog.CloseLandDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

public class ZuoFaLandActivity extends BaseActivity {

	/**
	 * Dialog id passed to showDialog, matched in onCreateDialog and used again to dismiss and
	 * remove the dialog.
	 */
	public static final int CLOSE_DIALOG = 0;
	private TextView index_text, total_text, desc_text;
	private ImageView image_pic;
	ImageView image;
	AnimationDrawable anim;
	int mFoodId;
	LayoutInflater lf;
	CloseLandDialog closeLandDialog;
	List<HashObject> mZuoFaListDataList = new ArrayList<HashObject>();
	public ViewPager mViewpager;
	List<View> mViews = new ArrayList<View>();
	ViewPagerAdapter mViewPagerAdapter;
	OrientationEventListener mOrientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_zuofa_land);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		init();
	}

	public void init() {
		// A missing extra gives id 0, which is passed straight to BabyFoodDao.getFoodStep.
		mFoodId = getIntent().getIntExtra("food_id", 0);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		// The pages must be in mViews before the adapter is created, because the adapter is given
		// this list only here.
		setTestData();
		mViewPagerAdapter = new ViewPagerAdapter(mViews);
		mViewpager.setAdapter(mViewPagerAdapter);

		// Close the landscape view once the device is turned back to portrait
		mOrientationListener = new OrientationEventListener(
				ZuoFaLandActivity.this) {

			@Override
			public void onOrientationChanged(int rotation) {
				System.out.println("----ratation:" + rotation);
				// The angle is in degrees; within 30 of 0 (0 to 30, or 330 and up) counts as
				// portrait, so 345 finishes and 90 does not. OrientationEventListener reports -1
				// when the device lies flat, which fails both tests, so lying flat keeps the
				// activity open.
				if (((rotation >= 0) && (rotation <= 30))
						|| (rotation >= 330)) {
					ZuoFaLandActivity.this.finish();
				}
			}
		};
		// Pairs with disable in onDestroy, so the listener stops getting sensor updates once the
		// activity is gone.
		mOrientationListener.enable();
	}

	public void setTestData() {

		mZuoFaListDataList = BabyFoodDao.getFoodStep(mFoodId);
		int zufaSize = mZuoFaListDataList.size();
		// Step numbers are 1-based for display: the first of 4 steps shows "1" and "/4".
		for (int i = 0; i < zufaSize; i++) {
			setViews(mZuoFaListDataList.get(i), i + 1, zufaSize);
		}
	}

	/**
	 * Inflates one step page, starts its loading animation, fills the number and the "/size"
	 * total, sets the "step" text, loads "url" into the picture, then appends the page to mViews.
	 * The fields image, anim and the text views are left pointing at the last page built.
	 */
	public void setViews(HashObject map, int i, int size) {
		getLayoutInflater();
		lf = LayoutInflater.from(ZuoFaLandActivity.this);
		View view1 = lf.inflate(R.layout.activity_zuofa_land_itme, null);
		image = (ImageView) view1.findViewById(R.id.frame_image);
		image.setImageResource(R.anim.loading_anim);
		anim = (AnimationDrawable) image.getDrawable();
		anim.start();
		index_text = (TextView) view1.findViewById(R.id.index_text);
		total_text = (TextView) view1.findViewById(R.id.total_text);
		desc_text = (TextView) view1.findViewById(R.id.desc_text);
		image_pic = (ImageView) view1.findViewById(R.id.image_pic);
		index_text.setText(i + "");
		total_text.setText("/" + size);
		desc_text.setText(map.get("step").toString());
		ImageUtils.setNetBitmap(image_pic, map.get("url").toString());
		mViews.add(view1);
	}

	/**
	 * Android calls this only when the manifest lets the activity handle orientation changes
	 * itself; a portrait configuration finishes the activity, which covers cases the angle
	 * listener misses.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.finish();
		}
		int ori = newConfig.orientation; // 获取屏幕方向
		super.onConfigurationChanged(newConfig); // 必须添加的语句
	}

	/**
	 * Back is consumed so that it opens the close dialog instead of finishing; other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog(CLOSE_DIALOG);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mOrientationListener.disable();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case CLOSE_DIALOG: {
			return getCloseDialog();
		}
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Builds a new dialog whenever onCreateDialog asks for one; removeDialog after dismissal drops
	 * the cached instance, so the next showDialog builds it again.
	 */
	public Dialog getCloseDialog() {

		closeLandDialog = new CloseLandDialog(this);
		closeLandDialog.getClose_image().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The flag is written before the dialog is dismissed and the activity
							// finishes; if any step throws, the trace is printed and the activity
							// stays open.
							AppUtils.getConfig(ZuoFaLandActivity.this)
									.put("isCloseLand", true);
							dismissDialog(CLOSE_DIALOG);
							removeDialog(CLOSE_DIALOG);
							ZuoFaLandActivity.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		return closeLandDialog;
	}

}
