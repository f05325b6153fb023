/*
 * Shows a chat as message rows, each HashObject holding "fromuid", "content" and an optional
 * "time". Messages whose "fromuid" equals User.getInstance().getuId() use one layout and all other
 * messages use a second layout. Declaring two view types stops the list from handing a row of one
 * layout to a message of the other. Binding errors are printed, and the view is returned as it
 * stands.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class SingleMessageAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private ArrayList<HashObject> listItems;
	AnimationDrawable anim;

	public SingleMessageAdapter(Context context, ArrayList<HashObject> mvList)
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

	@Override
	public int getViewTypeCount()
	{
		// Matches the two values getItemViewType can return, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Returns 1 for the current user's own messages and 0 for all others, and returns 0 on an
		// empty list instead of indexing it. This test must agree with the one in getView, or a
		// recycled row would carry the wrong layout.
		return listItems.size() > 0 ? listItems.get(position).getInt("fromuid") == User.getInstance().getuId() ? 1 : 0 : 0;
	}

	public void setList(ArrayList<HashObject> listItems)
	{
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		try
		{
			ListItemView listItemView = null;

			if (convertView == null)
			{
				listItemView = new ListItemView();

				// The layout is chosen only at inflation; recycled views come back within the same
				// view type, so the layout still fits the message.
				if (listItems.get(position).getInt("fromuid") == User.getInstance().getuId())
				{
					convertView = listContainer.inflate(R.layout.yuezi_list_say_me_item, null);
				}
				else
				{
					convertView = listContainer.inflate(R.layout.yuezi_list_say_he_item, null);
				}

				listItemView.content = (TextView) convertView.findViewById(R.id.conents);
				listItemView.dayText = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView) convertView.getTag();
			}

			// Only messages flagged "istimestamp" show their "time" string. All others hide the
			// label so a recycled row does not keep an old time.
			if (listItems.get(position).getBool("istimestamp"))
			{
				listItemView.dayText.setVisibility(View.VISIBLE);
				listItemView.dayText.setText(listItems.get(position).getString("time"));
			}
			else
			{
				listItemView.dayText.setVisibility(View.GONE);
			}

			listItemView.content.setText(listItems.get(position).getString("content"));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ListItemView
	{
		public TextView content;
		public TextView dayText;
	}
}
