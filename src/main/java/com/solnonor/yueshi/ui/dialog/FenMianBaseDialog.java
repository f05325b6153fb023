/*
 * Dialog base that anchors its window to the bottom edge with the datedialogWindowAnim2 animation
 * and keeps it open on outside touches. Unlike BaseAgeDialog, it sets no width and no horizontal
 * fill gravity.
 */
package com.solnonor.yueshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.solnonor.yueshi.R;

public class FenMianBaseDialog extends Dialog {

    private Context mContext;
    public FenMianBaseDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
    }
    public void _setContentView(int resId){
        setContentView(resId);
        setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        wmLayoutParams.gravity = Gravity.BOTTOM;
        win.setAttributes(wmLayoutParams);
        win.setWindowAnimations(R.style.datedialogWindowAnim2);
    }
}
