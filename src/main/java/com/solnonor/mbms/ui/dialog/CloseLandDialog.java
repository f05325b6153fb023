/*
 * Centered dialog that shows the close layout. The constructor sets the content view before init,
 * so that findViewById can find close_layout. Callers get that layout through getClose_image and
 * attach their own handling to it.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

public class CloseLandDialog extends CloseLandBaseDialog {

	RelativeLayout close_layout;
	
	Context context;

	public CloseLandDialog(Context context) {
		super(context);
		_setContentView(R.layout.dialog_close_land);
		this.context = context;
		init();
	}
	
	public void init(){
		close_layout = (RelativeLayout) findViewById(R.id.close_layout);
	}
	
	public RelativeLayout getClose_image() {
		return close_layout;
	}
}
