/*
 * Builds a share panel from R.layout.dialog_share through the inherited _setContentView, finds its
 * share rows in init and exposes them through getters so callers attach their own click handlers.
 * The dialog itself wires no listeners. The two-argument constructor sets isLogin before init
 * runs, and init reads that flag once to turn the same layout into a quick-login panel. Views must
 * be looked up only after the content view is set, which is why both constructors call
 * _setContentView before init.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class ShareDialog extends BaseShareDialog
{
	Context mContext;
	private RelativeLayout mWeixinHaoyou,mQQKongJianShare;
	private RelativeLayout mWeixinPengyouquan;
	private RelativeLayout mCancelButton,mQQShare;
	private RelativeLayout mXinlangWeibo;
	private RelativeLayout mLoginLayout,mBottomLayout;
	private TextView mPengyouquanText,mTitleText;
	private ImageView mPengyouquanImage;
	public ShareDialog(Context context) {
		super(context);
		
		_setContentView(R.layout.dialog_share);
	
		mContext=context;
		
		
		init();
		
	}
	/**
	 * Read only once, inside init, so it has to be assigned before init is called. Changing it
	 * afterwards does not reconfigure the views. The one-argument constructor leaves it at its
	 * default of false.
	 */
	boolean isLogin;
	public ShareDialog(Context context,boolean login) {
		super(context);
		
		_setContentView(R.layout.dialog_share);
		this.isLogin=login;
	
		mContext=context;
		
		
		init();
		
	}
	

	/**
	 * Every lookup depends on the content view already being set by the constructor. In normal
	 * mode this method only stores view references and leaves visibility as the layout defines it.
	 */
	public void init()
	{
		mBottomLayout=(RelativeLayout) this.findViewById(R.id.bottom_layout);
		mQQShare=(RelativeLayout) this.findViewById(R.id.qq_share);
		mQQKongJianShare=(RelativeLayout) this.findViewById(R.id.qq_kongjian);
		mLoginLayout=(RelativeLayout) this.findViewById(R.id.login_layout);
		mWeixinPengyouquan=(RelativeLayout) this.findViewById(R.id.weixin_pengyouquan);
		mWeixinHaoyou=(RelativeLayout) this.findViewById(R.id.weixin_haoyou);
		mCancelButton=(RelativeLayout) this.findViewById(R.id.cancel_button);
		mXinlangWeibo=(RelativeLayout) this.findViewById(R.id.xinlang_weibo);
		
		mPengyouquanText=(TextView) this.findViewById(R.id.pengyouquan_text);
		mPengyouquanImage=(ImageView) this.findViewById(R.id.pengyouquan_image);
		mTitleText=(TextView) this.findViewById(R.id.title_text);
		
		// Login mode reuses the share layout. It shows mLoginLayout, removes mWeixinHaoyou from
		// the layout with GONE, and paints the remaining rows white. It relabels the pengyouquan
		// row with the QQ login text and the txqq image, changes the title, and hides
		// mBottomLayout.
		if(isLogin)
		{
			mLoginLayout.setVisibility(View.VISIBLE);
		    mWeixinHaoyou.setVisibility(View.GONE);
		    mWeixinPengyouquan.setBackgroundColor(Color.parseColor("#ffffff"));
		    mXinlangWeibo.setBackgroundColor(Color.parseColor("#ffffff"));
		    mCancelButton.setBackgroundColor(Color.parseColor("#ffffff"));
		    mPengyouquanText.setText("QQ登录");
		    mPengyouquanImage.setImageResource(R.drawable.txqq);
		    mTitleText.setText("快速登陆");
		    mBottomLayout.setVisibility(View.GONE);
		}
	}
	public RelativeLayout getmWeixinHaoyou() {
		return mWeixinHaoyou;
	}

	public RelativeLayout getmWeixinPengyouquan() {
		return mWeixinPengyouquan;
	}

	/**
	 * Replaces only the stored reference. The view inside the dialog's layout is untouched, and
	 * init's login-mode changes are not reapplied to the new view.
	 */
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
	public RelativeLayout getmLoginLayout() {
		return mLoginLayout;
	}

	public void setmLoginLayout(RelativeLayout mLoginLayout) {
		this.mLoginLayout = mLoginLayout;
	}
	
	public RelativeLayout getmQQShare() {
		return mQQShare;
	}

	

	public RelativeLayout getmQQKongJianShare() {
		return mQQKongJianShare;
	}
	
}
