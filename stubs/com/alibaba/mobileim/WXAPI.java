// Stand-in for the Alibaba OpenIM SDK's WXAPI (the IM account, contacts and server clock). The chat service is not
// rebuilt: no one is signed in, there is no contact store or profile callback, and the server time is the local clock.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;

public class WXAPI {

	private static final WXAPI INSTANCE = new WXAPI();

	public static WXAPI getInstance() {
		return INSTANCE;
	}

	/** The signed-in IM user id; null, since no one signs in. */
	public String getLoginUserId() {
		return null;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return null;
	}

	public IYWContact getWXIMContact(String userId) {
		return null;
	}

	/** Milliseconds since the epoch. */
	public long getServerTime() {
		return System.currentTimeMillis();
	}
}
