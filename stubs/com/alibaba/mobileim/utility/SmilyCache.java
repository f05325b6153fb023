// Stand-in for the Alibaba OpenIM SDK's SmilyCache, which turns smiley codes in a text into images. The stand-in
// has no smiley images, so the text stays as it is.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.text.SpannableString;

public class SmilyCache {

	private static final SmilyCache INSTANCE = new SmilyCache();

	public static SmilyCache getInstance() {
		return INSTANCE;
	}

	public CharSequence getSmilySpan(Context context, String text, int smilySize, boolean animated) {
		return new SpannableString(text == null ? "" : text);
	}
}
