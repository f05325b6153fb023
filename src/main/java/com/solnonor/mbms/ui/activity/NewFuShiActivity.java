/*
 * Shows a home screen that stacks server-supplied cards of several content styles under a baby
 * header, and hosts a slide-up sheet for editing the baby's name, birthday, sex and avatar.
 * onCreate binds both view groups and fills the header from the User singleton, then getNetData
 * fetches the card list and posts a handler message, and the handler rebuilds the container
 * through addLayout and addContent. Each card carries its module and item objects as view tags,
 * which the click listeners read to route through openOther or openAds. Saving the sheet
 * optionally uploads the avatar, then the profile, then rebuilds the header and reloads the list
 * if sex or birthday changed. The flags mSexIsChange, mBrithDayChange and isRefresh are shared
 * between click handlers, network callbacks and the handler.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.androidquery.AQuery;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.HomePageDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.mbms.widget.materialmenu.MaterialMenuDrawable;
import com.solnonor.mbms.widget.materialmenu.MaterialMenuDrawable.IconState;
import com.solnonor.mbms.widget.materialmenu.MaterialMenuView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class NewFuShiActivity extends BaseActivity {
	

	/**
	 * What codes the handler handles: ADD_DATA is the normal build, which scrolls to the top;
	 * LADY_REFREAH reloads the list only after a profile change; REFREAH rebuilds in place after
	 * returning from a forum post.
	 */
	public static final int ADD_DATA = 0;
	public static final int LADY_REFREAH = 1;
	public static final int REFREAH = 2;
	
	//我的宝宝
	private static int intentForumRequstCode = 159;
	/**
	 * The forum-post card last opened through intentForum, kept so onActivityResult can bump its
	 * counters when request code 159 comes back; it is static, so onDestroy clears it.
	 */
	private static View intentForumView;
	
	private LinearLayout add_layout;
	private LayoutInflater listContainer;
	private TextView  head_name, month_num;
	private RoundImageView head_image;
	private ScrollView scroll_view;
	RoundImageView 	head_image_holder ;
	
	//宝宝信息
	private long firstTime;
	private TextView mChangeHeadImg;
	private RoundImageView mHeadImg;
	private Bitmap mBabyHeadBitmap;
	private EditText mBabyName;
    private TextView mBabyBirthday;
	/**
	 * Sex chosen in the sheet: 0 unknown, 1 boy, 2 girl. It only reaches User when save runs; the
	 * two change flags are computed on save by comparing with User and read later by LADY_REFREAH.
	 */
	int mSexId = 0;
	boolean mSexIsChange = false;
	boolean mBrithDayChange = false;
	/**
	 * Becomes true only after a crop result arrives in onActivityResult; it decides whether
	 * updateBaby uploads mBabyHeadBitmap first and which avatar key uploadBabyInfo sends.
	 */
	private boolean isChangeHead = false;
	/**
	 * Set by intentForum before opening a post, so the next successful getNetData posts REFREAH
	 * (rebuild without scrolling) instead of ADD_DATA.
	 */
	boolean isRefresh = false;
	
	//宝宝信息层
	ViewGroup mLayoutBabyInfo;
	ViewGroup mLayoutHead;
	private TextView mSaveButton;
	private MaterialMenuView materialMenuView;

    /**male back image**/
    private ImageView mBoyImage;
    private LinearLayout mBoyLayout;

    /**girl back image**/
    private ImageView mGrilImage;
    private LinearLayout mGrilLayout;
	
	/**
	 * Replaced as a whole on each successful fetch and iterated by addLayout; it stays null until
	 * the first successful response, which is why addLayout only runs from handler messages posted
	 * after one.
	 */
	HashObjectList mSuggestionList ;


	/**
	 * The order matters: initBabyInfoListener dereferences fields assigned in init and
	 * initBabyInfoView, and setBabyData writes into the header views bound by init, so binding
	 * must come first and the network fetch last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fushi_activity);
		
		init();
		initBabyInfoView();
		setLis();
		initBabyInfoListener();
		setBabyData();
		getNetData();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * The static view reference would otherwise outlive this activity's view tree.
	 */
	@Override
	protected void onDestroy(){
		
		intentForumView = null;
		super.onDestroy();
	}

	

	/**
	 * Created as a field initializer with no Looper argument, so it binds to the thread
	 * constructing the activity; network callbacks post here so the card rebuild and dialog
	 * dismissal run on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_DATA: 
				scroll_view.scrollTo(0, 0);
				addLayout();
				dismissLoadingDialog();
				break;
			case LADY_REFREAH:
				// Flags are cleared before reloading so a second LADY_REFREAH does not fetch again
				// unless another save set them.
				if(mBrithDayChange || mSexIsChange){
					mBrithDayChange = false;
					mSexIsChange = false;
					getNetData();
				}
				break;
			case REFREAH:
					// Clearing isRefresh makes the following fetch fall back to ADD_DATA and
					// scroll to the top again.
					isRefresh = false;
					addLayout();
					dismissLoadingDialog();
				break;
			}

		}
	};
	
	
	/**
	 * 初始化控件
	 */
	public void init(){
		// Binds the header and card container; it is also called again after a profile save and on
		// some activity results, which re-runs findViewById on the same layout.
		listContainer = LayoutInflater.from(NewFuShiActivity.this);
		head_image=(RoundImageView) findViewById(R.id.head_image);
		head_name = (TextView) findViewById(R.id.head_name);
		month_num = (TextView) findViewById(R.id.month_num);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		add_layout = (LinearLayout) findViewById(R.id.add_layout);
		head_image_holder = (RoundImageView) findViewById(R.id.head_image_holder);
		// Build.VERSION.SDK is the API level as a string; overscroll mode exists from level 9, so
		// older devices skip the call.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			scroll_view.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		}
		head_image.setBorderOutsideColor(Color.WHITE);
		head_image.setBorderInsideColor(Color.WHITE);
	}
	
	/**
	 * 设置监听
	 */
	public void setLis(){
		// Only the header avatar is wired here; the sheet controls that share the ButLis switch
		// are wired in initBabyInfoListener.
		ButLis butLis=new ButLis();
		head_image.setOnClickListener(butLis);
	}
	
	
	/**
	 * 设置数据
	 */
	public void setBabyData(){
		// Applies the same text typeface helper to both header labels before setting their text.
		setKuangHuaTextType(head_name);
		setKuangHuaTextType(month_num);
		ImageUtils.setNetBitmap(head_image, User.getInstance().getBaby_head_url());
		// Names longer than six characters are cut to their first five, e.g. a seven-character
		// name shows characters 0 to 4; a name of exactly six is shown whole.
		if(User.getInstance().getBaby_name() !=null && User.getInstance().getBaby_name().length()>6){
			head_name.setText(User.getInstance().getBaby_name().subSequence(0, 5));
		}else{
			head_name.setText( User.getInstance().getBaby_name() );
		}
		
		// Month label rules: 1 to 3 give "N个月了" (2 gives "2个月了"), a negative value gives the
		// before-birth text, 0 is shown as one month, and 4 or more use
		// BabyFoodDao.getPlanMonthName.
		if(User.getInstance().getBaby_months() >0 && User.getInstance().getBaby_months()<4){
			month_num.setText(User.getInstance().getBaby_months()+"个月了");
		}else if(User.getInstance().getBaby_months()<0 ){
			month_num.setText("快出生了");
		}else if( User.getInstance().getBaby_months() == 0){
			month_num.setText("1个月了");
		}else{
			month_num.setText(BabyFoodDao.getPlanMonthName(User.getInstance().getBaby_months())+"了");
		}
		
		ImageUtils.setNetBitmap(head_image_holder, User.getInstance().getBaby_head_url());
		
	}
	
	/**
	 * 初始化辅食数据
	 */
	public void getNetData(){
		// Fetches the card list; on success the list is stored and a handler message chosen by
		// isRefresh triggers the rebuild, on failure the loading dialog is dismissed and a toast
		// shown, leaving any existing cards as they were.
		HomePageDao.getSuggestionList(NewFuShiActivity.this, new BizCallback<HashObject>(){
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					mSuggestionList = response.getList("data");
					System.out.println("mSuggestionList = "+mSuggestionList.toString());
					if(isRefresh){
						handler.sendEmptyMessage(REFREAH);
					}else{
						handler.sendEmptyMessage(ADD_DATA);
					}
				}else{
					dismissLoadingDialog();
					CustomToast.show(NewFuShiActivity.this,  "网络连接失败！",0);
				}
			}
		});
	}
	
	/**
	 * 添加布局到主view
	 */
	public void addLayout(){
		// Every rebuild starts from an empty container, so repeated ADD_DATA or REFREAH messages
		// replace the cards rather than append.
		add_layout.removeAllViews();
		// One-based position of the module in the list; for style 401 it is passed down as the ad
		// index used in analytics labels.
		int mIndex = 0;
		for(HashObject itmeData : mSuggestionList){
			mIndex ++;
			// Style 401 groups one module into a single framed card with a title row; module 101
			// is filled from local plan data, any other module from its server items.
			if(itmeData.getInt("style") == 401){
				if(itmeData.getInt("module_id") == 101){
					System.out.println("******** 我的辅食 = ");
					LinearLayout itmeLinearLayout =  (LinearLayout) listContainer.inflate(R.layout.fushi_itme_layout, null).findViewById(R.id.layout);
					itmeLinearLayout.addView(addTitle(itmeData.getString("title"), itmeData.getString("color"), itmeData.getString("icon"),true));
					
					// The plan entry comes from BabyFoodDao for the baby's current month count,
					// not from the server item list.
					HashObject hoHashObject = BabyFoodDao.queryPlanOne(User.getInstance().getBaby_months());
					// An empty face_url picks the text-only layout; otherwise the layout with an
					// image is used.
					if("".equals(hoHashObject.getString("face_url"))){
						itmeLinearLayout.addView(addShiPuNiuNai2(hoHashObject.getString("tips"), hoHashObject.getString("name"), hoHashObject.getBool("isTwo")));
					} 
					else {
						itmeLinearLayout.addView(addShiPuBiaoZhun2(hoHashObject.getString("tips"), hoHashObject.getString("name"), hoHashObject.getString("face_url"), hoHashObject.getBool("isTwo")));
					}
					
					// isTwo both adds a second entry and, passed as isShowLine above, shows the
					// divider under the first entry only when a second follows it.
					if(hoHashObject.getBool("isTwo")){
						if("".equals(hoHashObject.getString("face_url2"))){
							itmeLinearLayout.addView(addShiPuNiuNai2(hoHashObject.getString("tips2"), hoHashObject.getString("name2"),false));
						}else{
							itmeLinearLayout.addView(addShiPuBiaoZhun2(hoHashObject.getString("tips2"), hoHashObject.getString("name2"), hoHashObject.getString("face_url2"),false));
						}
					}
					add_layout.addView(itmeLinearLayout);
					add_layout.addView(addKongView());
				}else{
					int index = 0 ;
					LinearLayout itmeLinearLayout =  (LinearLayout) listContainer.inflate(R.layout.fushi_itme_layout, null).findViewById(R.id.layout);
					Object obj = itmeData.get("items");
					// "items" can be absent, a Boolean instead of a list, or empty; in any of
					// these cases the whole module, title included, is skipped.
					if(obj != null && !(obj instanceof Boolean) && itmeData.getList("items").size() >0){
						itmeLinearLayout.addView(addTitle(itmeData.getString("title"), itmeData.getString("color"), itmeData.getString("icon"),false));
						HashObjectList itmeObjectList = itmeData.getList("items");
						for(HashObject itmeObject : itmeObjectList){
							index ++;
							// Only the last item hides its divider: with three items, the first
							// two get isShowLine true and the third false.
							if(index == itmeObjectList.size()){
								View view = addContent(itmeObject.getInt("content_style"), itmeObject,false,mIndex);
								if(view == null) continue;
								// Tags are attached after the view is built; OpenTypeLis and the
								// ad click handler read them only at click time, so they are
								// present by then.
								view.setTag(R.id.tag_first, itmeData);
								view.setTag(R.id.tag_second, itmeObject);
								itmeLinearLayout.addView(view);
							}else{
								View view = addContent(itmeObject.getInt("content_style"), itmeObject,true,mIndex);
								if(view == null) continue;
								view.setTag(R.id.tag_first, itmeData);
								view.setTag(R.id.tag_second, itmeObject);
								itmeLinearLayout.addView(view);
							}
						}
						add_layout.addView(itmeLinearLayout);
						add_layout.addView(addKongView());
					}
				}
			}else if(itmeData.getInt("style") == 402){
				Object obj = itmeData.get("items");
				if(obj != null && !(obj instanceof Boolean) && itmeData.getList("items").size() >0){
					int index = 0 ;
					HashObjectList itmeObjectList = itmeData.getList("items");
					for(HashObject itmeObject : itmeObjectList){
						index ++;
						View view = addContent(itmeObject.getInt("content_style"), itmeObject,false,index);
						if(view == null) continue;
						view.setTag(R.id.tag_first, itmeData);
						view.setTag(R.id.tag_second, itmeObject);
						add_layout.addView(view);
						add_layout.addView(addKongView());
					}
				}
			}else if(itmeData.getInt("style") == 403){
				Object obj = itmeData.get("items");
				if(obj != null && !(obj instanceof Boolean) && itmeData.getList("items").size() >0){
					int index = 0 ;
					HashObjectList itmeObjectList = itmeData.getList("items");
					for(HashObject itmeObject : itmeObjectList){
						index ++;
						View view = addContent(itmeObject.getInt("content_style"), itmeObject,false,index);
						if(view == null) continue;
						view.setTag(R.id.tag_first, itmeData);
						view.setTag(R.id.tag_second, itmeObject);
						add_layout.addView(view);
						add_layout.addView(addKongView());
					}
				}
			} 
		}
	}
	
	
	/**
	 * 添加 title对应 的view
	 * @param titleText	标题的文本
	 * @param color		title文本的颜色
	 * @param icon		title左边的图标地址
	 */
	public View addTitle(String titleText,String color,String icon,boolean isShiPu){
		// color is expected as hex digits without the leading '#', e.g. "ff6600" becomes
		// "#ff6600"; Color.parseColor throws IllegalArgumentException for text it cannot parse.
		View layoutView=listContainer.inflate(R.layout.fushi_title,null);
		TextView titleTextView = (TextView) layoutView.findViewById(R.id.title);
		TextView title_time = (TextView) layoutView.findViewById(R.id.title_time);
		// The plan section's title gets today's date in "M月d日" form in parentheses; other titles
		// hide that view entirely.
		if(isShiPu){
			title_time.setVisibility(View.VISIBLE);
			title_time.setText("("+DateUtils.getTimeString(new Date(), "M月d日")+")");
		}else{
			title_time.setVisibility(View.GONE);
		}
		ImageView imageView = (ImageView) layoutView.findViewById(R.id.title_icon);
		titleTextView.setText(titleText);
		titleTextView.setTextColor(Color.parseColor("#"+color));
		ImageUtils.setNetBitmap(imageView, icon);
		setKuangHuaTextType(titleTextView);
		return layoutView;
	}
	
	
	/**
	 * item内容view的生成
	 * @param style
	 * @param itmeObject
	 * @param isShowLine	是否显示分割线
	 * @return
	 */
	public View addContent(int style,HashObject itmeObject,boolean isShowLine, int index){
		// Maps content_style 201 to 206 to a builder; any other value returns null, and every
		// caller skips null views without adding a spacer.
		View view = null;
		switch (style) {
		case 201:	//辅食（牛奶）
			view = addShiPuNiuNai(itmeObject,isShowLine);
			break;
		case 202:	//辅食（标准）
			view = addShiPuBiaoZhun(itmeObject,isShowLine);
			break;
		case 203:	//早教课堂
			view = addZhaojiao(itmeObject,isShowLine);
			break;
		case 204:	//育儿
			view = addYuEr(itmeObject,isShowLine);
			break;
		case 205:	//热帖
			view = addReTie(itmeObject,isShowLine);
			break;
		case 206:	//活动
			view = addHuoDong(itmeObject,isShowLine, index);
			break;
		}
		return view;
	}
	
	/**
	 * 添加辅食（牛奶）布局
	 * @return
	 */
	public View addShiPuNiuNai(HashObject itmeObject,boolean isShowLine){
		// INVISIBLE keeps the divider's space, so rows with and without a line keep the same
		// height.
		View layoutView=listContainer.inflate(R.layout.fushi_shipuniunai,null);
		TextView shipuniunai_text =(TextView) layoutView.findViewById(R.id.shipuniunai_text);
		TextView shipuniunai_sub_text =(TextView) layoutView.findViewById(R.id.shipuniunai_sub_text);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		shipuniunai_text.setText(itmeObject.getString("title"));
		shipuniunai_sub_text.setText(itmeObject.getString("desc"));
		layoutView.setOnClickListener(new OpenTypeLis());
		return layoutView;
	}
	
	/**
	 * 添加辅食（牛奶）布局
	 * @return
	 */
	public View addShiPuNiuNai2(String tips, String title, boolean isShowLine){
		// Unlike the server-driven builder, this one sets no tags and opens the plan screen
		// directly; isFastDoubleClick filters a rapid second tap so only one activity is started.
		View layoutView=listContainer.inflate(R.layout.fushi_shipuniunai,null);
		TextView shipuniunai_text =(TextView) layoutView.findViewById(R.id.shipuniunai_text);
		TextView shipuniunai_sub_text =(TextView) layoutView.findViewById(R.id.shipuniunai_sub_text);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		shipuniunai_text.setText(title);
		shipuniunai_sub_text.setText(tips);
		layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppUtils.isFastDoubleClick()){
					MobclickAgent.onEvent(NewFuShiActivity.this,"home-shipu","打开食谱");
					Intent intent = new Intent(NewFuShiActivity.this, NewFuShiPlanActivity.class);
					startActivity(intent);
				}
			}
		});

		return layoutView;
	}
	
	/**
	 * 添加辅食（标准）布局
	 * @return
	 */
	public View addShiPuBiaoZhun(HashObject itmeObject,boolean isShowLine){
		// Same structure as the text-only builder plus an image loaded from the item's "image"
		// URL.
		View layoutView=listContainer.inflate(R.layout.fushi_shipubiaozhun,null);
		TextView shipubiaozhun_text =(TextView) layoutView.findViewById(R.id.shipubiaozhun_text);
		TextView shipubiaozhun_sub_text =(TextView) layoutView.findViewById(R.id.shipubiaozhun_sub_text);
		RoundAngleImageView shipubiaozhun_food_image =(RoundAngleImageView) layoutView.findViewById(R.id.shipubiaozhun_food_image);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		shipubiaozhun_text.setText(itmeObject.getString("title"));
		shipubiaozhun_sub_text.setText(itmeObject.getString("desc"));
		ImageUtils.setNetBitmap(shipubiaozhun_food_image, itmeObject.getString("image"));
		layoutView.setOnClickListener(new OpenTypeLis());
		return layoutView;
	}
	
	/**
	 * 添加辅食（标准）布局
	 * @return
	 */
	public View addShiPuBiaoZhun2(String tips, String title,String imageurl, boolean isShowLine){
		// Image variant of the plan entry; its click handler matches addShiPuNiuNai2.
		View layoutView=listContainer.inflate(R.layout.fushi_shipubiaozhun,null);
		TextView shipubiaozhun_text =(TextView) layoutView.findViewById(R.id.shipubiaozhun_text);
		TextView shipubiaozhun_sub_text =(TextView) layoutView.findViewById(R.id.shipubiaozhun_sub_text);
		RoundAngleImageView shipubiaozhun_food_image =(RoundAngleImageView) layoutView.findViewById(R.id.shipubiaozhun_food_image);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		shipubiaozhun_text.setText(title);
		shipubiaozhun_sub_text.setText(tips);
		ImageUtils.setNetBitmap(shipubiaozhun_food_image, imageurl);
		layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppUtils.isFastDoubleClick()){
					MobclickAgent.onEvent(NewFuShiActivity.this,"home-shipu","打开食谱");
					Intent intent = new Intent(NewFuShiActivity.this, NewFuShiPlanActivity.class);
					startActivity(intent);
				}
			}
		});
		return layoutView;
	}
	
	/**
	 * 添加早教课堂布局
	 * @return
	 */
	public View addZhaojiao(HashObject itmeObject,boolean isShowLine){
		// Early-learning card: title, description and image come from the item fields.
		View layoutView=listContainer.inflate(R.layout.fushi_zhaojiaoketang,null);
		TextView zhaojia_text =(TextView) layoutView.findViewById(R.id.zhaojia_text);
		TextView zhaojia_sub_text =(TextView) layoutView.findViewById(R.id.zhaojia_sub_text);
		RoundAngleImageView zhaojia_food_image =(RoundAngleImageView) layoutView.findViewById(R.id.zhaojia_food_image);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		zhaojia_text.setText(itmeObject.getString("title"));
		zhaojia_sub_text.setText(itmeObject.getString("desc"));
		ImageUtils.setNetBitmap(zhaojia_food_image, itmeObject.getString("image"));
		// When more_params is present, the first entry's value replaces the description with a
		// two-space prefix; the list is assumed non-empty, since get(0) runs on it unchecked.
		if(itmeObject.getList("more_params")!= null){
			zhaojia_sub_text.setText("  "+itmeObject.getList("more_params").get(0).getString("value").toString());
		}
		layoutView.setOnClickListener(new OpenTypeLis());
		return layoutView;
	}	
	
	/**
	 * 添加育儿布局
	 * @return
	 */
	public View addYuEr(HashObject itmeObject,boolean isShowLine){
		// Parenting card: text only, routed by OpenTypeLis.
		View layoutView=listContainer.inflate(R.layout.fushi_yuer,null);
		TextView yuer_text =(TextView) layoutView.findViewById(R.id.yuer_text);
		TextView yuer_sub_text =(TextView) layoutView.findViewById(R.id.yuer_sub_text);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		yuer_text.setText(itmeObject.getString("title"));
		yuer_sub_text.setText(itmeObject.getString("desc"));
		layoutView.setOnClickListener(new OpenTypeLis());
		return layoutView;
	}		
	
	/**
	 * 添加热帖布局
	 * @return
	 */
	public View addReTie(HashObject itmeObject,boolean isShowLine){
		 // Forum-post card; besides filling labels it builds a small object with the post id,
		 // title and board name that intentForum later reads from tag_three.
		 View layoutView=listContainer.inflate(R.layout.fushi_retie,null);
		TextView retie_text=(TextView) layoutView.findViewById(R.id.retie_text);
		TextView retie_xiangmu_text=(TextView) layoutView.findViewById(R.id.retie_xiangmu_text);
		TextView retie_reply_num_text=(TextView) layoutView.findViewById(R.id.retie_reply_num_text);
		TextView retie_liulan_text=(TextView) layoutView.findViewById(R.id.retie_liulan_text);
		View view = layoutView.findViewById(R.id.view);
		if(isShowLine){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		retie_text.setText(itmeObject.getString("title"));
		HashObject hashObject=new HashObject();
		hashObject.put("item_id", itmeObject.getInt("item_id"));
		hashObject.put("title", itmeObject.getString("title"));
		// more_params is a list of name/value pairs: "class_name" fills the board label,
		// "view_count" goes to retie_reply_num_text and "reply_count" to retie_liulan_text; other
		// names are ignored.
		for(HashObject iterable_element : itmeObject.getList("more_params")){
			if(iterable_element.getString("name").toString().equals("class_name")){
				retie_xiangmu_text.setText(iterable_element.getString("value").toString());
				hashObject.put("class_name", iterable_element.getString("value").toString());
			}else if(iterable_element.getString("name").toString().equals("view_count")){
				retie_reply_num_text.setText("  "+iterable_element.getInt("value"));
			}else if (iterable_element.getString("name").toString().equals("reply_count")) {
				retie_liulan_text.setText("  "+iterable_element.getInt("value"));
			}
		}
		// This third tag is what intentForum uses for the intent extras, separate from the module
		// and item tags set by addLayout.
		layoutView.setTag(R.id.tag_three, hashObject);
		layoutView.setOnClickListener(new OpenTypeLis());
		return layoutView;
	}	
	

	/**
	 * 添加活动布局
	 */
	public View addHuoDong(final HashObject itmeObject,boolean isShowLine,final int index){
		// Ad card: only an image is shown; the click handler is built before addLayout sets the
		// tags, which openAds reads from layoutView when the click happens.
		final View layoutView = listContainer.inflate(R.layout.fushi_huodong,null);
		RoundAngleImageView huodong_image = (RoundAngleImageView) layoutView.findViewById(R.id.huodong_image);
		ImageUtils.setNetBitmap(huodong_image, itmeObject.getString("image"));
		layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAds(itmeObject.getList("more_params"), itmeObject.getInt("open_type"), itmeObject.getInt("item_id"),layoutView,"app_ads_key2",index);
			}
		});
		// If several entries are named "packet_name", the last one wins; with none the name stays
		// empty.
		String packet_name = "";
		for(HashObject iterable_element : itmeObject.getList("more_params")){
			if(iterable_element.getString("name").toString().equals("packet_name")){
				packet_name = iterable_element.getString("value").toString();
			}
		}
		// Open type 305 shows the ad only while the named package is not installed.
		if(itmeObject.getInt("open_type")==305){
			if(!AppUtils.isInstallApp(NewFuShiActivity.this, packet_name)){
				layoutView.setVisibility(View.VISIBLE);
			}else{
				layoutView.setVisibility(View.GONE);
			}
		}else{
			// For other types the ad is hidden when its item_id equals the id stored under
			// "app_ads_key2", which openAds saves for ads marked disappear_tag 1; a stored 0 never
			// hides anything.
			int adid = AppUtils.getAdsId(NewFuShiActivity.this, "app_ads_key2"); 
			if(adid!=0 && adid==itmeObject.getInt("item_id")){
				layoutView.setVisibility(View.GONE);
			}else{
				layoutView.setVisibility(View.VISIBLE);
			}
		}
		return layoutView;
	}
	
	/**
	 * 空的view
	 * @return
	 */
	public View addKongView(){
		// Inflates the spacer placed between cards.
		View layoutView=listContainer.inflate(R.layout.fushi_view,null);
		return layoutView;
	}
	
	/**
	 * 跳转到育儿/早教页，或者是论坛帖子页
	 */
	public void openOther(int type, HashObject itmeData, HashObject itmeChildObject,View v){
		// Routes non-ad cards by open_type: 302 opens the web page, 303 the forum post, any other
		// value does nothing.
		switch (type) {
		case 302:
			intentWeb(itmeData,itmeChildObject);
			break;
		case 303:
			intentForum(itmeData,itmeChildObject,v);
			break;
		default:
			break;
		}
	}
	
	public void openAds(HashObjectList hashObjectList,int type,int ad_id,View layoutView,String adsKey,int index){
		// module_id and item_id come from the tags addLayout set, while ad_id is the item_id
		// passed in by the click handler.
		HashObject itmeData = (HashObject) layoutView.getTag(R.id.tag_first);
		HashObject itmeChildObject = (HashObject) layoutView.getTag(R.id.tag_second);
		int module_id = itmeData.getInt("module_id");
		int item_id = itmeChildObject.getInt("item_id");
		int disappear_tag = 0;
		String url = "",web_title = "", download_url = "",open_iid = "",title = "";
		int shop_type = 0;
		// Collects the ad's name/value parameters; when a name repeats, later entries overwrite
		// earlier ones, and absent names keep their empty or zero defaults.
		for(HashObject iterable_element : hashObjectList){
			String name =iterable_element.getString("name");
			if(name.equals("url")){
				url = iterable_element.getString("value").toString();
			}else if (name.equals("scheme_url")) {
				// scheme_url 不使用
			}else if (name.equals("disappear_tag")) {
				disappear_tag = iterable_element.getInt("value");
			}else if (name.equals("web_title")) {
				web_title = iterable_element.getString("value").toString();
			}else if (name.equals("download_url")) {
				download_url = iterable_element.getString("value").toString();
			}else if (name.equals("open_iid")) {
				open_iid = iterable_element.getString("value");
			}else if (name.equals("title")) {
				title = iterable_element.getString("value");
			}else if (name.equals("shop_type")) {
				shop_type = iterable_element.getInt("value");
			}
		}
		// Each branch handles one open_type; a type not listed here does nothing on click.
		if(type == 309){	//阿里页
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告：百川商品"+index);
			Intent intent = new Intent(NewFuShiActivity.this, ALiPayActivity.class);
			intent.putExtra("module_id", module_id);
			intent.putExtra("item_id", item_id);
			startActivity(intent);
		}else if(type == 310){	//taeStart
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告：百川商品"+index);
			ItemService service = AlibabaSDK.getService(ItemService.class);
			if (service != null) {
				UiSettings settings = new UiSettings();
				settings.title = title;
				TaokeParams tkParams = new TaokeParams();
				tkParams.pid = "YOUR_TAOKE_PID";
				service.showTaokeItemDetailByOpenItemId(NewFuShiActivity.this, new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
					}

					@Override
					public void onFailure(int code, String msg) {
					}
				}, settings, open_iid, shop_type, null, tkParams
                );
			}
		}else if(type == 311){	//tae
			// Same item detail without taoke parameters, using the app's shared trade callback.
			ItemService tackService= AlibabaSDK.getService(ItemService.class);
			if (tackService != null) {
			    tackService.showItemDetailByOpenItemId(NewFuShiActivity.this, AppUtils.getTaeTradeCallback(NewFuShiActivity.this), null, open_iid, shop_type,null);
			} 
		}else if(type == 306){	//外部浏览器
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告"+index);
			if(disappear_tag==1){
				layoutView.setVisibility(View.GONE);
				AppUtils.putAdsId(NewFuShiActivity.this,adsKey,ad_id);
			}
			Uri uri = Uri.parse(url);  
			// An empty url logs the click but starts nothing.
			if(!"".equals(url)){
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				startActivity(intent);
			}
		}else if(type == 307){	//内部webview
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告"+index);
			if(disappear_tag==1){
				layoutView.setVisibility(View.GONE);
				AppUtils.putAdsId(NewFuShiActivity.this,adsKey,ad_id);
			}
			if(!"".equals(url)){
				Intent intent = new Intent(NewFuShiActivity.this, YsjyWebActivity.class);
				intent.putExtra("title",web_title);
				intent.putExtra("url",url);
				intent.putExtra("ad_id", ad_id);
				startActivity(intent);
			}
		}else if(type == 305){
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告"+index);
			layoutView.setVisibility(View.GONE);
			CustomToast.toast(NewFuShiActivity.this, "开始下载...", Toast.LENGTH_LONG);
			AppUtils.downloadApp(NewFuShiActivity.this, download_url, ad_id);
		}else if (type == 308) {
			MobclickAgent.onEvent(NewFuShiActivity.this, "clickAD", "点击首页广告：内部指定Activity"+index);
			if(disappear_tag==1){
				layoutView.setVisibility(View.GONE);
				AppUtils.putAdsId(NewFuShiActivity.this,adsKey,ad_id);
			}
			String class_name = "";
			for(HashObject ho : hashObjectList){
		        if(ho.getString("name").equals("class_name")){
		        	class_name = ho.getString("value");
		        	break;
		        }
			}
			// Keys, values and types are gathered in list order from names starting with "param",
			// "value" and "type", and paired by position: the i-th key goes with the i-th value
			// and type.
			ArrayList<String> paramKeys = new ArrayList<String>();
			for(HashObject ho : hashObjectList){
		        if(ho.getString("name").startsWith("param"))
		        	paramKeys.add(ho.getString("value"));
			}
			ArrayList<Object> paramVals = new ArrayList<Object>();
			for(HashObject ho : hashObjectList){
		        if(ho.getString("name").startsWith("value"))
		        	paramVals.add(ho.getString("value"));
			}
			ArrayList<String> paramTypes = new ArrayList<String>();
			for(HashObject ho : hashObjectList){
		        if(ho.getString("name").startsWith("type"))
		        	paramTypes.add(ho.getString("value"));
			}
			Bundle bundle = new Bundle();
			// Example: entries param1=age, value1="3", type1="number,int" give
			// bundle.putInt("age", 3); a type outside the five known strings adds no extra for
			// that key.
			for(int i = 0; i < paramKeys.size(); i++){
				String paramType = paramTypes.get(i);
				if("number,int".equals(paramType))
					bundle.putInt(paramKeys.get(i), Integer.parseInt(paramVals.get(i).toString()));
				else if("number,float".equals(paramType))
					bundle.putFloat(paramKeys.get(i), Float.parseFloat(paramVals.get(i).toString()));
				else if("number,double".equals(paramType))
					bundle.putDouble(paramKeys.get(i), Double.parseDouble(paramVals.get(i).toString()));
				else if("string".equals(paramType))
					bundle.putString(paramKeys.get(i), paramVals.get(i).toString());
				else if("bool".equals(paramType))
					bundle.putBoolean(paramKeys.get(i), Boolean.parseBoolean(paramVals.get(i).toString()));
			}
			Intent intent = new Intent();
			// The class is resolved inside this app's own package; an empty class_name still
			// reaches startActivity.
			intent.setClassName(getPackageName(), class_name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 进入web页面
	 * @param itmeData
	 * @param itmeChildObject
	 */
	public void intentWeb(HashObject itmeData, HashObject itmeChildObject){
		// Modules 105 and 106 log their own analytics events; every module then opens the same web
		// activity with its title, color and icon.
		int moduleid = itmeData.getInt("module_id");
		if(moduleid == 105){	//早教
			MobclickAgent.onEvent(this, "home-zaojiao", "打开早教");
		}else if(moduleid == 106){	//育儿
			MobclickAgent.onEvent(this, "home-yuer", "打开育儿");
		}
		Intent intent = new Intent(this, NewFushiWebActivity.class);
		intent.putExtra("module_id", itmeData.getInt("module_id"));
		intent.putExtra("item_id", itmeChildObject.getInt("item_id"));
		intent.putExtra("title", itmeData.getString("title"));
		intent.putExtra("title_color", itmeData.getString("color"));
		intent.putExtra("title_icon", itmeData.getString("icon"));
		startActivity(intent);
	}
	
	/**
	 * 进入论坛讨论当
	 * @param itmeData
	 * @param itmeChildObject
	 */
	public void intentForum(HashObject itmeData, HashObject itmeChildObject,View v){
		// Set before starting so that, when the post returns with RESULT_OK, the reload in
		// onActivityResult rebuilds the list without scrolling to the top.
		isRefresh = true;
		HashObject hashObject = (HashObject) v.getTag(R.id.tag_three);
		Intent intent = new Intent(this, ForumDetailActivity.class);
		intent.putExtra("topicId", hashObject.getInt("item_id"));
		intent.putExtra("topic", hashObject.getString("title"));
		intent.putExtra("title", hashObject.getString("class_name"));
		try{
			// A failure to start is caught and printed; the view is still remembered below.
			startActivityForResult(intent, intentForumRequstCode);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Stored after starting; onActivityResult only uses it if it is non-null when request code
		// 159 returns.
		intentForumView = v;
		
	}

	/**
	 * 处理各种点击事件
	 */
	class  ButLis implements View.OnClickListener{
		/**
		 * Shared by the header avatar and the sheet controls, switching on view id; the ids it can
		 * see depend on which views got this listener.
		 */
		@Override
		public void onClick(View v){
			switch(v.getId()){
				case R.id.head_image:
					((HomeGroupActivity) getParent()).setmButtomLayoutShow(View.GONE);
					// Clearing the change flags on open means only the next save decides whether
					// LADY_REFREAH reloads the list.
					mBrithDayChange = false;
					mSexIsChange = false;
					clickHeadImage();
					break;
				case R.id.closeBtn2:
					closeBabyInfo();
					break;
				case R.id.saveBtn:
					// Sex counts as changed when the sheet's choice differs from User's stored
					// sex.
					if(User.getInstance().getSex()!=mSexId){
						mSexIsChange = true;
					}else{
						mSexIsChange = false;
					}
					try {
						// The stored birthday "yyyy-MM-dd" is reformatted to the sheet's
						// "yyyy年MM月dd日" text so the two strings can be compared; a parse failure
						// leaves the previous flag value.
						String strBirthday = DateUtils.getTimeString(DateUtils.parse(  User.getInstance().getBaby_birthday(), "yyyy-MM-dd"), "yyyy年MM月dd日");
						if(!strBirthday.equals(mBabyBirthday.getText().toString())){
							mBrithDayChange = true;
						}else{
							mBrithDayChange = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Marked as updated before the connectivity check, so it is set even when
					// offline.
					AppSetting.IS_UPDATA_BABY_INFO = true;
					// Sex is sent through its own call and stored locally here, separate from the
					// profile upload started by updateBaby.
					if (NetUtils.isConnected(NewFuShiActivity.this, true)) {
						updateBaby();
						RemoteUserDao.setSex(NewFuShiActivity.this, mSexId);
						User.getInstance().setSex(mSexId);
					}
					break;
				case R.id.headImg:
				case R.id.changeHeadImg:
					// Starts the photo choice; its results come back to onActivityResult as 8809
					// or 8602, then as the crop result 1308.
					DeviceUtils.getPhotoFronChooseAction(NewFuShiActivity.this);
					break;
				case R.id.babybirthday:
					showDateDialog();
					break;
				case R.id.man_layout:  //点击男
					// Choosing a sex only changes mSexId and the check images; nothing is saved
					// until the save button.
					mSexId = 1;
					mBoyImage.setImageResource(R.drawable.check_b);
					mGrilImage.setImageResource(R.drawable.uncheked);
					break;
				case R.id.woman_layout: //点击女
					mSexId = 2;
					mBoyImage.setImageResource(R.drawable.uncheked);
					mGrilImage.setImageResource(R.drawable.check_g);
					break;
				
			}
		}
	}
	
	/**
	 * 跳转到其他页的点击监听
	 *
	 */
	class OpenTypeLis implements View.OnClickListener{
		/**
		 * Reads the module and item tags set in addLayout and dispatches on the item's open_type.
		 */
		@Override
		public void onClick(View v) {
			HashObject itmeData = (HashObject) v.getTag(R.id.tag_first);
			HashObject itmeChildObject = (HashObject) v.getTag(R.id.tag_second);
			openOther(itmeChildObject.getInt("open_type"), itmeData, itmeChildObject,v);
		}
	}

	/**
	 * Fills the sheet from User, shows it and hides the header avatar while a copy animates toward
	 * the sheet avatar.
	 */
	public void clickHeadImage() {
		if(AppUtils.isFastDoubleClick())return;
		initBabyInfoData();
		mLayoutBabyInfo.setVisibility(View.VISIBLE);
		head_image.setVisibility(View.GONE);
             // Above SDK 10 the sheet slides up from the bottom of the screen while the holder
             // copy moves from the header avatar's window position to the sheet avatar.
             if(DeviceUtils.getPhoneSdk()>10){
         		head_image_holder.setVisibility(View.VISIBLE);
        		AnimatorSet set = new AnimatorSet();
        		ValueAnimator anim = AnimUtils.getAnim(mLayoutBabyInfo, "Y", 500, DeviceUtils.
        				 getScreenHeight(NewFuShiActivity.this), 0, null);
        		int[] location = new int[2];  
        	    head_image.getLocationInWindow(location);
        		// The target centers the header-sized copy over the sheet avatar: left 100, widths
        		// 200 and 120 give 100 + (200 - 120) / 2 = 140.
        		ValueAnimator anim2 = AnimUtils.getAnim(head_image_holder, "X", 500, location[0] , mHeadImg.getLeft()+(mHeadImg.getWidth()- head_image.getWidth())/2, null);
        		// 25 dp is subtracted from the window Y before converting to pixels with dip2px.
        		ValueAnimator anim3 = AnimUtils.getAnim(head_image_holder, "Y", 500, location[1]-dip2px(25), mHeadImg.getTop()+(mHeadImg.getHeight()- head_image.getHeight())/2, null);
        		set.playTogether(anim,anim2,anim3);
        		set.addListener(new AnimatorListener() {
        			@Override
        			public void onAnimationStart(Animator arg0) {}
        			@Override
        			public void onAnimationRepeat(Animator arg0) {}
        			@Override
        			public void onAnimationEnd(Animator arg0) {
        				// Once the copy arrives it is hidden, the real sheet avatar appears and
        				// scales from 0.55 to 1 with an overshoot.
        				mHeadImg.setVisibility(View.VISIBLE);
        				head_image.setVisibility(View.VISIBLE);
        				head_image_holder.setVisibility(View.GONE );
        				
        				ValueAnimator anim = AnimUtils.getAnim(mHeadImg, "Scale", 300, 0.55f, 1f,new OvershootInterpolator(2f));
        				anim.start();
        			}
        			@Override
        			public void onAnimationCancel(Animator arg0) {}
        		});
        		set.start();
            }else{
                // Older devices skip the slide and the moving copy, and only run the avatar scale.
                mHeadImg.setVisibility(View.VISIBLE);
                head_image.setVisibility(View.VISIBLE);
                head_image_holder.setVisibility(View.GONE );
                ValueAnimator anim = AnimUtils.getAnim(mHeadImg, "Scale", 300, 0.55f, 1f,new OvershootInterpolator(2f));
                anim.start();
            }
	}
	
	/**
	 * Must run after initBabyInfoView, which assigns every view used here.
	 */
	private void initBabyInfoListener() {
		ButLis butLis = new ButLis();
		materialMenuView.setOnClickListener(butLis);
		mSaveButton.setOnClickListener(butLis);
		mHeadImg.setOnClickListener(butLis);
		mBabyBirthday.setOnClickListener(butLis);
		mChangeHeadImg.setOnClickListener(butLis);
        mBoyLayout.setOnClickListener(butLis);
        mGrilLayout.setOnClickListener(butLis);
	}
	
	InputMethodManager imm;
	/**
	 * Binds the edit sheet; the keyboard manager field is kept, while closeInput fetches its own.
	 */
	private void initBabyInfoView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutBabyInfo = (ViewGroup) findViewById(R.id.layoutBabyInfo);
		mSaveButton = (TextView) findViewById(R.id.saveBtn);
		mHeadImg = (RoundImageView) findViewById(R.id.headImg);	
        mBabyName = (EditText) findViewById(R.id.babyname);
        mBabyBirthday = (TextView) findViewById(R.id.babybirthday);
        mChangeHeadImg = (TextView) findViewById(R.id.changeHeadImg);

        materialMenuView = (MaterialMenuView) findViewById(R.id.closeBtn2);
        mLayoutHead = (ViewGroup) findViewById(R.id.layoutHead);


        /**male back image**/
        mBoyLayout = (LinearLayout) findViewById(R.id.man_layout);
        mBoyImage = (ImageView) findViewById(R.id.man_image);

        /**girl back image**/
        mGrilLayout = (LinearLayout) findViewById(R.id.woman_layout);
        mGrilImage = (ImageView) findViewById(R.id.woman_image);


        mHeadImg.setBorderOutsideColor(Color.WHITE);
        mHeadImg.setBorderInsideColor(Color.WHITE);
        setEditTextEditor();
        // A clickable root consumes taps on the sheet's empty areas so they do not reach the cards
        // underneath.
        mLayoutBabyInfo.setClickable(true);
        // Exceptions from the menu icon setup are swallowed, leaving its default icon.
        try{
        	materialMenuView.setState(MaterialMenuDrawable.IconState.X);
        	materialMenuView.setTransformationDuration(500);
        }catch (Exception e) {
		}

	}
	
	public void setEditTextEditor() {
		
        // Returning false lets the keyboard's default Done handling run after the keyboard is
        // hidden.
        mBabyName.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeInput();
                }
                return false;
            }
        });
        
	}
	
	
    /**
     * Hides the soft keyboard using the name field's window token.
     */
    public  void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBabyName.getWindowToken(), 0);
    }
	
	/**
	 * Copies the User profile into the sheet each time it opens, discarding any unsaved edits.
	 */
	private void initBabyInfoData() {
		
		try {
			new AQuery(this).id(R.id.baby_name).text(User.getInstance().getBaby_name());
			ImageUtils.setNetBitmap(mHeadImg, User.getInstance().getBaby_head_url());	

			// Without a baby birthday (the guide was skipped) the sheet starts from today.
			String babyBirthday = TextUtils.isEmpty(User.getInstance().getBaby_birthday()) ? DateUtils.getCurrentDateString() : User.getInstance().getBaby_birthday();
			// Converts "yyyy-MM-dd" to the display form "yyyy年MM月dd日", which showDateDialog and
			// uploadBabyInfo parse back; a parse failure is printed and skips the remaining fields
			// in this block.
			String strBirthday = DateUtils.getTimeString(DateUtils.parse(babyBirthday, "yyyy-MM-dd"), "yyyy年MM月dd日");
			mBabyBirthday.setText(strBirthday);
			mBabyName.setText(User.getInstance().getBaby_name());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A stored sex outside 0 to 2 leaves mSexId and the check images unchanged.
		if (User.getInstance().getSex() == 0) {		//未知
			mSexId = 0;	
			mBoyImage.setImageResource(R.drawable.uncheked);
            mGrilImage.setImageResource(R.drawable.uncheked);

		}  
		else if(User.getInstance().getSex() == 1){		//男
			mSexId = 1;
            mBoyImage.setImageResource(R.drawable.check_b);
            mGrilImage.setImageResource(R.drawable.uncheked);

		} 
		else if(User.getInstance().getSex() == 2){		//女
			mSexId = 2;
            mBoyImage.setImageResource(R.drawable.uncheked);
            mGrilImage.setImageResource(R.drawable.check_g);
		}
	}
	
 	/**
 	 * Rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5 + 0.5 = 38.0, so 38; at density
 	 * 2 it gives 50.5, truncated to 50.
 	 */
 	private int dip2px(float dipValue) {
 		float scale = getResources().getDisplayMetrics().density;
 		return (int) (dipValue * scale + 0.5f);
    }
 	
	/**
	 * Restores the parent's bottom bar and hides the keyboard before animating the sheet away.
	 */
	private void closeBabyInfo() {
		((HomeGroupActivity) getParent()).setmButtomLayoutShow(View.VISIBLE);
		closeInput();
		try{
			// The icon animates to the arrow while the sheet waits out its 400 ms start delay.
			materialMenuView.animateState(IconState.ARROW);
		}catch (Exception e) {
		}
		
		if(DeviceUtils.getPhoneSdk()>10) {
			ValueAnimator 	anim = AnimUtils.getAnim(mLayoutBabyInfo, "Y", 400, 0,  DeviceUtils.
					 getScreenHeight(NewFuShiActivity.this), null);
			// The slide down starts 400 ms after the call and lasts 400 ms, so the sheet is gone
			// about 800 ms after closeBabyInfo.
			anim.setStartDelay(400);
			anim.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				@Override
				public void onAnimationEnd(Animator arg0) {
					try{
						// Resetting the icon to X at the end means the next open shows the close
						// icon without animating.
						materialMenuView.setState(IconState.X);
					}catch (Exception e) {
					}
					mLayoutBabyInfo.setVisibility(View.INVISIBLE);
					mHeadImg.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			anim.start();
		}
		else{
			try{
				materialMenuView.setState(IconState.X);
			}catch (Exception e) {
			}
			// Older devices hide the sheet at once with GONE instead of INVISIBLE.
			mLayoutBabyInfo.setVisibility(View.GONE);
			mHeadImg.setVisibility(View.GONE );
		}
	}
	
    /**
     * Only the name is checked; an empty name shows a toast and blocks the save.
     */
    private boolean validate() {
        boolean result = true;
        if (mBabyName.getText().toString() == null || mBabyName.getText().toString().equals("")  ) {
        	CustomToast.show(this, "宝宝名字不能为空",Toast.LENGTH_SHORT);
            result = false;
        } 	
        return result;
    }
    
    /**
     * Shows the loading dialog, then either uploads the cropped avatar and passes its returned key
     * on, or goes straight to the profile upload.
     */
    public void updateBaby() {
        if (validate()) {

            showLoadingDialog("保存中...");
            try {
				if (isChangeHead) {
					QiniuUtils.uploadImageToQiniu(mBabyHeadBitmap, new BizCallback<HashObject>() {
						@Override
						public void callback(HashObject ho) {
							uploadBabyInfo(ho.getString("key"));
						}
					});
				} else {
					// The empty key is not sent here: with isChangeHead false, uploadBabyInfo uses
					// the stored head key instead.
					uploadBabyInfo("");
				}
			} catch (Exception e) {
				dismissLoadingDialog();
				e.printStackTrace();
			}
        }
    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from a post the reply label gains AppSetting.ForumSendReplyCount and the view
		// label gains 1; e.g. "  12" trims to 12 and becomes "  13"; this runs before the
		// resultCode check.
		if(requestCode == intentForumRequstCode && intentForumView != null){
			TextView retie_reply_num_text=(TextView) intentForumView.findViewById(R.id.retie_reply_num_text);
			TextView retie_liulan_text=(TextView) intentForumView.findViewById(R.id.retie_liulan_text);
			int replyCount = Integer.valueOf(retie_liulan_text.getText().toString().trim());
			retie_liulan_text.setText("  "+(AppSetting.ForumSendReplyCount + replyCount));
			int liulanCount = Integer.valueOf(retie_reply_num_text.getText().toString().trim());
			retie_reply_num_text.setText("  "+ (liulanCount + 1));
		}
		if (resultCode == RESULT_OK) {
			// Camera result: the cached image is rotated, then a 160 by 160 crop is started, which
			// comes back as 1308.
			if (requestCode == 8809) {//打开相机启动得返回onActivityResult启动系统裁剪
				File imgFile = DeviceUtils.getImageCache();
				DeviceUtils.rotatePhoto(imgFile);
				DeviceUtils.jianChaiPhoto(NewFuShiActivity.this, Uri.fromFile(imgFile),160,160);
			} else if (requestCode == 8602) {//打开系统启动得返回onActivityResult启动系统裁剪
               // Gallery result: the picked URI goes straight to the same 160 by 160 crop.
               DeviceUtils.getPath(NewFuShiActivity.this, data.getData());
               DeviceUtils.jianChaiPhoto(NewFuShiActivity.this, data.getData(),160,160);
            }else if(requestCode == 1308){//系统裁剪完成调用返回onActivityResult
        		// The crop returns either a bitmap in the "data" extra or, failing that, a URI
        		// whose file is loaded into the avatar; either way isChangeHead is set for the
        		// next save.
        		Bundle extras = data.getExtras();
        		mBabyHeadBitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
    			if(mBabyHeadBitmap!=null){
    				mHeadImg.setImageBitmap(mBabyHeadBitmap);
    			}
    			else{
    				String imgPath = AppUtils.convertUriToFilePath(NewFuShiActivity.this, data.getData());
    				mBabyHeadBitmap = ImageUtils.setLocalBitmap(mHeadImg, imgPath);
    			}
    			isChangeHead = true;
			}else{
				// Any other RESULT_OK request, including the forum code 159, re-binds the screen
				// and fetches the list again; after a forum post isRefresh is true, so it becomes
				// a REFREAH.
				init();
				initBabyInfoView();
				setLis();
				initBabyInfoListener();
				setBabyData();
				getNetData();
			}
		}
		
	} 
    
	/**
	 * Sends the sheet's name and birthday with either the new avatar key or the stored one; on
	 * success it closes the sheet and rebuilds the header, otherwise shows a toast.
	 */
	private void uploadBabyInfo(String ossObjKey) {
		try {
			// The displayed "yyyy年MM月dd日" text is parsed back to "yyyy-MM-dd" for the server; a
			// parse failure is caught below and dismisses the dialog.
			String sBirthday = DateUtils.getTimeString(DateUtils.parse(mBabyBirthday.getText().toString(), "yyyy年MM月dd日"), "yyyy-MM-dd");
			String name = mBabyName.getText().toString();
			RemoteUserDao.babyUpdate(this, name, sBirthday, "baby-picture", isChangeHead ? ossObjKey : User.getInstance().getBaby_head_key(), new BizCallback<HashObject>() {
			    @Override
			    public void callback(HashObject response) {
						 try {
					        if (response.getBool("status")) {
								try {
						    		// The "times" config value is set to 4 in its own try, so a
						    		// failure there does not stop the profile update.
						    		AppUtils.getConfig(NewFuShiActivity.this).put("times", 4);
								} catch (Exception e) {
									e.printStackTrace();
								}
					        	// The returned profile is written to local state before init and
					        	// setBabyData re-read it through User.
					        	AppUtils.updateBabyProfile(response.getHObject("data").getHObject("baby_profile"));
					        	closeBabyInfo();
					        	init();
								initBabyInfoView();
								setLis();
								initBabyInfoListener();
								setBabyData();
								// 800 ms equals the 400 ms delay plus 400 ms slide in
								// closeBabyInfo, so on newer devices the reload check runs once
								// the sheet is out of view.
								handler.sendEmptyMessageDelayed(LADY_REFREAH, 800);
					        } else {
					            CustomToast.toast(NewFuShiActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
					        }
					        dismissLoadingDialog();
						 } catch (Exception e) {
							 e.printStackTrace();
						} finally{
							dismissLoadingDialog();
						}
			    }
			});
		} catch (Exception e) {
				e.printStackTrace();
				dismissLoadingDialog(); 
		}
	}
    
	/**
	 * Splits the display text "A年B月C日": on 年 gives A and "B月C日", on 月 gives B and "C日", on 日 gives
	 * C; the picked date comes back as text already in display form.
	 */
	private void showDateDialog() {
		Dialog dialog=AppUtils.createDateDialog(this,
				mBabyBirthday.getText().toString().split("年")[0],
				mBabyBirthday.getText().toString().split("年")[1].split("月")[0],
				mBabyBirthday.getText().toString().split("年")[1].split("月")[1].split("日")[0], new BizCallback<String>() {
					@Override
					public void callback(String arg0) {
						mBabyBirthday.setText(arg0);
					}
				});
		Window dialogWm = dialog.getWindow();
		WindowManager.LayoutParams wmLp = dialogWm.getAttributes();
		// Full-width, content-height window pinned to the bottom, with its own enter and exit
		// animation.
		wmLp.width = LayoutParams.MATCH_PARENT;  //poupupWindon的长宽
		wmLp.height = LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.BOTTOM;
		dialogWm.setAttributes(wmLp);
		dialogWm.setWindowAnimations(R.style.datedialogWindowAnim2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	 /**
	  * Back closes the edit sheet when it is visible; otherwise two presses within 2000 ms are
	  * needed to finish.
	  */
	 @Override  
	 public boolean onKeyUp(int keyCode, KeyEvent event) {  
	     if(keyCode==KeyEvent.KEYCODE_BACK) {
	    	 if(mLayoutBabyInfo.getVisibility()==View.VISIBLE){
					closeBabyInfo();
					return true;
				}else{
				      long secondTime = System.currentTimeMillis();  
				      // firstTime starts at 0, so the first press always shows the toast; a second
				      // press 1500 ms later is within 2000 ms and finishes the activity, then
				      // falls through to super.
				      if (secondTime - firstTime > 2000) {                                        
				           Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();  
				           firstTime = secondTime;                                       
				           return true;  
				      } else {                                                    
				            finish();  
				      }  
				}
			}
		    return super.onKeyUp(keyCode, event);  
	 }  
	 
	 /**
	  * Returns a new ARGB_8888 bitmap of the same size with corners of radius pixels cut away; the
	  * input bitmap is only read.
	  */
	 public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {  
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  
					.getHeight(), Config.ARGB_8888);  
			Canvas canvas = new Canvas(output);  
			Paint paint = new Paint();  
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
			RectF rectF = new RectF(rect);  
			float roundPx = pixels;  
			paint.setAntiAlias(true);  
			// Clearing to fully transparent makes the cut corners transparent in the result.
			canvas.drawARGB(0, 0, 0, 0);  
			paint.setColor(0xff424242);
			// The rounded rectangle is drawn opaque; only its alpha matters, acting as the mask.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
			// SRC_IN keeps source pixels only where the mask is opaque, so the bitmap shows inside
			// the rounded rectangle and nowhere else.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
			canvas.drawBitmap(bitmap, rect, rect, paint);  
			return output;  
		} 
}
