/*
 * Centered dialog that shows two on/off switch images for reminder settings and a confirm button.
 * After the layout is set and the views are found, initData reads two booleans from the
 * MBFS_CONFIG store and shows the turnon or turnoff drawable for each. The images and the button
 * are exposed through getters, and the dialog itself attaches no listeners.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.solnonor.mbms.utils.ConfigManager;
import com.solnonor.yueshi.R;

public class RemindDialog extends RemindBaseDialog {
	private ImageView mRemindFoodImage;
	private ImageView mRemindNightImage;
	private Button mSureButton;
	
	Context context;
	

	public RemindDialog(Context context) {
		super(context);
		_setContentView(R.layout.dialog_remind);
		this.context = context;
		init();
		// initData uses the context stored just above and the image views found by init, so these
		// steps must run in this order.
		initData();
	}

	public void init() {
		mRemindFoodImage = (ImageView) findViewById(R.id.remind_food_image);
		mRemindNightImage = (ImageView) findViewById(R.id.remind_night_image);
		mSureButton = (Button) findViewById(R.id.sure_button);
	}
	
	public void initData(){
		ConfigManager cm = new ConfigManager(context, "MBFS_CONFIG");
		
		// getBoolean is passed true as the default for the first key and false as the default for
		// the second.
		boolean isRemin = cm.getBoolean("_MBFS_CONFIG_ISREMIND_", true);
		boolean isNoon = cm.getBoolean("_MBFS_CONFIG_ISNOON_", false);
		
		if(isRemin){
			mRemindFoodImage.setImageResource(R.drawable.turnon);
		}else{
			mRemindFoodImage.setImageResource(R.drawable.turnoff);
		}
		
		if(isNoon){
			mRemindNightImage.setImageResource(R.drawable.turnon);
		}else{
			mRemindNightImage.setImageResource(R.drawable.turnoff);
		}
		
	}

	public ImageView getmRemindFoodImage() {
		return mRemindFoodImage;
	}

	public ImageView getmRemindNightImage() {
		return mRemindNightImage;
	}
	
	public Button getmSureButton() {
		return mSureButton;
	}
}
