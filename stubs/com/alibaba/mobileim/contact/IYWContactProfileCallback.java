// Stand-in for the Alibaba OpenIM SDK's IYWContactProfileCallback: the app's own contact names and profile screens.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {
	IYWContact onFetchContactInfo(String userId);

	Intent onShowProfileActivity(String userId);
}
