/*
 * Lists a baby's growth records, each a HashObject with "rate", "date" and "value", as rows
 * showing an age, a measurement and a trend arrow. The arrow follows "rate" in bands below 25, 25
 * to 75 and above 75. The age text comes from DateUtils, given the baby birthday held by
 * User.getInstance() and the record date, both parsed as yyyy-MM-dd. babyType, fixed in the
 * constructor, picks the unit added after the value.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.yueshi.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BabyDataListAdapter extends BaseAdapter {
	
	private HashObjectList listItems;
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * Picks the unit: 0 and 2 show centimetres, 1 shows kilograms, 3 shows the label BMI, and any
	 * other value leaves the measurement text empty.
	 */
	int babyType;

	public BabyDataListAdapter(Context context,HashObjectList maps,int BabyType){
		this.context = context;
		this.listItems = maps;
		this.babyType = BabyType;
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

	
	public void setList(HashObjectList listItems) {
		this.listItems = listItems;
	}
	
	public final class ListItemView{
		public TextView data_time,time_data;
		public ImageView data_arr;
		
	}
	AnimationDrawable anim;

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ListItemView listItemView = null;
		try {
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.baby_data_list_itme,null);
				listItemView.data_time = (TextView) convertView.findViewById(R.id.data_time);
				listItemView.time_data = (TextView) convertView.findViewById(R.id.time_data);
				listItemView.data_arr = (ImageView) convertView.findViewById(R.id.data_arr);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView)convertView.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The middle band includes both ends: a rate of 25 or 75 shows arrow_1, 24.9 shows arrow_2
		// and 75.1 shows arrow_3. A NaN rate fails all three tests and keeps whatever image the
		// recycled row had.
		if (listItems.get(position).getDouble("rate") < 25) {
			listItemView.data_arr.setImageResource(R.drawable.arrow_2);
		}else if (listItems.get(position).getDouble("rate") >= 25 && listItems.get(position).getDouble("rate") <= 75) {
			listItemView.data_arr.setImageResource(R.drawable.arrow_1);
		}
		else if (listItems.get(position).getDouble("rate") > 75) {
			listItemView.data_arr.setImageResource(R.drawable.arrow_3);
		}
		
		// Both dates must match yyyy-MM-dd; if either fails to parse, the trace is printed and
		// data_time keeps the text from the row's previous use.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date mDate = sdf.parse(((HashObject)listItems.get(position)).get("date").toString());
			Date bDate = sdf.parse(User.getInstance().getBaby_birthday());
			listItemView.data_time.setText(DateUtils.getBeforeDateString2(bDate, mDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// "%.1f" rounds to one decimal, so a value of 72.46 shows as "72.5厘米" when babyType is 0.
		// The %f conversion needs a floating-point value, and an Integer makes String.format throw
		// IllegalFormatConversionException.
		if (babyType == 0) {
			listItemView.time_data.
			setText(String.format("%.1f", ((HashObject)listItems.get(position)).get("value"))+"厘米");
		}else if (babyType == 1) {
			listItemView.time_data.
			setText(String.format("%.1f", ((HashObject)listItems.get(position)).get("value"))+"千克");
		}else if (babyType == 2) {
			listItemView.time_data.
			setText(String.format("%.1f", ((HashObject)listItems.get(position)).get("value"))+"厘米");
		}else if (babyType == 3) {
			listItemView.time_data.
			setText(String.format("%.1f", ((HashObject)listItems.get(position)).get("value"))+"BMI");
		}else {
			listItemView.time_data.setText("");
		}
		return convertView;
	}

}
