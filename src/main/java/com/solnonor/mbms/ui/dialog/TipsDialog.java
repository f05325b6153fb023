/*
 * Shows a two-row choice dialog, a report row and a cancel row, sliding from the bottom through
 * TipsBaseDialog. The rows are looked up once in init and handed to the caller through getters for
 * click handling.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

/**
 * 举报
 */
public class TipsDialog extends TipsBaseDialog {
	Context context;
	private RelativeLayout jubao_layout;// 举报
	private RelativeLayout quxiao_layout;// 取消

	public TipsDialog(Context context) {
		super(context);
		_setContentView(R.layout.dialog_tips);

		this.context = context;

		init();

	}

	/**
	 * Runs after _setContentView in the constructor, so both lookups find views in
	 * R.layout.dialog_tips.
	 */
	public void init() {
		jubao_layout = (RelativeLayout) findViewById(R.id.jubao_layout);
		quxiao_layout = (RelativeLayout) findViewById(R.id.quxiao_layout);
	}

	public RelativeLayout getJubao_layout() {
		return jubao_layout;
	}

	public RelativeLayout getQuxiao_layout() {
		return quxiao_layout;
	}

}
