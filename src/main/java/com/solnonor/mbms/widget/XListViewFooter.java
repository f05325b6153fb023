/*
 * Builds its whole view in code: a hidden 20 dp spinner and a hint text inside a padded horizontal
 * content row, which is the footer's only child. setState swaps the hint text and the spinner, and
 * setBottomMargin changes the content row's bottom margin. hide and show change only the content
 * row's visibility, so the footer view itself stays attached to its list.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Load more" footer of XListView and XXScrollView: a hint line that turns into a spinner while
 * loading. Its bottom margin grows while the list is pulled up past its end.
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * Normal shows the plain hint, ready shows the release hint, and loading shows the spinner
	 * with the loading text.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private final LinearLayout mContentView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int padding = Util.dpToPx(getResources(), 12);
		mContentView.setPadding(padding, padding, padding, padding);

		int size = Util.dpToPx(getResources(), 20);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		LayoutParams barParams = new LayoutParams(size, size);
		barParams.rightMargin = Util.dpToPx(getResources(), 8);
		mContentView.addView(mProgressBar, barParams);

		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setText("查看更多");
		mContentView.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Any value other than STATE_LOADING and STATE_READY is shown as STATE_NORMAL.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are clamped to 0, so the margin never shrinks below zero.
		if (height < 0) {
			height = 0;
		}
		// The cast relies on the content row having been added with LinearLayout params in the
		// constructor.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** Collapses the footer to nothing. */
	public void hide() {
		// GONE rather than INVISIBLE, so the content row takes no space.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}

	public boolean isContentVisible() {
		return mContentView.getVisibility() == View.VISIBLE;
	}
}
