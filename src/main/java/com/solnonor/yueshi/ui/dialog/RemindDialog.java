/*
 * Centred dialog showing two on/off switch images for reminder settings plus a confirm button. The
 * constructor inflates the layout and finds the views. Then initData reads two booleans from the
 * YUESHI_CONFIG store and picks the on or off drawable for each image. Callers reach the views
 * through getters to handle taps.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ConfigManager;

public class RemindDialog extends BaseDialog {

    private ImageView mRemindFoodImage;
    private ImageView mRemindNightImage;
    private Button mSureButton;
    Context context;
    public RemindDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_remind);
        this.context = context;
        init();
        // initData must follow init because it sets images on the views that init finds.
        initData();
    }
    public void init() {
        mRemindFoodImage = (ImageView)findViewById(R.id.remind_food_image);
        mRemindNightImage = (ImageView)findViewById(R.id.remind_night_image);
        mSureButton = (Button)findViewById(R.id.sure_button);
    }
    public void initData() {
        // 提醒开关
        ConfigManager cm = new ConfigManager(context, "YUESHI_CONFIG");
        boolean isRemin= cm.getBoolean("_YUESHI_CONFIG_ISREMIND_", true);
        boolean isNoon= cm.getBoolean("_YUESHI_CONFIG_ISNOON_", true);
        // isRemin drives mRemindFoodImage and isNoon drives mRemindNightImage. Each image is set
        // only here, so call initData again to refresh them after the stored values change.
        if(isRemin){
            mRemindFoodImage.setImageResource(R.drawable.yuezi_turnon);
        }else{
            mRemindFoodImage.setImageResource(R.drawable.yuezi_turnoff);
        }
        if(isNoon){
            mRemindNightImage.setImageResource(R.drawable.yuezi_turnon);
        }else{
            mRemindNightImage.setImageResource(R.drawable.yuezi_turnoff);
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
