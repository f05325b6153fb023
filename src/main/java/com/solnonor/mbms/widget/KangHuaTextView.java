/*
 * TextView that keeps its Context and passes itself to setKuangHuaTextType from the constructor.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KangHuaTextView extends TextView {
	Context context;
	public	KangHuaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setKuangHuaTextType(this);
	}
	public void setKuangHuaTextType(TextView mTitleText) {
	}
}
