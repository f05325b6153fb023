/*
 * Adapts a HashObjectList, with each row being an XinYuanDanAdapterView. New rows come from
 * XinYuanDanAdapterView_.build, recycled rows are cast back, and setData fills the row from the
 * item at that position.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.ui.adapter.view.XinYuanDanAdapterView;
import com.solnonor.mbms.ui.adapter.view.XinYuanDanAdapterView_;

public class XinYuanDanAdapter extends BaseAdapter {

	Context context;
	private HashObjectList listItems;

	public XinYuanDanAdapter(Context context, HashObjectList mvList) {
		this.context = context;
		listItems = mvList;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public HashObject getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(HashObjectList listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XinYuanDanAdapterView listItemView;
		if (convertView == null) {
			listItemView = XinYuanDanAdapterView_.build(context);
		} else {
			// The cast works because every row this adapter returns is an XinYuanDanAdapterView,
			// and the ListView recycles only rows it got from this adapter.
			listItemView = (XinYuanDanAdapterView) convertView;
		}
		listItemView.setData(listItems.get(position));
		return listItemView;
	}
}
