/*
 * Binds forum thread summaries to rows inflated from new_list_datails_itme: the title, the author
 * name from the nested profile object, the relative post time, reply and view counts, up to three
 * badges and up to four thumbnails. getView reuses rows through the ListItemView holder stored as
 * the view tag. It resets every badge and image slot on each bind, so a recycled row does not keep
 * another thread's state. The number of visible badges decides which padding string goes in front
 * of the title. Binding errors are caught and printed, and setList swaps the list without
 * notifying the view.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;

public class ForumListDetailAdapter extends BaseAdapter{
	
	private Context context;					//运行上下文
	private ArrayList<HashObject> listItems;			//信息集合
	private LayoutInflater listContainer;		//视图容器
	AnimationDrawable anim;
	/**
	 * Title prefixes picked by the number of visible badges: oneString for one, twoString for two
	 * and threeString for three, each longer than the one before.
	 */
	public  String  threeString="                 ";
	public  String  twoString="           ";
	public  String  oneString="      ";
	/**
	 * Caches one row's views, including the three badge images and the four thumbnail slots, so
	 * recycled rows skip repeated lookups.
	 */
	public final class ListItemView{				//自定义控件集合
        public TextView titleView;
        public TextView mMamaName;
        public TextView mTime;
        public TextView mReplyNum;
        public ImageView jinhua;
		public ImageView ding;
        public ImageView retie;
        public RelativeLayout layout;
        public ImageView loadingImage;
        public RoundAngleImageView iamge_one;
        public RoundAngleImageView iamge_two;
        public RoundAngleImageView iamge_three;
        public RoundAngleImageView iamge_four;
        LinearLayout image_layout;
        

	}
	
	public ForumListDetailAdapter(Context context, ArrayList<HashObject> mvList) {
		this.context = context;			
		listItems = mvList;
		// A null context leaves the inflater null, so inflating a new row fails inside getView's
		// try block.
		if(context!=null) {
			listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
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
		// Position doubles as id, so ids are not stable across list changes.
		return position;
	}
	
	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setList(ArrayList<HashObject> listItems) {
		this.listItems = listItems;
	}
	
	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
		//自定义视图
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.new_list_datails_itme, null);
			//获取控件对象
			listItemView.titleView = (TextView)convertView.findViewById(R.id.title);
			listItemView.mMamaName = (TextView)convertView.findViewById(R.id.mama_name);
			listItemView.mTime = (TextView)convertView.findViewById(R.id.time);
			listItemView.mReplyNum=(TextView)convertView.findViewById(R.id.reply_num);
			listItemView.jinhua   = (ImageView)convertView.findViewById(R.id.iamge_jinhua);    			
			listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			listItemView.ding = (ImageView) convertView.findViewById(R.id.iamge_ding);
			listItemView.retie= (ImageView) convertView.findViewById(R.id.iamge_retie);
			listItemView.image_layout=(LinearLayout) convertView.findViewById(R.id.image_layout);
			listItemView.iamge_one=(RoundAngleImageView)convertView.findViewById(R.id.iamge_one);
			listItemView.iamge_two=(RoundAngleImageView)convertView.findViewById(R.id.iamge_two);
			listItemView.iamge_three=(RoundAngleImageView)convertView.findViewById(R.id.iamge_three);
			listItemView.iamge_four=(RoundAngleImageView)convertView.findViewById(R.id.iamge_four);
			
			//设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		//设置文字和图片


		listItemView.mTime.setText(DateUtils.getBeforeTimeStringAndDate(new Date(listItems.get(position).getLong("timestamp")*1000)));
		// If profile is missing, the resulting exception is caught below, and the views not yet
		// set for this row keep whatever the reused view showed before.
		listItemView.mMamaName.setText(listItems.get(position).getHObject("profile").getString("name"));
		listItemView.mReplyNum.setText("回复 "+listItems.get(position).getInt("reply_count")+"  "+"围观 "+listItems.get(position).getInt("review_count"));
		// kongGeShu counts the badges made visible below and then selects the title prefix.
		// Example: rank 3, hot 1 and jinghua 0 show two badges, so the title gets twoString in
		// front.
		int kongGeShu=0;
		// A rank below 10 shows the ding badge; a rank of 10 or more hides it.
		if(listItems.get(position).getInt("rank")<10){
			listItemView.ding.setVisibility(View.VISIBLE);
			kongGeShu++;
		}else{
			listItemView.ding.setVisibility(View.GONE);
			
		}
		// hot and jinghua each show their badge only when the value is exactly 1; any other value
		// hides it.
		if(listItems.get(position).getInt("hot")==1){
			listItemView.retie.setVisibility(View.VISIBLE);
			kongGeShu++;
		}else{
			listItemView.retie.setVisibility(View.GONE);
		}
		if(listItems.get(position).getInt("jinghua")==1){
			listItemView.jinhua.setVisibility(View.VISIBLE);
			kongGeShu++;
		}else{
			listItemView.jinhua.setVisibility(View.GONE);
		}
		
		// All four slots go back to the grey placeholder first, so a reused row starts from the
		// placeholder rather than the previous thread's pictures.
		listItemView.iamge_one.setImageResource(R.drawable.gray_bg);
		listItemView.iamge_two.setImageResource(R.drawable.gray_bg);
		listItemView.iamge_three.setImageResource(R.drawable.gray_bg);
		listItemView.iamge_four.setImageResource(R.drawable.gray_bg);
		
		// The image row is shown only when the images array exists and is non-empty; otherwise the
		// whole row is hidden with GONE.
		if ( listItems.get(position).getArray("images")!=null&&listItems.get(position).getArray("images").length!=0) {
			listItemView.image_layout.setVisibility(View.VISIBLE);

				// The first image is loaded whenever the block shows, through
				// ImageUtils.getQiniuUrl with 200 and 200. The other slots start INVISIBLE, so
				// they keep their space in the row, and the branches below reveal one more slot
				// per extra image. Arrays longer than four match none of the branches and show
				// only the first image.
				ImageUtils.setNetBitmap(listItemView.iamge_one, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[0].toString(),200,200),true);
				listItemView.iamge_one.setVisibility(View.VISIBLE);
				listItemView.iamge_two.setVisibility(View.INVISIBLE);
				listItemView.iamge_three.setVisibility(View.INVISIBLE);
				listItemView.iamge_four.setVisibility(View.INVISIBLE);
				if (listItems.get(position).getArray("images").length==2) {
					ImageUtils.setNetBitmap(listItemView.iamge_two, listItems.get(position).getArray("images")[1].toString(),true);
					listItemView.iamge_one.setVisibility(View.VISIBLE);
					listItemView.iamge_two.setVisibility(View.VISIBLE);
					listItemView.iamge_three.setVisibility(View.INVISIBLE);
					listItemView.iamge_four.setVisibility(View.INVISIBLE);
				}else if (listItems.get(position).getArray("images").length==3) {
					ImageUtils.setNetBitmap(listItemView.iamge_two, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[1].toString(),200,200),true);
					ImageUtils.setNetBitmap(listItemView.iamge_three, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[2].toString(),200,200),true);
					listItemView.iamge_one.setVisibility(View.VISIBLE);
					listItemView.iamge_two.setVisibility(View.VISIBLE);
					listItemView.iamge_three.setVisibility(View.VISIBLE);
					listItemView.iamge_four.setVisibility(View.INVISIBLE);
				}else if (listItems.get(position).getArray("images").length==4) {
					ImageUtils.setNetBitmap(listItemView.iamge_two, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[1].toString(),200,200),true);
					ImageUtils.setNetBitmap(listItemView.iamge_three, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[2].toString(),200,200),true);
					ImageUtils.setNetBitmap(listItemView.iamge_four, ImageUtils.getQiniuUrl(listItems.get(position).getArray("images")[3].toString(),200,200),true);
					listItemView.iamge_one.setVisibility(View.VISIBLE);
					listItemView.iamge_two.setVisibility(View.VISIBLE);
					listItemView.iamge_three.setVisibility(View.VISIBLE);
					listItemView.iamge_four.setVisibility(View.VISIBLE);
				}
				} else {
				listItemView.image_layout.setVisibility(View.GONE);
					
				}
		
		
		// A count of zero leaves the title unpadded; the counter cannot exceed three, because only
		// three badges exist.
		if(kongGeShu==0){
			listItemView.titleView.setText(listItems.get(position).getString("topic"));
		}else if(kongGeShu==1){
			listItemView.titleView.setText(oneString+listItems.get(position).getString("topic"));
		}else if(kongGeShu==2){
			listItemView.titleView.setText(twoString+listItems.get(position).getString("topic"));
		}else if(kongGeShu==3){
			listItemView.titleView.setText(threeString+listItems.get(position).getString("topic"));
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  convertView;
	}
	
}
