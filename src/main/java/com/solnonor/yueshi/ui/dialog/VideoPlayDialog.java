/*
 * Full-screen dialog that offers two ways to earn hearts, pengyouquan_layout and fabiao_layout,
 * plus close_button and yiping. All of these are reached through getters for the caller to wire
 * up. init reads the share and dianzan heart rewards from the shared User instance. It writes into
 * each description how many hearts that action gives and how many videos those hearts let the user
 * watch.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.User;
import com.solnonor.yueshi.R;

public class VideoPlayDialog extends VideoPlayBaseDialog {

    private RelativeLayout pengyouquan_layout;
    private RelativeLayout fabiao_layout;
    private ImageView close_button;
    private ImageView yiping;
    private LinearLayout fill_layout;
    private TextView shareTextDesc;
    private TextView dianzanTextDesc;


    private Context context;
    public VideoPlayDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_video_play);
        this.context = context;
        init();
    }
    public void init() {
        fill_layout = (LinearLayout)findViewById(R.id.fill_layout);
        close_button = (ImageView)findViewById(R.id.close_button);
        yiping = (ImageView)findViewById(R.id.yiping);
        pengyouquan_layout = (RelativeLayout)findViewById(R.id.pengyouquan_layout);
        fabiao_layout = (RelativeLayout)findViewById(R.id.fabiao_layout);
        int score_share = User.getInstance().getScore_share();
        shareTextDesc = (TextView)findViewById(R.id.shareTextDesc);
        // The video count is integer division by 5. For example, a score of 23 shows 4 videos, and
        // any score below 5 shows 0.
        shareTextDesc.setText("获得"+score_share+"颗心，可任意观看"+(score_share/5)+"个视频。");
        int score_dianzan = User.getInstance().getScore_dianzan();
        dianzanTextDesc = (TextView)findViewById(R.id.dianzanTextDesc);
        dianzanTextDesc.setText("获得"+score_dianzan+"颗心，可任意观看"+(score_dianzan/5)+"个视频。");

    }
    public ImageView getClose_button() {
        return close_button;
    }
    public RelativeLayout getPengyouquan_layout() {
        return pengyouquan_layout;
    }
    public RelativeLayout getFabiao_layout() {
        return fabiao_layout;
    }
    public ImageView getYiping() {
        return yiping;
    }
    public void setYiping(ImageView yiping) {
        this.yiping = yiping;
    }
    public LinearLayout getFill_layout() {
        return fill_layout;
    }
    public void setFill_layout(LinearLayout fill_layout) {
        this.fill_layout = fill_layout;
    }




}
