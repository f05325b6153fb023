/*
 * Shows a topic's pictures full screen in a swipeable pager with a page counter and a save button.
 * onCreate reads the start page and ordering options from the intent, posts message 2 so a single
 * black placeholder page shows first, then requests the picture list. The callback reorders the
 * list and posts message 1, which builds one page per picture and jumps to the start page. Images
 * load only near the current page, at first and again after each swipe through message 0. Tapping
 * any picture closes the activity.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteForumDao;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.StringUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.ImageBrowseViewPager;
import com.solnonor.mbms.widget.PhotoView;
import com.solnonor.mbms.widget.PhotoViewAttacher;
import com.solnonor.yueshi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class ForumImageViewPagerActivity extends BaseActivity  implements PhotoViewAttacher.OnViewTapListener{

	private ImageBrowseViewPager mViewpager;
	private TextView mTextNum;
	private ImageView mSaveImage;
	/**
	 * Reassigned for each page built or loaded, so it ends up referring to the last page handled
	 * rather than the one on screen.
	 */
	private PhotoView mPicImage;
	ArrayList<View> mViewList = new ArrayList<View>();
	private LayoutInflater mListContainer;
	String pisUrlString;
	/**
	 * Holds the 0-based start page from the intent until the first swipe, after which
	 * onPageSelected stores the 1-based page number.
	 */
	public int mIndex = 0;
	public int mTopId;
	int forumShunXu ;
	boolean louzhu ;
	DisplayMetrics displayMetrics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_forum_image_viewpager);
		displayMetrics = this.getResources().getDisplayMetrics();
		init();
		setData();
		setListener();
	}
	protected void loadNextImage()
	{
		// Only pages within one of the shown page (mIndex-1) are loaded, skipping indices outside
		// the list; with mIndex 1, pages 0 and 1 load.
		for(int i=mIndex-2;i<=mIndex;i++)
		{
			if(i<0||i>=mViewList.size())
				continue;
			mPicImage = (PhotoView) mViewList.get(i).findViewById(R.id.imageview);
			final ProgressBar progressbar = (ProgressBar) mViewList.get(i).findViewById(R.id.progressbar);
			ImageUtils.setNetBitmap(mPicImage, mPicList.get(i).getString("pic_url"), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					progressbar.setVisibility(View.GONE);
					// Saving stays disabled until at least one image finishes loading; failed or
					// cancelled loads leave the progress bar showing.
					mSaveImage.setEnabled(true);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		}
	}
	/*pager管理-------------------------------------------------------*/
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not recreated: the same prebuilt view from mViewList is removed here and
			// added again by instantiateItem, which is why isViewFromObject compares by identity.
			container.removeView(mViewList.get(position));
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
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

	};

	public void init() {
		Intent intent = getIntent();
		mIndex = intent.getIntExtra("imageindex", 0);
		mTopId = intent.getIntExtra("topic_id", 0);
		forumShunXu = intent.getIntExtra("forumShunXu", 0);
		louzhu = intent.getBooleanExtra("louzhu", false);
		mTextNum = (TextView) findViewById(R.id.text_num);
		mSaveImage = (ImageView) findViewById(R.id.save_image);
		mViewpager = (ImageBrowseViewPager) findViewById(R.id.viewpager);
		mSaveImage.setEnabled(false);
		// The placeholder page is posted before setData runs, so the pager has one page while the
		// list is fetched.
		handler.sendEmptyMessage(2);
		
	}

	public void addSingleImageViews()
	{
		mViewList.clear();
		mListContainer = LayoutInflater.from(this);
		for (int i = 0; i < mPicList.size(); i++) {
			View view = mListContainer.inflate(R.layout.imageview_layout, null);
			mPicImage = (PhotoView) view.findViewById(R.id.imageview);
			mPicImage.setOnViewTapListener(this);
			final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
			// Only the start page and one page on each side get an image request here; the rest
			// keep their progress bar until loadNextImage reaches them after a swipe. With mIndex
			// 4, pages 3, 4 and 5 load.
			if(i==mIndex-1||i==mIndex||i==mIndex+1)
				ImageUtils.setNetBitmap(mPicImage, mPicList.get(i).getString("pic_url"), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						progressbar.setVisibility(View.GONE);
						mSaveImage.setEnabled(true);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			mViewList.add(view);
		}
	}
	
	public void addNetWrokImageViews()
	{
		mViewList.clear();
		mListContainer = LayoutInflater.from(this);
		View view = mListContainer.inflate(R.layout.imageview_layout, null);
		mPicImage = (PhotoView) view.findViewById(R.id.imageview);
		// The placeholder is a single black page with no image request; its progress bar is looked
		// up but left as it is.
		mPicImage.setBackgroundColor(Color.parseColor("#000000"));
		mPicImage.setOnViewTapListener(this);
		final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		mViewList.add(view);
	}
	
	public void setListener() {
		ButLis butLis = new ButLis();
		mSaveImage.setOnClickListener(butLis);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				pisUrlString = mPicList.get(index).getString("pic_url");
				// Stored 1-based, so message 0 can print it directly as the counter and
				// loadNextImage loads pages index-1 to index+1.
				mIndex = index+1;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_image:
				// The target path under /image/ is built from StringUtils.md5 of the shown
				// picture's URL plus a .jpg suffix.
				DeviceUtils.saveIamgeToSDCard(ForumImageViewPagerActivity.this, pisUrlString,"/image/"+ StringUtils.md5(pisUrlString)+".jpg");
				break;
			}
		}
	}

	HashObjectList mPicList = new HashObjectList();
	public void setData()
	{
		RemoteForumDao.getTopicPics(ForumImageViewPagerActivity.this,mTopId,new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				if(ho.getBool("status"))
				{
					mPicList = ho.getList("data");
					// An order value of 1 reverses the list, and when louzhu is set the first
					// picture stays first. For A, B, C, D that gives A, D, C, B with louzhu and D,
					// C, B, A without.
					if(forumShunXu == 1){
						if(louzhu){
							HashObject hoLz = mPicList.get(0).clone(true);
							mPicList.remove(0);
							Collections.reverse(mPicList);
							mPicList.add(0, hoLz);
						}else{
							Collections.reverse(mPicList);
						}
					}
					handler.sendEmptyMessage(1);
				}else{
					// On failure the placeholder page is set again before the toast.
					handler.sendEmptyMessage(2);
					CustomToast.show(ForumImageViewPagerActivity.this, "网络连接失败！",Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTextNum.setText(mIndex + "/" + mViewList.size());
				loadNextImage();
				break;
			case 1:
				try {
					// mIndex is still the 0-based start page here, so the counter shows it plus
					// one. If the lookup throws, the exception is printed and the placeholder page
					// from message 2 stays in the pager.
					pisUrlString = mPicList.get(mIndex).getString("pic_url");
					addSingleImageViews();
					mViewpager.setAdapter(pagerAdapter);
					mViewpager.setCurrentItem(mIndex);
					mTextNum.setText(mIndex + 1 + "/" + mViewList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Rebuilds mViewList as the single placeholder and reattaches the adapter so the
				// pager picks up the new page count.
				addNetWrokImageViews();
				mViewpager.setAdapter(pagerAdapter);
				break;
			}
		}
	};
	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

}
