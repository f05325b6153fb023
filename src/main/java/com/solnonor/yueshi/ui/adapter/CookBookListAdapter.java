/*
 * Shows recipe-style rows from plain maps rather than HashObject records, reusing the same row
 * layout. Each record needs the keys pic_url, name, tips, isvideo and is_new. getView passes the
 * picture URL through ImageUtils.getQiniuUrl with 180 and 160 before loading it. It then toggles a
 * video marker and a badge from the boolean and integer flags. Fresh rows start a loading
 * animation once and cache their views in a tagged holder.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class CookBookListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Every map must hold the five keys read in getView, with isvideo as a Boolean and is_new as
	 * an Integer.
	 */
	private List<Map<String, Object>> listItems;

	/**
	 * The inflater is created only for a non-null context, and getView depends on it.
	 */
	public CookBookListAdapter(Context context,
			List<Map<String, Object>> mvList) {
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

	public void setList(List<Map<String, Object>> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(
					R.layout.yuezi_cook_book_list_itme, null);
			listItemView.cookBookTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (ImageView) convertView
					.findViewById(R.id.cookbook_item_image);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.frame_image);
			listItemView.cookBookVideo = (ImageView) convertView
					.findViewById(R.id.cookbook_item_isvideo);
			listItemView.cookBookNew=(ImageView)convertView.findViewById(R.id.cookbook_item_new);
			// The animation is local here, so each row's drawable runs on its own and no reference
			// is kept.
			listItemView.image.setImageResource(R.anim.yuezi_loading_anim);
			AnimationDrawable anim = (AnimationDrawable) listItemView.image
					.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Clearing first prevents a recycled row from briefly showing the previous record's image.
		listItemView.cookBookImage.setImageBitmap(null);
		// The stored pic_url is passed with 180 and 160 to getQiniuUrl, and the returned string is
		// what gets loaded.
		ImageUtils.setNetBitmap(listItemView.cookBookImage,
				ImageUtils.getQiniuUrl(listItems.get(position)
						.get("pic_url").toString(), 180, 160));
		listItemView.cookBookTitle.setText(listItems.get(
				position).get("name").toString());
		listItemView.cookBookSubTitle.setText(listItems.get(position)
				.get("tips").toString());
		// Unboxing requires a non-null Boolean, because a missing key throws a
		// NullPointerException here.
		boolean isvideo =  (Boolean) listItems.get(position).get("isvideo");
		if (isvideo == true) {
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
		} else {
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
		}
		// Only the exact value 1 shows the badge, so 0 or 2 hide it. GONE frees the badge's space,
		// unlike INVISIBLE on the video marker.
		if((Integer)listItems.get(position).get("is_new")==1){
			listItemView.cookBookNew.setVisibility(View.VISIBLE);
		}else{
			listItemView.cookBookNew.setVisibility(View.GONE);

		}
		return convertView;
	}

	/**
	 * Caches one row's child views, including the loading image whose animation starts at
	 * inflation.
	 */
	public final class ListItemView {
		public TextView cookBookTitle;
		public TextView cookBookSubTitle;
		public ImageView cookBookVideo;
		public ImageView cookBookImage;
		public ImageView image;
		public ImageView cookBookNew;
	}
}
