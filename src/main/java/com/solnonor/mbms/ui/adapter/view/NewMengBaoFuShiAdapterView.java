/*
 * Shows a group heading wrapped in 【 】 and fills a grid with the group's "commoditys" list through
 * MengBaoTeMaiGridViewAdapter.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.ui.adapter.MengBaoTeMaiGridViewAdapter;
import com.solnonor.yueshi.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.new_mengbaotemai_itme)
public class NewMengBaoFuShiAdapterView extends LinearLayout {

	@ViewById
	TextView yushou_text;

	@ViewById
	GridView gridview;
	int xiangQingRequestCode = 0x1231;
	Context context;
	
	public NewMengBaoFuShiAdapterView(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(HashObject listItems){
		yushou_text.setText("【 "+listItems.getString("name")+" 】");
		// A new adapter is created on every call and replaces the previous one, so a reused row
		// shows only the latest group.
		MengBaoTeMaiGridViewAdapter baoTeMaiGridViewAdapter = new MengBaoTeMaiGridViewAdapter(context, listItems.getList("commoditys"));
		gridview.setAdapter(baoTeMaiGridViewAdapter);
	}

}
