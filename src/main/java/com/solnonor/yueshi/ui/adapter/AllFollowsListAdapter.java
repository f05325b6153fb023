/*
 * Adapts a list of HashObject records to rows inflated from a follow-list layout. getView uses the
 * holder pattern: a new row has its child views looked up once and stored in a ListItemView tag,
 * and a recycled row reuses that tag. It returns the row without reading the record at the
 * position. Count and items come from the held list reference, which setList replaces.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.widget.RoundImageView;

import java.util.List;

public class AllFollowsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<HashObject> listItems;
	/**
	 * The inflater exists only when context is non-null, and getView inflates with it on every
	 * fresh row.
	 */
	public AllFollowsListAdapter(Context context, List<HashObject> mvList) {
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
	/**
	 * Swaps the list reference only, so the list view must be notified separately to redraw.
	 */
	public void setList(List<HashObject> listItems) {
		this.listItems = listItems;
	}
	/**
	 * For a fresh row, nine child views are looked up and kept in the holder. A recycled row
	 * returns its stored holder instead.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yuezi_all_follws_itme, null);
			listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
			listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
			listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
			listItemView.imagePic = (ImageView) convertView.findViewById(R.id.imageview);
			listItemView.zanLayout = (RelativeLayout)convertView.findViewById(R.id.zan_layout);
			listItemView.zanImage = (ImageView)convertView.findViewById(R.id.zan_iamge);
			listItemView.favorsText = (TextView)convertView.findViewById(R.id.favors_text);
			listItemView.addCommentLayout = (LinearLayout)convertView.findViewById(R.id.add_comment_layout);
			listItemView.allCommentLayout = (RelativeLayout)convertView.findViewById(R.id.all_comment_layout);
			// Storing the holder as the tag lets later calls for a recycled view skip the lookups.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Keeps references to one row's child views so that binding does not search the view tree
	 * again.
	 */
	public final class ListItemView{
		public TextView nameText;
		public TextView dayText;	
		public TextView allText;	
		public ImageView zanImage;	
		public ImageView imagePic;	
		public RoundImageView babyIcon;	
		public RelativeLayout zanLayout;
		public TextView favorsText;
		public LinearLayout addCommentLayout;
		public RelativeLayout allCommentLayout;
	
	}
}
