/*
 * Shows a baby's daily food plan as a pull-to-refresh list of timed meals and lets the user open
 * recipes or change reminder settings. onCreate binds the views, wires the back and clock buttons,
 * then builds the list: a tips header for babies under four months, a tappable footer with the
 * month's tips, and an adapter over the rows from AppUtils.getFoodPlan. One Handler serves two
 * paths: onResume posts message 1 to re-enable the list after 800 ms, and onRefresh posts message
 * 0 to reload the plan and end the refresh. The clock button opens a managed dialog whose two
 * switches flip boolean flags kept in ConfigManager.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.ui.dialog.RemindDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementing the XListView listener routes the list's pull-to-refresh and load-more gestures to
 * onRefresh and onLoadMore below.
 */
public class NewFuShiPlanActivity extends BaseActivity implements XListView.IXListViewListener{

	private ImageView back_image;
	private KangHuaTextView title_text;
	private ImageView colock_image;
	private XListView root_listview;
	
	BabyFoodAdapter mBabyFoodAdapter;
	View mPlaceHolderView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_fushi_plan);
		// init must run first, because setLis and setListView use the view fields it assigns.
		init();
		setLis();
		setListView();
	}
	
	public void init(){
		back_image= (ImageView) findViewById(R.id.back_image);
		title_text= (KangHuaTextView) findViewById(R.id.title_text);
		colock_image= (ImageView) findViewById(R.id.colock_image);
		root_listview= (XListView) findViewById(R.id.root_listview);
	    setKuangHuaTextType(title_text);
	}
	
	public void onResume(){
		// Touches on the list are ignored on every resume until handler message 1 re-enables it
		// 800 ms later.
		root_listview.setEnabled(false);
		this.handler.sendEmptyMessageDelayed(1, 800);
		super.onResume();
	}
	
	View tipsView;
	public void setListView(){
		root_listview.goneFooterView();
		root_listview.goneHanderViewAndShowProgressBar();
		root_listview.setXListViewListener(this);
		// The header is inflated only once and then reused. Passing the list as parent with
		// attachToRoot false gives it list-derived layout params without attaching it, since it is
		// added as a header below.
		if(tipsView ==null){
			tipsView = (View) getLayoutInflater().inflate(R.layout.baby_food_tips_item2, root_listview,false);
			TextView tv=(TextView)tipsView.findViewById(R.id.tv3);
			// Adds 6 dp of extra spacing, converted to pixels, while the 1.0 multiplier keeps the
			// normal line height.
			tv.setLineSpacing(DptoPx.dip2px(this, 6), 1.0f);

		}
		// The tips header is shown only below four months, so months 3 adds it and months 4 leaves
		// it off. Removing it first keeps it from appearing twice, and any exception from the
		// removal is only printed.
		if(User.getInstance().getBaby_months()<4){
			try{
				root_listview.removeHeaderView(tipsView);
			}catch(Exception e){
				e.printStackTrace();
			}
			root_listview.addHeaderView(tipsView);
		}else{
			try{
				root_listview.removeHeaderView(tipsView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(footer_tips==null){
				footer_tips=(View)getLayoutInflater().inflate(R.layout.baby_food_content_footer, root_listview,false);
				// The footer shows the month's feeding tips; a tap opens them in full.
				footer_tips.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(NewFuShiPlanActivity.this, BabyTipsActivity.class));
					}
				});
		}
		// Remove then add, so the footer is present exactly once.
		try{
			root_listview.removeFooterView(footer_tips);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Header and footer are both added before setAdapter below; on older Android versions,
		// adding them after an adapter is set throws.
		root_listview.addFooterView(footer_tips);
		List<Map<String, Object>> mDataList=AppUtils.getFoodPlan(this,false);
		mBabyFoodAdapter =new BabyFoodAdapter(this,mDataList);
		root_listview.setAdapter(mBabyFoodAdapter);
		// The footer text is chosen by the baby's current month count.
		TextView yyts =(TextView)footer_tips.findViewById(R.id.yyts_content);
		yyts.setText(BabyFoodDao.getFoodTipsDetail(User.getInstance().getBaby_months()));
		
		
		TextView tv1=(TextView) tipsView.findViewById(R.id.tv1);
		TextView tv2=(TextView)tipsView.findViewById(R.id.tv2);
		TextView tv3=(TextView)tipsView.findViewById(R.id.tv3);
		TextView tv4=(TextView)tipsView.findViewById(R.id.tv4);
		// Only the first returned row is used, with its question in tv1 and its answer in tv3. An
		// empty list leaves the layout's own text in place.
		HashObjectList hoList=BabyFoodDao.getBeforeFoodTips();
		if(hoList.size()>0){
			tv1.setText(hoList.get(0).getString("question"));
			tv3.setText(hoList.get(0).getString("answer"));
		}
	}
	
	
	public void setLis(){
		ButLis butLis=new ButLis();
		back_image.setOnClickListener(butLis);
		colock_image.setOnClickListener(butLis);
	}
	
	/**
	 * One listener serves both buttons and picks the action by view id. The clock opens the
	 * managed dialog, which onCreateDialog builds the first time it is shown.
	 */
	class ButLis implements View.OnClickListener{
 		@Override
 		public void onClick(View v) {
 			switch (v.getId()) {
 				case R.id.back_image:
 					NewFuShiPlanActivity.this.finish();
 					break;
 				case R.id.colock_image:
 					showDialog(alarmDialogId);
 					break;
 			}		
 		}
       }
	
	/**
	 * Rounds to the nearest pixel. At density 1.5, 5 dp gives 7.5 + 0.5 = 8.0, which becomes 8.
	 */
	private int dip2px(float dipValue) {  
		final float scale = getResources().getDisplayMetrics().density;  
		return (int) (dipValue * scale + 0.5f);  
	}
	
	/**
	 * Each row is a map holding one meal slot's fields, plus an optional second meal flagged by
	 * isTwo.
	 */
	class BabyFoodAdapter extends BaseAdapter{
		Activity mContext;
		List<Map<String, Object>> mDataList;
		LayoutInflater layoutInflater;
		public BabyFoodAdapter(Activity context,List<Map<String, Object>> dataList){
			super();
			mContext=context;
			mDataList=dataList;
			layoutInflater=mContext.getLayoutInflater();
		}
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// A new row view is inflated and its child lookups cached in a ViewHolder stored as
			// the tag, so recycled views skip findViewById. Every new holder is also appended to
			// holderList.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=(View)layoutInflater.inflate(R.layout.baby_food_content_item2, null);
				viewHolder.food_layout=(ViewGroup)convertView.findViewById(R.id.food_layout);
				viewHolder.food_layout2=(ViewGroup)convertView.findViewById(R.id.food_layout2);
				viewHolder.image_pic=(ImageView)convertView.findViewById(R.id.image_pic);
				viewHolder.image_layout=(ViewGroup)convertView.findViewById(R.id.image_layout);
				viewHolder.time_text=(TextView)convertView.findViewById(R.id.time_text);
				viewHolder.timedian_text=(TextView)convertView.findViewById(R.id.timedian_text);
				viewHolder.food_title=(TextView)convertView.findViewById(R.id.food_title);
				viewHolder.food_desc=(TextView)convertView.findViewById(R.id.food_desc);
				viewHolder.naifen_layout=(ViewGroup)convertView.findViewById(R.id.naifen_layout);
				viewHolder.time_layout=(ViewGroup)convertView.findViewById(R.id.time_layout);
				viewHolder.image_pic2=(ImageView)convertView.findViewById(R.id.image_pic2);
				viewHolder.image_layout2=(ViewGroup)convertView.findViewById(R.id.image_layout2);
				viewHolder.food_title2=(TextView)convertView.findViewById(R.id.food_title2);
				viewHolder.food_desc2=(TextView)convertView.findViewById(R.id.food_desc2);
				viewHolder.image_icon=(ImageView)convertView.findViewById(R.id.image_icon);
				viewHolder.icon_layout=(ViewGroup)convertView.findViewById(R.id.icon_layout);
				holderList.add(viewHolder);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Map<String, Object> map=mDataList.get(position);
			// The row map is copied into a HashObject so the typed getters below can read it.
			final HashObject data=new HashObject();
			data.putAll(map);
			// The ids are captured as finals because the click listeners created below read them
			// later.
			final int food_id= data.getInt("food_id");
			final int food_id2= data.getInt("food_id2");
			// The picture is shown only when face_key and face_bucket are both non-null and
			// non-empty, although it loads from face_url. Both branches set visibility, so a
			// recycled row never keeps the previous row's state.
			if(data.getString("face_key")==null || data.getString("face_bucket")== null ||"".equals(data.getString("face_key")) || "".equals(data.getString("face_bucket"))){
				viewHolder.image_layout.setVisibility(View.GONE);
			}else{
				viewHolder.image_layout.setVisibility(View.VISIBLE);
				ImageUtils.setNetBitmap(viewHolder.image_pic,data.getString("face_url"));
				viewHolder.image_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isFastDoubleClick filters out repeated taps so the detail screen is not
						// started twice.
						if (!AppUtils.isFastDoubleClick()) {
							Intent intent = new Intent(NewFuShiPlanActivity.this, CookBookDetailsActivity2.class);
							intent.putExtra("food_id", food_id);
							startActivity(intent);
							// A non-positive id still opens the detail screen but also sends an
							// analytics event with the user id and that id.
							if (food_id <= 0) {
								MobclickAgent.onEvent(NewFuShiPlanActivity.this, "ex_handle",User.getInstance().getuId()+": 食谱计划入口传入菜谱id["+food_id+"]");
							}
						}
					}
				});
			}
			// Only the hour part is shown, so "07:30" displays "07". A value with no colon is
			// shown whole.
			viewHolder.time_text.setText(data.getString("clock").split(":")[0]);
			// Colours are stored without the '#', so "ff8800" becomes "#ff8800". A missing or
			// malformed value makes parseColor throw.
			int txtColor=Color.parseColor("#"+data.getString("color"));
			viewHolder.txtColor=txtColor;
			viewHolder.time_text.setTextColor(txtColor);
			// Draws a thin white shadow with radius 0.3 px and an offset of 0.3 px to the right.
			viewHolder.time_text.setShadowLayer(0.3f, 0.3f, 0.0f,Color.parseColor("#ffffff"));
			viewHolder.timedian_text.setTextColor(Color.parseColor("#"+data.getString("color")));
			viewHolder.food_title.setText(data.getString("name"));
			viewHolder.food_desc.setText(data.getString("tips"));
			// The stored position is one-based.
			viewHolder.position=position+1;
			viewHolder.isTwo=data.getBool("isTwo");
			// The second meal block is shown only when isTwo is set and is explicitly hidden
			// otherwise, again because row views are recycled.
			if(viewHolder.isTwo){
				viewHolder.food_layout2.setVisibility(View.VISIBLE);
				if(data.getString("face_key2")==null || data.getString("face_bucket2")== null ||"".equals(data.getString("face_key2")) || "".equals(data.getString("face_bucket2"))){
					viewHolder.image_layout2.setVisibility(View.GONE);
				}else{
					viewHolder.image_layout2.setVisibility(View.VISIBLE);
					ImageUtils.setNetBitmap(viewHolder.image_pic2,data.getString("face_url2"));
					viewHolder.image_pic2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AppUtils.isFastDoubleClick()) {
								Intent intent = new Intent(NewFuShiPlanActivity.this, CookBookDetailsActivity2.class);
								intent.putExtra("food_id", food_id2);
								startActivity(intent);
								if (food_id2 <= 0) {
									MobclickAgent.onEvent(NewFuShiPlanActivity.this, "ex_handle",User.getInstance().getuId()+": 食谱计划入口2传入菜谱id["+food_id2+"]");
								}
							}
						}
					});
				}
				viewHolder.food_title2.setText(data.getString("name2"));
				viewHolder.food_desc2.setText(data.getString("tips2"));
				if("水".equals(data.getString("type2"))){
					
				}else if("乳品".equals(data.getString("type2"))){
					
				}
			}else{
				viewHolder.food_layout2.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one row's child views, along with the row's one-based position, text colour and isTwo
	 * flag, from the last bind.
	 */
	class ViewHolder{
		public TextView time_text;
		public ViewGroup time_layout;
		public ViewGroup icon_layout;
		public int position;
		public ImageView image_icon;
		public ViewGroup food_layout;
		public ImageView image_pic;
		public ViewGroup image_layout;
		public TextView timedian_text;
		public TextView food_title;
		public TextView food_desc;
		public ViewGroup naifen_layout;
		public boolean isTwo=false;
		public ViewGroup food_layout2;
		public ImageView image_pic2;
		public ViewGroup image_layout2;
		public TextView food_title2;
		public TextView food_desc2;
		public int txtColor;
	}
	
	/**
	 * Every holder created by getView, across all adapters built here, is appended to this list.
	 */
	List<ViewHolder> holderList=new ArrayList<ViewHolder>();
	
	/**
	 * Created during activity construction, so it runs on the main thread's looper. Message 0
	 * comes from onRefresh and message 1 from onResume.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// A refresh fetches the plan with the flag set to true and installs a new
					// adapter instead of updating the old one, then ends the refresh indicator.
					List<Map<String, Object>> mDataList=AppUtils.getFoodPlan(NewFuShiPlanActivity.this, true);
					mBabyFoodAdapter =new BabyFoodAdapter(NewFuShiPlanActivity.this,mDataList);
					root_listview.setAdapter(mBabyFoodAdapter);
					onLoad();
					break;
				case 1:
					root_listview.setEnabled(true);
					break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// The reload runs 800 ms after the pull, through handler message 0.
		handler.sendEmptyMessageDelayed(0, 800);
	}
	@Override
	public void onLoadMore() {
		// Nothing more is loaded; this only stops the indicators.
		onLoad();
	}
	private void onLoad() {
		root_listview.stopRefresh();
		root_listview.stopLoadMore();
		// The label "刚刚" ("just now") is shown as the last refresh time.
		root_listview.setRefreshTime("刚刚");
	}
	View footer_tips;
	
	/**
	 * This must be a constant (final with a constant initializer) so it can serve as the case
	 * label in onCreateDialog.
	 */
	final int alarmDialogId=2312313;
	
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// 创建提醒设置 Dialog
		System.out.println("-------create alarmDialog");
		// Any id other than alarmDialogId yields null.
		Dialog dialog = null;
		switch (id) {
		case alarmDialogId:
			dialog = getRemindDialog();
			break;
		}
		return dialog;
	}
	
	/**
	 * Both switches use the "MBFS_CONFIG" store, and each tap flips one flag and swaps the icon to
	 * match its new value. The food reminder flag reads as on when absent, so the first tap turns
	 * it off. Any exception is only printed.
	 */
	public Dialog getRemindDialog() {
		final ConfigManager cm = new ConfigManager(this, "MBFS_CONFIG");
		final RemindDialog mRemindDialog = new RemindDialog(this);
		mRemindDialog.getmRemindFoodImage().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					boolean isRemin = cm.getBoolean("_MBFS_CONFIG_ISREMIND_",true);
					if (isRemin) {
						mRemindDialog.getmRemindFoodImage().setImageResource(R.drawable.turnoff);
						cm.put("_MBFS_CONFIG_ISREMIND_", false);
					} else {
						mRemindDialog.getmRemindFoodImage().setImageResource(R.drawable.turnon);
						cm.put("_MBFS_CONFIG_ISREMIND_", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mRemindDialog.getmRemindNightImage().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// This uses the same toggle pattern as above, stored under its own key; absent reads as
					// off, as RemindDialog shows it.
					boolean isNoon = cm.getBoolean("_MBFS_CONFIG_ISNOON_",false);
					if (isNoon) {
						mRemindDialog.getmRemindNightImage().setImageResource(R.drawable.turnoff);
						cm.put("_MBFS_CONFIG_ISNOON_", false);
					} else {
						mRemindDialog.getmRemindNightImage().setImageResource(R.drawable.turnon);
						cm.put("_MBFS_CONFIG_ISNOON_", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mRemindDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the dialog after dismissing it drops the cached instance, so the next
				// clock tap builds a fresh one through onCreateDialog.
				dismissDialog(alarmDialogId);
				removeDialog(alarmDialogId);
			}
		});

		return mRemindDialog;
	}
}
