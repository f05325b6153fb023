/*
 * Binds search results into rows, each result a map with "name", "tips", "isvideo", "is_new" and
 * "pic_url". Each row shows a title, a subtitle, a video badge, a new badge and a network picture.
 * A new row inflates its layout once, caches its widget references in a holder stored as the view
 * tag, and starts a frame animation on a loading image. Recycled rows only rebind their data.
 * setList replaces the backing list without notifying the view.
 */
package com.solnonor.yueshi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class SearchResultListAdapter extends BaseAdapter
{

	private LayoutInflater listContainer;
	private Context context;
	private List<Map<String, Object>> listItems;
	/**
	 * Holds the animation of the most recently inflated row only, because each new row overwrites
	 * it.
	 */
	AnimationDrawable anim;

	public SearchResultListAdapter(Context context, List<Map<String, Object>> mvList)
	{
		this.context = context;
		this.listItems = mvList;
		if (context != null)
		{
			listContainer = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount()
	{
		return listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setList(List<Map<String, Object>> listItems)
	{
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListItemView listItemView = null;
		if (convertView == null)
		{
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yuezi_search_result_list_itme, null);
			listItemView.cookBookTitle = (TextView) convertView.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView) convertView.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (ImageView) convertView.findViewById(R.id.cookbook_item_image);
			listItemView.cookBookMonth = (TextView) convertView.findViewById(R.id.month_text);
			listItemView.monthLayout = (RelativeLayout) convertView.findViewById(R.id.month_layout);
			listItemView.loadingImage = (ImageView) convertView.findViewById(R.id.frame_image);
			listItemView.cookBookVideo = (ImageView) convertView.findViewById(R.id.cookbook_item_isvideo);
			listItemView.cookBookNew = (ImageView) convertView.findViewById(R.id.cookbook_item_new);
			// The loading animation is started only when a row is first created, so a recycled row
			// keeps whatever animation state it already had.
			listItemView.loadingImage.setImageResource(R.anim.yuezi_loading_anim);
			anim = (AnimationDrawable) listItemView.loadingImage.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView) convertView.getTag();
		}

		// The month area is hidden on every bind, so no search result row ever shows it, recycled
		// or not.
		listItemView.monthLayout.setVisibility(View.GONE);
		listItemView.cookBookTitle.setText(listItems.get(position).get("name").toString());
		listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());

		// The cast requires "isvideo" to hold a Boolean, and a missing value throws when it is
		// unboxed.
		if ((Boolean) listItems.get(position).get("isvideo"))
		{
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the badge's space, so the row layout does not shift between video
			// and non-video results. The new badge below uses GONE and collapses.
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
		}

		// "is_new" must hold an Integer, and only the value 1 shows the badge, so 0 or 2 hide it.
		if ((Integer) (listItems.get(position).get("is_new")) == 1)
		{
			listItemView.cookBookNew.setVisibility(View.VISIBLE);
		}
		else
		{
			listItemView.cookBookNew.setVisibility(View.GONE);
		}

		ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).get("pic_url").toString());

		return convertView;
	}

	public final class ListItemView
	{
		public TextView cookBookTitle;
		public TextView cookBookSubTitle;
		public TextView cookBookMonth;
		public RelativeLayout monthLayout;
		public ImageView cookBookImage;
		public ImageView loadingImage;
		public ImageView cookBookVideo;
		public ImageView cookBookNew;

	}

}
