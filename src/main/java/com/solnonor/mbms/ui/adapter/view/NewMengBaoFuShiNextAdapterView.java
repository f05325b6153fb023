/*
 * Fills add_layout with one NewMengBaoFuShiNextAddView per product in group j, adding them one at
 * a time through a Handler, 30 ms apart. The message's what value is the product index inside that
 * group.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solnonor.data.HashObjectList;
import com.solnonor.yueshi.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.new_mengbaofushi_yushou_add_itme)
public class NewMengBaoFuShiNextAdapterView extends RelativeLayout {

	@ViewById
	LinearLayout add_layout;
	
	HashObjectList listItems;
	
	Context context;
	int j ;

	public NewMengBaoFuShiNextAdapterView(Context context) {
		super(context);
		this.context = context;

	}
	

	public void setData(HashObjectList listItems,int j){
		this.listItems = listItems;
		this.j  = j;
		// Pending messages and existing children are cleared first, because the handler reads
		// listItems and j only when each message is delivered. Without this, a reused row could
		// add products from both the old and the new data.
		handler.removeCallbacksAndMessages(null);
		add_layout.removeAllViews();
		System.out.println("-------time1 = "+System.currentTimeMillis());
		// 每个商品延迟 30ms 依次添加
		for(int i = 0;i<listItems.get(j).getList("commoditys").size();i++){
			// Message i is delayed i*30 ms, so four products are added at 0, 30, 60 and 90 ms.
			handler.sendEmptyMessageDelayed(i, i*30);
		}
		System.out.println("-------time2 = "+System.currentTimeMillis());
	}
	
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Each product row comes from the build() factory, so its views are bound before
			// setData is called on it.
			NewMengBaoFuShiNextAddView listItemView = NewMengBaoFuShiNextAddView_.build(context);
			listItemView.setData(listItems.get(j),msg.what);
			add_layout.addView(listItemView);
			
			super.handleMessage(msg);
		}
		
	};
	
}
