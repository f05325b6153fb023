// Stand-in for the Alibaba TAE (Baichuan) SDK's SessionListener: told when the Taobao session changes.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionListener {
	void onStateChanged(Session session);
}
