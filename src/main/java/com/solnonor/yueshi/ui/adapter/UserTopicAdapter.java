/*
 * Shows a user's topics as rows with the "topic" title, a relative time from "timestamp", a reply
 * count from "reply_count" and a picture marker when "is_pic" is 1. The author name and the
 * featured image in the layout are hidden on every bind. Binding runs inside a try that prints any
 * error, and the striped background is applied after the try. setList replaces the list reference
 * only.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class UserTopicAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private ArrayList<HashObject> listItems;
	AnimationDrawable anim;

	public UserTopicAdapter(Context context, ArrayList<HashObject> mvList)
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

	public void setList(ArrayList<HashObject> listItems)
	{
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListItemView listItemView = null;
		try
		{
			if (convertView == null)
			{
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.yuezi_forum_list_datails_itme, null);
				listItemView.titleView = (TextView) convertView.findViewById(R.id.title);
				listItemView.mMamaName = (TextView) convertView.findViewById(R.id.mama_name);
				listItemView.mTime = (TextView) convertView.findViewById(R.id.time);
				listItemView.mReplyNum = (TextView) convertView.findViewById(R.id.reply_num);
				listItemView.mJinhuaImageView = (ImageView) convertView.findViewById(R.id.iamge_jinhua);
				listItemView.mIsImageView = (ImageView) convertView.findViewById(R.id.is_image);
				listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.titleView.setText(listItems.get(position).getString("topic"));
			// "timestamp" is in seconds and is multiplied by 1000 to give Date milliseconds.
			listItemView.mTime.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp") * 1000)));
			// Hidden on every bind, together with the featured image below, so these rows never
			// show either one.
			listItemView.mMamaName.setVisibility(View.GONE);
			// The count is followed by fixed text, so a "reply_count" of 3 shows "3个回复".
			listItemView.mReplyNum.setText(listItems.get(position).getInt("reply_count") + "个回复");
			// Only the value 1 shows the picture marker, and every other value hides it.
			if (listItems.get(position).getInt("is_pic") == 1)
			{
				listItemView.mIsImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				listItemView.mIsImageView.setVisibility(View.GONE);
			}
			listItemView.mJinhuaImageView.setVisibility(View.GONE);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs after the try, so the stripe is still applied when a binding step inside the try
		// threw. Even rows are white and odd rows light grey.
		if (position % 2 == 0)
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}

		return convertView;
	}

	public final class ListItemView
	{
		public TextView titleView;
		public TextView mMamaName;
		public TextView mTime;
		public TextView mReplyNum;
		public ImageView mJinhuaImageView;
		public ImageView mIsImageView;
		public ImageView loadingImage;
		public RelativeLayout layout;
	}
}
