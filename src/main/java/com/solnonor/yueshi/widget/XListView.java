package com.solnonor.yueshi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of this half; the mbms XListView does the work.
 */
public class XListView extends com.solnonor.mbms.widget.XListView {

	public interface IXListViewListener extends com.solnonor.mbms.widget.XListView.IXListViewListener {
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
