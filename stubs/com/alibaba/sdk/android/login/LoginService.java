// Stand-in for the Alibaba TAE (Baichuan) SDK's LoginService (Taobao sign-in). Sign-in is not rebuilt: the
// listener is kept, but no session ever starts, so it is never called.
package com.alibaba.sdk.android.login;

import com.alibaba.sdk.android.session.SessionListener;

public class LoginService {

	private SessionListener mSessionListener;

	public void setSessionListener(SessionListener sessionListener) {
		mSessionListener = sessionListener;
	}
}
