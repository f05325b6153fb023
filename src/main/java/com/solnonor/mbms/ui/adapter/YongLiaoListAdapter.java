/*
 * Adapts a list of HashObject entries into rows showing their "material" and "unit" values. Each
 * row's image view is hidden and given a click listener that starts a purchase flow. A local flag
 * inside the listener picks between starting ALiPayActivity and opening a TaeSDK trade page for a
 * fixed item address. As written, the flag is false, so the TaeSDK page is the one opened.
 */
package com.solnonor.mbms.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.ui.activity.ALiPayActivity;
import com.solnonor.yueshi.R;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TradeResult;

import java.util.List;

public class YongLiaoListAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	private List<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;
	public YongLiaoListAdapter(Context context, List<HashObject> mvList) {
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
		return position;
	}
	
	public void setList(List<HashObject> listItems){
		this.listItems = listItems;
	}
	public final class ListItemView {
		public TextView material;
		public TextView unit;
		public LinearLayout layout;
		public ImageView imageview;
	}

	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.yongliao_list_itme, null);
			 
			
			// 获取控件对象
			listItemView.material = (TextView)convertView.findViewById(R.id.material);
			listItemView.unit = (TextView)convertView.findViewById(R.id.unit);
			listItemView.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			listItemView.imageview = (ImageView)convertView.findViewById(R.id.imageview);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Both values are read with toString, so every entry must contain material and unit.
		listItemView.material.setText(listItems.get(position).get("material").toString());
		listItemView.unit.setText(listItems.get(position).get("unit").toString());
		// Hidden on every row, whatever the item holds.
		listItemView.imageview.setVisibility(View.GONE);
		// A new listener is set on each getView call, replacing the one a reused row carried. It
		// captures the adapter's context.
		listItemView.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean isShowLocal = false; 		
				// Fixed to false here, so the else branch runs. That branch casts the context to
				// Activity, so the adapter must be built with an Activity when it runs.
				if(isShowLocal) {		
					//使用本地的支付流程
					Intent intent = new Intent(context, ALiPayActivity.class);
					context.startActivity(intent);
				} else {		
					//使用taeSDK的支付流程
					 TaeSDK.showPage((Activity) context,
			                    new TradeProcessCallback() {

			                        // Both callbacks are empty, so the outcome of the trade is not
			                        // acted on.
			                        @Override
			                        public void onPaySuccess(TradeResult tradeResult) {
			                        }

			                        @Override
			                        public void onFailure(int tradeError, String msg) {
			                        }
			                    }, null, "http://detail.tmall.com/item.htm?spm=a2106.m944.1000384.1.hyuzbs&id=37072575183&source=dou&scm=1029.newlist-0.1.50071850&ppath=20000%3A20578&sku=20000%3A20578&ug=#detail");
				}		
				}
		});
		return convertView;
	}

}
