// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message as the app's receiver gets it.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

public class MiPushMessage {

	static final String EXTRA_CONTENT = "mipush_content";
	static final String EXTRA_NOTIFIED = "mipush_notified";

	private final String content;
	private final boolean notified;

	MiPushMessage(String content, boolean notified) {
		this.content = content;
		this.notified = notified;
	}

	/** The message a push broadcast carries; one that arrived as a notification counts as notified. */
	static MiPushMessage fromIntent(Intent intent) {
		boolean notified = PushMessageReceiver.ACTION_MESSAGE_ARRIVED.equals(intent.getAction())
				|| intent.getBooleanExtra(EXTRA_NOTIFIED, false);
		return new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT), notified);
	}

	public String getContent() {
		return content;
	}

	public boolean isNotified() {
		return notified;
	}
}
