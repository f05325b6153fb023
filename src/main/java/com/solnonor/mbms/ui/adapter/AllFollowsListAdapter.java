/*
 * Adapts a list of HashObject records to ListView rows built from the all_follws_itme layout. When
 * no recycled view is given, getView inflates a row, looks up its name, avatar, day, picture, like
 * and comment views once, and stores them in a ListItemView holder as the row's tag. A recycled
 * row is returned as it is, with its holder read back from the tag. Counts and items come straight
 * from the backing list, which setList replaces without notifying the list view.
 */
package com.solnonor.mbms.ui.adapter;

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
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.util.List;

public class AllFollowsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<HashObject> listItems;

	public AllFollowsListAdapter(Context context, List<HashObject> mvList) {
		this.context = context;
		this.listItems = mvList;
		// Without a context no inflater is created, and getView needs it for every new row.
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
		// The position serves as the id.
		return position;
	}

	public void setList(List<HashObject> listItems) {
		this.listItems = listItems;
	}

	/**
	 * Cache of one row's child views, attached with setTag so later calls skip the lookups.
	 */
	public final class ListItemView {
		public TextView nameText;
		public RoundImageView babyIcon;

		public TextView dayText;
		public ImageView imagePic;

		public RelativeLayout zanLayout;
		public ImageView zanImage;
		public TextView favorsText;

		public LinearLayout addCommentLayout;
		public RelativeLayout allCommentLayout;
		public TextView allText;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A non-null convertView is a row the ListView is recycling, so its views already exist
		// and only the holder is read back.
		if (convertView == null) {
			ListItemView listItemView;
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.all_follws_itme, null);
			listItemView.nameText = (TextView) convertView
					.findViewById(R.id.name_text);
			listItemView.babyIcon = (RoundImageView) convertView
					.findViewById(R.id.baby_info_icon);

			listItemView.dayText = (TextView) convertView
					.findViewById(R.id.day_text);

			listItemView.imagePic = (ImageView) convertView
					.findViewById(R.id.imageview);

			listItemView.zanLayout = (RelativeLayout) convertView
					.findViewById(R.id.zan_layout);
			listItemView.zanImage = (ImageView) convertView
					.findViewById(R.id.zan_iamge);
			listItemView.favorsText = (TextView) convertView
					.findViewById(R.id.favors_text);

			listItemView.addCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.add_comment_layout);

			listItemView.allCommentLayout = (RelativeLayout) convertView
					.findViewById(R.id.all_comment_layout);
			convertView.setTag(listItemView);
		} else {
			ListItemView listItemView = (ListItemView) convertView.getTag();
			
		}
		return convertView;
	}

}
