/*
 * Base dialog for the heart animation. It opens with the fullscreen dialog style, and
 * _setContentView inflates a layout, keeps the dialog open when the user touches outside it, and
 * stretches the window to the full screen width.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class AddHeartBaseDialog extends Dialog {
	
	private Context mContext;

	public AddHeartBaseDialog(Context context) {
		
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	public void _setContentView(int layout) {
		setContentView(layout);
		this.setCanceledOnTouchOutside(false); //触摸对话框之外的地方不会取消对话框
		
		// The attributes object is edited and then passed back through setAttributes so that the
		// new width is applied to the window.
		WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        
        win.setAttributes(wmLayoutParams);
	}
}
