/*
 * Base for the centered close dialog, with the fullscreen style applied in the constructor.
 * _setContentView inflates the layout and lets a touch outside the window cancel the dialog. It
 * then centers the window and applies the remind dialog window animation.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class CloseLandBaseDialog extends Dialog {
	
	private Context mContext;

	public CloseLandBaseDialog(Context context) {
		
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	public void _setContentView(int layout) {
		setContentView(layout);
		this.setCanceledOnTouchOutside(true); //触摸对话框之外的地方取消对话框
		
		WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        
        wmLayoutParams.gravity = Gravity.CENTER;  
        
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.reminddialogWindowAnim);
	}
}
