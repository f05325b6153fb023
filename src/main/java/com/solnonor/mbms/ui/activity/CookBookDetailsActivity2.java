/*
 * Shows one recipe's detail screen. It loads the local food record named by the "food_id" extra,
 * fetches its favorite status from the server, and puts four fragments into tab containers below a
 * header image that can play the recipe video. Clicks on the tabs, collect, share and back buttons
 * all go through LayoutLis. Two Handlers share the work: `handler` drives the favorite-icon and
 * heart animations, and `mHandler` drives video progress, auto-hiding of the controls and
 * buffering detection. The orientation sensor, onConfigurationChanged, fullScreen and the stored
 * "isCloseLand" flag together choose between portrait, landscape video and launching
 * ZuoFaLandActivity. onCreate must run init, loadBody and initVideo in that order, because
 * initVideo reads mFoodInfo and onResume calls zf_fragm.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.adapter.CookBookDetailsAdapter;
import com.solnonor.mbms.ui.dialog.AddHeartDialog;
import com.solnonor.mbms.ui.dialog.LoadingDialog;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.ui.dialog.VideoPlayDialog;
import com.solnonor.mbms.ui.dialog.YaoQinDialog;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.BitmapUtils;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.FullScreenVideoView;
import com.solnonor.mbms.widget.XScrollView;
import com.solnonor.mbms.widget.XScrollView.OnScrollChangedListener;
import com.solnonor.yueshi.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CookBookDetailsActivity2 extends FragmentActivity{

	List<Map<String, Object>> mCookBookMaps = new ArrayList<Map<String, Object>>();

	CookBookDetailsAdapter mCookBookDetailsAdapter;

	public ImageView mBackImage,mCollcetImage;
	private ImageView mBananerImage;

	private View mYongliaoView,mZuofaView,mShuojijuView,mGenzhezuoView;

	private LinearLayout mContainer;

	private LinearLayout tab_layout;
	
	private RelativeLayout share_layout;
	
	private TextView mYongLiaoText,mZuoFaText,mShuoJiJuText,mGenZheZuoText;
	
	private RelativeLayout mYongLiao,mZuoFa,mShuoJiJu,mGenZheZuo;
	
	private LinearLayout layout_one,layout_two,layout_three,layout_four;
	
	private ImageView mLoadingView;
	
	/**
	 * Comes from the "food_id" intent extra, or 740 when the extra is missing. It keys every
	 * server call and the ZuoFaLandActivity launch.
	 */
	private int mFoodId;

	/**
	 * 1 when the food is in the user's favorites, 0 when it is not. getData sets it from the
	 * server and handler messages 0 and 1 update it. The collect button sends the opposite value
	 * to the server.
	 */
	public int mColloctStatus;

	private ImageView mShareButton,mTips;

	private XScrollView xScrollView;

	private ListView mXListView;

	private boolean isShareWechatHaoyou = false;

	private boolean isClick = true;

	private LinearLayout mCollcetButton,spaceHolder;
	/**
	 * 视频相关
	 */
	private ImageView start_play_button,play_btn,full_screen_btn;
	
	private RelativeLayout play_layout,bottom_layout;
	
	/**
	 * isClickPlay becomes true once play() receives an enabled video and is cleared only in
	 * playCompled. This lets isPlaying report true while the video is preparing or paused.
	 */
	private boolean isPause = false,isClickPlay = false;
	
	/**
	 * Whether the screen is currently treated as landscape. fullScreen and the orientation
	 * listener both flip it.
	 */
	private boolean mIsLand = false;

	/**
	 * Set by fullScreen so that the orientation listener treats the forced rotation as pending.
	 * Automatic rotation stays off until the device is physically turned to the matching
	 * orientation.
	 */
	private boolean mClick = false;

	/**
	 * Cleared by fullScreen when it forces landscape. While it is false, a portrait sensor reading
	 * does not undo the forced landscape.
	 */
	private boolean mClickLand = true;

	/**
	 * Cleared by fullScreen when it forces portrait. While it is false, a landscape sensor reading
	 * is ignored until the device is seen upright.
	 */
	private boolean mClickPort = true;

	/**
	 * Stops the sensor from launching the landscape steps screen more than once. It is set before
	 * the synthetic landscape configuration change and cleared when request 46465 returns in
	 * onActivityResult.
	 */
	private boolean mIsZuoFa = false;

	/**
	 * The next frame of imageId for handler message 3. It wraps to 0 after 20 frames.
	 */
	public int index =0;	
	
	/**
	 * Dialog ids handled by onCreateDialog. VIDEO_DIALOG (1000) builds the invitation dialog
	 * through getVideoDialog2, and play() also shows it when the server reports the video as not
	 * enabled.
	 */
	public static final int ADD_HEART_DIALOG = 2;

	public static final int VIDEO_DIALOG = 1000;

	public static final int LOADING_DIALOG = 100;

	public static final int SHARE_DIALOG = 0;
	
	/**
	 * Milliseconds after preparation before hideRunnable toggles the video controls.
	 */
	private static final int HIDE_TIME = 5000;

	ImageView image_blur;
	
	/**
	 * onActivityResult forwards this request code to the fragment in layout_three. Results with
	 * other codes, apart from 46465, go to layout_four.
	 */
	public int sjj_requestcode = 1313;
	
	public int gzz_requestcode = 3131;
	
	private LoadingDialog loadingDialog;
	
	VideoPlayDialog videoPlayDialog;
	
	AddHeartDialog addHeartDialog;
	
	ShareDialog mShareDialog;

	private ProgressBar progressBar;

	/**
	 * If this is nonzero when the video is prepared, playback seeks to it (in ms).
	 */
	private int playTime;

	private FullScreenVideoView videoview;

	private ImageView dark_mask;

	/**
	 * Kept so that onResume can call setLandImage on the steps fragment.
	 */
	ZuoFaFragment zf_fragm;

	private ImageView mAddAnimImage;

	OrientationEventListener mOrientationEventListener;

	private LayoutInflater mListContainer;

	/**
	 * When this is non-null, onActivityResult gives it every result except request 46465.
	 */
	private FrontiaAuthorization mAuthorization;

	/**
	 * 收藏状态更新
	 */
	Handler handler = new Handler(){
		// Message codes: 0 and 1 set the not-collected and collected states. The first message
		// after entering sets the icon at once; later ones play a scale animation, then post 5 or
		// 4 after 200 ms to swap the icon and play a second scale. Message 3 advances the heart
		// animation and message 2 hides it.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Clearing isCollceted re-enables the collect button, which sets the flag while
				// its request is in flight.
				isCollceted = false;
				// The first status after the screen opens comes from getData and must not animate,
				// so it only sets the icon.
				if(isFristEnter){
					isFristEnter = false;
					mColloctStatus = 0;
					mCollcetImage.setImageResource(R.drawable.collect_icon_720);
				}else{
					AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.08f, 200, 1, 0, mCollcetImage);
					AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.08f, 200, 1, 0, mCollcetImage);
					handler.sendEmptyMessageDelayed(5, 200);
					mColloctStatus = 0;
				}
				break;
			case 5:
				mCollcetImage.setImageResource(R.drawable.collect_icon_720);
				AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.28f, 800, 0, 1, mCollcetImage);
				AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.28f, 800, 0, 1, mCollcetImage);
				break;
			case 1:
				isCollceted = false;
				if(isFristEnter){
					isFristEnter = false;
					mColloctStatus = 1;
					mCollcetImage.setImageResource(R.drawable.collect_icon_sel_720);
				}else{
					AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.08f, 200, 1, 0, mCollcetImage);
					AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.08f, 200, 1, 0, mCollcetImage);
					handler.sendEmptyMessageDelayed(4, 200);
					mColloctStatus = 1;
				}
				break;
			case 4:
				mCollcetImage.setImageResource(R.drawable.collect_icon_sel_720);
				AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.28f, 800, 0, 1, mCollcetImage);
				AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.28f, 800, 0, 1, mCollcetImage);
				break;
			/**
			 * 动画
			 */
			case 3:
				mAddAnimImage.setVisibility(View.VISIBLE);
				// Each message shows one frame and reposts itself 20 ms later. After the 20th
				// frame, index returns to 0 and message 2 hides the image, so one run takes
				// roughly 20 × 20 ms.
				mAddAnimImage.setImageResource(imageId[index++]);
				if(index==20){
					index=0;
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessageDelayed(3, 20);
				}
				break;
			case 2:
				mAddAnimImage.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	FrontiaSocialShareListener mFrontiaSocialShareListener = new FrontiaSocialShareListener(){


		@Override
		public void onSuccess() {
			System.out.println("----share weixin onSuccess");
			// The record is stored as "date:count". The count is used only when its date part
			// equals today's date string; otherwise counting restarts at 0.
			String doShareCount = AppUtils.getConfig(CookBookDetailsActivity2.this).getString("doShareCount", "1989-09-25:0");
			String date = DateUtils.getDateString(new Date(), false);
			String[] shareRecord = doShareCount.split(":");
			int shareCount = date.equals(shareRecord[0]) ? Integer.valueOf(shareRecord[1]) : 0;
			System.out.println("----shareCount"+doShareCount);
			// Example: if today's record holds 2, this share reports the task, plays the hearts
			// and stores today:3. The next successful share sees 3 and only shows the limit toast.
			if(shareCount>=3){//判断当天是否分享三次
				ToastUtils.showLong(CookBookDetailsActivity2.this, "每天分享三次之后将不会获得积分喔");
			}else{
				// Reports the finished share task to the server. The heart animation plays in its
				// callback.
				RemoteFoodDao.finishedTask(CookBookDetailsActivity2.this, 1,new BizCallback<HashObject>() {
					
					@Override
					public void callback(HashObject response) {
						startAddHeartAnim();
					}
				});
				shareCount++;
				// A failed write is only logged, so the count stays unchanged in storage.
				try {
					AppUtils.getConfig(CookBookDetailsActivity2.this).put("doShareCount", date+":"+shareCount);
					System.out.println("----put shareCount"+date+":"+shareCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Shown after every successful share, including those over the daily limit.
			ToastUtils.showLong(CookBookDetailsActivity2.this, "分享成功");

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			System.out.println("----share weixin onFailure");
			CustomToast.show(CookBookDetailsActivity2.this, "分享失败："+errorMessage, 0);
		}

		@Override
		public void onCancel() {
			System.out.println("----share weixin onCancel");
		}};

	boolean isCollceted = false,isFristEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook_details_hander2);
		
		// init must run first: it sets mFoodInfo, which initVideo reads, and loadBody creates
		// zf_fragm, which onResume uses.
		init();
		loadBody();
		initVideo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 46465 is the request code setScreenLand uses for ZuoFaLandActivity. Clearing mIsZuoFa
		// lets the sensor launch it again.
		if(requestCode==46465){
			mIsZuoFa = false;
		}else if(mAuthorization!=null){
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode==sjj_requestcode){
			// Results for sjj_requestcode go to the fragment in layout_three. Any other code
			// reaching this point goes to the layout_four fragment.
			getSupportFragmentManager().findFragmentById(R.id.layout_three).onActivityResult(requestCode, resultCode, data);
		}else{
			getSupportFragmentManager().findFragmentById(R.id.layout_four).onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setScreenPortrait(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public ImageView getmBackImage() {
		return mBackImage;
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 740);
		
		// The local record's month_id names a separate analytics event for each baby month.
		HashObject recipeInfo = BabyFoodDao.getFood(mFoodId);
		int babyMonth = recipeInfo.getInt("month_id");
		MobclickAgent.onEvent(this, "shipu-detail-"+babyMonth, "进入"+babyMonth+"月食谱详情");
		
		// Starts the server request for favorite status. Its result arrives through handler
		// messages 0 or 1.
		getData();

		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		mTips = (ImageView) findViewById(R.id.tips);
		mAddAnimImage = (ImageView) findViewById(R.id.add_anim_iamge);

		mContainer = (LinearLayout) findViewById(R.id.container_body);
		spaceHolder = (LinearLayout) findViewById(R.id.spaceHolder);
		layout_one = (LinearLayout) findViewById(R.id.layout_one);
        layout_two = (LinearLayout) findViewById(R.id.layout_two);
        layout_three = (LinearLayout) findViewById(R.id.layout_three);
        layout_four = (LinearLayout) findViewById(R.id.layout_four);
        
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        image_blur = (ImageView) findViewById(R.id.image_blur);
		
		mYongLiao = (RelativeLayout)findViewById(R.id.yongliao);
		mZuoFa = (RelativeLayout) findViewById(R.id.zuofa);
		mShuoJiJu = (RelativeLayout) findViewById(R.id.shuojiju);
		mGenZheZuo = (RelativeLayout) findViewById(R.id.genzhezuo);
		
		mBananerImage = (ImageView) findViewById(R.id.bananer_image);
		
		mYongLiaoText = (TextView) findViewById(R.id.yongliao_text);
		mZuoFaText = (TextView) findViewById(R.id.zuofa_text);
		mShuoJiJuText = (TextView) findViewById(R.id.shuojiju_text);
		mGenZheZuoText = (TextView) findViewById(R.id.genzhezuo_text);
		
		
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mCollcetImage = (ImageView) findViewById(R.id.collcet_image);
		
		mShareButton = (ImageView) findViewById(R.id.share_button);
		mCollcetButton = (LinearLayout) findViewById(R.id.collcet_button);
		
		mYongliaoView = findViewById(R.id.yongliao_view);
		mZuofaView = findViewById(R.id.zuofa_view);
		mShuojijuView = findViewById(R.id.shuojiju_view);
		mGenzhezuoView = findViewById(R.id.genzhezuo_view);
		
		xScrollView = (XScrollView) findViewById(R.id.parallaxscrollview);

		LayoutLis layoutLis = new LayoutLis();
		mYongLiao.setOnClickListener(layoutLis);
		mZuoFa.setOnClickListener(layoutLis);
		mShuoJiJu.setOnClickListener(layoutLis);
		mGenZheZuo.setOnClickListener(layoutLis);
		mBackImage.setOnClickListener(layoutLis);
		mShareButton.setOnClickListener(layoutLis);
		mCollcetButton.setOnClickListener(layoutLis);
		spaceHolder.setOnClickListener(layoutLis);
		// Records raw screen coordinates and returns false so the click still reaches LayoutLis.
		// Its spaceHolder case passes these coordinates to doContainerClick.
		spaceHolder.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				containerCickX = event.getRawX();
				containerCickY = event.getRawY();
				return false;
			}
		});
		
		// The local record read here supplies the name, pic_url, video_url, isvideo and food_id
		// used throughout the screen.
		mFoodInfo = BabyFoodDao.getFood(mFoodId);

		// Appends image-processing query parameters to the picture URL before loading it into the
		// banner.
		ImageUtils.setNetBitmap(mBananerImage, mFoodInfo.getString("pic_url")+"?imageMogr2/format/jpg/interlace/1");
		
		mLoadingView = (ImageView) findViewById(R.id.frame_image);
		// Starts the frame animation shown behind the banner image.
		mLoadingView.setImageResource(R.anim.loading_anim);
		AnimationDrawable anim = (AnimationDrawable) mLoadingView.getDrawable();
		anim.start();
		isFrist();
		
		// The blurred mask starts fully transparent, and the scroll listener fades it in.
		bitmap = BitmapUtils.createBlurBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.cover_mask_720)).getBitmap(), 1);
		image_blur.setImageBitmap(bitmap);
		image_blur.setAlpha(0);
		// Fades dark_mask in over the first 165 dp of scroll and image_blur in over 75 dp starting
		// at 200 px. Example at 2 px per dp: t=165 gives a mask alpha of 127, and t=275 gives a
		// blur alpha of (75/150)×255 = 127. From t=450 the blur is fully opaque. Values outside
		// 0..255 are skipped, so the last value in range stays. dark_mask is found in initVideo,
		// which has already run by the time any scroll occurs.
		xScrollView.setOnScrollListener(new OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

				dark_mask.setVisibility(View.VISIBLE);
				float param = 0;
				if(t<=0){
					param = DptoPx.dip2px(CookBookDetailsActivity2.this, 165);
				}else{
					param = 10000f/(t*DptoPx.dip2px(CookBookDetailsActivity2.this, 165));
					
				}
				int s = (int) ((float)t/DptoPx.dip2px(CookBookDetailsActivity2.this, 165) * 255);
				int a = 0;
				if(t>=200){
					a = (int) ((float)(t-200)/DptoPx.dip2px(CookBookDetailsActivity2.this, 75) * 255);
				}
				System.out.println("t = "+t+"  "+",alpha = "+s);
				if(s<=255&&s>=0){
					dark_mask.setAlpha(s);
				}
				if(a<=255&&a>=0){
					image_blur.setAlpha(a);
				}
				if(t>=450){
					image_blur.setAlpha(255);
				}
			}
		});
		// OVER_SCROLL_NEVER is available only from API 9, hence the version check.
		if(Integer.parseInt(Build.VERSION.SDK)>=9){
			xScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Shows the tips overlay only on the first visit, tracked by "isFristCookBook" in the
	 * MBFS_CONFIG store. If the write throws, the flag stays true and the tips appear again on the
	 * next visit. Tapping the overlay hides it.
	 */
	public void isFrist() {
		ConfigManager cm = new ConfigManager(this,"MBFS_CONFIG");
		boolean isfrist = cm.getBoolean("isFristCookBook", true);
		if(isfrist){
			try {
				cm.put("isFristCookBook", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTips.setVisibility(View.VISIBLE);
		}else{
			mTips.setVisibility(View.GONE);
		}
		mTips.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTips.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rebinds the four tab containers and their texts to the views of a newly inflated header,
	 * then adds that header to mXListView. Afterwards setHanderTextColor colors the header's
	 * texts, while setViewVisibility still uses the indicator views found in init.
	 */
	public void addHander() {
		mListContainer = LayoutInflater.from(this);
		View handerView = mListContainer.inflate(R.layout.activity_cookbook_details_hander, null);

		mYongLiao = (RelativeLayout)handerView.findViewById(R.id.yongliao);
		mZuoFa = (RelativeLayout) handerView.findViewById(R.id.zuofa);
		mShuoJiJu = (RelativeLayout) handerView.findViewById(R.id.shuojiju);
		mGenZheZuo = (RelativeLayout) handerView.findViewById(R.id.genzhezuo);

		mYongLiaoText = (TextView) handerView.findViewById(R.id.yongliao_text);
		mZuoFaText = (TextView) handerView.findViewById(R.id.zuofa_text);
		mShuoJiJuText = (TextView) handerView.findViewById(R.id.shuojiju_text);
		mGenZheZuoText = (TextView) handerView.findViewById(R.id.genzhezuo_text);

		LayoutLis layoutLis = new LayoutLis();
		mYongLiao.setOnClickListener(layoutLis);
		mZuoFa.setOnClickListener(layoutLis);
		mShuoJiJu.setOnClickListener(layoutLis);
		mGenZheZuo.setOnClickListener(layoutLis);

		mXListView.addHeaderView(handerView);
	}

	/**
	 * Handles every clickable in the activity. AppUtils.isFastDoubleClick filters rapid repeats
	 * before any case runs. Each tab case shows only its own indicator and gives only its own
	 * label the highlight color.
	 */
	class LayoutLis implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(!AppUtils.isFastDoubleClick()){
				switch (v.getId()) {
				case R.id.yongliao:
					setViewVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
					setHanderTextColor("#657d10", "#9fabb4", "#9fabb4", "#9fabb4");
					break;
				case R.id.zuofa:
					setViewVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
					setHanderTextColor("#9fabb4", "#657d10", "#9fabb4", "#9fabb4");
					break;
				case R.id.shuojiju:
					setViewVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
					setHanderTextColor("#9fabb4", "#9fabb4", "#657d10", "#9fabb4");
					break;
				case R.id.genzhezuo:
					setViewVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
					setHanderTextColor("#9fabb4", "#9fabb4", "#9fabb4", "#657d10");
					break;
				case R.id.back_image:
					finish();
					break;
				case R.id.share_button:
					showDialog(SHARE_DIALOG);
					// Locks portrait while the share dialog is open. onCreateDialog also does
					// this, and its dismiss listener restores the orientation policy.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case R.id.collcet_button:
					// isCollceted guards against a second request while one is pending. Example:
					// with status 0 the request sends 1; on success the toast shows and message 1
					// switches the icon and sets the status to 1.
					if(!isCollceted){
						isCollceted = true;
						RemoteFoodDao.addFavFoods(CookBookDetailsActivity2.this, mFoodId, mColloctStatus == 1 ? 0 : 1, new BizCallback<HashObject>() {
							
							@Override
							public void callback(HashObject response) {
								boolean status = response.getBool("status");
								// RESULT_OK and AppSetting.IS_COLLECT are set on every response,
								// whatever its status.
								setResult(RESULT_OK);
								AppSetting.IS_COLLECT =  true;
								if (status) {
									if (mColloctStatus == 0) {
										CustomToast.show(CookBookDetailsActivity2.this, "收藏食谱成功", 0);
										handler.sendEmptyMessage(1);
									} else {
										CustomToast.show(CookBookDetailsActivity2.this, "取消收藏", 0);
										handler.sendEmptyMessage(0);
									}
								} else {
									CustomToast.toast(CookBookDetailsActivity2.this, "您操作未成功！", 0);
								}
							}
						});
					}
					break;
				case R.id.spaceHolder:
					doContainerClick();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Hit-tests the recorded raw tap against the screen rectangles of three buttons, in order:
	 * start, pause, full screen. Example: a start button at (100,400) sized 80×80 is hit by a tap
	 * at (130,450) if it is visible. The full-screen rectangle counts only while play_btn is
	 * visible. A tap that misses all three toggles the controls, but only while the video is
	 * playing.
	 */
	private void doContainerClick() {
		int [] location = new int[2];
		// The same location array is reused for each button, so each coordinate pair is copied out
		// before the next lookup.
		start_play_button.getLocationOnScreen(location);
		float start_play_buttonX = location[0];
		float start_play_buttonY = location[1];
		int start_play_btn_height = start_play_button.getHeight();
		int start_play_btn_width = start_play_button.getWidth();
		
		play_btn.getLocationOnScreen(location);
		float play_btnX = location[0];
		float play_btnY = location[1];
		int play_btn_height = play_btn.getHeight();
		int play_btn_width = play_btn.getWidth();
		
		full_screen_btn.getLocationOnScreen(location);
		float full_screen_btnX = location[0];
		float full_screen_btnY = location[1];
		int full_screen_btn_height = full_screen_btn.getHeight();
		int full_screen_btn_width = full_screen_btn.getWidth();
		
		System.out.println("--------"+containerCickY+"-"+start_play_buttonY+"    "+containerCickX+"-"+start_play_buttonX);
		if (containerCickY>=start_play_buttonY&&containerCickY<=start_play_buttonY+start_play_btn_height
				&&containerCickX>=start_play_buttonX&&containerCickX<=start_play_buttonX+start_play_btn_width
				&&start_play_button.getVisibility() == View.VISIBLE) {
			if (!isPlaying()) {
				play();
			}
		} else if (containerCickY>=play_btnY&&containerCickY<=play_btnY+play_btn_height
				&&containerCickX>=play_btnX&&containerCickX<=play_btnX+play_btn_width
				&&play_btn.getVisibility() == View.VISIBLE) {
			pause();
		} else if (containerCickY>=full_screen_btnY&&containerCickY<=full_screen_btnY+full_screen_btn_height
				&&containerCickX>=full_screen_btnX&&containerCickX<=full_screen_btnX+full_screen_btn_width
				&&play_btn.getVisibility() == View.VISIBLE) {
			fullScreen();
		} else {
			if (isPlaying()) {
				showOrHide();
			}
		}
		
		
	}

	/**
	 * Arguments are, in order: ingredients, method, tools and follow-along, matching the four tab
	 * indicators.
	 */
	public void setViewVisibility(int a,int b,int c,int d){
		mYongliaoView.setVisibility(a);
		mZuofaView.setVisibility(b);
		mShuojijuView.setVisibility(c);
		mGenzhezuoView.setVisibility(d);
	}

	/**
	 * Same order as setViewVisibility. Color.parseColor throws IllegalArgumentException on a
	 * malformed color string.
	 */
	public void setHanderTextColor(String a,String b,String c,String d){
		mYongLiaoText.setTextColor(Color.parseColor(a));
		mZuoFaText.setTextColor(Color.parseColor(b));
		mShuoJiJuText.setTextColor(Color.parseColor(c));
		mGenZheZuoText.setTextColor(Color.parseColor(d));
	}

	private HashObject mFoodInfo;

	/**
	 * Replaces all four tab containers in one transaction. Other methods later find these
	 * fragments by container id (layout_three, layout_four). ZuoFaFragment gets this activity as
	 * its parent.
	 */
	public void loadBody(){

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		YongLiaoFragment yl_fragm = new YongLiaoFragment();
		ft.replace(R.id.layout_one, yl_fragm);
		zf_fragm = new ZuoFaFragment();
		zf_fragm.setParent(this);
		ft.replace(R.id.layout_two, zf_fragm);
		ShuoJiJuFragment sjj_fragm = new ShuoJiJuFragment();
		ft.replace(R.id.layout_three, sjj_fragm);
		GenZheZuoFragment gzz_fragm = new GenZheZuoFragment();
		ft.replace(R.id.layout_four, gzz_fragm);
		ft.commit();

	}
	
	/**
	 * Also true between play() and playCompled even when the VideoView is paused or still
	 * preparing, because isClickPlay covers those states.
	 */
	public boolean isPlaying() {
		return videoview.isPlaying() || isClickPlay;
	}
	
	/**
	 * Acts only while no dialog is open (isForeground) and landscape is not turned off by
	 * "isCloseLand". In that case it closes the follow-along fragment's choose dialog and switches
	 * the layout. The orientation listener also calls this directly, with a synthetic landscape
	 * Configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		System.out.println("---------------configchanged:"+config.orientation+"   "+AppSetting.IS_INTENT_CONGIFRATION);
		if(!isForeground){
			super.onConfigurationChanged(config);
		}else if(AppUtils.getConfig(this).getBoolean("isCloseLand", false)){
			super.onConfigurationChanged(config);
		}else{
			GenZheZuoFragment genzhezuo_fragment = ((GenZheZuoFragment)getSupportFragmentManager().findFragmentById(R.id.layout_four));
			genzhezuo_fragment.closeChooseDialog();
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setScreenProi();
			} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setScreenLand();
			}
			super.onConfigurationChanged(config);
		}
		
		
	}
	boolean isForeground = true;
	/**
	 * Opening any dialog clears isForeground and locks portrait, so rotations are ignored while it
	 * is up. Dismissing or cancelling it restores both. Cancel also removes the dialog so that the
	 * next showDialog builds it again. Unknown ids fall through to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		isForeground = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Dialog dialog = null;
		switch(id) {
		case SHARE_DIALOG:
			dialog = getShareDialog();
			break;
		case LOADING_DIALOG:
			dialog = getLoadingDialog();
			break;
		case VIDEO_DIALOG:
			dialog = getVideoDialog2();
			break;
		case ADD_HEART_DIALOG:
			dialog = getAddHeartDialog();
			break;
		}
		if(dialog != null) {
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isForeground = true;
					setIsCloseLand();
				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					setIsCloseLand();
					 dismissDialog(id);
					 removeDialog(id);
					 isForeground = true;
				}
			});
		}else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public Dialog getAddHeartDialog(){
		addHeartDialog = new AddHeartDialog(this);
		return addHeartDialog;
	}

	/**
	 * Both buttons fetch the current user's invitation code, then share text containing it through
	 * mFrontiaSocialShareListener, so these shares also count toward the daily reward limit. The
	 * dialog closes right away instead of waiting for the callback. The link and logo come from
	 * system properties, with built-in defaults.
	 */
	public Dialog getVideoDialog2() {
		final YaoQinDialog dialog = new YaoQinDialog(this);
		dialog.getQq_haoyou_layout().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteUserDao.getInvitationCode(CookBookDetailsActivity2.this, User.getInstance().getuId(), new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject result) {
						HashObject response = new HashObject();
						response.put("title", "萌宝辅食邀请码");
						response.put("linkurl", System.getProperty("mbms.share.app.url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solnonor.mbms&g_f=991653"));
						response.put("imageuri", System.getProperty("mbms.share.logo.url", "http://203.0.113.10:8090/test/icon/logo.png"));
						response.put("content", "邀请码："+result.getHObject("data").getInt("code")+" 下载萌宝辅食app。（用手机QQ打开）");
						BaiduSocial.shareQQFriend(CookBookDetailsActivity2.this, response, mFrontiaSocialShareListener);
					}
				});
				dialog.dismiss();
			}
		});
		dialog.getWeinxin_haoyou_layout().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteUserDao.getInvitationCode(CookBookDetailsActivity2.this, User.getInstance().getuId(), new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject result) {
						HashObject response = new HashObject();
						response.put("title", "萌宝辅食邀请码");
						response.put("linkurl", System.getProperty("mbms.share.app.url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solnonor.mbms&g_f=991653"));
						response.put("imageuri", System.getProperty("mbms.share.logo.url", "http://203.0.113.10:8090/test/icon/logo.png"));
						response.put("content", "邀请码："+result.getHObject("data").getInt("code")+" 下载萌宝辅食app 陪伴宝宝成长每一天！");
						BaiduSocial.shareWeixinHaoyou(CookBookDetailsActivity2.this, response, mFrontiaSocialShareListener);
					}
				});
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * After two recorded comments, the comment row shows its "done" view and is disabled, so its
	 * click listener no longer fires. Clicking it opens this package's market page, reports the
	 * task, and increments doCommentCount whether or not the callback arrives.
	 */
	public Dialog getVideoDialog() {
		videoPlayDialog = new VideoPlayDialog(this);
		final int doCommentCount = AppUtils.getConfig(this).getInt("doCommentCount", 0);
		if(doCommentCount >= 2){
			videoPlayDialog.getYiping().setVisibility(View.VISIBLE);
			videoPlayDialog.getFabiao_layout().setEnabled(false);
		}
		videoPlayDialog.getClose_button().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		videoPlayDialog.getFabiao_layout().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("market://details?id="+getPackageName()));
				startActivity(installIntent);
				RemoteFoodDao.finishedTask(CookBookDetailsActivity2.this, 2,new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						// onResume reads this flag to play the heart animation when the user
						// returns from the market page.
						isFabiao = true;
					}
				});
				try {
					AppUtils.getConfig(CookBookDetailsActivity2.this).put("doCommentCount", doCommentCount+1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		videoPlayDialog.getPengyouquan_layout().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢噢，爸比，妈咪们都有来看看吧~", getText(R.string.app_name), (String) mFoodInfo.get("name"));
				RemoteUserDao.getShortUrl(CookBookDetailsActivity2.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						shareWeixin(shareTxt, response);
					}
				});
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		return videoPlayDialog;
	}

	public Dialog getLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		return loadingDialog;
	}

	/**
	 * The share text combines the app name and the food name. Each channel except the microblog
	 * one fetches a short URL for this user and food, then builds the share content in the
	 * callback. The dialog is dismissed and removed at once, so it is built fresh each time.
	 */
	public Dialog getShareDialog() {
		final String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢噢，爸比，妈咪们都有来看看吧~", getText(R.string.app_name), (String) mFoodInfo.get("name"));
		mShareDialog = new ShareDialog(this);

		mShareDialog.getmCancelButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmWeixinHaoyou().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RemoteUserDao.getShortUrl(CookBookDetailsActivity2.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

						shareWeixinHaoyou(shareTxt, response);
					}
				});
				
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				RemoteUserDao.getShortUrl(CookBookDetailsActivity2.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

						shareWeixin(shareTxt, response);
					}
				});
				
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmXinlangWeibo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// shareSinaWeibo closes this dialog itself and hands off to ShareActivity.
				shareSinaWeibo();
			}
		});
		mShareDialog.getmQQShare().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RemoteUserDao.getShortUrl(CookBookDetailsActivity2.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

						shareQQFriend(shareTxt, response);
					}
				});
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmQQKongJianShare().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteUserDao.getShortUrl(CookBookDetailsActivity2.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

						shareQQZone(shareTxt, response);
					}
				});
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		return mShareDialog;
	}

	/**
	 * On success, colloct_status is stored and sent as the handler message code, so 0 or 1 selects
	 * the icon. Because isFristEnter is still true at this point, no animation plays. A failed
	 * status shows the network error toast and leaves mColloctStatus unchanged.
	 */
	public void getData(){
		RemoteFoodDao.getFoodDetail(this, User.getInstance().getuId(), mFoodId,new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					mColloctStatus = response.getHObject("data").getInt("colloct_status");
					handler.sendEmptyMessage(mColloctStatus);
				}else{
					CustomToast.toast(CookBookDetailsActivity2.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	/**
	 * Builds the common share content: the food name as title, the formatted text, the short URL
	 * from the response's data.tinyurl, and the food picture. The four channel helpers differ only
	 * in the BaiduSocial method they call; this one also records isShareWechatHaoyou.
	 */
	private void shareWeixinHaoyou(String shareTxt, HashObject response) {
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));

		BaiduSocial.shareWeixinHaoyou(this, hoContent, mFrontiaSocialShareListener);
		isShareWechatHaoyou = true;
	}
	
	private void shareWeixin(String shareTxt, HashObject response) {
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));
		
		BaiduSocial.shareWeixin(this, hoContent, mFrontiaSocialShareListener);
	}
	
	private void shareSinaWeibo() {
		dismissDialog(SHARE_DIALOG);
		removeDialog(SHARE_DIALOG);
		
		Intent intent = new Intent(this,ShareActivity.class);
		// Passes the whole food record as the "food" extra.
		intent.putExtra("food", mFoodInfo);
		startActivity(intent);
	}
	
	private void shareQQFriend(String shareTxt, HashObject response) {
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));
		
		BaiduSocial.shareQQFriend(this, hoContent, mFrontiaSocialShareListener);
	}
	
	private void shareQQZone(String shareTxt, HashObject response) {
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));
		
		BaiduSocial.shareQZone(this, hoContent, mFrontiaSocialShareListener);
	}
	
	
	/**
	 * 视频相关
	 */
	public void initVideo(){
		// Runs after init, because it reads mFoodInfo. The start button is shown only when the
		// record's isvideo flag is set.
		start_play_button = (ImageView) findViewById(R.id.start_play_button);
		play_btn = (ImageView) findViewById(R.id.play_btn);
		dark_mask = (ImageView) findViewById(R.id.dark_mask);
		full_screen_btn = (ImageView) findViewById(R.id.full_screen_btn);
		play_layout = (RelativeLayout) findViewById(R.id.play_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		videoview = (FullScreenVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		play_btn.setImageResource(R.drawable.video_btn_on);
		if (mFoodInfo.getBool("isvideo")) {
			start_play_button.setVisibility(View.VISIBLE);
		} else {
			start_play_button.setVisibility(View.GONE);
		}
		
		setVideoLis();
	}
	
	public void setVideoLis(){
		
		// Angles of 0–30 and 330 or more count as portrait; 61–179 and 180–300 count as landscape.
		// Readings of 31–60 and 301–329, and the unknown value -1, match no branch and change
		// nothing. Both landscape branches behave the same way.
		mOrientationEventListener = new OrientationEventListener(this) {
            @Override  
            public void onOrientationChanged(int rotation) {
            	System.out.println("----ratation:"+rotation);
            	// With mClick set, a portrait reading only confirms a button-forced portrait. It
            	// also ends a button-forced landscape, but only after a landscape reading has set
            	// mClickLand again. Without mClick, an auto-landscape screen returns to portrait
            	// unless "isCloseLand" is set.
            	if((rotation >=0 && rotation <=30) || rotation >=330){
            		if(mClick){
            			if(mIsLand){
            				if(mClickLand){
            					mClickPort = true;
            					mClick = false;
            					mIsLand = false;
            				}
            			}else{
            				mClickPort = true;
        					mClick = false;
        					mIsLand = false;
            			}
            		}else{
            			if(mIsLand){
            				if(!AppUtils.getConfig(CookBookDetailsActivity2.this).getBoolean("isCloseLand", false)){
    				    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    				    		mIsLand = false;
    				    		mClick = false;
    				    	}
            			}
            		}
	            } else if((rotation >=180 && rotation <=300)){//横屏
	            	// With mClick set, a landscape reading confirms a button-forced landscape, or
	            	// a portrait set by the earlier path, and clears mClick.
	            	if(mClick){
	            		if(mIsLand || mClickPort){
	            			mClickLand = true;
	                    	mClick = false;
	                    	mIsLand = true;
	            		}
		    		}else{
						if(!mIsLand){
					    	// While a video plays, the screen rotates to landscape unless
					    	// "isCloseLand" is set, in which case portrait is locked. When nothing
					    	// plays, a single synthetic landscape configuration change makes
					    	// setScreenLand launch the landscape steps screen.
					    	if(isPlaying()){
					    		if(AppUtils.getConfig(CookBookDetailsActivity2.this).getBoolean("isCloseLand", false)){
					    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					    		}else{
					    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					    			mIsLand = true;
					    	    	mClick = false;
					    		}
					    	}else{
					    		if (!mIsZuoFa) {
					    			mIsZuoFa = true;
					    			Configuration config = new Configuration();
					    			config.orientation = 2;
					    			onConfigurationChanged(config);
					    		}
					    	}
						}
		    		}
	            } else if((rotation > 60 && rotation < 180)){ //横屏
	            	if(mClick){
	            		if(mIsLand || mClickPort){
	            			mClickLand = true;
	                    	mClick = false;
	                    	mIsLand = true;
	            		}
		    		}else{
						if(!mIsLand){
							if(isPlaying()){
								if(AppUtils.getConfig(CookBookDetailsActivity2.this).getBoolean("isCloseLand", false)){
				    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				    			}else{
				    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				    				mIsLand = true;
				    		    	mClick = false;
				    			}
							}else {
								if (!mIsZuoFa) {
									mIsZuoFa = true;
					    			Configuration config = new Configuration();
					    			config.orientation = 2;
					    			onConfigurationChanged(config);
								}
							}
						}
		    		}
	            }	
            }
        };
        // Starts sensor delivery. onDestroy disables it.
        mOrientationEventListener.enable();
        
		start_play_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AppUtils.isFastDoubleClick()){
					play();
				}
			}
		});
		
		play_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pause();
			}
		});
		
		full_screen_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fullScreen();
			}
		});
		
	}
	
	/**
	 * Asks the server whether the video is enabled. If it is, the method marks playback as
	 * started, warns on a mobile-data connection, swaps the banner for the player, plays video_url
	 * from the local record and reports the access. Otherwise it shows the invitation dialog (id
	 * 1000).
	 */
	private void play() {
		RemoteFoodDao.getFoodDetailInfo(this, mFoodId, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				play_btn.setImageResource(R.drawable.video_btn_on);
				int video_enable = response.getHObject("data").getInt("video_enable");
				System.out.println("----video_enable:"+video_enable);
				if (video_enable == 1) {
					isClickPlay = true;
					if (NetUtils.is3GMobileConnected(CookBookDetailsActivity2.this)) {
						ToastUtils.showLong(CookBookDetailsActivity2.this, "你现在使用的3G网络噢！！");
					}
					mLoadingView.setVisibility(View.GONE);
					mBananerImage.setVisibility(View.GONE);
					
					play_layout.setVisibility(View.VISIBLE);
					playVideo(mFoodInfo.getString("video_url"));
					
					RemoteFoodDao.putAccess(CookBookDetailsActivity2.this, mFoodId, new BizCallback<HashObject>() {
						
						@Override
						public void callback(HashObject response) {
						}
					});
				} else {
					showDialog(1000);
				}
			}
		});
	}
	
	/**
	 * Toggles between pause and resume, using the VideoView's own playing state, and swaps the
	 * button image to match.
	 */
	private void pause() {
		if (videoview.isPlaying()) {
			isPause = true;
			videoview.pause();
			play_btn.setImageResource(R.drawable.video_btn_down);
		} else {
			isPause = false;
			videoview.start();
			play_btn.setImageResource(R.drawable.video_btn_on);
		}
	}
	
	/**
	 * Forces the opposite orientation and applies its layout at once. mClick and the cleared
	 * mClickLand or mClickPort make the sensor listener hold this choice until the device is
	 * physically turned to match.
	 */
	private void fullScreen() {
		mClick = true;
		if(!mIsLand){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setScreenLand();
			mIsLand = true;
	    	mClickLand = false;
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setScreenProi();
			
			mIsLand = false;
			mClickPort = false;
		}
	}
	
	/**
	 * Empty listener, so callers override only the callbacks they need.
	 */
	private class AnimationImp implements AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	/**
	 * Slides the control bar out or in. When hiding, the bar becomes GONE only when the animation
	 * ends. When showing, any pending hideRunnable is removed.
	 */
	private void showOrHide() {
		if (bottom_layout.getVisibility() == View.VISIBLE) {
			bottom_layout.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp(){

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					bottom_layout.setVisibility(View.GONE);
					
				}
			});
			bottom_layout.startAnimation(animation1);
		} else {
			bottom_layout.setVisibility(View.VISIBLE);
			bottom_layout.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			bottom_layout.startAnimation(animation1);
			mHandler.removeCallbacks(hideRunnable);
		} 
	}
	
	/**
	 * Grows spaceHolder's Height between the 150 dp and 165 dp values; playCompled runs the
	 * reverse. The start button shows loading frames until the player is prepared.
	 */
	private void playVideo(String videoUrl) {

		AnimatorSet set = new AnimatorSet();
		ValueAnimator anim = AnimUtils.getAnim(spaceHolder, "Height",300, DptoPx.dip2px(this,150),DptoPx.dip2px(this, 165), null);
		set.playTogether(anim);
		set.start();
		
		startLoadingAnim();
		
		videoview.setVideoPath(videoUrl);
		videoview.requestFocus();
		videoview.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error to the VideoView's default handling.
				return false;
			}
		});

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, the stall checker takes over the loading indicator. The controls
				// are scheduled to toggle after HIDE_TIME, and a one-second Timer restarts. The
				// Timer posts message 1 to mHandler so that progress updates run on the main
				// thread.
				stopLoadingAnim();
				
				postLoadingHandle();
				
				dark_mask.setVisibility(View.GONE);
				videoview.setVideoWidth(mp.getVideoWidth());
				videoview.setVideoHeight(mp.getVideoHeight());

				if (playTime != 0) {
					videoview.seekTo(playTime);
				}
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				if (m_oTimer != null) {
					m_oTimer.cancel();
				}
				m_oTimer = new Timer();
				m_oTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}

		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playCompled();
			}
		});
		
		videoview.setOnTouchListener(mTouchListener);
		// Called before preparation completes; VideoView starts playback once it is prepared.
		videoview.start();
	}
	
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek. Progress is a percentage of duration, e.g. 25 on a 120000 ms
			// video seeks to 30000 ms. Auto-hide is held off while the thumb is being dragged.
			if(fromUser) {
				int time = (videoview.getDuration() * progress) / 100;
				videoview.seekTo(time);
			}
		}
		
	};
	
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			showOrHide();
		}
		
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Progress is position×100/duration, e.g. 45000 of 180000 gives 25. The bar resets to
			// 0 within the last 100 ms, and while the position is still 0.
			case 1:
				if (videoview.getCurrentPosition() > 0) {
					long progress = videoview.getCurrentPosition() * 100 / videoview.getDuration();
					progressBar.setProgress((int)progress);
					if (videoview.getCurrentPosition() > videoview.getDuration()-100) {
						progressBar.setProgress(0);
					}
				} else {
					progressBar.setProgress(0);
				}
				break;
			case 2:
				showOrHide();
				break;
			}
		}

	};
	
	private OnTouchListener mTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				showOrHide();
				break;
			}
			// Consumes every touch so that the VideoView gets no default handling. Only ACTION_UP
			// toggles the controls.
			return true;
		}
	};
	
	/**
	 * Returns the header to its state before playback: banner and start button visible, progress
	 * at 0, playback stopped, timer and stall checker cancelled, and both flags cleared so
	 * isPlaying is false. onPause also calls it.
	 */
	private void playCompled() {
		stopLoadingAnim();
		dark_mask.setVisibility(View.VISIBLE);
		
		mLoadingView.setVisibility(View.VISIBLE);
		mBananerImage.setVisibility(View.VISIBLE);
		play_layout.setVisibility(View.INVISIBLE);
		
		start_play_button.setVisibility(View.VISIBLE);
		play_btn.setImageResource(R.drawable.video_btn_down);
		progressBar.setProgress(0);
		videoview.stopPlayback();
		if (m_oTimer != null) {
			m_oTimer.cancel();
			m_oTimer = null;
		}
		if (loadingRunnable != null) {
			mHandler.removeCallbacks(loadingRunnable);
		}
		isPause = false;
		isClickPlay = false;
		
		
		AnimatorSet set = new AnimatorSet();
		ValueAnimator anim = AnimUtils.getAnim(spaceHolder, "Height",300, DptoPx.dip2px(this,165),DptoPx.dip2px(this, 150), null);
		set.playTogether(anim);
		set.start();
	}
	
	/**
	 * 启动加载动画 
	 */
	private void startLoadingAnim() {
		// Reuses start_play_button to show the loading frame animation. stopLoadingAnim restores
		// its play image and hides it.
		start_play_button.setVisibility(View.VISIBLE);
		start_play_button.setImageResource(R.anim.loading_anim);
		AnimationDrawable aD = (AnimationDrawable) start_play_button.getDrawable();
		aD.start();
	}
	
	/**
	 * 停止加载动画
	 */
	private void stopLoadingAnim() {
		start_play_button.setImageResource(R.drawable.video_play_big);
		start_play_button.setVisibility(View.GONE);
	}
	
	/**
	 * Every 500 ms, compares the playback position with the previous sample. If the video is
	 * playing and the position has not moved, as in 12000 then 12000, the loading animation shows;
	 * movement, as in 12000 then 12480, hides it. The previous runnable is removed first, so only
	 * one loop runs. It ends when playCompled removes it or onDestroy clears mHandler.
	 */
	protected void postLoadingHandle() {
		final Handler handler = mHandler;
		if (loadingRunnable != null) {
			handler.removeCallbacks(loadingRunnable);
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				int duration = videoview.getCurrentPosition();

				if (videoview.isPlaying()) {
					if (old_duration == duration) {
						startLoadingAnim();
					} else {
						stopLoadingAnim();
					}
				}
				old_duration = duration;

				handler.postDelayed(this, 500);
			}
		};
		loadingRunnable = runnable;
		handler.postDelayed(runnable, 0);
	}

	/**
	 * 发布评论
	 */
	private boolean isFabiao;
	private LinearLayout layout_video;
	/**
	 * Position at the previous stall check, in ms.
	 */
	int old_duration;
	/**
	 * The progress timer, replaced each time a video is prepared.
	 */
	private Timer m_oTimer;
	private Runnable loadingRunnable;
	Bitmap topBitmap;
	/**
	 * Adds or removes both the fullscreen flag and the no-limits layout flag together. Landscape
	 * video uses the first, portrait the second.
	 */
	public void setFullScreen(boolean isFull) {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		if (isFull) {
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the progress timer and drops every pending mHandler task (progress, auto-hide,
		// stall checks) so none of them runs against a destroyed activity. The orientation sensor
		// is then turned off.
		if (m_oTimer != null) {
			m_oTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		if(mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}
	
	//加爱心动画
	int[] imageId = new int[]{
		R.drawable.heart01,
		R.drawable.heart03,
		R.drawable.heart04,
		R.drawable.heart05,
		R.drawable.heart06,
		R.drawable.heart07,
		R.drawable.heart08,
		R.drawable.heart10,
		R.drawable.heart11,
		R.drawable.heart12,
		R.drawable.heart14,
		R.drawable.heart16,
		R.drawable.heart17,
		R.drawable.heart18,
		R.drawable.heart19,
		R.drawable.heart20,
		R.drawable.heart22,
		R.drawable.heart23,
		R.drawable.heart24,
		R.drawable.heart25,
						};
	public void startAddHeartAnim(){
		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onResume() {
		// Always returns in portrait, windowed layout with the video container at 205 dp, and
		// plays the heart reward if the comment task has completed.
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		layout_video.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DptoPx.dip2px(this, 205)));
		if(isFabiao){
			startAddHeartAnim();
			isFabiao = false;
		}
		isForeground = true;
		// Also restores isForeground, which a dialog or onPause may have cleared, so configuration
		// changes are handled again.
		setIsCloseLand();
		zf_fragm.setLandImage();
		super.onResume();
	}
	
	public void setIsCloseLand() {
		//关闭横屏时固定竖屏，否则随传感器旋转
		boolean sensorEnable = AppUtils.getConfig(this).getBoolean("isCloseLand", false);
		// A true "isCloseLand" locks portrait; otherwise the sensor decides the orientation.
		if(sensorEnable ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops any playback and resets the header. Clearing isForeground makes
		// onConfigurationChanged ignore changes while the activity is paused.
		if (isPlaying()) {
			videoview.setVideoURI(null);
			playCompled();
		}
		isForeground = false;
		super.onPause();
	}
	
	/**
	 * Restores the portrait layout. A video that is playing keeps a 205 dp player; otherwise the
	 * banner and start button come back as they are after playCompled.
	 */
	public void setScreenProi() {
		image_blur.setVisibility(View.VISIBLE);
		setFullScreen(false);
		
		xScrollView.setVisibility(View.VISIBLE);
		
		share_layout.setVisibility(View.VISIBLE);
		tab_layout.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.VISIBLE);
		layout_video.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DptoPx.dip2px(this, 205)));
		if (isPlaying()) {
			play_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DptoPx.dip2px(this, 205)));
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			mBananerImage.setVisibility(View.VISIBLE);
			play_layout.setVisibility(View.GONE);
			if (mFoodInfo.getBool("isvideo")) {
				start_play_button.setVisibility(View.VISIBLE);
			} else {
				start_play_button.setVisibility(View.GONE);
			}
			play_btn.setImageResource(R.drawable.video_btn_down);
			progressBar.setProgress(0);
		}
		
	}
	/**
	 * With a video playing, hides the scroll content, share bar, tabs and container so that the
	 * player fills the screen. With none playing, it instead opens ZuoFaLandActivity with request
	 * 46465, which onActivityResult uses to clear mIsZuoFa.
	 */
	public void setScreenLand() {
		setFullScreen(true);
		image_blur.setVisibility(View.GONE);
		layout_video.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (isPlaying()) {
			xScrollView.setVisibility(View.GONE);
			
			share_layout.setVisibility(View.GONE);
			tab_layout.setVisibility(View.GONE);
			mContainer.setVisibility(View.GONE);
			play_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			mTips.setVisibility(View.GONE);
			
			Intent intent = new Intent().setClass(CookBookDetailsActivity2.this, ZuoFaLandActivity.class);
			intent.putExtra("food_id", mFoodId);
			startActivityForResult(intent, 46465);
		}
	}

	Bitmap bitmap;

	float x,y;
	float z;
	/**
	 * Raw screen coordinates of the last touch on spaceHolder, read by doContainerClick.
	 */
	private float containerCickX;
	private float containerCickY;
}
