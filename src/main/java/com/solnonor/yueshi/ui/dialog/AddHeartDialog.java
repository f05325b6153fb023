/*
 * Shows a dialog that plays a 30-frame heart animation once and then closes itself. The
 * constructor inflates the layout, finds the ImageView, then sends the first frame message. The
 * handler swaps frames every 10 ms, using index as a shared cursor. After the last frame it resets
 * index and sends the dismiss message.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.solnonor.yueshi.R;

public class AddHeartDialog extends AddHeartBaseDialog {


    private ImageView mAddAnimIamge;
    /**
     * Next frame to show. handleMessage advances it and resets it to 0 after the last frame, so a
     * later startAddHeartAnim replays from the start.
     */
    public int index = 0;
    int[] imageId = new int[]{R.drawable.yuezi_hert_00,R.drawable.yuezi_hert_02
            ,R.drawable.yuezi_hert_03,R.drawable.yuezi_hert_04
            ,R.drawable.yuezi_hert_05,R.drawable.yuezi_hert_06
            ,R.drawable.yuezi_hert_07,R.drawable.yuezi_hert_08
            ,R.drawable.yuezi_hert_09,R.drawable.yuezi_hert_10,
            R.drawable.yuezi_hert_11,R.drawable.yuezi_hert_12
            ,R.drawable.yuezi_hert_13,R.drawable.yuezi_hert_14
            ,R.drawable.yuezi_hert_15,R.drawable.yuezi_hert_16
            ,R.drawable.yuezi_hert_17,R.drawable.yuezi_hert_18,
            R.drawable.yuezi_hert_19,R.drawable.yuezi_hert_20
            ,R.drawable.yuezi_hert_21,R.drawable.yuezi_hert_22
            ,R.drawable.yuezi_hert_23,R.drawable.yuezi_hert_24
                    ,R.drawable.yuezi_hert_25,R.drawable.yuezi_hert_26,
            R.drawable.yuezi_hert_27,R.drawable.yuezi_hert_28
            ,R.drawable.yuezi_hert_29,R.drawable.yuezi_hert_30
    };
    /**
     * Message 3 draws one frame and schedules the next, and message 2 closes the dialog. Other
     * codes are ignored.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    AddHeartDialog.this.dismiss();
                    break;
                case 3:
                    mAddAnimIamge.setImageResource(imageId[index++]);
                    // index was post-incremented, so reaching 30 means imageId[29] was just drawn.
                    // That is the last of the 30 entries, so the next step is the dismiss message
                    // instead of another frame.
                    if(index ==  30){
                        index = 0;
                        handler.sendEmptyMessage(2);
                    }else{
                        handler.sendEmptyMessageDelayed(3,10);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };
    public AddHeartDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_add_heart);
        mContext = context;
        init();
        startAddHeartAnim();
    }
    private Context mContext;
    public void init() {
        mAddAnimIamge = (ImageView)findViewById(R.id.add_anim_iamge);
    }

    public void startAddHeartAnim() {
        handler.sendEmptyMessage(3);
    }

}
