// Stand-in for the Baidu Frontia SDK's FrontiaWeixinShareActivity, the base of the app's wxapi.WXEntryActivity
// that WeChat calls back after a share. The stand-in never sends a share to WeChat, so there is no response to
// handle: handleIntent reports false and the screen closes at once.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent();
		finish();
	}

	/** @return whether the intent carried a share response that was handled; never, with no WeChat share sent. */
	protected boolean handleIntent() {
		return false;
	}
}
