/*
 * A full-screen image browser for a forum topic's pictures. init reads the starting index and
 * topic id, disables saving, and queues message 2, which shows one placeholder page. setData then
 * fetches the topic's pictures. On success, message 1 builds one page per picture, loads only the
 * start picture and its neighbours, and jumps to the start index. On failure the placeholder stays
 * and a toast appears. Each swipe updates mIndex and the save URL and sends message 0, which
 * refreshes the counter and loads the neighbours. The save button stores the current picture, and
 * tapping an image closes the activity.
 */
package com.solnonor.yueshi.ui.activity;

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
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteForumDao;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.StringUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.ImageBrowseViewPager;
import com.solnonor.yueshi.widget.PhotoView;
import com.solnonor.yueshi.widget.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ForumImageViewPagerActivity extends BaseActivity
    implements PhotoViewAttacher.OnViewTapListener {
  /**
   * pagerAdapter reads this list directly, so handler cases 1 and 2 rebuild it before each
   * setAdapter call.
   */
  ArrayList<View> mViewList = new ArrayList<View>();
  /**
   * Starts empty and is replaced by the fetched "data" list. Each entry supplies a "pic_url".
   */
  HashObjectList mPicList = new HashObjectList();
  private LayoutInflater mListContainer;
  private TextView mTextNum;
  /**
   * Starts as the "imageindex" extra, then tracks the selected page.
   */
  public int mIndex = 0;
  public int mTopId;
  private ImageBrowseViewPager mViewpager;
  private PhotoView mPicImage;
  private ImageView mSaveImage;
  /**
   * URL of the current picture, used as the save button's source.
   */
  String pisUrlString;
  DisplayMetrics displayMetrics;

  /**
   * Message 0 means a page was selected, 1 means the fetch succeeded, and 2 shows the placeholder.
   * Routing the fetch callback through here keeps the view updates on this handler's thread.
   */
  Handler handler = new Handler() {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {

        case 0: {
          // Here mIndex is the selected position (see onPageSelected), so the counter adds 1. For
          // example, page 0 of 5 shows "1/5".
          mTextNum.setText((mIndex + 1) + "/" + mViewList.size());
          // mIndex is the position, so selecting page 2 sets mIndex to 2 and this loads positions
          // 1, 2 and 3.
          loadNextImage();
        }

        break;
        case 1: {
          // Sets the save URL for the starting picture before any swipe.
          pisUrlString = mPicList.get(mIndex).getString("pic_url");
          addSingleImageViews();
          mViewpager.setAdapter(pagerAdapter);
          // Example: imageindex 3 with 6 pictures opens the fourth page and the counter shows
          // "4/6".
          mViewpager.setCurrentItem(mIndex);
          mTextNum.setText((mIndex + 1) + "/" + mViewList.size());
        }
        break;
        case 2:
          //默认显示网络加载图片
          addNetWrokImageViews();
          // The counter is not touched here, so it keeps its layout text while the placeholder
          // shows.
          mViewpager.setAdapter(pagerAdapter);
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.yuezi_activity_forum_image_viewpager);
    displayMetrics = getResources().getDisplayMetrics();
    // init only queues message 2, so the placeholder adapter is set after onCreate returns, by
    // which point setListener has run.
    init();
    setData();
    setListener();
  }

  protected void loadNextImage() {
    // Bounded to existing pages. Example: mIndex 0 with 5 pictures skips i = -1 and loads 0 and 1.
    // Neighbours that are already loaded are requested again.
    for (int i = mIndex - 1; i <= mIndex + 1; i++) {
      if (i >= 0 && i < mViewList.size()) {
        final int index = i;
        mPicImage = (PhotoView) mViewList.get(index).findViewById(R.id.imageview);
        final ProgressBar progressbar =
            (ProgressBar) mViewList.get(index).findViewById(R.id.progressbar);
        ImageUtils.setNetBitmap(mPicImage, mPicList.get(index).getString("pic_url"),
            new ImageLoadingListener() {
              @Override public void onLoadingStarted(String imageUri, View view) {
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              }

              @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Any completed image hides its own spinner and enables saving. A failure leaves
                // the spinner visible and the save state unchanged.
                progressbar.setVisibility(View.GONE);
                mSaveImage.setEnabled(true);
              }

              @Override public void onLoadingCancelled(String imageUri, View view) {
              }
            });
      }
    }
  }

  public void init() {
    Intent intent = getIntent();
    mIndex = intent.getIntExtra("imageindex", 0);
    mTopId = intent.getIntExtra("topic_id", 0);

    mTextNum = (TextView) findViewById(R.id.text_num);
    mSaveImage = (ImageView) findViewById(R.id.save_image);
    mViewpager = (ImageBrowseViewPager) findViewById(R.id.viewpager);
    mSaveImage.setEnabled(false);
    handler.sendEmptyMessage(2);
  }

  public void addSingleImageViews() {
    mViewList.clear();
    mListContainer = LayoutInflater.from(this);
    for (int i = 0; i < mPicList.size(); i++) {
      View view = mListContainer.inflate(R.layout.yuezi_imageview_layout, null);
      mPicImage = (PhotoView) view.findViewById(R.id.imageview);
      mPicImage.setOnViewTapListener(this);
      final ProgressBar progressbar =
          (ProgressBar) view.findViewById(R.id.progressbar);
      //顺次加载当前图片的左右2张
      if (i == mIndex - 1 || i == mIndex || i == mIndex + 1) {
        ImageUtils.setNetBitmap(mPicImage, mPicList.get(i).getString("pic_url"),
            new ImageLoadingListener() {
              @Override public void onLoadingStarted(String imageUri, View view) {
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              }

              @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressbar.setVisibility(View.GONE);
                mSaveImage.setEnabled(true);
              }

              @Override public void onLoadingCancelled(String imageUri, View view) {
              }
            });
      }
      mViewList.add(view);
    }
  }

  public void addNetWrokImageViews() {
    mViewList.clear();
    mListContainer = LayoutInflater.from(this);
    // A single black page whose spinner is never hidden, shown while loading or after a failed
    // fetch.
    View view = mListContainer.inflate(R.layout.yuezi_imageview_layout, null);
    mPicImage = (PhotoView) view.findViewById(R.id.imageview);
    mPicImage.setBackgroundColor(Color.parseColor("#000000"));
    mPicImage.setOnViewTapListener(this);
    final ProgressBar progressbar =
        (ProgressBar) view.findViewById(R.id.progressbar);
    mViewList.add(view);
  }

  public void setListener() {
    ButLis butLis = new ButLis();
    mSaveImage.setOnClickListener(butLis);
    mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        // position indexes mPicList, so page order matches the fetched list once message 1 has
        // built the pages.
        pisUrlString = mPicList.get(position).getString("pic_url");
        mIndex = position;
        handler.sendEmptyMessage(0);
      }
    });
  }

  @Override public void onViewTap(View view, float x, float y) {
    finish();
  }

  public void setData() {
    // Success needs a true "status". The pictures come from "data".
    RemoteForumDao.getTopicPics(this, mTopId, new BizCallback<HashObject>() {
      @Override public void callback(HashObject response) {
        if (response.getBool("status")) {
          mPicList = response.getList("data");
          handler.sendEmptyMessage(1);
        } else {
          handler.sendEmptyMessage(2);
          CustomToast.show(ForumImageViewPagerActivity.this, "网络连接失败！",
              Toast.LENGTH_SHORT);
        }
      }
    });
  }

  class ButLis implements View.OnClickListener {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.save_image:
          // The file name is the MD5 of the URL, so saving the same URL twice maps to the same
          // file.
          DeviceUtils.saveIamgeToSDCard(ForumImageViewPagerActivity.this, pisUrlString,
              "/image/" + StringUtils.md5(pisUrlString) + ".jpg");
          break;
        default:
          break;
      }
    }
  }

  /**
   * Pages are prebuilt views from mViewList. instantiateItem adds one and returns it as its own
   * key, and destroyItem removes it by position.
   */
  PagerAdapter pagerAdapter = new PagerAdapter() {
    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public int getCount() {
      return mViewList.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(mViewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
      // The default keeps every existing page in place on a data change, which is why the handler
      // calls setAdapter again rather than notifying.
      return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return "";
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      container.addView(mViewList.get(position));
      return mViewList.get(position);
    }
  };
}
