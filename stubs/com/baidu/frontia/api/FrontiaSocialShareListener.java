// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareListener (result of a share).
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
