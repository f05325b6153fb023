/*
 * Base for centered reminder dialogs, with the fullscreen style applied in the constructor.
 * _setContentView inflates the layout and keeps the dialog open on outside touches. It then
 * centers the window and applies the remind dialog window animation.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class RemindBaseDialog extends Dialog {
	
	private Context mContext;

	public RemindBaseDialog(Context context) {
		
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	public void _setContentView(int layout) {
		setContentView(layout);
		this.setCanceledOnTouchOutside(false); //触摸对话框之外的地方不会取消对话框
		
		WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        
        wmLayoutParams.gravity = Gravity.CENTER;  
        
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.reminddialogWindowAnim);
	}
}
