/*
 * A header that shows the "start_time" string of the given HashObject in yushou_text. It must be
 * bound through the view-binding subclass first, so that the field is set before setData is
 * called.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.new_mengbaotemai_tab_two)
public class NewMengBaoTeMaiHanderTabViewTwo extends LinearLayout {
	@ViewById
	TextView yushou_text;
	Context context;

	public NewMengBaoTeMaiHanderTabViewTwo(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(final HashObject itemsData) {
		yushou_text.setText(itemsData.getString("start_time"));
	}
}
