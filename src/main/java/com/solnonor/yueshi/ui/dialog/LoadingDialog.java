/*
 * Centred loading dialog that plays the yuezi_gif3 animation in a GifView. It exposes a TextView,
 * both as a public field and through getTextView, so callers can change the message. init runs
 * after the layout is inflated, so both views are found.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.solnonor.yueshi.R;

public class LoadingDialog extends LoadingBaseDialog {

    private GifView iv;
    public TextView textView;

    private Context context;
    public LoadingDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_loading);
        this.context = context;
        init();
    }
    public void init() {
        iv =(GifView)findViewById(R.id.gif2);
        textView =(TextView)findViewById(R.id.text);
        iv.setGifImage(R.drawable.yuezi_gif3);
        iv.setGifImageType(GifView.GifImageType.COVER);
    }
    public TextView getTextView() {
        return textView;
    }

}
