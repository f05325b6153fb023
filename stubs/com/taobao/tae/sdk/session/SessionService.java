// Stand-in for the Taobao TAE SDK's SessionService: the session id (sid) of the signed-in Taobao user.
// Taobao sign-in is not rebuilt and no one is ever signed in, so there is no sid: both calls answer a failed Result.
package com.taobao.tae.sdk.session;

import com.taobao.tae.sdk.model.Result;

public class SessionService {

	/** Result code: no Taobao user is signed in. */
	public static final int NOT_LOGGED_IN = 101;

	public Result getSId() {
		return new Result(NOT_LOGGED_IN, "未登录淘宝", null);
	}

	public Result refreshSId() {
		return new Result(NOT_LOGGED_IN, "未登录淘宝", null);
	}
}
