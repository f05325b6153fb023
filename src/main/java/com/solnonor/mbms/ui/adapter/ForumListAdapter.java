/*
 * Binds a list of HashObject forum entries to rows inflated from forum_list_itme, showing each
 * entry's name, post count, reply count, description and network icon. The constructor stores the
 * list reference and creates the inflater. getView reuses rows through the ListItemView holder
 * kept as the view tag. setList only swaps the list reference, so the caller has to trigger the
 * redraw itself.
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
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class ForumListAdapter extends BaseAdapter{
	
	private Context context;					//运行上下文
	private ArrayList<HashObject> listItems;			//信息集合
	private LayoutInflater listContainer;		//视图容器
	/**
	 * Holds the animation of the most recently inflated row only; each newly inflated row
	 * overwrites it, while recycled rows keep the animation they started with.
	 */
	AnimationDrawable anim;
	/**
	 * Caches the views of one row so that a recycled row is filled without repeating the
	 * findViewById lookups.
	 */
	public final class ListItemView{				//自定义控件集合
        public TextView titleView;
        public TextView countView;
        public TextView subTitleView;  
        public ImageView iconImage;
        public LinearLayout layout;
        public ImageView loadingImage;
        public TextView count_text;
        public TextView attent_text;

	}
	
	public ForumListAdapter(Context context, ArrayList<HashObject> mvList) {
		this.context = context;			
		listItems = mvList;
		// With a null context the inflater stays null, and getView then fails inside its try block
		// as soon as a new row has to be inflated.
		if(context!=null) {
			listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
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
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	/**
	 * Only replaces the reference; notifyDataSetChanged must be called afterwards for the list to
	 * redraw.
	 */
	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}
	
	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
		//自定义视图
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.forum_list_itme, null);
			//获取控件对象
			listItemView.titleView = (TextView)convertView.findViewById(R.id.title);
			listItemView.countView = (TextView)convertView.findViewById(R.id.count);
			listItemView.subTitleView = (TextView)convertView.findViewById(R.id.sub_title);
			listItemView.iconImage = (ImageView)convertView.findViewById(R.id.image);   			
			listItemView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			listItemView.loadingImage = (ImageView) convertView.findViewById(R.id.frame_image);
			listItemView.count_text = (TextView) convertView.findViewById(R.id.count_text);
			listItemView.attent_text = (TextView) convertView.findViewById(R.id.attent_text);
			
			// The loading frame animation is started once, when the row is created, and is not
			// stopped anywhere in this adapter.
			listItemView.loadingImage.setImageResource(R.anim.loading_anim); 
			anim = (AnimationDrawable) listItemView.loadingImage.getDrawable(); 
			anim.start();
			//设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		//设置文字和图片
		listItemView.titleView.setTextColor(Color.parseColor("#546a79"));
		listItemView.subTitleView.setTextColor(Color.parseColor("#8897a3"));
		listItemView.countView.setTextColor(Color.parseColor("#8897a3"));
		listItemView.titleView.setText(listItems.get(position).getString("name"));
		// The same count field feeds two views: a count of 12 shows as (12) here and after the
		// post-count label below.
		listItemView.countView.setText("("+listItems.get(position).getInt("count")+")");
		
		listItemView.count_text.setText("发帖数："+listItems.get(position).getInt("count"));
		listItemView.attent_text.setText("参与人数："+listItems.get(position).getInt("replys"));
		listItemView.subTitleView.setText(listItems.get(position).getString("describ"));
		ImageUtils.setNetBitmap(listItemView.iconImage, listItems.get(position).getString("icon"));
		listItemView.layout.setBackgroundColor(Color.parseColor("#faf8f8"));
		} catch (Exception e) {
			// Any exception while binding is only printed; convertView is returned as it stands,
			// which is null if inflation itself failed.
			e.printStackTrace();
		}
		return  convertView;
	}
}
