/*
 * Shows one recipe's details: a banner with an optional video player on top, a row of four tabs
 * that each embed a child activity into mContainer, and share and collect buttons. The recipe
 * record comes from BabyFoodDao by the food_id extra. Favourite status, video permission, short
 * share links and reward tasks come from RemoteFoodDao and RemoteUserDao callbacks, which change
 * the UI through the two Handler fields. Playback state (isClickPlay, isPause, the progress timer
 * and the stall checker) is shared by the click listeners, the VideoView callbacks and the
 * orientation listener, which also chooses between rotating the player to full screen and opening
 * ZuoFaLandActivity.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.mbms.ui.adapter.CookBookDetailsAdapter;
import com.solnonor.yueshi.ui.dialog.AddHeartDialog;
import com.solnonor.yueshi.ui.dialog.LoadingDialog;
import com.solnonor.yueshi.ui.dialog.ShareDialog;
import com.solnonor.yueshi.ui.dialog.VideoPlayDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ConfigManager;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.utils.ToastUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.FullScreenVideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends ActivityGroup so the tab pages can run as child activities inside this screen through
 * getLocalActivityManager.
 */
public class CookBookDetailsActivity extends ActivityGroup {
	private LinearLayout tab_layout,mContainer;
	private RelativeLayout share_layout,mYongLiao,mZuoFa,mShuoJiJu,mGenZheZuo;
	private ImageView mTips,mAddAnimImage,mBananerImage,mBackImage,mCollcetImage;
	private TextView mYongLiaoText,mZuoFaText,mShuoJiJuText,mGenZheZuoText,mShareButton;
	private LinearLayout mCollcetButton;
	List<Map<String, Object>> mCookBookMaps = new ArrayList<Map<String,Object>>();
	CookBookDetailsAdapter mCookBookDetailsAdapter;
	
	/**
	 * isFabiao is set when the user is sent to the app market, and isShareWechatHaoyou when a
	 * WeChat friend share starts; onResume checks both when the user comes back and clears them
	 * after acting.
	 */
	private boolean isFabiao = false,isShareWechatHaoyou = false;
	
