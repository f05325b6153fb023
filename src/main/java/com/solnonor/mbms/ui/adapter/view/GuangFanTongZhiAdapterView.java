/*
 * Fills one notification-style list row from a HashObject: the avatar loaded from a URL, the
 * sender name, a relative time string and HTML content whose links are made clickable. setData
 * writes straight into the bound views, so it must only be called after they have been bound.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.sql.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.guangfantongzhi_list_itme)
public class GuangFanTongZhiAdapterView extends LinearLayout {

	@ViewById
	public RoundImageView info_icon;
	@ViewById
	public TextView time_text;
	@ViewById
	public TextView context_text;
	@ViewById
	public TextView user_text;
	Context context;
	
	public GuangFanTongZhiAdapterView(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(HashObject listItems){
		ImageUtils.setNetBitmap(info_icon, listItems.getString("head_url"));
		user_text.setText(listItems.getString("name"));
		
		// The timestamp field is in seconds and Date expects milliseconds, so 1500000000 becomes
		// 1500000000000; getLong returns a long, so the multiplication cannot overflow an int.
		Date date = new Date(listItems.getLong("timestamp")*1000);
		time_text.setText(DateUtils.getBeforeTimeStringAndDate(date));
		
		context_text.setText(Html.fromHtml(listItems.getString("content")));
		// The url_opentype value is passed through unchanged so AppUtils decides how tapped links
		// open.
		AppUtils.setAutoLink(context, context_text, listItems.getInt("url_opentype"), true);
	}
}
