/*
 * Full-screen-styled dialog base. Its _setContentView inflates a layout, stops a touch outside
 * from closing the dialog, and widens the window to match its parent. Subclasses call it in their
 * constructors before they look up views.
 */
package com.solnonor.yueshi.ui.dialog;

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
    public void _setContentView(int resId){
        setContentView(resId);
        setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        Window win = getWindow();
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(wmLayoutParams);
    }
}