	private ListView mXListView;
	private View mYongliaoView,mZuofaView,mShuojijuView,mGenzhezuoView;
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog.
	 */
	public static final int SHARE_DIALOG = 0,VIDEO_DIALOG = 1,LOADING_DIALOG = 100;
	public static final int ADD_HEART_DIALOG = 2;
	/**
	 * Delay in milliseconds before the bottom video controls are toggled away after playback
	 * starts or a seek ends.
	 */
	private static final int HIDE_TIME = 5000;
	private LoadingDialog loadingDialog;
	VideoPlayDialog videoPlayDialog;
	ShareDialog mShareDialog;
	AddHeartDialog addHeartDialog;
	private ImageView start_play_button,play_btn,full_screen_btn;
	private RelativeLayout play_layout,bottom_layout;
	private FullScreenVideoView videoview;
	private ProgressBar progressBar;
	private SeekBar seekbar;
	private FrontiaAuthorization mAuthorization;
	private boolean isClick = true;
	/**
	 * isClickPlay is true from a granted play click until completion or error, so isPlaying
	 * reports playback while the video is still preparing; isPause records a pause made with
	 * play_btn.
	 */
	private boolean isPause = false,isClickPlay = false;
	/**
	 * Whether the player is meant to be in landscape; set by the full-screen button and by the
	 * orientation listener.
	 */
	private boolean mIsLand = false;
	/**
	 * Position in milliseconds to seek to once the video is prepared; zero means start at the
	 * beginning.
	 */
	private int playTime;
	/**
	 * True after the full-screen button forces an orientation, until the orientation listener sees
	 * the device turned to match.
	 */
	private boolean mClick = false;
	/**
	 * mClickLand and mClickPort are cleared when the button forces landscape or portrait, and set
	 * again once the listener confirms that orientation, so the listener does not undo a forced
	 * switch before the device is turned.
	 */
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	private ImageView mLoadingView;
	/**
	 * Recipe id from the food_id intent extra, 0 when absent; passed to every child tab and remote
	 * call.
	 */
	private int mFoodId;
	private HashObject mFoodInfo;
	OrientationEventListener mOrientationEventListener;
	/**
	 * Keeps the orientation listener from opening ZuoFaLandActivity more than once; cleared in
	 * onActivityResult when that activity returns.
	 */
	private boolean mIsZuoFa = false;
	/**
	 * 1 when the recipe is a favourite and 0 otherwise, as set by handler messages; the collect
	 * button sends the opposite value.
	 */
	public int mColloctStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("----"+getClass().getName()+".create");
		setContentView(R.layout.yuezi_activity_cookbook_details_hander);
		// init must run before initVideo, because initVideo reads mFoodInfo, which init loads; the
		// ingredients tab is loaded as the default page.
		init();
		loadBody("1",YongLiaoActivity.class);
		initVideo();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 46465 is the request code used when ZuoFaLandActivity is started, so its return lets the
		// orientation listener open that screen again.
		if(requestCode == 46465){
			mIsZuoFa = false;
		}
		// Frontia authorization gets the result too, so its login flows can complete.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void setScreenPortrait(){
		// Locks to portrait while still letting the sensor pick either portrait direction.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	
	@Override
	protected void onResume() {
		// Leaves full-screen mode and hands orientation back to the sensor, undoing any lock set
		// by the full-screen button or the orientation listener.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().setAttributes(attrs);  
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Returning from the market, or from WeChat after a friend share whose listener has not
		// yet cleared the flag, counts as success and claims the reward once.
		if(isFabiao){
			fabiaoSuccess();
			isFabiao = false;
		}
		if(isShareWechatHaoyou){
			shareSuccess();
			isShareWechatHaoyou = false;
		}
		super.onResume();
	}
	
	
	public void init(){
		mFoodId = getIntent().getIntExtra("food_id", 0);
		// getData sends the favourite lookup; its result reaches mCollcetImage through handler.
		getData();
		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		mTips = (ImageView) findViewById(R.id.tips);
		mAddAnimImage = (ImageView) findViewById(R.id.add_anim_iamge);
		mContainer = (LinearLayout) findViewById(R.id.container_body);
		mYongLiao = (RelativeLayout) findViewById(R.id.yongliao);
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
		mShareButton = (TextView) findViewById(R.id.share_button);
		mCollcetButton = (LinearLayout) findViewById(R.id.collcet_button);
		mYongliaoView = findViewById(R.id.yongliao_view);
		mZuofaView = findViewById(R.id.zuofa_view);
		mShuojijuView = findViewById(R.id.shuojiju_view);
		mGenzhezuoView = findViewById(R.id.genzhezuo_view);
		LayoutLis layoutLis = new LayoutLis();
		mYongLiao.setOnClickListener(layoutLis);
		mZuoFa.setOnClickListener(layoutLis);
		mShuoJiJu.setOnClickListener(layoutLis);
		mGenZheZuo.setOnClickListener(layoutLis);
		mBackImage.setOnClickListener(layoutLis);
		mShareButton.setOnClickListener(layoutLis);
		mCollcetButton.setOnClickListener(layoutLis);
		// The recipe record comes from the local dao; the suffix added to pic_url asks the image
		// host for an interlaced JPEG.
		mFoodInfo = BabyFoodDao.getFood(mFoodId);
		ImageUtils.setNetBitmap(mBananerImage, mFoodInfo.getString("pic_url")+"?imageMogr2/format/jpg/interlace/1");
		// The loading view runs its frame animation from the start and stays behind the banner
		// until playback hides it.
		mLoadingView = (ImageView) findViewById(R.id.frame_image);
		mLoadingView.setImageResource(R.anim.yuezi_loading_anim);
		AnimationDrawable anim = (AnimationDrawable) mLoadingView.getDrawable();   
	    anim.start();   
		isFrist();
	}
	
