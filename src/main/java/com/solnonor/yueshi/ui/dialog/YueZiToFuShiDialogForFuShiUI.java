/*
 * Centred dialog that inflates the yuezitofushitwo layout and exposes one image view, the one with
 * id advertisement, as mSureButton. The caller attaches the confirm action through the getter.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.solnonor.yueshi.R;

public class YueZiToFuShiDialogForFuShiUI extends BaseDialog {

    private ImageView mSureButton;
    Context context;
    public YueZiToFuShiDialogForFuShiUI(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_yuezitofushitwo);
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
