// Stand-in for the Alibaba TAE (Baichuan) SDK's Session: a Taobao sign-in session.
package com.alibaba.sdk.android.session.model;

public interface Session {
	boolean isLogin();

	String getUserId();
}
