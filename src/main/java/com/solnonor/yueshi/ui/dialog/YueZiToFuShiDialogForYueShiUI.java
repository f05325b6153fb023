/*
 * Centred dialog showing the yuezitofushione layout. Like the FuShiUI variant, it stores the image
 * view with id advertisement as mSureButton and leaves its click handling to the caller.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.solnonor.yueshi.R;

public class YueZiToFuShiDialogForYueShiUI extends BaseDialog {


    private ImageView mSureButton;
    Context context;
    public YueZiToFuShiDialogForYueShiUI(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_yuezitofushione);
        this.context = context;
        init();
    }
    public void init() {
        mSureButton = (ImageView)findViewById(R.id.advertisement);
    }
    public ImageView getmSureButton() {
        return mSureButton;
    }
}
