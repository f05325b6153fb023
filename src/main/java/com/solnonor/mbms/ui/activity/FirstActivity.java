/*
 * Runs a first-launch flow. It creates or fetches the user's profile and syncs a local database,
 * then either goes straight to HomeGroupActivity or walks a new user through picking a head photo,
 * entering a baby name and a birth date, and uploading them. Control passes through chains of
 * nineoldandroids animators, where each chain's end listener starts the next. It also passes
 * through the shared handler, whose message codes drive routing, retry, upload and navigation. The
 * intro animation sets isBegan, and the loading path polls that flag with message 1, so routing
 * waits for both. mHeadBitmap carries the chosen picture from onActivityResult to updateBaby.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.MD5FileUtils;
import com.solnonor.mbms.utils.PhotoSelectionAdapter;
import com.solnonor.mbms.utils.PhotoSelectionAware;
import com.solnonor.mbms.utils.ZipUtils;
import com.solnonor.mbms.widget.ArcView;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.mbms.widget.ViewWheel;
import com.solnonor.mbms.widget.ViewWheel.OnWheelViewListener;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements PhotoSelectionAware only to keep the adapter it is given in a static field. The photo
 * pick itself goes through DeviceUtils actions and comes back through onActivityResult.
 */
@SuppressWarnings("deprecation")
public class FirstActivity extends BaseActivity implements PhotoSelectionAware {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		// init must run before playOneAnim because every animation reads view fields that initView
		// assigns. init also starts the network requests, so loading and the intro animation run
		// at the same time.
		init();
		playOneAnim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == 8809) {
					File imgFile = DeviceUtils.getImageCache();
					DeviceUtils.rotatePhoto(imgFile);
					DeviceUtils.jianChaiPhoto(FirstActivity.this, Uri.fromFile(imgFile), 160, 160);
				} else if (requestCode == 8602) {
					DeviceUtils.jianChaiPhoto(FirstActivity.this, data.getData(), 160, 160);
				} else if (requestCode == 1308) {
					if (data.getData() != null) {
						// convertUriToFilePath turns the content URI into a path that
						// BitmapFactory.decodeFile can read.
						mHeadBitmap = BitmapFactory.decodeFile(AppUtils.convertUriToFilePath(this, data.getData()));
						mImgHead.setImageBitmap(mHeadBitmap);
					} else if (data.getParcelableExtra("data") != null) {
						mHeadBitmap = (Bitmap) data.getParcelableExtra("data");
						mImgHead.setImageBitmap(mHeadBitmap);
					}
					playThreeAnim();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Becomes true only when the item animation in playAfterOneAnim ends. Handler message 1 polls
	 * it, so routing never starts before the intro has finished.
	 */
	boolean isBegan = false;
	ImageView mImgTitle;
	ImageView mImgBkg;
	ImageView mImgBaby;
	ImageView mImgHeadMask;
	RoundImageView mImgHead;
	ArcView mImgHeadArc;
	ArcView mImgHeadArc2;
	ViewGroup mLayoutHeader;
	ViewGroup mLayoutPzmz;
	ImageView mItem1;
	ImageView mItem2;
	ImageView mItem3;
	ImageView mItem4;
	ImageView mItem5;
	ImageView mItem6;
	ViewGroup mLayoutProgress;
	TextView mTips;
	Button mRetry;
	ProgressBar mProgressBar;
	EditText mEdBabyName;
	View mVBabyNameLine;
	ViewGroup mLayoutShzt;
	ViewGroup mLayoutButton;
	Button mBtnHeadGrayy;
	Button mBtnHeadPhoto;
	ViewGroup mLayoutInfo;
	ViewGroup mLayoutJpy;
	TextView mTvNext;
	ViewGroup mLayoutBbsr;
	ViewGroup mLayoutDate;
	ViewGroup mLayoutShoufa;
	TextView mTvJrck;
	TextView mTvBama;
	TextView mTvJpy;
	ImageView mShoufaImg;
	ImageView mImgAds;
	View mVLine;
	View mVLineRuler;
	View mVLineRuler2;
	View mVHeadMaskBkg;

	/**
	 * Set from the result for request code 1308 and read by updateBaby as the image to upload.
	 */
	private Bitmap mHeadBitmap;

	/**
	 * Shared by the five clickable views wired in initView. AppUtils.isFastDoubleClick filters
	 * rapid repeat taps before the id switch. The name step advances only on non-blank text.
	 * Tapping layoutShzt marks the user as old through RemoteUserDao and jumps to the home screen
	 * with message 3.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.tvJrck:
					updateBaby();
					break;
				case R.id.tvNext:
					if(!mEdBabyName.getText().toString().trim().equals("")){
						playFourAnim();
					}
					break;
				case R.id.btnHeadGrayy:
					DeviceUtils.getPhotoFromGalleryAction(FirstActivity.this);
					break;
				case R.id.btnHeadPhoto:
					DeviceUtils.getPhotoFromCameraAction(FirstActivity.this);
					break;
				case R.id.layoutShzt:
					RemoteUserDao.setOldUser(FirstActivity.this);
					handler.sendEmptyMessage(3);
					break;
				}
			}

		}
	};
	/**
	 * Message codes: 0 routes after loading, -2 shows the retry button, -1 reports an upload
	 * failure, 1 polls isBegan, 2 sends the profile update with the upload key in obj, 3 opens the
	 * home screen, and 4 hides the splash ad. The callbacks elsewhere in this class post here, so
	 * their follow-up UI work runs on the looper this Handler was created on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// An is_new of exactly 1 starts the photo, name and date setup. Any other value
				// skips it and goes home.
				if (User.getInstance().getIs_new()==1) {
					playTwoAnim();
				}else{
					handler.sendEmptyMessage(3);
				}
				break;
			case -2:
				//创建用户错误
				mProgressBar.setVisibility(View.INVISIBLE);
				mRetry.setVisibility(View.VISIBLE);
				mTips.setVisibility(View.INVISIBLE);
				break;
			case -1:
				dismissLoadingDialog();
				CustomToast.show(FirstActivity.this, "上传宝宝资料失败，请重试", Toast.LENGTH_SHORT);
				break;
			case 1:
				// Re-posts itself every 100 ms until isBegan is true, then hands off to message 0.
				// For example, if loading ends 400 ms before the intro does, about four polls
				// happen first.
				boolean ee = isBegan;
				if (ee) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessageDelayed(1, 100);
				}
				break;
			case 2:
				String babyName = mEdBabyName.getText().toString();
				// Builds the birthday as year-month-day from the wheels' selected strings. Months
				// and days come zero-padded from initDate, so the result looks like the year
				// followed by -03-07.
				String birthday = new StringBuilder(String.valueOf(mYear.getSeletedItem())).append("-").append(mMonth.getSeletedItem()).append("-").append(mDay.getSeletedItem()).toString();
				// The Qiniu key from updateBaby, or the default key when the upload reported
				// failure.
				String tempKey=(String) msg.obj;
				String status = "baby-picture";
				RemoteUserDao.babyUpdate(FirstActivity.this, babyName, birthday, status, tempKey, new BizCallback<HashObject>() {
					public void callback(HashObject ho) {
						// On success, stores times = 4 in the config, saves the returned
						// baby_profile, and goes home after 500 ms. On failure, it only closes the
						// loading dialog and leaves the user on the date step to tap again.
						if (ho.getBool("status")) {
							try {
								AppUtils.getConfig(FirstActivity.this).put("times", 4);
							} catch (Exception e) {
								e.printStackTrace();
							}
							HashObject bho = ho.getHObject("data").getHObject("baby_profile");
							AppUtils.updateBabyProfile(bho);
							handler.sendEmptyMessageDelayed(3, 500);
						}else{
							dismissLoadingDialog();
						}
					}
				});
				break;
			case 3:
				startHome();
				break;
			case 4:
				mImgAds.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds an unstarted float animator that writes each frame's value onto view according to
	 * animType: X, Y, Scale (both axes), ScaleX, ScaleY or Alpha. Any other string gives an
	 * animator that changes nothing. Callers add the result to an AnimatorSet and pass screen
	 * coordinates or screen size for X and Y.
	 */
	private ValueAnimator getAnim(final View view, final String animType, int duration, float from, float to, Interpolator interpolator) {
		ValueAnimator loadAnim = ValueAnimator.ofFloat(from, to);
		loadAnim.setDuration(duration);
		loadAnim.setInterpolator(interpolator);
		loadAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if ("X".equals(animType)) {
					ViewHelper.setX(view, (Float) animation.getAnimatedValue());
				} else if ("Y".equals(animType)) {
					ViewHelper.setY(view, (Float) animation.getAnimatedValue());
				} else if ("Scale".equals(animType)) {
					ViewHelper.setScaleX(view, (Float) animation.getAnimatedValue());
					ViewHelper.setScaleY(view, (Float) animation.getAnimatedValue());
				} else if("ScaleX".equals(animType)){
					ViewHelper.setScaleX(view, (Float) animation.getAnimatedValue());
				}else if("ScaleY".equals(animType)){
					ViewHelper.setScaleY(view, (Float) animation.getAnimatedValue());
				}else if("Alpha".equals(animType)){
					ViewHelper.setAlpha(view, (Float) animation.getAnimatedValue());
				}
			}
		});
		return loadAnim;
	}
	
	/**
	 * Runs once a non-blank name is confirmed. Locks the name field and the next button first, so
	 * the chain cannot be started twice. Then, over 500 ms, it slides next 10 dp to the right
	 * while fading it and layoutJpy out, and moves the name field down to just below the head
	 * image. Its end starts playAfterFourAnim.
	 */
	private void playFourAnim(){
		// Restores the border colour that playAfterThreeAnim cleared to 0.
		mImgHead.setBorderInsideColor(Color.parseColor("#c9ddae"));
		mImgHead.setBorderOutsideColor(Color.parseColor("#c9ddae"));
		
		mEdBabyName.setEnabled(false);
		mTvNext.setEnabled(false);
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator anim;
		
		// Starts where playAfterAfterThreeAnim left the button, 20 dp plus its width from the
		// right edge. For example, on a 1080 px screen with a 200 px button, it starts at 880
		// minus 20 dp.
		anim = getAnim(mTvNext, "X", 500, DeviceUtils.getScreenWidth(this) - DptoPx.dip2px(this, 20) - mTvNext.getMeasuredWidth(), DeviceUtils.getScreenWidth(this) - DptoPx.dip2px(this, 10) - mTvNext.getMeasuredWidth(), new LinearInterpolator());
		animatorSet.play(anim);
		
		anim = getAnim(mTvNext, "Alpha", 500, 1, 0, new LinearInterpolator());
		animatorSet.play(anim);
		
		anim = getAnim(mLayoutJpy, "Alpha", 500, 1f, 0f, new LinearInterpolator());
		animatorSet.play(anim);
		
		int[] location = new int[2];
		mEdBabyName.getLocationOnScreen(location);
		int[] imgLocation = new int[2];
		mImgHead.getLocationOnScreen(imgLocation);
		// smaller offset on low-density screens
		int dp=55;
		if(getResources().getDisplayMetrics().densityDpi<=240){
			dp=30;
		}
		// The target is the head image's top plus the chosen offset. For example, a head top at y
		// 300 puts the field at 300 plus 55 dp as converted by DptoPx.
		anim = getAnim(mEdBabyName, "Y", 500, location[1], imgLocation[1]+DptoPx.dip2px(this, dp), new LinearInterpolator());
		animatorSet.play(anim);
		
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				playAfterFourAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Fades in layoutBbsr while squeezing the name underline horizontally to nothing. Its end
	 * starts playAfterAfterFourAnim, which then removes the underline from layout.
	 */
	private void playAfterFourAnim(){
		mLayoutBbsr.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator anim;
		anim = getAnim(mLayoutBbsr, "Alpha", 500, 0f, 1f, new LinearInterpolator());
		animatorSet.play(anim);
		anim = getAnim(mVBabyNameLine, "ScaleX", 500, 1f, 0f, new LinearInterpolator());
		animatorSet.play(anim);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				playAfterAfterFourAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Last step of the name chain. It shows the date wheels and the confirm text and fades them in
	 * one after the other, 500 ms each, so the confirm text becomes visible only after the date
	 * block has finished. Tapping tvJrck then calls updateBaby.
	 */
	private void playAfterAfterFourAnim(){
		mVBabyNameLine.setVisibility(View.GONE);
		mLayoutDate.setVisibility(View.VISIBLE);
		mTvJrck.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet0 = new AnimatorSet();
		ValueAnimator anim0;
		anim0= getAnim(mLayoutDate, "Alpha", 500, 0f, 1f, new LinearInterpolator());
		ValueAnimator anim00= getAnim(mTvJrck, "Alpha", 500, 0f, 1f, new LinearInterpolator());
		animatorSet0.playSequentially(anim0,anim00);
		animatorSet0.start();
	}
	/**
	 * Moves vLine from location2's y to vLineRuler2's on-screen y over 300 ms. When that ends, it
	 * shows the date block, the second ruler and the confirm text, and fades the date block and
	 * the confirm text in one after the other, 300 ms each.
	 */
	private void playAfterAfterAfterFourAnim(int[] location2){
		mVLineRuler.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet0 = new AnimatorSet();
		ValueAnimator anim0;
		int[] location = new int[2];
		mVLineRuler2.getLocationOnScreen(location);
		
		anim0 = getAnim(mVLine, "Y", 300, location2[1], location[1], new LinearInterpolator());
		animatorSet0.play(anim0);

		animatorSet0.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mLayoutDate.setVisibility(View.VISIBLE);
		    	mVLineRuler2.setVisibility(View.VISIBLE);
				mTvJrck.setVisibility(View.VISIBLE);
				
				AnimatorSet animatorSet0 = new AnimatorSet();
				ValueAnimator anim0;
				anim0= getAnim(mLayoutDate, "Alpha", 300, 0f, 1f, new LinearInterpolator());
				ValueAnimator anim00= getAnim(mTvJrck, "Alpha", 300, 0f, 1f, new LinearInterpolator());
				animatorSet0.playSequentially(anim0,anim00);
				animatorSet0.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet0.start();
	}
	
	/**
	 * Starts 300 ms after a head image is set. Over 800 ms it slides layoutPzmz up past the top
	 * edge. Over 500 ms it moves layoutInfo from the head's screen y to 40 dp and shrinks the head
	 * to 85% with an overshoot. Both photo buttons and layoutShzt fade out. Its end makes
	 * layoutShzt invisible so it no longer takes taps, then starts playAfterThreeAnim.
	 */
	private void playThreeAnim(){
		mVHeadMaskBkg.setVisibility(View.VISIBLE);
		mLayoutInfo.setVisibility(View.VISIBLE);
		int[] location = new int[2];
		mLayoutPzmz.getLocationOnScreen(location);
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator pzmzLoadAnim = getAnim(mLayoutPzmz, "Y", 800, location[1], 0 - mLayoutPzmz.getMeasuredHeight(), new LinearInterpolator());
		animatorSet.play(pzmzLoadAnim);
		
		// location is reused: the pzmz animator has already captured its y, so the array can now
		// take the head image's position.
		mImgHead.getLocationOnScreen(location);
		ValueAnimator imgHeadLoadAnim = getAnim(mLayoutInfo, "Y", 500, location[1], DptoPx.dip2px(this, 40), new LinearInterpolator());
		animatorSet.play(imgHeadLoadAnim);
		ValueAnimator loadAnimScale = getAnim(mImgHead, "Scale", 500, 1f, 0.85f, new AnticipateOvershootInterpolator());
		animatorSet.play(loadAnimScale);
		ValueAnimator loadAnimGrayy = getAnim(mBtnHeadGrayy, "Alpha", 800, 1f, 0f, new LinearInterpolator());
		animatorSet.play(loadAnimGrayy);
		ValueAnimator loadAnimPhoto = getAnim(mBtnHeadPhoto, "Alpha", 800, 1f, 0f, new LinearInterpolator());
		animatorSet.play(loadAnimPhoto);
		ValueAnimator loadAnimShzt = getAnim(mLayoutShzt, "Alpha", 800, 1f, 0f, new LinearInterpolator());
		animatorSet.play(loadAnimShzt);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mLayoutShzt.setVisibility(View.INVISIBLE);
				playAfterThreeAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.setStartDelay(300);
		animatorSet.start();
	}
	
	/**
	 * Shows the two arc views and clears the head's border colours so only the arcs outline it.
	 * Over 300 ms it moves both arcs from the head's y to half the name field's y plus 11 dp and
	 * halves their scale. For example, a name field at y 900 gives 450 plus 11 dp. Its end starts
	 * playAfterAfterThreeAnim.
	 */
	private void playAfterThreeAnim(){
		mImgHeadArc.setVisibility(View.VISIBLE);
		mImgHeadArc2.setVisibility(View.VISIBLE);
		mImgHead.setBorderInsideColor(0);
		mImgHead.setBorderOutsideColor(0);
		mImgHead.invalidate();
		AnimatorSet animatorSet = new AnimatorSet();
		int[] initLocation = new int[2];
		mImgHead.getLocationOnScreen(initLocation);
		ValueAnimator headArcYAnim = null;
		ValueAnimator headArcScaleAnim = null;
		int[] location = new int[2];
		mEdBabyName.getLocationOnScreen(location);
		headArcYAnim = getAnim(mImgHeadArc, "Y", 300, initLocation[1], location[1]/2 + DptoPx.dip2px(this, 11), new LinearInterpolator());
		animatorSet.play(headArcYAnim);
		headArcScaleAnim = getAnim(mImgHeadArc, "Scale", 300, 1f, 0.5f, new LinearInterpolator());
		animatorSet.play(headArcScaleAnim);
		headArcYAnim = getAnim(mImgHeadArc2, "Y", 300, initLocation[1], location[1]/2 + DptoPx.dip2px(this, 11), new LinearInterpolator());
		animatorSet.play(headArcYAnim);
		headArcScaleAnim = getAnim(mImgHeadArc2, "Scale", 300, 1f, 0.5f, new LinearInterpolator());
		animatorSet.play(headArcScaleAnim);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				playAfterAfterThreeAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Reveals the name-entry step over 300 ms. It fades in layoutJpy and grows the name field and
	 * its underline from zero. It slides next from 80 dp to 20 dp from the right edge. It also
	 * splits the arcs: the left one to x 0, the right one to the right edge minus its width.
	 */
	private void playAfterAfterThreeAnim(){
		mLayoutJpy.setVisibility(View.VISIBLE);
		mTvNext.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator anim = null;
		anim = getAnim(mLayoutJpy, "Alpha", 300, 0f, 1f, new LinearInterpolator());
		animatorSet.play(anim);
		
		int[] location = new int[2];
		// Only the x of the head position is used, as the starting x of both arcs.
		mImgHead.getLocationOnScreen(location);
		anim = getAnim(mEdBabyName, "Scale", 300, 0f, 1f, new LinearInterpolator());
		animatorSet.play(anim);
		anim = getAnim(mTvNext, "X", 300, DeviceUtils.getScreenWidth(this) - DptoPx.dip2px(this, 80) - mTvNext.getMeasuredWidth(), DeviceUtils.getScreenWidth(this) - DptoPx.dip2px(this, 20) - mTvNext.getMeasuredWidth(), new LinearInterpolator());
		animatorSet.play(anim);
		
		anim = getAnim(mVBabyNameLine, "ScaleX", 300, 0f, 1f, new LinearInterpolator());
		animatorSet.play(anim);
		
		anim = getAnim(mImgHeadArc, "X", 300, location[0], 0, new LinearInterpolator());
		animatorSet.play(anim);
		// Runs the left arc's sweep from 360 down to 0 with a fixed start of 90 degrees. The right
		// arc below uses -360 to 0 from -270 degrees, so the two sweeps have opposite signs.
		ValueAnimator anim2 = ValueAnimator.ofFloat(360, 0);
		anim2.setDuration(300);
		anim2.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mImgHeadArc.setStartAngle(90);
				mImgHeadArc.setSweepAngle((Float) animation.getAnimatedValue());
			}
		});
		animatorSet.play(anim2);
		
		anim = getAnim(mImgHeadArc2, "X", 300, location[0], DeviceUtils.getScreenWidth(this) - mImgHeadArc2.getMeasuredWidth(), new LinearInterpolator());
		animatorSet.play(anim);
		anim2 = ValueAnimator.ofFloat(-360, 0);
		anim2.setDuration(300);
		anim2.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mImgHeadArc2.setStartAngle(-90-180);
				mImgHeadArc2.setSweepAngle((Float) animation.getAnimatedValue());
			}
		});
		animatorSet.play(anim2);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// At DENSITY_HIGH (240 dpi) or below, a set delayed by 600 ms fades mTvBama out.
				// The same set gives AnimUtils.getAnim Y targets 120 px above layoutJpy's window
				// position and 160 px above the name field and underline. The keyboard opens only
				// after that set ends. Above 240 dpi the field gets focus at once.
				if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH){
					AnimatorSet set=new AnimatorSet();
					Animator setAnim=AnimUtils.getAnim(mTvBama, "Alpha", 300, 1, 0, null);
					setAnim.setStartDelay(600);
					
					int[] location=new int[2];
					mLayoutJpy.getLocationInWindow(location);
					Animator setAnim2=AnimUtils.getAnim(mLayoutJpy, "Y", 300, location[1], location[1]-120, null);
					setAnim2.setStartDelay(600);
					
					int[] location2=new int[2];
					mEdBabyName.getLocationInWindow(location2);
					Animator setAnim3=AnimUtils.getAnim(mEdBabyName, "Y", 300, location2[1], location2[1]-160, null);
					setAnim3.setStartDelay(600);
					int[] location3=new int[2];
					mVBabyNameLine.getLocationInWindow(location3);
					Animator setAnim4=AnimUtils.getAnim(mVBabyNameLine, "Y", 300, location3[1], location3[1]-160, null);
					setAnim4.setStartDelay(600);
					
					set.playTogether(setAnim,setAnim2,setAnim3,setAnim4);
					set.start();
					set.addListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// Focusing and calling showSoftInput opens the keyboard on the name
							// field. Pressing the IME's DONE then advances the same way as tapping
							// next.
							mEdBabyName.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) mEdBabyName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(mEdBabyName, 0);
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}else{
					mEdBabyName.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) mEdBabyName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mEdBabyName, 0);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Entry to the new-user setup. It shows layoutHeader and shrinks the head mask from 5x to
	 * normal size in 500 ms. Its end starts playAfterTwoAnim to bring in the photo options.
	 */
	private void playTwoAnim(){
		mLayoutHeader.setVisibility(View.VISIBLE);
		
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator loadAnimScale = getAnim(mImgHeadMask, "Scale", 500, 5f, 1f, new LinearInterpolator());
		animatorSet.play(loadAnimScale);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				playAfterTwoAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Over 800 ms, it slides layoutPzmz from just above the top edge to its own height plus 60 dp.
	 * It raises layoutShzt from the bottom edge to its height plus 100 dp above the bottom. Both
	 * photo buttons pop in with an overshoot, the camera button 400 ms after the gallery button.
	 * Each playTogether call adds one animator that starts with the set.
	 */
	private void playAfterTwoAnim(){
		mLayoutPzmz.setVisibility(View.VISIBLE);
		mLayoutShzt.setVisibility(View.VISIBLE);
		mLayoutButton.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		float height = mLayoutPzmz.getMeasuredHeight();
		ValueAnimator pzmzLoadAnim = getAnim(mLayoutPzmz, "Y", 800, 0-height, height + DptoPx.dip2px(this, 60), new LinearInterpolator());
		animatorSet.playTogether(pzmzLoadAnim);
		
		height = mLayoutShzt.getMeasuredHeight();
		float sHeight = DeviceUtils.getScreenHeight(this);
		// For example, a 1920 px screen and a 200 px layout end at 1720 px minus 100 dp.
		ValueAnimator shztLoadAnim = getAnim(mLayoutShzt, "Y", 800, sHeight, sHeight - height - DptoPx.dip2px(this, 100), new LinearInterpolator());
		animatorSet.playTogether(shztLoadAnim);
		
		ValueAnimator loadAnimGrayy = getAnim(mBtnHeadGrayy, "Scale", 800, 0f, 1f, new OvershootInterpolator());
		animatorSet.playTogether(loadAnimGrayy);
		// The camera button is zeroed up front because its animator waits 400 ms before applying
		// any value. Without this it would show at full size during the delay.
		ViewHelper.setScaleX(mBtnHeadPhoto, 0f);
		ViewHelper.setScaleY(mBtnHeadPhoto, 0f);
		ValueAnimator loadAnimPhoto = getAnim(mBtnHeadPhoto, "Scale", 800, 0f, 1f, new OvershootInterpolator());
		loadAnimPhoto.setStartDelay(400);
		animatorSet.playTogether(loadAnimPhoto);
		animatorSet.start();
	}
	
	/**
	 * Intro started from onCreate. Over 1000 ms the title moves up from mid-screen to 20 dp from
	 * the top. Over 800 ms the progress footer rises from the bottom edge to 120 dp above it. Its
	 * end starts playAfterOneAnim.
	 */
	private void playOneAnim(){
		AnimatorSet animatorSet = new AnimatorSet();
		float height = DeviceUtils.getScreenHeight(this);
		float width = DeviceUtils.getScreenWidth(this);
		// For example, on a 1920 px tall screen the title starts at y 960.
		ValueAnimator titleLoadAnim = getAnim(mImgTitle, "Y", 1000, height/2, DptoPx.dip2px(this, 20), new LinearInterpolator());
		ValueAnimator footerLoadAniM = getAnim(mLayoutProgress, "Y", 800, height, height - DptoPx.dip2px(this, 120), new LinearInterpolator());
		animatorSet.playTogether(titleLoadAnim, footerLoadAniM);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				playAfterOneAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Shows the background, then scales the baby image up (500 ms) and the six items (300 ms each)
	 * one after another, 2300 ms in all. Only its end sets isBegan, which releases the handler's
	 * message 1 poll.
	 */
	private void playAfterOneAnim(){
		mImgBkg.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator loadAnimBaby = getAnim(mImgBaby, "Scale", 500, 0f, 1f, new LinearInterpolator());
		ValueAnimator loadAnimItem1 = getAnim(mItem1, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		ValueAnimator loadAnimItem2 = getAnim(mItem2, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		ValueAnimator loadAnimItem3 = getAnim(mItem3, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		ValueAnimator loadAnimItem4 = getAnim(mItem4, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		ValueAnimator loadAnimItem5 = getAnim(mItem5, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		ValueAnimator loadAnimItem6 = getAnim(mItem6, "Scale", 300, 0f, 1f, new OvershootInterpolator());
		animatorSet.playSequentially(loadAnimBaby, loadAnimItem1, loadAnimItem2, loadAnimItem3, loadAnimItem4, loadAnimItem5, loadAnimItem6);
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				isBegan = true;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animatorSet.start();
	}
	
	
	/**
	 * Order matters: initView assigns every field before createUserInfo, whose callback writes to
	 * mProgressBar and mTips. The retry listener repeats the request and puts the footer back into
	 * the loading state that message -2 replaced.
	 */
	private void init(){
		initView();
		createUserInfo();
		test();
		mRetry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createUserInfo();
				mTips.setVisibility(View.VISIBLE);
				mTips.setText("正在获取宝宝信息...");
				mRetry.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Looks up every view, sets the head and arc colours, wires the shared click listener, fills
	 * the date wheels and requests the splash ad. layoutShoufa starts gone and vLine starts
	 * invisible.
	 */
	private void initView(){
		mImgAds = (ImageView) findViewById(R.id.imgAds);
		mImgTitle = (ImageView) findViewById(R.id.imgTitle);
		mImgBaby = (ImageView) findViewById(R.id.imgBaby);
		mImgBkg = (ImageView) findViewById(R.id.imgBkg);
		mItem1 = (ImageView) findViewById(R.id.item1);
		mItem2 = (ImageView) findViewById(R.id.item2);
		mItem3 = (ImageView) findViewById(R.id.item3);
		mItem4 = (ImageView) findViewById(R.id.item4);
		mItem5 = (ImageView) findViewById(R.id.item5);
		mItem6 = (ImageView) findViewById(R.id.item6);
		mImgHeadMask = (ImageView) findViewById(R.id.imgHeadMask);
		mImgHead = (RoundImageView) findViewById(R.id.imgHead);
		mShoufaImg = (ImageView) findViewById(R.id.shoufa_img);
		mImgHeadArc = (ArcView) findViewById(R.id.imgHeadArc);
		mImgHeadArc2 = (ArcView) findViewById(R.id.imgHeadArc2);
		mEdBabyName = (EditText) findViewById(R.id.edBabyName);
		mVHeadMaskBkg = findViewById(R.id.vHeadMaskBkg);
		mVBabyNameLine = findViewById(R.id.vBabyNameLine);
		mVLine = findViewById(R.id.vLine);
		mVLineRuler = findViewById(R.id.vLineRuler);
		mVLineRuler2 = findViewById(R.id.vLineRuler2);
		mLayoutProgress = (ViewGroup) findViewById(R.id.layoutProgress);
		mLayoutHeader = (ViewGroup) findViewById(R.id.layoutHeader);
		mLayoutPzmz = (ViewGroup) findViewById(R.id.layoutPzmz);
		mLayoutShzt = (ViewGroup) findViewById(R.id.layoutShzt);
		mLayoutButton = (ViewGroup) findViewById(R.id.layoutButton);
		mLayoutInfo = (ViewGroup) findViewById(R.id.layoutInfo);
		mLayoutJpy = (ViewGroup) findViewById(R.id.layoutJpy);
		mLayoutBbsr = (ViewGroup) findViewById(R.id.layoutBbsr);
		mLayoutDate = (ViewGroup) findViewById(R.id.layoutDate);
		mLayoutShoufa = (ViewGroup) findViewById(R.id.layoutShoufa);
		mTvNext = (TextView) findViewById(R.id.tvNext);
		mTvJrck = (TextView) findViewById(R.id.tvJrck);
		mTvBama = (TextView) findViewById(R.id.bama_tv);
		mTvJpy = (TextView) findViewById(R.id.jpy_tv);
		mBtnHeadGrayy = (Button) findViewById(R.id.btnHeadGrayy);
		mBtnHeadPhoto = (Button) findViewById(R.id.btnHeadPhoto);
		mTips = (TextView) findViewById(R.id.tips);
		mRetry = (Button) findViewById(R.id.retry);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		mImgHead.setBorderInsideColor(Color.parseColor("#c9ddae"));
		mImgHead.setBorderOutsideColor(Color.parseColor("#c9ddae"));
		mImgHead.setBorderAlpha(0xff);
		mImgHeadArc.setBorderColor(Color.parseColor("#d4d4d4"));
		mImgHeadArc2.setBorderColor(Color.parseColor("#d4d4d4"));
		
		mLayoutShzt.setOnClickListener(mOnClickListener);
		mBtnHeadGrayy.setOnClickListener(mOnClickListener);
		mBtnHeadPhoto.setOnClickListener(mOnClickListener);
		mTvNext.setOnClickListener(mOnClickListener);
		mTvJrck.setOnClickListener(mOnClickListener);
		
		mVLine.setVisibility(View.INVISIBLE);
		
		initDate();
		mEdBabyName.setOnEditorActionListener(new OnEditorActionListener() {
			
			// Returns false so the IME's default DONE handling still runs. As with the next
			// button, only a non-blank name starts playFourAnim.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
			    	if(!mEdBabyName.getText().toString().trim().equals("")){
			    		playFourAnim();
			    	}
			    }
			    return false;
			}
		});
		
		mLayoutShoufa.setVisibility(View.GONE);
		//获取广告
		RemoteUserDao.getSplashImg(this,new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				if(ho.getBool("status")){
					mImgAds.setVisibility(View.VISIBLE);
					HashObject data=ho.getHObject("data");
					ImageUtils.setNetBitmap(mImgAds, data.getString("img"));
					handler.sendEmptyMessageDelayed(4,data.getInt("stay_time")*1000);
				}
			}
		});
		
	}
	
	/**
	 * The wheels hold zero-padded strings, and handler message 2 reads their selected items to
	 * build the birthday. The mCur fields hold today's date for the initial selections.
	 */
	private ViewWheel mYear;
    private ViewWheel mMonth;
    private ViewWheel mDay;
    private int mCuryear;
    private int mCurMonth;
    private int mCurDays;
    private void initDate(){
    	mYear = (ViewWheel) findViewById(R.id.year);
		mMonth = (ViewWheel) findViewById(R.id.month);
		mDay = (ViewWheel) findViewById(R.id.day);
		
		Calendar c = Calendar.getInstance();
		mCuryear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the month list starts at "01"
		mCurMonth = c.get(Calendar.MONTH) + 1;
		mCurDays = c.get(Calendar.DATE);
		// year
		List<String> yearList = new ArrayList<String>();
		
		// Covers twelve years back through next year: for year Y, that is Y-12 to Y+1, 14 entries.
		// The current year is always in the list.
		for (int i = mCuryear - 12; i <= mCuryear + 1; i++) {
			yearList.add(String.valueOf(i));
		}
		mYear.setOffset(1);
		mYear.setItems(yearList);
		int index = yearList.indexOf(mCuryear + "");
		if (index < 0) {
			index = 0;
		}
		mYear.setSeletion(index);
		
		mYear.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Only February's length depends on the year, so a year change rebuilds the days
				// only while 02 is selected. The new list has 29 days in a leap year per
				// DateUtils.isLeapYear, otherwise 28. A selected day past the new end moves to the
				// last day, so day 30 becomes index 27 or 28.
				if(mMonth.getSeletedItem().equals("02")){
					List<String> dayList = new ArrayList<String>();
					int year = Integer.parseInt(item);
					int dd = 28;
					if (DateUtils.isLeapYear(year)) {
						dd = 29;
					}
					for (int j = 1; j <= dd; j++) {
						if (j >= 10) {
							dayList.add(String.valueOf(j));
						} else {
							dayList.add("0" + String.valueOf(j));
						}
					}
					mDay.setItems(dayList);
					if(mDay.getSeletedIndex()>dayList.size()-1){
						mDay.setSeletion(dayList.size()-1);
					}
				}
			}
		});
		
		// month
		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			if(i<10){
				monthList.add("0"+String.valueOf(i));
			}else{
				monthList.add(String.valueOf(i));
			}
		}
		mMonth.setOffset(1);
		mMonth.setItems(monthList);
		// Padded the same way as monthList, so month 3 is looked up as 03.
		index = monthList.indexOf(mCurMonth < 10 ? "0" + mCurMonth
				: mCurMonth + "");
		if (index < 0) {
			index = 0;
		}
		mMonth.setSeletion(index);
		mMonth.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Picks the day count from selectedIndex. Indices 4, 6, 9 and 11 get 30 days.
				// Index 2 gets 28, or 29 when the selected year is a leap year. Every other index
				// gets 31. After rebuilding, a selection beyond the list's end moves to the last
				// entry.
				if (selectedIndex == 4 || selectedIndex == 6
						|| selectedIndex == 9 || selectedIndex == 11) {
					List<String> dayList = new ArrayList<String>();
					for (int j = 1; j <= 30; j++) {
						if (j >= 10) {
							dayList.add(String.valueOf(j));
						} else {
							dayList.add("0" + String.valueOf(j));
						}
					}
					mDay.setItems(dayList);
					if(mDay.getSeletedIndex()>dayList.size()-1){
						mDay.setSeletion(dayList.size()-1);
					}
				} else if (selectedIndex == 2) {
					List<String> dayList = new ArrayList<String>();
					int dd = 28;
					int year = Integer.parseInt(mYear.getSeletedItem());

					if (DateUtils.isLeapYear(year)) {
						dd = 29;
					}
					for (int j = 1; j <= dd; j++) {
						if (j >= 10) {
							dayList.add(String.valueOf(j));
						} else {
							dayList.add("0" + String.valueOf(j));
						}
						
					}
					mDay.setItems(dayList);
					if(mDay.getSeletedIndex()>dayList.size()-1){
						mDay.setSeletion(dayList.size()-1);
					}
				} else {
					List<String> dayList = new ArrayList<String>();
					for (int j = 1; j <= 31; j++) {
						if (j >= 10) {
							dayList.add(String.valueOf(j));
						} else {
							dayList.add("0" + String.valueOf(j));
						}
						
					}
					mDay.setItems(dayList);
					if(mDay.getSeletedIndex()>dayList.size()-1){
						mDay.setSeletion(dayList.size()-1);
					}
				}
			}
		});
		
		List<String> dayList = new ArrayList<String>();
		for (int j = 1; j <= c.getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
			if (j >= 10) {
				dayList.add(String.valueOf(j));
			} else {
				dayList.add("0" + String.valueOf(j));
			}
		}
		mDay.setOffset(1);
		mDay.setItems(dayList);
		// The initial day list matches the length of the current month. A later wheel selection
		// rebuilds it.
		index = dayList.indexOf(mCurDays < 10 ? "0" + mCurDays: mCurDays + "");
		// Day 7 is looked up as 07 to match the padded entries. The guard falls back to the first
		// day if the lookup fails.
		if (index < 0) {
			index = 0;
		}
		mDay.setSeletion(index);
    }
	
	/**
	 * Shows the loading dialog and uploads mHeadBitmap through QiniuUtils. It then posts message 2
	 * with the returned key, or with default_baby_header when state is false, so the profile is
	 * still sent when the upload reports failure. Only an exception inside the callback posts -1,
	 * which closes the dialog and shows a toast.
	 */
	private void updateBaby(){
		showLoadingDialog("资料保存中...");
		QiniuUtils.uploadImageToQiniu(mHeadBitmap, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				try {
					String tempKey = "default_baby_header";
					if (ho.getBool("state")) {
						tempKey = ho.getString("key");
					}
					Message msg=new Message();
					msg.what=2;
					msg.obj=tempKey;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}
			}
		});
	}
	
	private void test(){
	}

	/**
	 * Asks RemoteUserDao to create the user. A true status sets progress to 50, loads the profile,
	 * health data and matrix key, and hands db_info to chkDbVersion, which carries on toward 100.
	 * A false status or any exception shows the failure text and posts -2 after 1000 ms.
	 */
	private void createUserInfo() {
		RemoteUserDao.create(this,new BizCallback<JSONObject>() {
			public void callback(JSONObject obj) {
				try {
					if (obj.getBoolean("status")) {
						// 保存相关信息
						mProgressBar.setProgress(50);
						JSONObject data = obj.getJSONObject("data");
						AppUtils.loadUserProfile(FirstActivity.this,data);
						AppUtils.loadHealthData(FirstActivity.this);
						// 更新key
						AppUtils.loadKey(data.getJSONArray("matrix"));
						chkDbVersion(data.getJSONObject("db_info"));
					}else{
						// A status of false or an exception in this callback leads to the retry
						// path.
						mTips.setText("获取宝宝资料失败，稍后再试");
						handler.sendEmptyMessageDelayed(-2, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mTips.setText("获取宝宝资料失败，稍后再试");
					handler.sendEmptyMessageDelayed(-2, 1000);
				}
			};
		});
	}

	/**
	 * Forwards this activity's extras to HomeGroupActivity with FLAG_ACTIVITY_NEW_TASK, then
	 * finishes, so back does not return to the setup screen.
	 */
	private void startHome() {
		Intent intent = new Intent(this, HomeGroupActivity.class);
		intent.putExtras(getIntent());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	private void waitLater(){
		handler.sendEmptyMessageDelayed(1, 100);
	}
	
	/**
	 * Marks loading as complete and starts the isBegan poll with message 1 after 100 ms. Every
	 * branch of chkDbVersion ends by calling this.
	 */
	private void goNext(){
		mProgressBar.setProgress(100);
		waitLater();
	}
	
	//升级数据库，新表用文件导入
	private void chkDbVersion(final JSONObject jsonObject) {
		try {
			boolean is_puthealth_data=AppUtils.getConfig(this).getBoolean("is_puthealth_data",false);//是否加入health数据
			String dbVersion = AppUtils.getDBVersion(this).trim();
			boolean needChange = !dbVersion.equals(jsonObject.getString("version"));
			if (needChange||!is_puthealth_data) {
				System.out.println("------downloading db");
				mTips.setText("正在为你添加宝宝菜谱");
				String fileUrl = jsonObject.getString("url");
				mProgressBar.setVisibility(View.VISIBLE);
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					int progress = 50;
					public void run() {
						if(progress<98){
							progress++;
						}
						mProgressBar.setProgress(progress);
					}
				};
				timer.schedule(task, 0, 100);
				AQuery aQuery=new AQuery(this);
				aQuery.ajax(fileUrl, File.class, new AjaxCallback<File>(){
					public void callback(String url, File f, AjaxStatus status) {
								try {
									if (status.getCode() == 200) {
										String md5 = MD5FileUtils.getFileMD5String(f).toLowerCase();
										if (md5.equals(jsonObject.getString("md5").toLowerCase())) {
											System.out.println("------unzip db");
											// The helper is closed before unzipping into the
											// database directory with AppSetting.MBFS_DB_KEY, and
											// the finally block reopens it even when unzip throws.
											MobileStoreDbHelper.closeInstance();
											try {
												ZipUtils.unzip(f.getAbsolutePath(), getDatabasePath("BabyFood.sqlite.new").getParent()+"/", AppSetting.MBFS_DB_KEY);
											} finally {
												MobileStoreDbHelper.initialize(getApplicationContext());
											}
											System.out.println("------unzip db end");
											MobileStoreDbHelper.initialize(getApplicationContext());
											putHealthData();
										}
									}
									// The timer stops on every outcome, including a non-200 status
									// or an MD5 mismatch, where the unzip is skipped. Progress
									// then jumps to 100 before goNext.
									timer.cancel();
									mProgressBar.setProgress(100);
									goNext();
								} catch (Exception e) {
									e.printStackTrace();
									timer.cancel();
									goNext();
								}
					};
				});
			}else{
				goNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			goNext();
		}
	}
	
	/**
	 * On a background thread, reads eight asset files named after their tables and inserts each
	 * comma-separated line as one row, with one transaction per table. A table that fails is
	 * rolled back, and is_puthealth_data is set only when all eight commit. If any table fails,
	 * chkDbVersion downloads again on the next launch.
	 */
	private void putHealthData(){
		new Thread(new Runnable() {
			public void run() {
				String[] tables = new String[] { "hk_head_boy", "hk_head_girl",
						"hk_height_boy", "hk_height_girl", "hk_score_boy",
						"hk_score_girl", "hk_weight_boy", "hk_weight_girl" };
				// 头围、身高、评分、体重表
				boolean allLoaded = true;
				for (String t : tables) {
					InputStream iStream = null;
					try {
						iStream = getResources().getAssets().open(t + ".txt");
						BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
						String line = null;
						MobileStoreDbHelper.getInstance().beginTrans();
						while ((line = reader.readLine()) != null) {
							String exps = "";
							for (String val : line.split(",")) {
								exps += val + ",";
							}
							String sql = " insert into " + t + " values("+ exps.substring(0, exps.length() - 1) + ")";
							MobileStoreDbHelper.getInstance().execSQL(sql);
						}
						MobileStoreDbHelper.getInstance().commitTrans();
						iStream.close();
					} catch (Exception e) {
						e.printStackTrace();
						allLoaded = false;
						if (iStream != null) {
							try {
								iStream.close();
							} catch (Exception ce) {
								ce.printStackTrace();
							}
						}
						MobileStoreDbHelper.getInstance().rollbackTrans();
					}
				}
				if (allLoaded) {
					try {
						AppUtils.getConfig(FirstActivity.this).put("is_puthealth_data", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		mPhotoSelectionAdapter = photoSelectionAdpter;
	}

	private static PhotoSelectionAdapter mPhotoSelectionAdapter;
	private static final int GALLERY_CODE = 2;
	private static final int CAPTURE_CODE = 1;

}
