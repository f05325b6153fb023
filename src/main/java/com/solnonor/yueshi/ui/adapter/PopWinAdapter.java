/*
 * Supplies the rows for a list shown inside a PopupWindow, one row per HashObject step. Each row
 * shows a 1-based step number, the "step" text and a picture loaded from the "url" value. New rows
 * cache their widgets in a holder stored as the view tag, and recycled rows are only rebound. Only
 * the first row shows a tips area whose dismiss image closes the popup given to the constructor.
 * setList replaces the list reference without notifying the view, so the caller must refresh it.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PopWinAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private Context context;
	private List<HashObject> listItems;
	/**
	 * Popup that the first row's dismiss image closes; the click listener reaches it through this
	 * field.
	 */
	PopupWindow mPopupWindow;

	/**
	 * The inflater is created only when context is non-null, and getView needs it to inflate new
	 * rows.
	 */
	public PopWinAdapter(Context context, List<HashObject> mvList, PopupWindow mPopupWindow)
	{
		this.context = context;
		this.listItems = mvList;
		this.mPopupWindow = mPopupWindow;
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
		if (convertView == null)
		{
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yuezi_zuofa_list_itme, null);
			listItemView.step = (TextView) convertView.findViewById(R.id.step_text);
			listItemView.desc = (TextView) convertView.findViewById(R.id.desc_text);
			listItemView.cookBookImage = (ImageView) convertView.findViewById(R.id.pic_image);
			listItemView.dismissImage = (ImageView) convertView.findViewById(R.id.dismiss_image);
			listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			listItemView.tipsLayout = (RelativeLayout) convertView.findViewById(R.id.tips_layout);
			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView) convertView.getTag();
		}

		// Positions are 0-based, so position 0 shows "1" and position 2 shows "3".
		listItemView.step.setText(position + 1 + "");
		// Both "step" and "url" are read through toString, so every item needs both keys or
		// binding throws.
		listItemView.desc.setText(listItems.get(position).get("step").toString());
		ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).get("url").toString());

		// Even positions get the darker shade and odd positions the lighter one, which gives
		// striped rows.
		if (position % 2 == 0)
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}
		else
		{
			listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}

		// Visibility is set on every bind so that a view recycled from row 0 does not keep its
		// tips area shown at another position.
		if (position == 0)
		{
			listItemView.tipsLayout.setVisibility(View.VISIBLE);
			listItemView.dismissImage.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mPopupWindow.dismiss();
				}

			});
		}
		else
		{
			listItemView.tipsLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ListItemView
	{
		public TextView step;
		public TextView desc;
		public ImageView cookBookImage;
		public RelativeLayout layout;
		public RelativeLayout tipsLayout;
		public ImageView dismissImage;
	}
}
