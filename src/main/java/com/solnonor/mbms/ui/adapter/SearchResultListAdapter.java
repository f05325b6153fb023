/*
 * Binds a list of string-keyed maps to ListView rows, reusing each row's views through a holder
 * kept in the row's tag. getView reads each map by key ("month_name", "name", "tips", "isvideo",
 * "is_new", "time", "pic_url") and fills the row. Rows are grouped by "month_name": the month
 * header shows only where the value differs from the previous row's, and setDateImage picks the
 * header picture for that value. setList only replaces the list reference, so the caller decides
 * when the list view redraws.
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

import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.yueshi.R;

import java.util.List;
import java.util.Map;

public class SearchResultListAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	/**
	 * Held by reference; getCount and getView read it directly, so the caller's later changes to
	 * this list show on the next redraw.
	 */
	private List<Map<String, Object>> listItems;// 要在ListView中展示的集合
	/**
	 * Stays null when the constructor gets a null context, and getView needs it to inflate new
	 * rows, so a context must be given before any row is built.
	 */
	private LayoutInflater listContainer;
	/**
	 * Each newly inflated row overwrites this, so it holds only the loading animation of the most
	 * recently created row.
	 */
	AnimationDrawable anim;
	public SearchResultListAdapter(Context context, List<Map<String, Object>> mvList) {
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
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	public void setList(List<Map<String, Object>> listItems){
		this.listItems = listItems;
	}
	/**
	 * Holds a row's child views, found once at inflation and stored as the row's tag so reused
	 * rows skip the findViewById lookups.
	 */
	public final class ListItemView {
		public ImageView cookBookMonth;
		public RoundAngleImageView cookBookImage;
		public TextView cookBookTitle,cookBookSubTitle,cookBookTime;
		public RelativeLayout cookBookVideo;
		public RelativeLayout cookBookNew;
		public RelativeLayout cookBookTu;
		public ImageView loadingImage;
		public RelativeLayout monthLayout;
		public View view;
	}

	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.search_result_list_itme, null);
			 
			
			// 获取控件对象
			listItemView.cookBookMonth = (ImageView) convertView.findViewById(R.id.month_text);
			listItemView.monthLayout = (RelativeLayout) convertView.findViewById(R.id.month_layout);
			listItemView.cookBookTitle = (TextView)convertView.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView)convertView.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (RoundAngleImageView)convertView.findViewById(R.id.cookbook_item_image);
			
			listItemView.loadingImage = (ImageView) convertView.findViewById(R.id.frame_image);
			
			listItemView.cookBookVideo = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_isvideo);
			listItemView.cookBookNew = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_isnew);
			listItemView.cookBookTu = (RelativeLayout) convertView.findViewById(R.id.cookbook_item_istu);
			listItemView.cookBookTime = (TextView)convertView.findViewById(R.id.cookbook_item_time);
			
			listItemView.view = convertView.findViewById(R.id.view);		
			// 设置控件集到convertView
			
			listItemView.loadingImage.setImageResource(R.anim.loading_anim);
			// The loading animation is started only when a row is first inflated; a reused row
			// keeps the drawable it already has.
			anim = (AnimationDrawable) listItemView.loadingImage.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Both branches set the visibility because a reused row may come from a different
		// position; only position 0 shows this view.
		if(position ==0){
			listItemView.view.setVisibility(View.VISIBLE);
		}else{
			listItemView.view.setVisibility(View.GONE);
		}
		// Example: month_name values "4个月", "4个月", "5个月" show the header on positions 0 and 2 and
		// hide it on position 1.
		if(position>0){
			// Comparing with position - 1 only groups correctly if equal month_name values are
			// next to each other in the list; otherwise the same header appears more than once.
			if(listItems.get(position).get("month_name").toString().equals(listItems.get(position-1).get("month_name").toString())){
				listItemView.monthLayout.setVisibility(View.GONE);
			}else{
				listItemView.monthLayout.setVisibility(View.VISIBLE);
				
				setDateImage(listItemView.cookBookMonth,listItems.get(position).get("month_name").toString());	
			}
		}else{
			listItemView.monthLayout.setVisibility(View.VISIBLE);
			setDateImage(listItemView.cookBookMonth,listItems.get(position).get("month_name").toString());
		}
		listItemView.cookBookTitle.setText(listItems.get(position).get("name").toString()); 
		listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
		// isvideo must hold a Boolean and is_new an Integer; a missing value unboxes null and
		// throws, and this method has no catch.
		if((Boolean)listItems.get(position).get("isvideo")){
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden badge's space, so the rest of the row
			// keeps its layout.
			listItemView.cookBookTu.setVisibility(View.INVISIBLE);
		}else{
			listItemView.cookBookTu.setVisibility(View.VISIBLE);
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
		}
		if((Integer)listItems.get(position).get("is_new")==1){
			listItemView.cookBookNew.setVisibility(View.VISIBLE);
		}else{
			listItemView.cookBookNew.setVisibility(View.GONE);
		}
		// time must contain the full-width semicolon "；", and the text after the first one is
		// shown, so "a；b" shows "b". Without it, index 1 is out of bounds and this throws.
		listItemView.cookBookTime.setText(listItems.get(position).get("time").toString().split("；")[1]);
		
		// Clearing the bitmap first keeps a reused row from showing the previous item's picture
		// until setNetBitmap sets the new one.
		listItemView.cookBookImage.setImageBitmap(null);
		ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).get("pic_url").toString());
		
		
		return convertView;
	}
	/**
	 * Maps twelve labels, "4个月" through "12个月" and "1岁" through "3岁", each to one drawable. Any
	 * other label leaves the image as it was, so a reused row keeps its old month picture.
	 */
	public void setDateImage(ImageView cookBookMonth,String curMonth){
		if(curMonth.equals("4个月")){
			cookBookMonth.setImageResource(R.drawable.four_720);
		}else if(curMonth.equals("5个月")){
			cookBookMonth.setImageResource(R.drawable.five_720);
		}else if(curMonth.equals("6个月")){
			cookBookMonth.setImageResource(R.drawable.six_720);
		}else if(curMonth.equals("7个月")){
			cookBookMonth.setImageResource(R.drawable.seven_720);
		}else if(curMonth.equals("8个月")){
			cookBookMonth.setImageResource(R.drawable.eight_720);
		}else if(curMonth.equals("9个月")){
			cookBookMonth.setImageResource(R.drawable.nine_720);
		}else if(curMonth.equals("10个月")){
			cookBookMonth.setImageResource(R.drawable.ten_720);
		}else if(curMonth.equals("11个月")){
			cookBookMonth.setImageResource(R.drawable.ele_720);
		}else if(curMonth.equals("12个月")){
			cookBookMonth.setImageResource(R.drawable.tlw_720);
		}else if(curMonth.equals("1岁")){
			cookBookMonth.setImageResource(R.drawable.one_720);
		}else if(curMonth.equals("2岁")){
			cookBookMonth.setImageResource(R.drawable.two_720);
		}else if(curMonth.equals("3岁")){
			cookBookMonth.setImageResource(R.drawable.three_720);
		}
	}
}
