/*
 * Lists HashObject entries as striped rows, each with a "text" line, a network picture from
 * "pic_url" and a relative time from "timestamp". A row is inflated once, with a holder stored in
 * the view tag and a loading animation started, and it is then rebound on each reuse. setList
 * swaps the list reference without refreshing the view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Date;

public class UserFollowListViewAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private ArrayList<HashObject> listItems;
	/**
	 * Keeps only the animation of the last row created; each inflation overwrites it.
	 */
	AnimationDrawable anim;

	public UserFollowListViewAdapter(Context context, ArrayList<HashObject> mvList)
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
		// Any error while binding is printed. The row's text, picture and time are cleared first,
		// so a recycled view does not show another item's content.
		try
		{
			ListItemView listItemView = null;
			if (convertView == null)
			{
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.yuezi_my_follow_listview_itme, null);
				listItemView.cookBookSubTitle = (TextView) convertView.findViewById(R.id.cookbook_item_subtitle);
				listItemView.cookBookImage = (ImageView) convertView.findViewById(R.id.cookbook_item_image);
				listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
				listItemView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				listItemView.loadingImage = (ImageView) convertView.findViewById(R.id.frame_image);
				// The animation is started once per inflated row and is not restarted when the row
				// is rebound.
				listItemView.loadingImage.setImageResource(R.anim.yuezi_loading_anim);
				anim = (AnimationDrawable) listItemView.loadingImage.getDrawable();
				anim.start();
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView) convertView.getTag();
			}

			// Even rows get the lighter shade and odd rows the darker one, and both are set on
			// every bind so a recycled row follows its new position.
			if (position % 2 == 0)
			{
				listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}
			else
			{
				listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			listItemView.cookBookSubTitle.setText("");
			listItemView.cookBookImage.setImageDrawable(null);
			listItemView.dayText.setText("");
			// Both values go through toString, so a missing key throws here and the row stays
			// cleared from the lines above.
			listItemView.cookBookSubTitle.setText(listItems.get(position).getString("text").toString());
			ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).getString("pic_url").toString());

			// "timestamp" holds seconds, so it is multiplied by 1000 for Date; for example, 60
			// becomes 60,000 ms.
			Date date = new Date(listItems.get(position).getLong("timestamp") * 1000);

			listItemView.dayText.setText(DateUtils.getBeforeTimeString(date));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertView;
	}

	public final class ListItemView
	{
		public ImageView cookBookImage;
		public ImageView loadingImage;
		public LinearLayout layout;
		public TextView cookBookSubTitle;
		public TextView dayText;
	}
}
