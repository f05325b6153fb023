/*
 * Dialog base that centres its window with no animation and keeps it open when the user touches
 * outside. _setContentView inflates the given layout and applies these window settings, and
 * subclasses call it before finding views.
 */
package com.solnonor.yueshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.solnonor.yueshi.R;

public class PromptBaseDialog extends Dialog {

    private Context mContext;
    public PromptBaseDialog(Context context) {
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
