/*
 * Feeds a sticky-header list of complementary food entries. Rows, headers and the count all come
 * from itemsData. Each row holds a header string and a nested "item" map with a title and an
 * image. Header ids are the hashCode of title_name, so consecutive rows with the same name share
 * one sticky header. listItems is read only by the SectionIndexer methods, which return its last
 * index whatever the argument. getSections returns null, so no section labels are offered.
 */
package com.solnonor.mbms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

/**
 * 辅食列表
 * 
 */
public class NewFuShiListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater listContainer;// 视图容器
	/**
	 * This is the list that setList replaces.
	 */
	private HashObjectList itemsData;// 分配数据
	/**
	 * Only its size is read, by getPositionForSection and getSectionForPosition.
	 */
	private HashObjectList listItems;
	private Context context;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param mvList
	 * @param itemsData
	 */
	public NewFuShiListAdapter(Context context, HashObjectList mvList, HashObjectList itemsData) {
		super();
		this.context = context;
		this.listItems = mvList;
		this.itemsData = itemsData;
		if (context != null) {
			listContainer = LayoutInflater.from(context);
		}
	}

	public int getCount() {
		return itemsData.size();
	}

	public Object getItem(int position) {
		return itemsData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setList(HashObjectList listItems) {
		// The parameter is named listItems, but it replaces itemsData, the list the rows are drawn
		// from.
		this.itemsData = listItems;
	}

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.new_fushi_list_itme, null);

            listItemView.text = (TextView) convertView.findViewById(R.id.text);
			listItemView.header = (TextView) convertView.findViewById(R.id.header);
            listItemView.food_image = (ImageView) convertView.findViewById(R.id.food_image);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.header.setText(itemsData.get(position).getString("header"));
		listItemView.text.setText(itemsData.get(position).getHObject("item").getString("title"));

        // A null or empty image collapses the image to zero width. Otherwise the width is set to
        // 90dp converted through DptoPx.dip2px and the picture is loaded. Both branches assign the
        // width because recycled rows keep the previous value.
        if(itemsData.get(position).getHObject("item").getString("image") == null || itemsData.get(position).getHObject("item").getString("image").equals("")){
            listItemView.food_image.getLayoutParams().width = 0;
        }else {
            listItemView.food_image.getLayoutParams().width = DptoPx.dip2px(context, 90f);
            ImageUtils.setNetBitmap(listItemView.food_image, itemsData.get(position).getHObject("item").getString("image"));
        }
		return convertView;

	}

	public final class ListItemView { // 自定义控件集合
		public TextView header;
		public TextView text;
        public ImageView food_image;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {

		// With five entries in listItems this returns 4 for every section.
		return listItems.size() - 1;
	}

	@Override
	public int getSectionForPosition(int position) {

		return listItems.size() - 1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the view, which the sticky list does itself.
			convertView = listContainer.inflate(R.layout.new_fushi_list_header,
                    parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.title_text);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		holder.text.setText(itemsData.get(position).getString("title_name"));
		System.out.println("######## position = "+position);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal title_name strings get equal ids, and the sticky list groups them under
		// one header.
		return itemsData.get(position).getString("title_name").hashCode();
	}

	class HeaderViewHolder {
		TextView text;
	}

}
