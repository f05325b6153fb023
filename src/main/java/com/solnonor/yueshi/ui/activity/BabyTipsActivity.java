/*
 * Lists the tips for one day. The day index comes from the "dayindex" extra, or 0 when it is
 * absent, and BabyFoodDao.getTips supplies the strings. After the back button is wired, addViews
 * inflates one row per string into the scroll layout.
 */
package com.solnonor.yueshi.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;

/**
 *宝宝小贴士
 */
public class BabyTipsActivity extends BaseActivity{
	private ImageView mBackImage;
	private LinearLayout scrollview;
	private LayoutInflater mListContainer;
	String[] content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_baby_tips);
		init();
		setListener();
		addViews();
	}

	public void init() {
		mBackImage = (ImageView)findViewById(R.id.back_image);
		scrollview = (LinearLayout)findViewById(R.id.scrollview);
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
	}
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	public void addViews(){
		int dayIndex = getIntent().getIntExtra("dayindex", 0);
		content = BabyFoodDao.getTips(dayIndex);
		mListContainer = LayoutInflater.from(this);
		for (int i = 0; i < content.length; i++) {
			View view = mListContainer.inflate(R.layout.yuezi_baby_tips_itme, null);
			
			TextView textView = (TextView)view.findViewById(R.id.content);
			textView.setLineSpacing(10f, 1f);
			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
			
			// Rows are numbered from 1, so content[0] shows as "1、" followed by its text. Even
			// indices get #f2f2f2 and odd ones #fcfcfc, so neighbouring rows alternate.
			textView.setText(String.valueOf(i+1)+"、"+content[i]);
			if (i%2 == 0) {
				layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}else{
				layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}
			
			scrollview.addView(view);
		}
	}
}
