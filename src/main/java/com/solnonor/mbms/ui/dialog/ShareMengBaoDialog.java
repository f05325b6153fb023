/*
 * Shows a share sheet built from R.layout.dialog_sharemengbao through the inherited
 * _setContentView. It collects three share rows, a cancel row and an image view. All behaviour is
 * left to the caller, who reaches the views through the getters after construction.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnonor.yueshi.R;

public class ShareMengBaoDialog  extends BaseShareDialog{
	
	Context mContext;
	RelativeLayout  weixin_pengyouquan,qq_share,weixin_haoyou;
	RelativeLayout cancel_button;
	ImageView erwm_imageview;
	
	public ShareMengBaoDialog(Context context) {
		super(context);
		
		_setContentView(R.layout.dialog_sharemengbao);
	
		mContext=context;
		
		
		init();
		
	}
	
	

	/**
	 * Only stores view references and attaches no listeners. The image view is left with whatever
	 * the layout gives it until a caller fills it through getErwmImageView.
	 */
	public void init()
	{
		
		weixin_haoyou=(RelativeLayout) this.findViewById(R.id.weixin_haoyou);
		qq_share=(RelativeLayout) this.findViewById(R.id.qq_share);
		weixin_pengyouquan=(RelativeLayout) this.findViewById(R.id.weixin_pengyouquan);
		cancel_button=(RelativeLayout) this.findViewById(R.id.cancel_button);
		
		erwm_imageview=(ImageView) this.findViewById(R.id.erwm_imageview);

		
		
		
		
	}

	

	public ImageView getErwmImageView() {
		return erwm_imageview;
	}



	public RelativeLayout getWeixin_haoyou() {
		return weixin_haoyou;
	}



	public RelativeLayout getQq_share() {
		return qq_share;
	}



	public RelativeLayout getWeixin_pengyouquan() {
		return weixin_pengyouquan;
	}



	public RelativeLayout getCancel_button() {
		return cancel_button;
	}

	
}
