package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

/**
 * Search history rows: one line per entry showing its "name". The clear-history footer is added to
 * the list by the screen, not here.
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private ArrayList<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;

	public SearchHistoryListAdapter(Context context, ArrayList<HashObject> mvList) {
		listItems = mvList;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list; the list view redraws once notifyDataSetChanged is called.
	 */
	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameText;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.search_history_list_itme, null);
			nameText = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(nameText);
		} else {
			nameText = (TextView) convertView.getTag();
		}
		nameText.setText(listItems.get(position).getString("name"));
		return convertView;
	}
}
