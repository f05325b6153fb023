/*
 * Lists forum sections from HashObject records, showing a name, a bracketed count, a description
 * and a network icon. Fresh rows start a loading animation once and cache their views in a tagged
 * holder. Binding and the alternating white/grey background both sit inside a try block that
 * prints and swallows exceptions.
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
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.ArrayList;

public class ForumListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Holds only the most recently started row animation, because each inflation overwrites it.
	 */
	AnimationDrawable anim;
	private ArrayList<HashObject> listItems;

	/**
	 * The inflater exists only when context is non-null, and getView needs it for fresh rows.
	 */
	public ForumListAdapter(Context context, ArrayList<HashObject> mvList) {
		this.context = context;
		this.listItems = mvList;
		if (context != null) {
			listContainer = LayoutInflater.from(context);
		}
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		try {
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.yuezi_forum_list_itme, null);
				listItemView.titleView = (TextView) convertView
						.findViewById(R.id.title);
				listItemView.countView = (TextView) convertView
						.findViewById(R.id.count);
				listItemView.subTitleView = (TextView) convertView
						.findViewById(R.id.sub_title);
				listItemView.iconImage = (ImageView) convertView
						.findViewById(R.id.image);
				listItemView.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				listItemView.loadingImage = (ImageView) convertView
						.findViewById(R.id.frame_image);
				listItemView.loadingImage
						.setImageResource(R.anim.yuezi_loading_anim);
				anim = (AnimationDrawable) listItemView.loadingImage
						.getDrawable();
				anim.start();
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// The section title comes from the name key.
			listItemView.titleView
					.setText(listItems.get(position).getString("name"));
			// The count is wrapped in parentheses, so a count of 7 shows as "(7)".
			listItemView.countView.setText("("
					+ listItems.get(position).getInt("count") + ")");
			// The description is read from the describ key as spelled.
			listItemView.subTitleView.setText(listItems.get(position).getString(
					"describ"));
			ImageUtils.setNetBitmap(listItemView.iconImage, listItems.get(
					position).getString("icon"));
			// The background is set after the data lookups inside the try block. A lookup failure
			// therefore skips it, and a recycled row keeps its previous shade.
			if (position % 2 == 0) {
				listItemView.layout
						.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				listItemView.layout
						.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		} catch (Exception e) {

			// Exceptions are printed and dropped, and the possibly partial row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches one row's child views, looked up once at inflation.
	 */
	public final class ListItemView {
		public LinearLayout layout;
		public TextView titleView;
		public TextView countView;
		public TextView subTitleView;
		public ImageView loadingImage;
		public ImageView iconImage;
	}
}
