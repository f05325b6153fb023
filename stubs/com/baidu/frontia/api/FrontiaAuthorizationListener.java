// Stand-in for the Baidu Frontia SDK's FrontiaAuthorizationListener: the listener types of authorize and getUserInfo.
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public interface FrontiaAuthorizationListener {

	interface AuthorizationListener {
		void onSuccess(FrontiaUser user);

		void onFailure(int errCode, String errMsg);

		void onCancel();
	}

	interface UserInfoListener {
		void onSuccess(FrontiaUser.FrontiaUserDetail userDetail);

		void onFailure(int errCode, String errMsg);
	}
}
