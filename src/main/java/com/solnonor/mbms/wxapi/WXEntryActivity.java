/*
 * Hands WeChat share intents to the Frontia share activity, prints whether they were handled and
 * returns that result.
 */
package com.solnonor.mbms.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity{
	@Override
	protected boolean handleIntent() {
		if (super.handleIntent()){
			System.out.println("----share weixin:true");
			return true;
		} else {
		    System.out.println("----share weixin:false");
			return false; 
		}
	}
}
