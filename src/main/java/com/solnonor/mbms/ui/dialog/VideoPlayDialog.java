/*
 * Builds a centered video dialog on VideoPlayBaseDialog. It looks up a close row, two action rows
 * and an image, and fills two reward texts from User scores. The rows are returned through getters
 * so the caller handles the clicks.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.User;
import com.solnonor.yueshi.R;

public class VideoPlayDialog extends VideoPlayBaseDialog {
	private Context context;
	private ImageView yiping;
	private RelativeLayout close_button, pengyouquan_layout, fabiao_layout;
	private TextView shareTextDesc, dianzanTextDesc;

	public VideoPlayDialog(Context context) {
		super(context);
		_setContentView(R.layout.dialog_video_play);

		this.context = context;

		init();

	}

	public void init() {
		close_button = (RelativeLayout) findViewById(R.id.close_button);
		yiping = (ImageView) findViewById(R.id.yiping);
		pengyouquan_layout = (RelativeLayout) findViewById(R.id.pengyouquan_layout);
		fabiao_layout = (RelativeLayout) findViewById(R.id.fabiao_layout);

		// The video count is integer division by consumer. For example, score_share 30 and
		// consumer 10 give 3 videos, and 25 and 10 give 2. consumer must be nonzero; zero makes
		// the constructor throw ArithmeticException.
		int score_share = User.getInstance().getScore_share();
		int consumer = User.getInstance().getConsumer();
		shareTextDesc = (TextView) findViewById(R.id.shareTextDesc);
		shareTextDesc.setText("   得" + score_share + "颗心\n观看" + score_share
				/ consumer + "个视频");

		// Uses the same consumer divisor and truncation as the share text.
		int score_dianzan = User.getInstance().getScore_dianzan();
		dianzanTextDesc = (TextView) findViewById(R.id.dianzanTextDesc);
		dianzanTextDesc.setText("   得" + score_dianzan + "颗心\n观看" + score_dianzan
				/ consumer + "个视频");
	}

	public RelativeLayout getClose_button() {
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

	/**
	 * Changes only the field; the image shown in the layout stays the one init found.
	 */
	public void setYiping(ImageView yiping) {
		this.yiping = yiping;
	}

}
