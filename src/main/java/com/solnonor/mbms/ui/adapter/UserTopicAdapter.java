/*
 * Adapts a list of HashObject topics into rows showing the title, a relative time from a timestamp
 * in seconds, a reply count and a marker for topics with pictures. The author name and the other
 * icon are hidden on every row. Binding runs inside a try, but the alternating background is set
 * after the catch, so it is applied even when binding throws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;

public class UserTopicAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	private ArrayList<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;
	AnimationDrawable anim;
	public UserTopicAdapter(Context context, ArrayList<HashObject> mvList) {
		this.context = context;
		listItems = mvList;
		if(context!=null){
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
	
	public void setList(ArrayList<HashObject> listItems){
		this.listItems = listItems;
	}
	public final class ListItemView {
		public TextView titleView,mMamaName,mTime,mReplyNum;
		public ImageView mJinhuaImageView,mIsImageView;
		public RelativeLayout layout;
		public ImageView loadingImage;
	}

	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		try		
		{ 
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.forum_list_datails_itme, null);
			 
			
			// 获取控件对象
			listItemView.titleView = (TextView)convertView.findViewById(R.id.title);
			listItemView.mMamaName = (TextView)convertView.findViewById(R.id.mama_name);
			listItemView.mTime = (TextView)convertView.findViewById(R.id.time);
			listItemView.mReplyNum = (TextView)convertView.findViewById(R.id.reply_num);
			listItemView.mJinhuaImageView = (ImageView)convertView.findViewById(R.id.iamge_jinhua);
			listItemView.mIsImageView = (ImageView) convertView.findViewById(R.id.is_image);
			listItemView.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.titleView.setText(listItems.get(position).getString("topic"));
		listItemView.mTime.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
		// Both the name and the other icon are hidden on every row, whatever the item holds.
		listItemView.mMamaName.setVisibility(View.GONE);
		// For example, a reply_count of 3 shows "3个回复".
		listItemView.mReplyNum.setText(String.valueOf(listItems.get(position).getInt("reply_count"))+"个回复");
		// Only an is_pic value of 1 shows the picture marker; any other value hides it.
		if(listItems.get(position).getInt("is_pic")==1){
			listItemView.mIsImageView.setVisibility(View.VISIBLE);
		}else{
			listItemView.mIsImageView.setVisibility(View.GONE);
		}
		listItemView.mJinhuaImageView.setVisibility(View.GONE);
		}
		
		
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Even positions get #ffffff and odd ones #f5f5f5. This runs whether or not binding threw,
		// as long as the holder was obtained.
		if(position%2==0){
			listItemView.layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		return convertView;
	}

}
