/*
 * Dialog base that centres its window and cannot be closed by a touch outside it, with no window
 * animation set. _setContentView inflates the layout and applies these settings, and subclasses
 * call it before finding views.
 */
package com.solnonor.yueshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.solnonor.yueshi.R;

public class LoadingBaseDialog extends Dialog {

    private Context mContext;
    public LoadingBaseDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
    }
    public void _setContentView(int resId){
        setContentView(resId);
        setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        wmLayoutParams.gravity = Gravity.CENTER;
        win.setAttributes(wmLayoutParams);
    }
}
