/*
 * Plays a 30-frame heart animation inside a dialog and then closes it. The constructor sets the
 * layout, looks up the ImageView and posts the first frame message. The Handler then shows one
 * drawable per message and reposts itself every 10 ms until the last frame. After the last frame
 * it sends a close message, which dismisses the dialog.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.solnonor.yueshi.R;

public class AddHeartDialog extends AddHeartBaseDialog {

	private ImageView mAddAnimIamge;
	
	private Context mContext;
	
	/**
	 * Index of the next frame to draw. It is reset to 0 after the last frame, so a later call to
	 * startAddHeartAnim plays the frames from the start again.
	 */
	public int index = 0;
	
	int imageId[] = {
			R.drawable.hert_00,
			R.drawable.hert_02,
			R.drawable.hert_03,
			R.drawable.hert_04,
			R.drawable.hert_05,
			R.drawable.hert_06,
			R.drawable.hert_07,
			R.drawable.hert_08,
			R.drawable.hert_09,
			R.drawable.hert_10,
			R.drawable.hert_11,
			R.drawable.hert_12,
			R.drawable.hert_13,
			R.drawable.hert_14,
			R.drawable.hert_15,
			R.drawable.hert_16,
			R.drawable.hert_17,
			R.drawable.hert_18,
			R.drawable.hert_19,
			R.drawable.hert_20,
			R.drawable.hert_21,
			R.drawable.hert_22,
			R.drawable.hert_23,
			R.drawable.hert_24,
			R.drawable.hert_25,
			R.drawable.hert_26,
			R.drawable.hert_27,
			R.drawable.hert_28,
			R.drawable.hert_29,
			R.drawable.hert_30,
	};
	
	
	// 3: show the next frame, 2: animation finished, close the dialog
	Handler handler = new Handler(){
		// Message 3 draws a frame and schedules the next one, and message 2 dismisses the dialog;
		// both run on the looper that the Handler was bound to when it was created.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Shows the current frame and then advances the index. For example, after frame 29
				// is shown the index becomes 30, which ends the loop.
				mAddAnimIamge.setImageResource(imageId[index++]);
				if(index == 30){
					index = 0;
					handler.sendEmptyMessage(2);
				}
				else{
					handler.sendEmptyMessageDelayed(3, 10);
				}
				break;
			case 2:
				AddHeartDialog.this.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	public AddHeartDialog(Context context) {
		super(context);
		// The layout must be in place before init, because findViewById searches the content view.
		_setContentView(R.layout.dialog_add_heart);
		
		mContext = context;
		
		init();
		startAddHeartAnim();
	}
	
	public void init(){

		mAddAnimIamge = (ImageView) findViewById(R.id.add_anim_iamge);
	}
	
    public void startAddHeartAnim(){
    	handler.sendEmptyMessage(3);
    }
}
