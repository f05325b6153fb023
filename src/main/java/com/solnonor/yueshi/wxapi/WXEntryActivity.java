/*
 * Wraps Frontia's WeChat share handling, printing whether handleIntent succeeded and returning its
 * result unchanged.
 */
package com.solnonor.yueshi.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity{

	@Override
	protected boolean handleIntent() {
		if(super.handleIntent()){
			System.out.println("----share weixin:true");
			return true;
		}else{
			System.out.println("----share weixin:false");
			return false;
		}
	}
	
}
