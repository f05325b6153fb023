package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the space its parent gives it instead of keeping the video's aspect ratio;
 * the video size set by the caller is used only where the parent leaves the size open.
 */
public class FullScreenVideoView extends VideoView {
	private int mVideoWidth;
	private int mVideoHeight;

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidth(int width) {
		mVideoWidth = width;
		requestLayout();
	}

	public void setVideoHeight(int height) {
		mVideoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
