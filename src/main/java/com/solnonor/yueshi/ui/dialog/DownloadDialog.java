/*
 * Centred dialog that inflates the download layout and exposes its two image views, advertisement
 * and close_button. The dialog sets no listeners of its own, so the caller attaches all click
 * handling through the getters.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.solnonor.yueshi.R;

public class DownloadDialog extends BaseDialog {

    Context context;
    public DownloadDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_download);
        this.context = context;
        init();
    }
    private ImageView advertisement;
    private ImageView close_button;
    public void init() {
        advertisement = (ImageView)findViewById(R.id.advertisement);
        close_button = (ImageView)findViewById(R.id.close_button);

    }
    public ImageView getAdvertisement() {
        return advertisement;
    }
    public ImageView getClose_button() {
        return close_button;
    }

}