	/**
	 * Shows the tips overlay only on the first visit; the flag is written false before showing, so
	 * a failed write only means the tip shows again next time. A tap on the tip hides it.
	 */
	public void isFrist(){
		ConfigManager cm = new ConfigManager(this, "YUESHI_CONFIG");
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
			public void onClick(View arg0) {
				mTips.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Inflates a second copy of the header layout and rebinds the four tab fields and their
	 * listeners to it before adding it as a list header; after a call the tab fields point at that
	 * header instead of the content view.
	 */
	public void addHander(){
		mListContainer = LayoutInflater.from(this);
		View handerView = mListContainer.inflate(R.layout.yuezi_activity_cookbook_details_hander, null);
		mYongLiao = (RelativeLayout) handerView.findViewById(R.id.yongliao);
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
	
	private LayoutInflater mListContainer;
	/**
	 * Each argument is a View visibility constant for one tab's underline; LayoutLis passes
	 * VISIBLE for the selected tab and INVISIBLE for the rest, so the row keeps its layout.
	 */
	public void setViewVisibility(int yongliaoVisibility,int zuofaVisibility,int shuojijuVisibility,int genzhezuoVisibility){
		mYongliaoView.setVisibility(yongliaoVisibility);
		mZuofaView.setVisibility(zuofaVisibility);
		mShuojijuView.setVisibility(shuojijuVisibility);
		mGenzhezuoView.setVisibility(genzhezuoVisibility);
	}
	
	/**
	 * Takes color strings in #RRGGBB form as accepted by Color.parseColor, which throws on a
	 * malformed string; LayoutLis gives the selected tab one color and the others another.
	 */
	public void setHanderTextColor(String yongliaoColor,String zuofaColor,String shuojijuColor,String genzhezuoColor){
		mYongLiaoText.setTextColor(Color.parseColor(yongliaoColor));
		mZuoFaText.setTextColor(Color.parseColor(zuofaColor));
		mShuoJiJuText.setTextColor(Color.parseColor(shuojijuColor));
		mGenZheZuoText.setTextColor(Color.parseColor(genzhezuoColor));
	}
	
	public void loadBody(String id,Class<?> loadClass) {
		// Replaces the tab content with the decor view of a child activity that the local activity
		// manager starts under the given id, passing food_id on; SINGLE_TOP lets an already
		// started child with that id be reused and handed the new intent.
		mContainer.removeAllViews();
		mContainer.addView(getLocalActivityManager()
				.startActivity(id,new Intent(this, loadClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("food_id", mFoodId))
				.getDecorView());
	}
	public boolean isPlaying(){
		// Counts the time between a granted play click and the prepared callback as playing, so
		// rotation treats a loading video like a running one.
		return videoview.isPlaying() || isClickPlay;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// While the ZuoFaActivity popup is open, any change opens ZuoFaLandActivity and skips the
		// player layout changes.
		if(ZuoFaActivity.mPopupWindow != null && ZuoFaActivity.mPopupWindow.isShowing()){
			mTips.setVisibility(View.GONE);
			Intent intent = new Intent(this,ZuoFaLandActivity.class);
			intent.putExtra("food_id", mFoodId);
			startActivityForResult(intent, 46465);
			super.onConfigurationChanged(newConfig);
			return;
		}
		System.out.println("----configchanged:"+newConfig.orientation);
		// Portrait restores the header, tabs and content; a playing video keeps its full-size
		// player, otherwise the player goes back to the banner with progress at zero.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){	
			setFullScreen(false);
			share_layout.setVisibility(View.VISIBLE);
			tab_layout.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.VISIBLE);
			if(isPlaying()){
				play_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}else{
				mLoadingView.setVisibility(View.VISIBLE);
				mBananerImage.setVisibility(View.VISIBLE);
				play_layout.setVisibility(View.GONE);
				if(mFoodInfo.getBool("isvideo")){
					start_play_button.setVisibility(View.VISIBLE);
				}else{
					start_play_button.setVisibility(View.GONE);
				}
				play_btn.setImageResource(R.drawable.yuezi_video_btn_down);
				seekbar.setProgress(0);
				progressBar.setProgress(0);
			}
				
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Landscape gives a playing video the whole screen by hiding everything else; with no
			// video playing, the steps open in ZuoFaLandActivity instead.
			setFullScreen(true);
			if(isPlaying()){
				share_layout.setVisibility(View.GONE);
				tab_layout.setVisibility(View.GONE);
				mContainer.setVisibility(View.GONE);
				play_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}else{
				mTips.setVisibility(View.GONE);
				Intent intent = new Intent(this,ZuoFaLandActivity.class);
				intent.putExtra("food_id", mFoodId);
				startActivityForResult(intent, 46465);
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only called by showDialog when no cached dialog exists for the id; every close path also
		// calls removeDialog, so each showDialog builds a fresh dialog.
		switch (id) {
		case SHARE_DIALOG:
			dialog = getShareDialog();
			break;
		case VIDEO_DIALOG:
			dialog = getVideoDialog();
			break;
		case ADD_HEART_DIALOG:
			dialog = getAddHeartDialog();
			break;
		case LOADING_DIALOG:
			dialog = getLoadingDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	public Dialog getAddHeartDialog() {
		addHeartDialog = new AddHeartDialog(this);
		return addHeartDialog;
	}
	/**
	 * Shown when play is refused because video_enable is not 1; it offers rating the app or
	 * sharing to WeChat moments in place of the video.
	 */
	public Dialog getVideoDialog(){
		videoPlayDialog = new VideoPlayDialog(this);
		//评分操作
		final int doCommentCount = AppUtils.getConfig(this).getInt("doCommentCount", 0);
		// After two ratings the rating option is marked done and disabled; the count is read when
		// the dialog is built, which stays current because the dialog is removed after each close.
		if(doCommentCount >= 2){
			videoPlayDialog.getYiping().setVisibility(View.VISIBLE);
			videoPlayDialog.getFabiao_layout().setEnabled(false);
		}
		videoPlayDialog.getFill_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		videoPlayDialog.getClose_button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		videoPlayDialog.getFabiao_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the user to this app's market page; isFabiao makes onResume report the
				// task on return, and the stored count rises by one.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("market://details?id="+getPackageName()));  
				startActivity(installIntent);  
				isFabiao = true;
				try {
					AppUtils.getConfig(CookBookDetailsActivity.this).put("doCommentCount", doCommentCount + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissDialog(VIDEO_DIALOG);
				removeDialog(VIDEO_DIALOG);
			}
		});
		videoPlayDialog.getPengyouquan_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢喔，爸比，妈咪们都有来看看吧~", getText(R.string.app_name), (String)mFoodInfo.get("name"));
				//获取短链接
				RemoteUserDao.getShortUrl(CookBookDetailsActivity.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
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
	 * 获取分享对话框
	 * @return dialog
	 */
	public Dialog getShareDialog() {
		//分享内容
		final String shareTxt = String.format("我在“%s”app学做了一道“%s”,我家小宝贝好喜欢喔，爸比，妈咪们都有来看看吧~", getText(R.string.app_name), (String)mFoodInfo.get("name"));
		// The share text names the app and the recipe and is used by both WeChat options.
		mShareDialog = new ShareDialog(this);
		mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		//微信好友
		mShareDialog.getmWeixinHaoyou().setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				//获取短链接
				RemoteUserDao.getShortUrl(CookBookDetailsActivity.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						shareWeixinHaoyou(shareTxt, response);
					}
				});
				// The dialog closes before the short link arrives; shareWeixinHaoyou runs from the
				// callback.
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		//微信朋友圈
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new OnClickListener() {
						
			@Override
			public void onClick(View v) {
				//获取短链接
				RemoteUserDao.getShortUrl(CookBookDetailsActivity.this, User.getInstance().getuId(),mFoodInfo.getInt("food_id"), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						shareWeixin(shareTxt, response);
					}
				});
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		//分享到新浪微博
		mShareDialog.getmXinlangWeibo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Weibo option opens ShareActivity with the whole recipe record instead of a
				// short link.
				shareSinaWeibo();
			}
		});
		
		return mShareDialog;
	}
	
	public void getData(){
		// Asks the server for this user's view of the recipe; colloct_status is used directly as
		// the message what, so 0 and 1 select the two favourite states.
		RemoteFoodDao.getFoodDetail(this, User.getInstance().getuId(), mFoodId, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					mColloctStatus = response.getHObject("data").getInt("colloct_status");
					handler.sendEmptyMessage(mColloctStatus);
				} else {
					CustomToast.toast(CookBookDetailsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Shared by both WeChat shares; each outcome clears isShareWechatHaoyou so onResume does not
	 * report the share again, and only onSuccess grants the reward.
	 */
	FrontiaSocialShareListener mFrontiaSocialShareListener = new FrontiaSocialShareListener() {
		@Override
		public void onSuccess() {
			isShareWechatHaoyou = false;
			shareSuccess();
		}
		
		@Override
		public void onFailure(int errorCode, String errorMessage) {
			isShareWechatHaoyou = false;
			System.out.println("----share weixin onFailure");
			CustomToast.show(CookBookDetailsActivity.this, "分享失败："+errorMessage, 0);
		}
		
		@Override
		public void onCancel() {
			isShareWechatHaoyou = false;
			System.out.println("----share weixin onCancel");
		}
	};
	
	//分享新浪微博
	private void shareSinaWeibo() {
		// Closes the share dialog here because the Weibo click handler does not.
		dismissDialog(SHARE_DIALOG);
		removeDialog(SHARE_DIALOG);
		Intent intent = new Intent(this,ShareActivity.class);
		intent.putExtra("food", mFoodInfo);
		startActivity(intent);
	}
	
	/**
	 * 分享微信朋友
	 * @param shareTxt
	 * @param response
	 */
	private void shareWeixinHaoyou(String shareTxt, HashObject response) {
		// response must carry data.tinyurl. The flag is raised after handing off to WeChat, so if
		// no listener callback arrives before the user returns, onResume treats the share as a
		// success.
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));
		BaiduSocial.shareWeixinHaoyou(this, hoContent, mFrontiaSocialShareListener);
		isShareWechatHaoyou = true;
	}
	
	/**
	 * 分享微信朋友圈
	 * @param shareTxt
	 * @param response
	 */
	private void shareWeixin(String shareTxt, HashObject response) {
		// Same content as the friend share, but without raising isShareWechatHaoyou, so only the
		// listener reports the result.
		HashObject hoContent = new HashObject();
		hoContent.put("title", mFoodInfo.getString("name"));
		hoContent.put("content", shareTxt);
		hoContent.put("linkurl", response.getHObject("data").getString("tinyurl"));
		hoContent.put("imageuri", mFoodInfo.getString("pic_url"));
		BaiduSocial.shareWeixin(this, hoContent, mFrontiaSocialShareListener);
	}
	
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dragging keeps the controls on screen; releasing restarts the 5 second hide timer.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek, because progress set by the one-second timer also fires this
			// callback and must not move playback. Progress is a percentage: 25 on a 200000 ms
			// video seeks to 25 * 200000 / 100 = 50000 ms.
			if(fromUser){
				int time = videoview.getDuration();
				int current = progress * time / 100;
				videoview.seekTo(current);
			}
		}
	};
	
	/**
	 * 定时隐藏
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Toggles the controls, so if they are already hidden when this fires they come back.
			showOrHide();
		}
	};
	
	/**
	 * 更新播放进度，或者隐藏/显示底部控制器
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes once a second from mProgressTimer's thread, so the bars are updated
			// here on the main thread. Progress is position * 100 / duration: 50000 ms of 200000
			// ms gives 25, and within the last 100 ms the bars return to 0 ahead of completion.
			switch (msg.what) {
			case 2:
				showOrHide();
				break;

			case 1:
				if(videoview.getCurrentPosition() > 0){
					int progress = videoview.getCurrentPosition() * 100 / videoview.getDuration();
					seekbar.setProgress(progress);
					progressBar.setProgress(progress);
					if(videoview.getCurrentPosition() > (videoview.getDuration() - 100)){
						seekbar.setProgress(0);
						progressBar.setProgress(0);
					}
				}else{
					seekbar.setProgress(0);
					progressBar.setProgress(0);
				}
				break;
			}
		}
	};
	
	/**
	 * 触碰屏幕监听
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showOrHide();
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			// Returns true for every event so the video view consumes the whole gesture; only
			// lifting the finger toggles the controls.
			return true;
		}
	};
	/**
	 * Must run after init, since it reads mFoodInfo's isvideo flag to decide whether the big play
	 * button shows.
	 */
	public void initVideo(){
		start_play_button = (ImageView) findViewById(R.id.start_play_button);
		play_btn = (ImageView) findViewById(R.id.play_btn);
		full_screen_btn = (ImageView) findViewById(R.id.full_screen_btn);
		play_layout = (RelativeLayout) findViewById(R.id.play_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		videoview = (FullScreenVideoView) findViewById(R.id.videoview);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		play_btn.setImageResource(R.drawable.yuezi_video_btn_on);
		if(mFoodInfo.getBool("isvideo")){
			start_play_button.setVisibility(View.VISIBLE);
		}else{
			start_play_button.setVisibility(View.GONE);
		}
		
		setVideoLis();
		
		// Puts the player back to the banner after a playback error; playVideo later sets a
		// different error listener on the same view.
		videoview.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoadingView.setVisibility(View.GONE);
				mBananerImage.setVisibility(View.VISIBLE);
				play_layout.setVisibility(View.VISIBLE);
				start_play_button.setVisibility(View.VISIBLE);
				play_btn.setImageResource(R.drawable.yuezi_video_btn_down);
				seekbar.setProgress(0);
				progressBar.setProgress(0);
				videoview.stopPlayback();
				isPause = false;
				isClickPlay = false;
				stopLoadingAnim();
				return true;
			}
		});
	}
	
	public void setVideoLis(){
		// Sensor angles in degrees: 0 to 30 and 330 and up count as portrait, 61 to 300 as
		// landscape, and the gaps between as no change; ORIENTATION_UNKNOWN (-1, device flat)
		// matches no branch.
		mOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				System.out.println("----ratation:"+rotation);
				if(((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)){
					//竖屏
					if(mClick){
						if(mIsLand && !mClickLand){
							
						}else{
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
						
					}else{
						if(mIsLand){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}
				} else if (((rotation >= 180) && (rotation <= 300))) {
					// After a press, a landscape reading confirms a forced landscape but is
					// ignored while a forced portrait waits for the device. Without a press, a
					// playing video rotates the player; otherwise the steps open once in
					// ZuoFaLandActivity through a hand-built landscape configuration.
					if(mClick){
						if(mIsLand || mClickPort){
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
						
					}else{
						if(!mIsLand){
							if(isPlaying()){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								mIsLand = true;
								mClick = false;
							}else{
								if(!mIsZuoFa){
									mIsZuoFa = true;
									Configuration config = new Configuration();
									config.orientation = Configuration.ORIENTATION_LANDSCAPE;
									onConfigurationChanged(config);
								}
								
							}
						}
					}
				} else if (((rotation > 60) && (rotation < 180))) {
					// Same handling as the range above, for the other landscape side.
					if(mClick){
						if(mIsLand || mClickPort){
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
						
					}else{
						if(!mIsLand){
							if(isPlaying()){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								mIsLand = true;
								mClick = false;
							}else{
								if(!mIsZuoFa){
									mIsZuoFa = true;
									Configuration config = new Configuration();
									config.orientation = Configuration.ORIENTATION_LANDSCAPE;
									onConfigurationChanged(config);
								}
								
							}
						}
					}
				}
			}
		};
		// Stays enabled until onDestroy disables it.
		mOrientationEventListener.enable();
		
		seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		// Play first asks the server whether the video may play; any video_enable other than 1
		// shows the video dialog instead. Granted playback warns on 3G, swaps the banner for the
		// player and reports an access whose result is ignored.
		start_play_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemoteFoodDao.getFoodDetailInfo(CookBookDetailsActivity.this, mFoodId,
						new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject response) {
								play_btn.setImageResource(R.drawable.yuezi_video_btn_on);
								int video_enable = response.getHObject("data").getInt("video_enable");
								System.out.println("----video_enable:"+video_enable);
								if(video_enable == 1){
									isClickPlay = true;
									if(NetUtils.is3GMobileConnected(CookBookDetailsActivity.this)){
										ToastUtils.showLong(CookBookDetailsActivity.this, "你现在使用的3G网络喔！！");
									}
									mLoadingView.setVisibility(View.GONE);
									mBananerImage.setVisibility(View.GONE);
									play_layout.setVisibility(View.VISIBLE);
									playVideo(mFoodInfo.getString("video_url"));
									RemoteFoodDao.putAccess(CookBookDetailsActivity.this, mFoodId, new BizCallback<HashObject>() {
										@Override
										public void callback(HashObject response) {
										}
									});
								}else{
									showDialog(VIDEO_DIALOG);
								}
							}
				});
			}
		});
		
		play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles pause and resume on the current video; the icon follows the new state.
				if(videoview.isPlaying()){
					isPause = true;
					videoview.pause();
					play_btn.setImageResource(R.drawable.yuezi_video_btn_down);
				}else{
					isPause = false;
					videoview.start();
					play_btn.setImageResource(R.drawable.yuezi_video_btn_on);
				}
			}
		});
		
		
		full_screen_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forces the opposite orientation and marks mClick so the orientation listener
				// waits for the device to match instead of reverting it.
				mClick = true;
				if(!mIsLand){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					mIsLand = true;
					mClickLand = false;
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					mIsLand = false;
					mClickPort = false;
				}
			}
		});
		
	}
	
	
	/**
	 * 隐藏或者显示底部控制器
	 */
	private void showOrHide() {
		// Hiding clears the view only when the leave animation ends, so it stays visible while
		// sliding out; showing makes it visible first so the entry animation is seen, and cancels
		// any pending auto-hide.
		if (bottom_layout.getVisibility() == View.VISIBLE) {
			bottom_layout.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.yuezi_option_leave_from_bottom);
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
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.yuezi_option_entry_from_bottom);
			bottom_layout.startAnimation(animation1);
			mHandler.removeCallbacks(hideRunnable);
		}
	}
	
	
	private void playVideo(String videoUrl) {
		// The big play button turns into a spinner until the video is prepared.
		startLoadingAnim();
		videoview.setVideoPath(videoUrl);
		System.out.println("-------videl_url:"+videoUrl);
		videoview.requestFocus();
		videoview.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("-------errortype:"+what+"  extra:"+extra);
				return false;
			}
		});

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				stopLoadingAnim();
				postLoadingHandle();
				videoview.setVideoWidth(mp.getVideoWidth());
				videoview.setVideoHeight(mp.getVideoHeight());
				videoview.start();
				if(playTime != 0){
					videoview.seekTo(playTime);
				}
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				// Cancelling the previous timer first keeps a single progress ticker when a video
				// is prepared again.
				if(mProgressTimer != null){
					mProgressTimer.cancel();
				}
				mProgressTimer = new Timer();
				mProgressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});

		videoview.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion returns to the banner state; the timer and stall checker stop so they
				// no longer read the stopped view, and both play flags clear so isPlaying reports
				// false.
				mLoadingView.setVisibility(View.VISIBLE);
				mBananerImage.setVisibility(View.VISIBLE);
				play_layout.setVisibility(View.GONE);
				if(mProgressTimer != null){
					mProgressTimer.cancel();
					mProgressTimer = null;
				}
				mLoadingHandler.removeCallbacksAndMessages(null);
				start_play_button.setImageResource(R.drawable.yuezi_video_play_big);
				start_play_button.setVisibility(View.VISIBLE);
				play_btn.setImageResource(R.drawable.yuezi_video_btn_down);
				seekbar.setProgress(0);
				progressBar.setProgress(0);
				videoview.stopPlayback();
				isPause = false;
				isClickPlay = false;
			}
		});
		videoview.setOnTouchListener(mTouchListener);
	}
	
	/**
	 * Last position in milliseconds seen by the stall checker.
	 */
	int old_duration;
	private Timer mProgressTimer;
	private final Handler mLoadingHandler = new Handler();
	/**
	 * Reuses the big play button as the spinner by swapping in the frame animation;
	 * stopLoadingAnim swaps the play icon back and hides it.
	 */
	private void startLoadingAnim() {
		start_play_button.setVisibility(View.VISIBLE);
		start_play_button.setImageResource(R.anim.yuezi_loading_anim); 
		AnimationDrawable aD = (AnimationDrawable)start_play_button.getDrawable();  
		aD.start(); //开始动画  
	}
	
	private void stopLoadingAnim(){
		start_play_button.setImageResource(R.drawable.yuezi_video_play_big);
		start_play_button.setVisibility(View.GONE);
	}
	
	/**
	 * 每500毫秒检查一次播放位置，播放卡住时显示加载动画
	 */
	protected void postLoadingHandle(){
		// Clearing first keeps one checker loop running. Two readings of 12000 ms while playing
		// show the spinner, and the next differing reading hides it; a paused video is not judged,
		// but its position is still recorded.
		mLoadingHandler.removeCallbacksAndMessages(null);
		final Handler handler = mLoadingHandler;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int duration = videoview.getCurrentPosition();
				if(videoview.isPlaying()){
					if(old_duration == duration){
						startLoadingAnim();
					}else{
						stopLoadingAnim();
					}
				}
				old_duration = duration;
				handler.postDelayed(this, 500);  
			}
		};
		handler.postDelayed(runnable, 0);
	}
	
	/**
	 * The fullscreen flag and LAYOUT_NO_LIMITS are added or removed together; onResume repeats the
	 * removal.
	 */
	public void setFullScreen(boolean isFull) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (isFull) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every repeating source tied to this screen: pending work on both handlers, the
		// progress timer thread and the orientation sensor listener.
		mHandler.removeCallbacksAndMessages(null);
		mLoadingHandler.removeCallbacksAndMessages(null);
		if(mProgressTimer != null){
			mProgressTimer.cancel();
			mProgressTimer = null;
		}
		if(mOrientationEventListener != null){
			mOrientationEventListener.disable();
		}
	}
	
	
	/**
	 * No-op AnimationListener, so callers override only the callbacks they need.
	 */
	private class AnimationImp implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
	}
	
	
	/**
	 * One click listener for the four tabs and the back, share and collect buttons; each tab loads
	 * its child activity under a fixed id and moves the underline and highlight color to itself.
	 */
	class LayoutLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			//用料步骤
			case R.id.yongliao:
				//用料
				loadBody("1",YongLiaoActivity.class);
				setViewVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				setHanderTextColor("#657d10", "#9fabb4", "#9fabb4", "#9fabb4");
				break;
			//做法步骤
			case R.id.zuofa:
				//做法
				loadBody("2",ZuoFaActivity.class);
				setViewVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				setHanderTextColor("#9fabb4", "#657d10", "#9fabb4", "#9fabb4");
				break;
			//说几句
			case R.id.shuojiju:
				//说几句
				loadBody("3",ShuoJiJuActivity.class);
				setViewVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
				setHanderTextColor("#9fabb4", "#9fabb4", "#657d10", "#9fabb4");
				break;
			//跟着做
			case R.id.genzhezuo:
				//跟着做
				loadBody("4",GenZheZuoActivity.class);
				setViewVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				setHanderTextColor("#9fabb4", "#9fabb4", "#9fabb4", "#657d10");
				break;
			case R.id.share_button:
				showDialog(SHARE_DIALOG);
				break;
			case R.id.collcet_button:
				// Sends the opposite of the current state, 0 becoming 1 and 1 becoming 0. The
				// result is set to OK and AppSetting.IS_COLLECT raised even on failure; on success
				// the handler flips the icon to the new state.
				RemoteFoodDao.addFavFoods(CookBookDetailsActivity.this, mFoodId, mColloctStatus == 1 ? 0 : 1, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						boolean status = response.getBool("status");
						setResult(Activity.RESULT_OK);
						AppSetting.IS_COLLECT = true;
						if(status){
							if(mColloctStatus == 0){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						}else{
							CustomToast.toast(CookBookDetailsActivity.this, "您操作未成功！", Toast.LENGTH_SHORT);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Runs on the main thread: what 0 and 1 set the favourite icon and mColloctStatus, 3 shows one
	 * heart frame and reposts itself, and 2 hides the heart.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCollcetImage.setImageResource(R.drawable.yuezi_detal_favorite1);
				mColloctStatus = 0;
				break;
			case 1:
				mCollcetImage.setImageResource(R.drawable.yuezi_detal_favorite2);
				mColloctStatus = 1;
				break;
			case 2:
				mAddAnimImage.setVisibility(View.GONE);
				break;
			case 3:
				mAddAnimImage.setVisibility(View.VISIBLE);
				// index runs 0 to 29 over the 30 frames in imageId, each shown 10 ms after the
				// last; reaching 30 resets it and hides the image, so one run lasts about 300 ms.
				mAddAnimImage.setImageResource(imageId[index++]);
				if(index == 30){
					index = 0;
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessageDelayed(3, 10);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void startAddHeartAnim(){
		// Called once the server confirms a reward task.
		handler.sendEmptyMessage(3);
	}
	
	public int index = 0;
	
	/**
	 * Frames in play order; the array holds 30 entries, which matches the handler's reset at 30.
	 */
	int[] imageId = {R.drawable.yuezi_hert_00,
			R.drawable.yuezi_hert_02,R.drawable.yuezi_hert_03,
			R.drawable.yuezi_hert_04,R.drawable.yuezi_hert_05,
			R.drawable.yuezi_hert_06,R.drawable.yuezi_hert_07,
			R.drawable.yuezi_hert_08,R.drawable.yuezi_hert_09,
			R.drawable.yuezi_hert_10,R.drawable.yuezi_hert_11,
			R.drawable.yuezi_hert_12,R.drawable.yuezi_hert_13,
			R.drawable.yuezi_hert_14,R.drawable.yuezi_hert_15,
			R.drawable.yuezi_hert_16,R.drawable.yuezi_hert_17,
			R.drawable.yuezi_hert_18,R.drawable.yuezi_hert_19,
			R.drawable.yuezi_hert_20,R.drawable.yuezi_hert_21,
			R.drawable.yuezi_hert_22,R.drawable.yuezi_hert_23,
			R.drawable.yuezi_hert_24,R.drawable.yuezi_hert_25,
			R.drawable.yuezi_hert_26,R.drawable.yuezi_hert_27,
			R.drawable.yuezi_hert_28,R.drawable.yuezi_hert_29,
			R.drawable.yuezi_hert_30
	};
	
	/**
	 * Stores the daily share count as a date:count string, with the date from DateUtils. Up to
	 * three shares a day report task 1 and play the heart when the server answers; later shares
	 * only get a notice. Example: today's value with count 2 reads 2, sends the task and saves
	 * count 3, and the next share that day reads 3 and is not rewarded.
	 */
	private void shareSuccess() {
		System.out.println("----share weixin onSuccess");
		String doShareCount = AppUtils.getConfig(this).getString("doShareCount", "1989-09-25:0");
		String date = DateUtils.getDateString(new Date(), false);
		String[] shareInfo = doShareCount.split(":");
		// 分享次数按天计算，日期不是今天则从0开始
		int shareCount = date.equals(shareInfo[0]) ? Integer.valueOf(shareInfo[1]) : 0;
		System.out.println("----shareCount"+doShareCount);
		if(shareCount<3){
			RemoteFoodDao.finishedTask(CookBookDetailsActivity.this, 1, new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject response) {
					startAddHeartAnim();
				}
			});
			++shareCount;
			// A failed save is only logged, so that share is not counted and the next one may
			// still be rewarded.
			try {
				AppUtils.getConfig(CookBookDetailsActivity.this).put("doShareCount", date+":"+shareCount);
				System.out.println("----put shareCount"+date+":"+shareCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showLong(this, "每天分享三次之后将不会获得积分喔");
		}
		ToastUtils.showLong(this, "分享成功");
	}
	
	
	private void fabiaoSuccess(){
		// Reports task 2 after the return from the market page; the heart plays once the server
		// answers.
		RemoteFoodDao.finishedTask(CookBookDetailsActivity.this, 2, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				startAddHeartAnim();
			}
		});
	}
}
