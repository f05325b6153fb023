/*
 * Lists ingredients as striped two-field rows, each HashObject giving a "material" name and its
 * "unit" value. A holder cached in the view's tag keeps both text views and the row layout, so
 * recycled rows are rebound without lookups. setList replaces the list reference without notifying
 * the view.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;

import java.util.List;

public class YongLiaoListAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private List<HashObject> listItems;

	/**
	 * The inflater exists only when context is non-null, and getView needs it to create new rows.
	 */
	public YongLiaoListAdapter(Context context, List<HashObject> mvList)
	{
		this.context = context;
		this.listItems = mvList;
		if (context != null)
		{
			listContainer = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount()
	{
		return listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setList(List<HashObject> listItems)
	{
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListItemView listItemView = null;
		if (convertView == null)
		{
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yuezi_yongliao_list_itme, null);
			listItemView.material = (TextView) convertView.findViewById(R.id.material);
			listItemView.unit = (TextView) convertView.findViewById(R.id.unit);
			listItemView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView) convertView.getTag();
		}

		// Both values are read through toString, so every item needs both "material" and "unit",
		// or binding throws.
		listItemView.material.setText(listItems.get(position).get("material").toString());
		listItemView.unit.setText(listItems.get(position).get("unit").toString());

		// Even rows get the lighter shade and odd rows the darker one, and both are set on every
		// bind so a recycled row takes the color of its new position.
		if (position % 2 == 0)
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}
		else
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}

		return convertView;
	}

	public final class ListItemView
	{
		public TextView material;
		public TextView unit;
		public LinearLayout layout;
	}
}
