/*
 * Fills follow-list rows from HashObject items: getView inflates a row only when none is recycled,
 * keeps its child views in a ListItemView tag, and on each call writes the profile name, text,
 * picture and a relative time for that position. All binding runs inside one try block, so any
 * failure, such as a missing key, is printed and the row is returned with whatever was set before
 * it. Rows alternate between two background grays by position.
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

/**
 * 关注列表Adapter
 * 
 */
public class FollowListViewAdapter extends BaseAdapter {
	
	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	private ArrayList<HashObject> listItems; // 表项集合
	/**
	 * Shared by all rows; each inflation overwrites it, so it holds only the animation of the most
	 * recently inflated row.
	 */
	AnimationDrawable anim;
	public FollowListViewAdapter(Context context,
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

	/**
	 * Replaces the reference only; the list view redraws after notifyDataSetChanged.
	 */
	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;

		try {
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.follow_listview_itme,
						null);

				// 获取控件对象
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
				listItemView.loadingImage.setImageResource(R.anim.loading_anim);
				anim = (AnimationDrawable) listItemView.loadingImage
						.getDrawable();
				anim.start();
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();

			}

			// Even positions get the lighter #fcfcfc and odd ones #f2f2f2, giving striped rows;
			// both branches are needed because rows are recycled across positions.
			if(position%2==0){
				listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}else{
				listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}

			// Items without a profile object show 匿名 as the name.
			if(listItems.get(position).getHObject("profile")!=null){
				listItemView.name.setText(listItems
					.get(position).getHObject("profile").getString("name")
					.toString());
			}else{
				listItemView.name.setText("匿名");
			}
			// Clearing subtitle, image and day text first means that if a later lookup throws, a
			// recycled row shows blanks rather than the previous item's data.
			listItemView.cookBookSubTitle.setText("");
			listItemView.cookBookImage.setImageDrawable(null);
			listItemView.dayText.setText("");
			listItemView.cookBookSubTitle.setText(listItems
					.get(position).getString("text")
					.toString());
			ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).getString("pic_url").toString());
			// The timestamp is taken as seconds and multiplied by 1000L in long arithmetic to get
			// the milliseconds Date expects; 90 becomes 90000 ms, which DateUtils turns into a
			// relative-time string.
			listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000L)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public ImageView cookBookImage;
		public ImageView loadingImage;
		public TextView name;
		public TextView cookBookSubTitle;
		public TextView dayText;
		public LinearLayout layout;
	}
}
