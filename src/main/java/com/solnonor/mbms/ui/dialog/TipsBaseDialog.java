/*
 * Base dialog using the Dialog_Fullscreen theme. Subclasses inflate their layout through
 * _setContentView, which pins the window to the bottom of the screen, plays the
 * datedialogWindowAnim2 animation and lets a touch outside cancel the dialog.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class TipsBaseDialog extends Dialog
{

	private Context mContext;

	public TipsBaseDialog(Context context)
	{
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	/**
	 * Subclasses must call this before any findViewById. The gravity change only takes effect
	 * because the edited attributes are written back with setAttributes.
	 */
	public void _setContentView(int layoutResID)
	{
		setContentView(layoutResID);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmLayoutParams = this.getWindow().getAttributes();
		Window win = this.getWindow();
		wmLayoutParams.gravity = Gravity.BOTTOM;
		win.setAttributes(wmLayoutParams);
		win.setWindowAnimations(R.style.datedialogWindowAnim2);// 添加动画
	}
}
