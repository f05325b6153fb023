/*
 * Shows the same cooking steps as a full-screen landscape pager, one page per step built from
 * BabyFoodDao.getFoodStep with index and total labels. onCreate sets the fullscreen flag and
 * sensor landscape, then init builds the pages and the ViewPager adapter. Two paths close the page
 * when the device returns to upright: an OrientationEventListener watching raw rotation angles,
 * and onConfigurationChanged on a portrait configuration. The listener is enabled in init and
 * disabled in onDestroy.
 */
package com.solnonor.yueshi.ui.activity;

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
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.mbms.ui.adapter.ViewPagerAdapter;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ZuoFaLandActivity extends BaseActivity {

	public ViewPager mViewpager;
	ViewPagerAdapter mViewPagerAdapter;
	LayoutInflater inflater;
	ImageView image;
	AnimationDrawable anim;
	int mFoodId;
	private TextView index_text;
	private ImageView image_pic;
	private TextView total_text;
	private TextView desc_text;
	List<HashObject> mZuoFaListDataList = new ArrayList<HashObject>();
	List<View> mViews = new ArrayList<View>();
	private OrientationEventListener mOrientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yuezi_activity_zuofa_land);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		init();
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 0);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		// Pages are built into mViews before the adapter is created, so the adapter receives the
		// full list.
		setTestData();
		mViewPagerAdapter = new ViewPagerAdapter(mViews);
		mViewpager.setAdapter(mViewPagerAdapter);
		// 设备转回竖直方向时关闭横屏页面
		mOrientationListener = new OrientationEventListener(ZuoFaLandActivity.this) {
			@Override
			public void onOrientationChanged(int rotation) {
				System.out.println("----ratation:" + rotation);
				// Angles within 30 degrees either side of 0 count as upright. An unknown
				// orientation arrives as -1 and fails the rotation >= 0 test, so laying the device
				// flat does not close the page.
				if (((rotation >= 0) && (rotation <= 30))
						|| (rotation >= 330)) {
					finish();
				}
			}
		};
		mOrientationListener.enable();
	}

	public void setTestData() {
		mZuoFaListDataList = BabyFoodDao.getFoodStep(mFoodId);
		int size = mZuoFaListDataList.size();
		for (int i = 0; i < size; i++)
			setViews(mZuoFaListDataList.get(i), i + 1, size);
	}

	public void setViews(HashObject map, int index, int total) {
		// The view fields below are overwritten on every call and end up pointing at the last
		// page's views.
		getLayoutInflater();
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.yuezi_activity_zuofa_land_itme,
				null);
		image = (ImageView) view.findViewById(R.id.frame_image);
		image.setImageResource(R.anim.yuezi_loading_anim);
		anim = (AnimationDrawable) image.getDrawable();
		anim.start();
		index_text = (TextView) view.findViewById(R.id.index_text);
		total_text = (TextView) view.findViewById(R.id.total_text);
		desc_text = (TextView) view.findViewById(R.id.desc_text);
		image_pic = (ImageView) view.findViewById(R.id.image_pic);
		index_text.setText(new StringBuilder(String.valueOf(index)).toString());
		// The total follows a slash, so step 3 of 8 shows "3" and "/8".
		total_text.setText("/" + total);
		desc_text.setText(new StringBuilder(String.valueOf(map.get("step")
				.toString())).append("；").toString());
		ImageUtils.setNetBitmap(image_pic, map.get("url").toString());
		mViews.add(view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A portrait configuration finishes the activity, a second guard besides the angle
		// listener.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
		int ori = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		// The back key is consumed here without reaching the superclass, so the way out is turning
		// the device upright.
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Disabling stops the sensor callbacks once the activity is destroyed.
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
	}

}
