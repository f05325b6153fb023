/*
 * Launch screen with no layout of its own. It reads the stored birthday from config, counts the
 * days from then to now, and opens UploadActivity, then finishes. Up to day 28 it opens the
 * activity with no extras. After that it clears AppSetting.YueZhiOrFushiState and adds the
 * yueshitiaozhuan extras.
 */
package com.solnonor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.ui.activity.UploadActivity;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;

import java.util.Date;

public class LauncherAtvt extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default is today's date string, so with no stored birthday the day count is 0 and
		// the first branch is taken.
		String local_baby_birthdays = AppUtils.getConfig(this).getString("local_baby_birthdays", DateUtils.getCurrentDateString());
		int babyDays = 0;
		try {
			// A parse or date failure is caught below and leaves babyDays at 0, which also routes
			// to the first branch.
			babyDays = (int) DateUtils.getDaysBetween(DateUtils.parse(local_baby_birthdays, "yyyy-MM-dd"), new Date());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent(this,UploadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Example: a birthday 28 days ago gives 28 and starts the activity without extras. 29 days
		// goes to the else branch.
		if(babyDays <= 28){
			startActivity(intent);
		}else{
			try {
				AppSetting.YueZhiOrFushiState=0;
				boolean yueshitiaozhuan_first = AppUtils.getConfig(LauncherAtvt.this).getBoolean("yueshitiaozhuan_first", true);
				intent.putExtra("yueshitiaozhuan_first", yueshitiaozhuan_first);
				intent.putExtra("yueshitiaozhuan", true);
				startActivity(intent);
				// This is written after startActivity, so only the first launch past day 28 sends
				// true. Later launches read false.
				AppUtils.getConfig(LauncherAtvt.this).put("yueshitiaozhuan_first", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on both branches, so this activity is not left on the back stack.
		finish();
	}
}
