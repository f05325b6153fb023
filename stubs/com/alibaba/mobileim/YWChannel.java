// Stand-in for the Alibaba OpenIM SDK's YWChannel: gives the IM code the application it runs in.
package com.alibaba.mobileim;

import android.app.Application;

public class YWChannel {

	/** The running application, as the Android runtime reports it. */
	public static Application getApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
