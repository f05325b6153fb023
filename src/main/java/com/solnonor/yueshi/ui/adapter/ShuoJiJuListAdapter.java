/*
 * Renders comment rows from HashObjects. Each row shows the author name from the nested "profile",
 * a relative time from "timestamp", the "text" body and the author's "head_url" picture. When an
 * item has a non-empty "prefix", the name line becomes colored HTML that names both the author and
 * the prefixed name. The public isReply flag is read on every bind and decides whether each row's
 * reply label is shown.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.RoundImageView;

import java.util.Date;
import java.util.List;

public class ShuoJiJuListAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private List<HashObject> listItems;
	/**
	 * Public and not final, so callers may change it, but rows already on screen keep the old
	 * state until they are rebound.
	 */
	public boolean isReply;

	public ShuoJiJuListAdapter(Context context, List<HashObject> mvList, boolean isReply)
	{
		this.context = context;
		this.listItems = mvList;
		if (context != null)
		{
			listContainer = LayoutInflater.from(context);
		}

		this.isReply = isReply;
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
			convertView = listContainer.inflate(R.layout.yuezi_shuojiju_list_itme, null);
			listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
			listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
			listItemView.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			listItemView.replyText = (TextView) convertView.findViewById(R.id.reply_text);
			listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
			listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView) convertView.getTag();
		}

		// Even rows get the lighter shade and odd rows the darker one, the opposite order to
		// PopWinAdapter.
		if (position % 2 == 0)
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}
		else
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}

		// A null prefix and an empty prefix both fall through to the plain name below.
		if (listItems.get(position).getString("prefix") != null && !listItems.get(position).getString("prefix").equals(""))
		{
			// For author "A" and prefix "B", the three pieces give a pink "A：" (full-width colon),
			// a grey "@" and a pink "B", shown as "A：@B".
			String tatStr = "<font color= '#7a7979'>@</font>";
			String tatNameStr = "<font color= '#f96f96'>" + listItems.get(position).getString("prefix") + "</font>";
			String nameStr = "<font color= '#f96f96'>" + listItems.get(position).getHObject("profile").getString("name").toString() + "："
					+ "</font>";

			listItemView.nameText.setText(Html.fromHtml(nameStr + tatStr + tatNameStr));
		}
		else
		{
			listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
		}
		// "timestamp" is in seconds and Date wants milliseconds, so 1,000 s becomes 1,000,000 ms.
		// The product is computed as a long.
		Date date = new Date(listItems.get(position).getLong("timestamp") * 1000);

		listItemView.dayText.setText(DateUtils.getBeforeTimeString(date));
		listItemView.commentText.setText(listItems.get(position).getString("text"));
		ImageUtils.setNetBitmap(listItemView.babyIcon, listItems.get(position).getHObject("profile").getString("head_url").toString());

		// Checked on every bind, so a recycled row always matches the current flag.
		if (isReply)
		{
			listItemView.replyText.setVisibility(View.VISIBLE);
		}
		else
		{
			listItemView.replyText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ListItemView
	{
		public TextView nameText;
		public TextView dayText;
		public TextView replyText;
		public TextView commentText;
		public RoundImageView babyIcon;
		public RelativeLayout layout;
	}
}
