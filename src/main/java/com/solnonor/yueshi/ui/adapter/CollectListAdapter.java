/*
 * Builds list rows for HashObject records, each row showing a network image, a name, a tip line
 * and a video marker. A fresh row starts a looping loading animation once, when it is inflated.
 * Each bind clears the picture before requesting the bitmap for the current record. The marker is
 * shown only when the record's video_url is non-empty.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.StringUtils;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Only the animation of the most recently inflated row is held here, because each new row
	 * overwrites the field.
	 */
	AnimationDrawable anim;
	private List<HashObject> listItems;

	/**
	 * A non-null context is needed for the inflater that getView uses.
	 */
	public CollectListAdapter(Context context, List<HashObject> mvList) {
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

	public void setList(List<HashObject> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(
					R.layout.yuezi_cook_book_list_itme, null);
			listItemView.cookBookTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (ImageView) convertView
					.findViewById(R.id.cookbook_item_image);
			listItemView.loadingImage = (ImageView) convertView
					.findViewById(R.id.frame_image);
			listItemView.cookBookVideo = (ImageView) convertView
					.findViewById(R.id.cookbook_item_isvideo);
			// The cast on the next line requires this resource to yield an AnimationDrawable. It
			// is started once per inflated row and is not restarted on recycling.
			listItemView.loadingImage.setImageResource(R.anim.yuezi_loading_anim);
			anim = (AnimationDrawable) listItemView.loadingImage.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		System.out.println("=======================================");
		// Clearing first keeps a recycled row from showing the previous record's picture while the
		// new one loads.
		listItemView.cookBookImage.setImageBitmap(null);
		// Calling toString requires pic_url to be present in every record.
		ImageUtils.setNetBitmap(listItemView.cookBookImage,
				 listItems.get(
					position).get("pic_url").toString());

		listItemView.cookBookTitle.setText(
				listItems.get(position).get("name")
						.toString());
		listItemView.cookBookSubTitle.setText(listItems.get(
				position).get("tip").toString());
		// Despite its name, isvideo is true when video_url is null or empty. The value must also
		// be a String for the cast.
		boolean isvideo =  StringUtils.isNullOrEmpty((String)listItems.get(
				position).get("video_url"));

		// A non-empty URL shows the marker. INVISIBLE keeps the marker's space in the layout, so
		// text does not shift between rows.
		if (!isvideo) {
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
		} else {
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row, looked up once at inflation.
	 */
	public final class ListItemView {
		public TextView cookBookTitle;
		public TextView cookBookSubTitle;
		public ImageView cookBookVideo;
		public ImageView cookBookImage;
		public ImageView loadingImage;

	}
}
