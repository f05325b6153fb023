/*
 * Shows diet tips for the baby's current age in months. The title comes from
 * BabyFoodDao.getPlanMonthName, and the tip text from getFoodTipsDetail is split into one inflated
 * row per line, added to a LinearLayout with alternating background colors.
 */
package com.solnonor.mbms.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

/**
 * 宝宝饮食小贴士
 */
public class BabyTipsActivity extends BaseActivity{
	
	//返回按钮
	private ImageView mBackImage;
	//标题
	private KangHuaTextView mTitle;
	//内容
	private TextView mContent;
	//按行分割的内容数组
	String[] content;
	private LinearLayout scrollview;
	private LayoutInflater mListContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_tips);
		init();
		setListener();
		addViews();
		
	}
	
	public void init(){
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mTitle = (KangHuaTextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);
		scrollview = (LinearLayout) findViewById(R.id.scrollview);
		mTitle.setText(new StringBuilder(String.valueOf(BabyFoodDao.getPlanMonthName(User.getInstance().getBaby_months())))
				.append("宝宝饮食小贴士").toString());
	}
	
	public void setListener(){
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
	}
	
	public void addViews(){
		// Each "\n"-separated line becomes one row; an empty tip string still gives one empty row,
		// because split returns a single element.
		content = BabyFoodDao.getFoodTipsDetail(User.getInstance().getBaby_months()).split("\n");
		mListContainer = LayoutInflater.from(this);
		for(int i=0; i<content.length; i++){
			View view = mListContainer.inflate(R.layout.baby_tips_itme, null);
			TextView mcontent = (TextView) view.findViewById(R.id.content);
			// Adds 10 pixels between lines and keeps the multiplier at 1.
			mcontent.setLineSpacing(10, 1);
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.layout);
			mcontent.setText(content[i]);
			// Rows 0, 2, 4… get the darker #f2f2f2 and odd rows get #fcfcfc, giving striped rows.
			if(i%2==0){
				linear.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}else{
				linear.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}
			scrollview.addView(view);
		}
		
	}

	/**
	 * Handles only the back image, which closes the screen.
	 */
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				BabyTipsActivity.this.finish();
				break;
			}
		}
		
	}

}
