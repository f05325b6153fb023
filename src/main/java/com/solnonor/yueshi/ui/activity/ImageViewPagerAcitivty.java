/*
 * Shows one bitmap full-screen in a pager and tells the caller whether the user went back or asked
 * to delete it. init takes the bitmap from the 'bitmap' extra, or loads it from the 'bitmappath'
 * extra when that is absent, and finds the views. addSingleImageViews wraps it in one inflated
 * page before setListener binds the adapter, so the pager starts with exactly that page. The two
 * buttons finish the activity with different result codes.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.CustomViewPager;

import java.util.ArrayList;

public class ImageViewPagerAcitivty extends  BaseActivity{

	private ImageView back_image;
	private ImageView delete_image;
	private ImageView pic_image;
	private CustomViewPager viewpager;
	private LayoutInflater mListContainer;

	/**
	 * Pages kept in memory; the adapter hands these same views out as page objects, which is why
	 * isViewFromObject compares by identity.
	 */
	ArrayList<View> viewList =new ArrayList<View>();
	public Bitmap mBitmap;
	PagerAdapter pagerAdapter =new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));	
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";	
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {	
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_imageviewpager);
		init();
		addSingleImageViews();
		setListener();
	}

	public void init() {

		Intent intent =getIntent();	
		// A null here is covered by loading from the file path in bitmappath instead.
		mBitmap=(Bitmap) intent.getParcelableExtra("bitmap");


		if (mBitmap==null) {
			String path=intent.getStringExtra("bitmappath");
			mBitmap=ImageUtils.getLocalBitmap(path);
		}

		back_image =(ImageView) findViewById(R.id.back_image);
		delete_image =(ImageView) findViewById(R.id.delete_image);
		viewpager =(CustomViewPager) findViewById(R.id.viewpager);

	}

	public void setListener() {

		ButLis butLis =new ButLis();
		back_image.setOnClickListener(butLis);
		delete_image.setOnClickListener(butLis);

		viewpager.setAdapter(pagerAdapter);

	}

	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_image:
				// Result 10 reports the back button and 11 the delete button; the caller tells
				// them apart by these codes alone.
				setResult(10);
				finish();
				break;
			case R.id.delete_image:
				setResult(11);
				finish();
				break;
			}
		}
	}


	public void addSingleImageViews() {

		mListContainer = LayoutInflater.from(this);
		View view=mListContainer.inflate(R.layout.yuezi_imageview_layout, null);
		pic_image =(ImageView) view.findViewById(R.id.imageview);
		pic_image.setImageBitmap(mBitmap);
		viewList.add(view);
	}

}
