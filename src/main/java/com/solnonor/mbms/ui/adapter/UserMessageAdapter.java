/*
 * Feeds a ListView with one conversation row for each HashObject in the list it holds. Each row
 * view is either built or reused, then filled from that item's fields. The holder class caches a
 * row's child views in the row's tag, so recycled rows skip the id lookups. setList swaps in
 * another list, after which the caller must notify the list view.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.Date;

/**
 * Conversation list rows: the other user's avatar and name (from "profile"), the last message
 * ("content") with its time ("timestamp", seconds), and the count of unread messages
 * ("unread_count") when there are any.
 */
public class UserMessageAdapter extends BaseAdapter {

	private HashObjectList listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show once the
	 * list view is notified.
	 */
	public UserMessageAdapter(Context context, HashObjectList mvList) {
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
		// The id is just the position, so an item's id shifts whenever items before it are
		// inserted or removed.
		return position;
	}

	/**
	 * Only swaps the list; the list view redraws once notifyDataSetChanged is called.
	 */
	public void setList(HashObjectList listItems) {
		this.listItems = listItems;
	}

	public final class ListItemView {
		public ImageView mamaIcon;
		public TextView mamaName;
		public TextView content;
		public TextView time;
		public TextView unreadNum;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A null convertView means there is no row to recycle: inflate one and store its holder as
		// the tag. Otherwise the tag stored here earlier gives the holder back.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.user_message_list_itme, null);
			listItemView.mamaIcon = (ImageView) convertView.findViewById(R.id.mama_icon);
			listItemView.mamaName = (TextView) convertView.findViewById(R.id.mama_name);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
			listItemView.unreadNum = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		HashObject item = listItems.get(position);
		HashObject profile = item.getHObject("profile");
		// A recycled row may still show the previous avatar until the new one has loaded.
		listItemView.mamaIcon.setImageBitmap(null);
		if (profile != null) {
			listItemView.mamaName.setText(profile.getString("name"));
			ImageUtils.setNetBitmap(listItemView.mamaIcon, profile.getString("head_url"));
		} else {
			listItemView.mamaName.setText("");
		}
		listItemView.content.setText(item.getString("content"));
		if (item.get("timestamp") != null) {
			// The timestamp is in seconds but Date takes milliseconds, hence the factor of 1000;
			// for example, 90 s becomes 90,000 ms.
			listItemView.time.setText(DateUtils.getBeforeTimeStringAndDate(new Date(item.getLong("timestamp") * 1000L)));
		} else {
			listItemView.time.setText("");
		}
		int unread = item.getInt("unread_count");
		// A zero or negative count hides the badge. VISIBLE must be set again here because a
		// recycled row may have hidden it.
		if (unread > 0) {
			listItemView.unreadNum.setText(String.valueOf(unread));
			listItemView.unreadNum.setVisibility(View.VISIBLE);
		} else {
			listItemView.unreadNum.setVisibility(View.GONE);
		}
		return convertView;
	}
}
