/*
 * Lists follow entries from HashObject records, each with a poster name, text, picture and
 * relative time. The whole bind runs inside a try block that prints and swallows any exception, so
 * a bad record gives a partly filled row rather than a crash. Rows alternate shades by parity. A
 * record without a profile object shows a fixed placeholder name.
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

public class FollowListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Holds only the animation of the last inflated row, since each inflation overwrites it.
	 */
	AnimationDrawable anim;
	private ArrayList<HashObject> listItems;

	/**
	 * A non-null context is needed so the inflater exists for getView.
	 */
	public FollowListViewAdapter(Context context, ArrayList<HashObject> mvList) {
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
		// Any exception during binding is caught below. The row then keeps whatever fields were
		// set before the failure.
		try {
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.yuezi_follow_listview_itme, null);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.cookbook_item_title);
				listItemView.cookBookSubTitle = (TextView) convertView
						.findViewById(R.id.cookbook_item_subtitle);
				listItemView.cookBookImage = (ImageView) convertView
						.findViewById(R.id.cookbook_item_image);
				listItemView.dayText = (TextView) convertView
						.findViewById(R.id.day_text);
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
			// Even positions get the first shade and odd positions the second, for example row 1
			// gets the second.
			if (position % 2 == 0) {
				listItemView.layout.setBackgroundColor(Color
						.parseColor("#fcfcfc"));
			} else {
				listItemView.layout.setBackgroundColor(Color
						.parseColor("#f2f2f2"));
			}
			// Checking the profile for null lets records without a poster still show a name.
			if (listItems.get(position).getHObject("profile") != null) {
				listItemView.name.setText(listItems.get(position)
						.getHObject("profile").getString("name").toString());
			} else {
				listItemView.name.setText("匿名");
			}
			// These fields are reset before the lookups. If a lookup throws, a recycled row then
			// shows blanks instead of the previous record's values.
			listItemView.cookBookSubTitle.setText("");
			listItemView.cookBookImage.setImageDrawable(null);
			listItemView.dayText.setText("");
			// Both text and pic_url must be present, because toString is called on each.
			listItemView.cookBookSubTitle.setText(listItems.get(position)
					.getString("text").toString());
			ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(
					position).getString("pic_url").toString());
			// The seconds timestamp is multiplied by 1000 to get milliseconds, for example 2
			// becomes 2000.
			listItemView.dayText.setText(DateUtils
					.getBeforeTimeString(new Date(listItems.get(
							position).getLong("timestamp")*1000)));
		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds one row's child views, assigned once when the row is inflated.
	 */
	public final class ListItemView {
		public LinearLayout layout;
		public TextView name;
		public TextView cookBookSubTitle;
		public TextView dayText;
		public ImageView cookBookImage;
		public ImageView loadingImage;
		

	}
}
