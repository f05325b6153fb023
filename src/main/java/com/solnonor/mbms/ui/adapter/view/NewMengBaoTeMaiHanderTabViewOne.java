/*
 * Styles the PagerSlidingTabStrip header: 14sp text converted to pixels, tabs stretched to fill
 * the width, and a 2dp line indicator in a fixed color. The list view argument is accepted but not
 * used in the code shown.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.yueshi.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.new_mengbaotemai_tab_one)
public class NewMengBaoTeMaiHanderTabViewOne extends LinearLayout {
	@ViewById
	PagerSlidingTabStrip tabstrip;
	Context context;

	public NewMengBaoTeMaiHanderTabViewOne(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(final HashObjectList itemsData,
			final StickyListHeadersListView listview) {
		for (int j = 0; j < itemsData.size(); j++) {
			itemsData.get(j).getString("name");
		}
		// Text size and indicator height are converted to pixels for the current screen density.
		tabstrip.setTextSize(DptoPx.sp2px(context, 14));
		tabstrip.setShouldExpand(true);
		tabstrip.setIndicatorLineHeight(DptoPx.dip2px(context, 2));
		tabstrip.setIndicatorStyle(PagerSlidingTabStrip.IndicatorStyle.Line);
		tabstrip.setIndicatorColor(Color.parseColor("#d3cfd5"));
	}
}
