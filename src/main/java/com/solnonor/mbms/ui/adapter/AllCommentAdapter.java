/*
 * Feeds a ListView with comment rows from a list of HashObject records, each holding a "profile"
 * object with "name" and "head_url", a "timestamp" in seconds and a "text". getView reuses a
 * recycled row through the ListItemView holder stored as its tag, alternates two background
 * shades, and shows a header with the total comment count only on the first row. setList only
 * swaps the list reference and does not call notifyDataSetChanged.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.util.Date;
import java.util.List;

public class AllCommentAdapter extends BaseAdapter {
	
	private List<HashObject> listItems;
	private LayoutInflater listContainer;
	private Context context;
	
	public AllCommentAdapter(Context context,List<HashObject> mvList){
        this.context = context;
        this.listItems = mvList;
        // With a null context listContainer stays null, and getView needs it to inflate each new
        // row.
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
		// The row id is the position itself, so an id does not follow its record when the list
		// changes.
		return position;
	}

	
	public void setList(List<HashObject> listItems) {
		this.listItems = listItems;
	}
	
	/**
	 * Holds one row's child views as the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public final class ListItemView{
		public TextView nameText;
		public TextView dayText;
		public TextView commentText;
		public RoundImageView babyIcon;
		public RelativeLayout layout,handerLayout;
		public TextView allText;
		
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.shuojiju_list_itme,null);
			listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
			listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
			listItemView.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
			listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			listItemView.handerLayout = (RelativeLayout) convertView.findViewById(R.id.hander_layout);
			listItemView.allText = (TextView) convertView.findViewById(R.id.all_text);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// Even positions get the lighter shade and odd positions the darker one: row 0 is #fcfcfc
		// and row 1 is #f2f2f2.
		if (position%2 == 0) {
			listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}else {
			listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}
		
		// A recycled row may have been row 0 before, so the header is set visible or gone on every
		// call. Its text is the list size followed by a comments label, so 12 records give
		// "12条评论".
		if (position == 0) {
			listItemView.handerLayout.setVisibility(View.VISIBLE);
			listItemView.allText.setText(listItems.size()+"条评论");
		}else {
			listItemView.handerLayout.setVisibility(View.GONE);
		}
		
		listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
		// The timestamp is in seconds and Date takes milliseconds, so 1700000000 becomes
		// 1700000000000 before DateUtils.getBeforeTimeString formats it.
		listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
		listItemView.commentText.setText(listItems.get(position).getString("text"));
		ImageUtils.setNetBitmap(listItemView.babyIcon,listItems.get(position).getHObject("profile").getString("head_url").toString());
		return convertView;
	}

}
