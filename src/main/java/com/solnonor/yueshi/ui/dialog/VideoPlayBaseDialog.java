/*
 * Dialog base whose window fills the whole screen in both directions, centred, with the
 * videodialogWindowAnim animation, and is set to close on an outside touch. _setContentView
 * applies this after inflating the layout, and subclasses call it before finding views.
 */
package com.solnonor.yueshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solnonor.yueshi.R;

public class VideoPlayBaseDialog extends Dialog {

    private Context mContext;
    public VideoPlayBaseDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
    }
    public void _setContentView(int resId) {
        setContentView(resId);
        setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        wmLayoutParams.gravity = Gravity.CENTER;
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.videodialogWindowAnim);
    }

}
