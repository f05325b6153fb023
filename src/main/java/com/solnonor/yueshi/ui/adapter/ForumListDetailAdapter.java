/*
 * Shows forum topic rows with a title, author name, relative time and date, reply count, a picture
 * marker and a highlight for low ranks. The data binding is wrapped in a try block that prints
 * exceptions. The alternating background is applied after that block, so it is set even when a
 * lookup failed. Views are cached in a tagged holder, and setList replaces the record list by
 * reference.
 */
package com.solnonor.yueshi.ui.adapter;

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
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 论坛列表
 */
public class ForumListDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	AnimationDrawable anim;
	private ArrayList<HashObject> listItems;

	/**
	 * A non-null context is needed so the inflater exists before getView inflates a row.
	 */
	public ForumListDetailAdapter(Context context, ArrayList<HashObject> mvList) {
		this.context = context;
		listItems = mvList;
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

	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		try {
			if (convertView == null) {
				listItemView = new ListItemView();
				// This branch creates the holder for a fresh row. A recycled row takes its holder
				// from the tag instead.
				convertView = listContainer.inflate(R.layout.yuezi_forum_list_datails_itme, null);
				listItemView.titleView = (TextView) convertView.findViewById(R.id.title);
				listItemView.mMamaName=(TextView)convertView.findViewById(R.id.mama_name);
				listItemView.mTime=(TextView)convertView.findViewById(R.id.time);
				listItemView.mReplyNum = (TextView) convertView.findViewById(R.id.reply_num);
				listItemView.mJinhuaImageView=(ImageView) convertView.findViewById(R.id.iamge_jinhua);
				listItemView.mIsImageView=(ImageView) convertView.findViewById(R.id.is_image);
				listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.titleView.setText(listItems.get(position).getString("topic"));
			// The seconds timestamp is multiplied by 1000 for Date, for example 5 becomes 5000 ms,
			// before formatting with the date variant.
			listItemView.mTime.setText(DateUtils.getBeforeTimeStringAndDate(new Date(listItems.get(position).getLong("timestamp") * 1000)));
			// Unlike the follow list, no null check guards the profile. A missing profile lands in
			// the catch below.
			listItemView.mMamaName.setText(listItems.get(position).getHObject("profile").getString("name"));;
			// The reply count is followed by a fixed suffix, for example 3 gives "3" plus the
			// suffix.
			listItemView.mReplyNum.setText(listItems.get(position).getInt("reply_count")+"个回复");;
			// Only an is_pic of exactly 1 shows the picture marker. Any other value hides it with
			// GONE.
			if(listItems.get(position).getInt("is_pic")==1){
				listItemView.mIsImageView.setVisibility(View.VISIBLE);
			}else{
				listItemView.mIsImageView.setVisibility(View.GONE);
			}
			// Ranks below 10 are highlighted: rank 4 gets the purple title and the marker, while
			// rank 10 and above get grey. Both branches set the color, the shadow and the marker,
			// because a recycled row may carry the other state.
			if (listItems.get(position).getInt("rank") < 10) {
				listItemView.titleView
						.setTextColor(Color.parseColor("#a27aeb"));
				// A shadow of the same color, offset 0.3 px horizontally, is drawn behind the
				// title text.
				listItemView.titleView.setShadowLayer(0.3f, 0.3f, 0.0f,Color.parseColor("#a27aeb"));
				listItemView.mJinhuaImageView.setVisibility(View.VISIBLE);
			} else {
				listItemView.titleView
						.setTextColor(Color.parseColor("#666666"));
				listItemView.titleView.setShadowLayer(0.2f, 0.2f, 0.0f,Color.parseColor("#666666"));
				listItemView.mJinhuaImageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Placed outside the try block, so the shade is applied even when a data lookup above
		// threw.
		if (position % 2 == 0) {
			listItemView.layout
					.setBackgroundColor((Color.parseColor("#ffffff")));
		} else {
			listItemView.layout
					.setBackgroundColor((Color.parseColor("#f5f5f5")));
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	public final class ListItemView {
		public RelativeLayout layout;
		public TextView titleView;
		public TextView mMamaName;
		public TextView mTime;
		public TextView mReplyNum;
		public ImageView mJinhuaImageView;
		public ImageView mIsImageView;
		public ImageView loadingImage;
	}
}
