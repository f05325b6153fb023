/*
 * Adapts a list of HashObject entries into rows showing text, a picture loaded from "pic_url" and
 * a relative time from a timestamp in seconds. Rows alternate between two background colors by
 * position. A loading animation starts when each row is inflated. Each row's fields are cleared
 * before binding, and exceptions are printed so the row is still returned.
 */
package com.solnonor.mbms.ui.adapter;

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
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;

public class UserFollowListViewAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	private ArrayList<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;
	/**
	 * Each new row overwrites this, so it refers only to the last row's animation.
	 */
	AnimationDrawable anim;
	public UserFollowListViewAdapter(Context context,
			ArrayList<HashObject> mvList) {
		this.context = context;
		listItems = mvList;
		if (context != null) {
			listContainer = LayoutInflater.from(context);
		}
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

	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}

	/**
	 * Holds a row's views, stored as the row's tag so reuse skips the findViewById lookups.
	 */
	public final class ListItemView {
		public TextView cookBookSubTitle,dayText;
		public ImageView cookBookImage;
		public ImageView loadingImage;
		public LinearLayout layout;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try 
		{
			// 自定义视图
			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(
						R.layout.my_follow_listview_itme, null);
	
				// 获取控件对象
				listItemView.cookBookSubTitle = (TextView) convertView.findViewById(R.id.cookbook_item_subtitle);
				listItemView.cookBookImage = (ImageView) convertView.findViewById(R.id.cookbook_item_image);
				listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
				listItemView.layout = (LinearLayout)convertView.findViewById(R.id.layout);
				listItemView.loadingImage = (ImageView)convertView.findViewById(R.id.frame_image);
				
				listItemView.loadingImage.setImageResource(R.anim.loading_anim);
			    anim = (AnimationDrawable) listItemView.loadingImage.getDrawable();
			    anim.start();
				// 设置控件集到convertView
				convertView.setTag(listItemView);
	
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			// Even positions get #fcfcfc and odd ones #f2f2f2, so positions 0, 1, 2 read light,
			// darker, light. The color is set on every call because reused rows move between
			// positions.
			if(position%2==0){
				listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}else{
				listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			// Clearing first means that if a later line throws, a reused row shows blanks rather
			// than the previous item's text, picture or time.
			listItemView.cookBookSubTitle.setText("");
			listItemView.cookBookImage.setImageDrawable(null);
			listItemView.dayText.setText("");
			listItemView.cookBookSubTitle.setText(listItems.get(position).getString("text")
					.toString());
			ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems
					.get(position).getString("pic_url").toString());
			// The timestamp is seconds, scaled by 1000 to the milliseconds Date expects before it
			// is turned into a relative-time string.
			listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return convertView;
	}
}
