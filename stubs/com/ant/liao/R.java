// Stands in for com.ant.liao.R, the R class the Android build generates for the GifView library project.
// Such a library R carries the ids of the merged app resources, so it points at the app's R.
package com.ant.liao;

public final class R {
	public static final class drawable {
		public static final int icon = com.solnonor.yueshi.R.drawable.icon;
	}
}
