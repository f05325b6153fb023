/*
 * Bottom sheet built on FenMianBaseDialog that offers three tappable rows: shunchang_layout,
 * pofuchan_layout and quxiao_layout. It hands them out through getters and sets no listeners, so
 * the caller owns all click handling and dismissal.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

public class FenMianDialog extends FenMianBaseDialog {

    Context context;
    public FenMianDialog(Context context) {
        super(context);
        // The layout is inflated first because init finds the three rows in it by id.
        _setContentView(R.layout.yuezi_dialog_fenmian);
        this.context = context;
        init();
    }

    private RelativeLayout shunchang_layout;
    private RelativeLayout pofuchan_layout;
    private RelativeLayout quxiao_layout;

    public void init() {
        shunchang_layout = (RelativeLayout)findViewById(R.id.shunchang_layout);
        pofuchan_layout = (RelativeLayout)findViewById(R.id.pofuchan_layout);
        quxiao_layout = (RelativeLayout)findViewById(R.id.quxiao_layout);
    }
    public RelativeLayout getShunchang_layout() {
        return shunchang_layout;
    }
    public RelativeLayout getPofuchan_layout() {
        return pofuchan_layout;
    }
    public RelativeLayout getQuxiao_layout() {
        return quxiao_layout;
    }

}
