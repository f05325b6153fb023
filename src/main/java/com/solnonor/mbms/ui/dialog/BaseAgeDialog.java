/*
 * Base for dialogs that slide in at the bottom of the screen. _setContentView inflates the layout
 * and lets an outside touch cancel the dialog. It then pins the window to the bottom, stretches it
 * horizontally and applies the age dialog window animation.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class BaseAgeDialog extends Dialog {
	
	
	private static final String tag = "BaseAgeDialog";
	public BaseAgeDialog(Context context) {
		super(context,R.style.Dialog_Fullscreen);
	}

	public void _setContentView(int layout) {
		setContentView(layout);
		this.setCanceledOnTouchOutside(true); //触摸对话框之外的地方取消对话框
		
		WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        
        wmLayoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;  
        
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.agedialogWindowAnim);
	}

}
