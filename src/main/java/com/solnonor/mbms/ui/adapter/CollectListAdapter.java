/*
 * Shows saved recipes as list rows built from cook_book_list_itme, each record a HashObject with
 * "pic_url", "name", and optional "tip", "video_url" and "time". New rows cache their views in a
 * ListItemView holder and start a loading animation in frame_image. Every call then clears the
 * picture, starts the network load, and resets each text and badge, because the row may have shown
 * another record before. The video and picture badges are never shown together, and the "new"
 * badge is set to GONE on every call.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter {
	
	private ArrayList<HashObject> listItems;
	private LayoutInflater listContainer;
	private Context context;
	
	public CollectListAdapter(Context context,ArrayList<HashObject> mvList){
        this.context = context;
        this.listItems = mvList;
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

	
	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}
	
	public final class ListItemView{
		public TextView cookBookTitle;
		public TextView cookBookSubTitle;
		public TextView cookBookTime;
		public ImageView cookBookImage;
		public ImageView image;
		public RelativeLayout cookBookVideo;
		public RelativeLayout cookBookNew;
		public RelativeLayout cookBookTu;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.cook_book_list_itme,null);
			listItemView.cookBookTitle = (TextView) convertView.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView) convertView.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (ImageView) convertView.findViewById(R.id.cookbook_item_image);
			listItemView.image = (ImageView) convertView.findViewById(R.id.frame_image);
			listItemView.cookBookVideo = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_isvideo);
			listItemView.cookBookNew = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_isnew);
			listItemView.cookBookTu = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_istu);
			listItemView.cookBookTime = (TextView) convertView.findViewById(R.id.cookbook_item_time);
			
			// The animation is started only when the row is created; a recycled row keeps the
			// drawable it already has.
			listItemView.image.setImageResource(R.anim.loading_anim);
			AnimationDrawable anim = (AnimationDrawable)listItemView.image.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// Clears any picture left from the record this recycled row showed before, then
		// setNetBitmap loads the one for pic_url.
		listItemView.cookBookImage.setImageBitmap(null);
		ImageUtils.setNetBitmap(listItemView.cookBookImage,listItems.get(position).getString("pic_url"));
		listItemView.cookBookTitle.setText(listItems.get(position).get("name").toString());
		// A missing tip blanks the subtitle instead of leaving the previous record's text in
		// place.
		if (listItems.get(position).get("tip") != null) {
			listItemView.cookBookSubTitle.setText(listItems.get(position).get("tip").toString());
		} else {
			listItemView.cookBookSubTitle.setText("");
		}
		
		listItemView.cookBookNew.setVisibility(View.GONE);
		// A non-null video_url shows the video badge and hides the picture badge. The hidden badge
		// is INVISIBLE rather than GONE, so it still takes up its space in the layout.
		if (listItems.get(position).get("video_url")!=null) {
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
			listItemView.cookBookTu.setVisibility(View.INVISIBLE);
		}else {
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
			listItemView.cookBookTu.setVisibility(View.VISIBLE);
		}
		// If "time" contains a full-width semicolon, only the part after the first one is shown:
		// "A；B" shows "B", and "A；B；C" also shows "B".
		if (listItems.get(position).get("time").toString().contains("；")) {
			listItemView.cookBookTime.setText(listItems.get(position).get("time").toString().split("；")[1]);
		}else {
			listItemView.cookBookTime.setText(listItems.get(position).get("time").toString());
		}
		return convertView;
	}

}
