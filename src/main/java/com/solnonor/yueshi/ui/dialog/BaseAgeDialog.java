/*
 * Dialog base that docks its window to the bottom of the screen, stretched across the full width,
 * with the agedialogWindowAnim animation style. A touch outside the window closes it. Subclasses
 * call _setContentView in their constructor before finding views.
 */
package com.solnonor.yueshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.solnonor.yueshi.R;

public class BaseAgeDialog extends Dialog {

    private static final String tag =BaseAgeDialog.class.getSimpleName();
    public BaseAgeDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public void _setContentView(int resId){
        setContentView(resId);
        setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        wmLayoutParams.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.agedialogWindowAnim);
    }
}
