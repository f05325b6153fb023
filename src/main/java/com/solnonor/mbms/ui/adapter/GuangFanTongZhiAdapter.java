/*
 * Adapts a HashObjectList to rows that are GuangFanTongZhiAdapterView instances. A new row is
 * created through GuangFanTongZhiAdapterView_.build with the stored context, and a recycled
 * convertView is cast straight back to that type. Each bind passes the item at the position to
 * setData, so the row view does all of the field binding. setList swaps the list without notifying
 * the view.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.ui.adapter.view.GuangFanTongZhiAdapterView;
import com.solnonor.mbms.ui.adapter.view.GuangFanTongZhiAdapterView_;

public class GuangFanTongZhiAdapter extends BaseAdapter{
	
	Context context;					//运行上下文
	private HashObjectList listItems;			//信息集合

	public GuangFanTongZhiAdapter(Context context, HashObjectList mvList) {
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
	
	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//自定义视图
		GuangFanTongZhiAdapterView  listItemView = null;
		if (convertView == null) {
			//获取list_item布局文件的视图
			listItemView= GuangFanTongZhiAdapterView_.build(context);
		}else {
			// Safe only because every row this adapter returns is built by
			// GuangFanTongZhiAdapterView_.build.
			listItemView = (GuangFanTongZhiAdapterView)convertView;
		}
		listItemView.setData(listItems.get(position));
		return  listItemView;
	}

}
