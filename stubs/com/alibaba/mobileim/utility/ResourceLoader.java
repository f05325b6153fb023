// Stand-in for the Alibaba OpenIM SDK's ResourceLoader: looks up the app's resources by type and name.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class ResourceLoader {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
