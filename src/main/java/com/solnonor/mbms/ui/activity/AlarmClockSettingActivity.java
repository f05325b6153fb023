/*
 * Shows and toggles two stored reminder switches, one for the three daily meals and one for night
 * feeds. setData reads both booleans from the MBFS_CONFIG settings and picks the on or off image.
 * Each tap reads the stored value again, flips the image and writes the opposite value. onCreate
 * must call setData before any tap, since setData creates the ConfigManager that the click handler
 * uses.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.yueshi.R;

public class AlarmClockSettingActivity extends BaseActivity {

	ImageView back_image;
	
	ImageView remind_food_image;
	
	ImageView remind_night_image;
	
	ConfigManager cm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock_setting);
		
		init();
		setData();
		setLis();
	}
	
	public void init(){
		back_image =(ImageView) findViewById(R.id.back_image);//返回
		remind_food_image =(ImageView) findViewById(R.id.remind_food_image);//提醒早中晚餐
		remind_night_image =(ImageView) findViewById(R.id.remind_night_image);//提醒补充夜奶
	}
	
	public void setData(){
		cm = new ConfigManager(this,"MBFS_CONFIG");
		// Meal reminders default to on and night reminders to off when nothing is stored; the
		// click handler uses the same defaults, so the first tap flips what is shown.
		boolean isRemin = cm.getBoolean("_MBFS_CONFIG_ISREMIND_", true);
		boolean isNoon = cm.getBoolean("_MBFS_CONFIG_ISNOON_", false);
		if (isRemin) {
			remind_food_image.setImageResource(R.drawable.turnon);
		}else{
			remind_food_image.setImageResource(R.drawable.turnoff);
		}
		if (isNoon) {
			remind_night_image.setImageResource(R.drawable.turnon);
		}else{
			remind_night_image.setImageResource(R.drawable.turnoff);
		}
		
		
	}
	
	public void setLis(){
		ButLis all =new ButLis();
		back_image.setOnClickListener(all);
		remind_food_image.setOnClickListener(all);
		remind_night_image.setOnClickListener(all);
		
	}
	
	
	class ButLis implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image://返回
			AlarmClockSettingActivity.this.finish();
			break;
			
		case R.id.remind_food_image://提醒早中晚餐
			try {
				// The toggle reads the stored value rather than the image, so the switch follows
				// storage; the image is changed before the new value is written.
				boolean isRemin = cm.getBoolean("_MBFS_CONFIG_ISREMIND_", true);
				if (isRemin) {
					remind_food_image.setImageResource(R.drawable.turnoff);
					cm.put("_MBFS_CONFIG_ISREMIND_", false);
				}else{
					remind_food_image.setImageResource(R.drawable.turnon);
					cm.put("_MBFS_CONFIG_ISREMIND_", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.remind_night_image://提醒补充夜奶
			try {
				boolean isNoon = cm.getBoolean("_MBFS_CONFIG_ISNOON_", false);
				if (isNoon) {
					remind_night_image.setImageResource(R.drawable.turnoff);
					cm.put("_MBFS_CONFIG_ISNOON_", false);
				}else{
					remind_night_image.setImageResource(R.drawable.turnon);
					cm.put("_MBFS_CONFIG_ISNOON_", true);
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}
	
	}

	
	
	
	
	
}
