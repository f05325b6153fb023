/*
 * Centered invite dialog on VideoPlayBaseDialog. It inflates R.layout.dialog_yaoqin, finds two
 * invite rows in init and returns them through getters for the caller to wire up.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

public class YaoQinDialog  extends VideoPlayBaseDialog{
	private Context context;
	private RelativeLayout weinxin_haoyou_layout,qq_haoyou_layout;

	public YaoQinDialog(Context context) {
		super(context);
		
		_setContentView(R.layout.dialog_yaoqin);
		
		this.context=context;
		
		init();
		
		
	}
	
	/**
	 * Called after _setContentView, so both lookups resolve against dialog_yaoqin.
	 */
	public void init(){
		weinxin_haoyou_layout=(RelativeLayout) findViewById(R.id.weinxin_haoyou_layout);
		qq_haoyou_layout=(RelativeLayout) findViewById(R.id.qq_haoyou_layout);
		
	}

	public RelativeLayout getWeinxin_haoyou_layout() {
		return weinxin_haoyou_layout;
	}

	public RelativeLayout getQq_haoyou_layout() {
		return qq_haoyou_layout;
	}

	
}
