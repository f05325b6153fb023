/*
 * Turns a list of HashObject comment records into list rows. getView inflates a row layout only
 * when no recycled view is supplied, keeps its child views in a ListItemView holder stored as the
 * view's tag, then fills the name, relative time, comment text and avatar from the record at that
 * position. Rows alternate between two background shades by position parity, and only the first
 * row shows a header strip with the total comment count. The record list is held by reference, and
 * setList replaces it without notifying the list view.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.RoundImageView;

import java.util.Date;
import java.util.List;

public class AllCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<HashObject> listItems;
	/**
	 * The inflater is set only when context is non-null, so getView needs a non-null context here
	 * before its first inflation.
	 */
	public AllCommentAdapter(Context context, List<HashObject> mvList) {
		this.context = context;
		this.listItems = mvList;
		if (context != null) {
			listContainer = LayoutInflater.from(context);
		}
	}
	/**
	 * The count comes straight from the held list, so the list must be non-null.
	 */
	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever records are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	public void setList(List<HashObject> listItems) {
		this.listItems = listItems;
	}
	/**
	 * A recycled convertView already carries its holder in the tag, so findViewById runs once per
	 * inflated row, not once per bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yuezi_shuojiju_list_itme, null);
			listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
			listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
			listItemView.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
			listItemView.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			listItemView.handerLayout =  (RelativeLayout)convertView.findViewById(R.id.hander_layout);
			listItemView.allText=(TextView)convertView.findViewById(R.id.all_text);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		// Position parity picks the shade: row 3 is odd and gets the second color, row 4 the
		// first.
		if(position%2==0){
			listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		}else{
			listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}
		// The header must be hidden explicitly on other rows, because a recycled view may have
		// been row 0 with the header visible.
		if(position==0){
			listItemView.handerLayout.setVisibility(View.VISIBLE);
			// The header shows the size of the whole list, not the position: with 12 records it
			// shows 12 followed by the fixed suffix.
			listItemView.allText.setText(listItems.size()+"条评论");
		}else{
			listItemView.handerLayout.setVisibility(View.GONE);
		}
		
		// Each record must hold a profile object with a name, since toString is called on the
		// result.
		listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
		// The timestamp is in seconds and is multiplied by 1000 for Date's milliseconds: 60
		// becomes 60000.
		listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
		listItemView.commentText.setText(listItems.get(position).getString("text"));
		ImageUtils.setNetBitmap(listItemView.babyIcon, listItems.get(position).getHObject("profile").getString("head_url").toString());
		return convertView;
	}

	public final class ListItemView{
		public RelativeLayout layout;
		public TextView nameText;
		public TextView dayText;	
		public TextView commentText;	
		public RoundImageView babyIcon;	
		public RelativeLayout handerLayout;
		public TextView allText;	
	}
}
