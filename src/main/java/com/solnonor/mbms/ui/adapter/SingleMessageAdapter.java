/*
 * Adapts a list of chat messages, with two row layouts: a message whose fromuid equals the current
 * user's id uses the "me" layout, and any other message uses the "he" layout. getViewTypeCount and
 * getItemViewType report this split, so the ListView hands getView a recycled row of the same
 * kind. A time line shows only on messages flagged istimestamp. Exceptions while building a row
 * are printed, and convertView is returned as it stands.
 */
package com.solnonor.mbms.ui.adapter;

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

public class SingleMessageAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	private ArrayList<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;
	AnimationDrawable anim;
	public SingleMessageAdapter(Context context, ArrayList<HashObject> mvList) {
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

	/**
	 * Two types, matching the values 0 and 1 that getItemViewType returns.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	 public int getItemViewType(int position) {
		  // An empty list returns type 0 without reading any item.
		  if(listItems.size()>0){
			  if(listItems.get(position).getInt("fromuid")==User.getInstance().getuId()){
				  return 1;
			  }else{
				  return 0;
			  }
		  }else{
			  return 0;
		  }
	       
	    }
	public void setList(ArrayList<HashObject> listItems){
		this.listItems = listItems;
	}
	public final class ListItemView {
		public TextView content;// 内容
		public TextView dayText;// 时间
	}

	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		try		
		{	
		ListItemView listItemView = null;
		// The layout is chosen only at inflation, so a reused row looks right only because
		// getItemViewType makes the ListView pass back a row of the same sender kind.
		if (convertView == null) {
			listItemView = new ListItemView();
			
			if (listItems.get(position).getInt("fromuid") == User.getInstance().getuId()) {
				// 获取list_item布局文件的视图 自己的
				convertView = listContainer.inflate(R.layout.list_say_me_item, null);
			} else {
				// 获取list_item布局文件的视图 对方的
				convertView = listContainer.inflate(R.layout.list_say_he_item, null);
			}
			// 获取控件对象
			listItemView.content = (TextView) convertView.findViewById(R.id.conents);
			listItemView.dayText = (TextView) convertView.findViewById(R.id.time);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		} 
		// The time view is hidden again in the else branch because a reused row may have shown it
		// for an earlier message.
		if(listItems.get(position).getBool("istimestamp")){
			listItemView.dayText.setVisibility(View.VISIBLE);
			listItemView.dayText.setText(listItems.get(position).getString("time"));
		}else{
			listItemView.dayText.setVisibility(View.GONE);
		}
		listItemView.content.setText(listItems.get(position).getString("content"));
		
		
		}
		catch(Exception e){
			// Any failure in lookup or binding ends here, and the method still returns convertView
			// in whatever state it reached.
			e.printStackTrace();
		}
		return convertView;
	}

}
