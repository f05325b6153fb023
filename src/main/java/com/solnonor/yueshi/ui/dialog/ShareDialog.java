/*
 * Bottom-docked share sheet built on BaseAgeDialog. It has rows for mWeixinHaoyou,
 * mWeixinPengyouquan and mXinlangWeibo, plus a cancel row and a login row, all handed to callers
 * through getters. The one-argument constructor leaves isLogin false and shows the layout as
 * inflated. The two-argument constructor can set it to true, and then init switches the sheet into
 * a second mode: it shows the login row, hides mWeixinHaoyou, recolours the remaining rows, and
 * relabels the pengyouquan row and the title.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class ShareDialog extends BaseAgeDialog {

    private RelativeLayout mWeixinHaoyou;
    private RelativeLayout mWeixinPengyouquan;
    public RelativeLayout getmWeixinHaoyou() {
        return mWeixinHaoyou;
    }

    public RelativeLayout getmWeixinPengyouquan() {
        return mWeixinPengyouquan;
    }

    public void setmWeixinPengyouquan(RelativeLayout mWeixinPengyouquan) {
        this.mWeixinPengyouquan = mWeixinPengyouquan;
    }

    public RelativeLayout getmCancelButton() {
        return mCancelButton;
    }

    public void setmCancelButton(RelativeLayout mCancelButton) {
        this.mCancelButton = mCancelButton;
    }

    public RelativeLayout getmXinlangWeibo() {
        return mXinlangWeibo;
    }

    public void setmXinlangWeibo(RelativeLayout mXinlangWeibo) {
        this.mXinlangWeibo = mXinlangWeibo;
    }

    private RelativeLayout mCancelButton;
    private RelativeLayout mXinlangWeibo;
    private TextView mPengyouquanText;
    private TextView mTitleText;
    public RelativeLayout getmLoginLayout() {
        return mLoginLayout;
    }

    public void setmLoginLayout(RelativeLayout mLoginLayout) {
        this.mLoginLayout = mLoginLayout;
    }

    private RelativeLayout mLoginLayout;
    Context mContext;
    /**
     * Read only by init, so it has to be assigned before init runs. The field default is false.
     */
    boolean isLogin;
    public ShareDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_share);
        mContext = context;

        init();
    }
    public ShareDialog(Context context,boolean isLogin) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_share);
        // Assigned before init because init branches on it. Setting it after init would have no
        // effect on the views.
        this.isLogin = isLogin;
        mContext = context;

        init();
    }
    public void init() {
        mLoginLayout = (RelativeLayout)findViewById(R.id.login_layout);
        mWeixinPengyouquan = (RelativeLayout)findViewById(R.id.weixin_pengyouquan);
        mWeixinHaoyou = (RelativeLayout)findViewById(R.id.weixin_haoyou);
        mCancelButton = (RelativeLayout)findViewById(R.id.cancel_button);
        mXinlangWeibo = (RelativeLayout)findViewById(R.id.xinlang_weibo);
        mPengyouquanText = (TextView)findViewById(R.id.pengyouquan_text);
        mTitleText = (TextView)findViewById(R.id.title_text);
        if(isLogin){
            mLoginLayout.setVisibility(View.VISIBLE);
            mWeixinHaoyou.setVisibility(View.GONE);

            mWeixinPengyouquan.setBackgroundColor(Color.parseColor("#f8f8f8"));
            mXinlangWeibo.setBackgroundColor(Color.parseColor("#ffffff"));
            mCancelButton.setBackgroundColor(Color.parseColor("#f8f8f8"));

            mPengyouquanText.setText("  腾讯微博");
            // Replaces the row's left compound drawable with yuezi_tengxun at its intrinsic size
            // and clears the other three sides.
            mPengyouquanText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().
                    getDrawable(R.drawable.yuezi_tengxun), null, null, null);

            mTitleText.setText("需要完善资料:");
        }

    }

}
