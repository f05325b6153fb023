/*
 * Shows HashObject entries as comment rows: the author's name, a relative time built from a
 * timestamp in seconds, the comment text and the author's avatar loaded from a URL. When an entry
 * has a non-empty "prefix", the name line becomes colored HTML with "@" and the prefix after it.
 * The single isReply flag decides for every row whether the reply label shows.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.util.Date;
import java.util.List;

/**
 * 说几句ListView的Adapter
 */
public class ShuoJiJuListAdapter extends BaseAdapter {

	private Context context = null;// 上下文，当前类名.this
	private List<HashObject> listItems;// 要在ListView中展示的集合
	private LayoutInflater listContainer;
	/**
	 * Public and read on each getView call, so a new value takes effect the next time rows are
	 * drawn.
	 */
	public boolean isReply;
	public ShuoJiJuListAdapter(Context context, List<HashObject> mvList,boolean isReply) {
		this.context = context;
		listItems = mvList;
		if(context!=null){
			listContainer = LayoutInflater.from(context);
		}
		this.isReply = isReply;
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
		public TextView nameText;// 标题
		public TextView dayText, commentText, replyText;
		public RoundImageView babyIcon;
		public RelativeLayout layout; 
	}

	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.shuojiju_list_itme2, null);
			 
			
			// 获取控件对象
			listItemView.nameText = (TextView)convertView.findViewById(R.id.name_text);
			listItemView.dayText = (TextView)convertView.findViewById(R.id.day_text);
			listItemView.commentText = (TextView)convertView.findViewById(R.id.comment_text);
			listItemView.replyText = (TextView)convertView.findViewById(R.id.reply_text);
			
			listItemView.babyIcon = (RoundImageView)convertView.findViewById(R.id.baby_info_icon);
			listItemView.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// A null or empty prefix falls through to the plain name text with no HTML.
		if(listItems.get(position).getString("prefix")!=null&&!listItems.get(position).getString("prefix").equals("")){
			String nbs="<font color= '#7a7979'>@</font>";
			// htmlEncode escapes the user text so characters such as < or & show literally instead
			// of being parsed by Html.fromHtml.
			String prefix="<font color= '#f96f96'>"+TextUtils.htmlEncode(listItems.get(position).getString("prefix"))+"</font>";
			String name="<font color= '#f96f96'>"+TextUtils.htmlEncode(listItems.get(position).getHObject("profile").getString("name").toString())+"：</font>";
			// The order is name, then "@", then prefix: name "A" with prefix "B" shows "A：@B".
			listItemView.nameText.setText(Html.fromHtml(name+nbs+prefix));
		}else{
			listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
		}
		
		
		// The stored timestamp is treated as seconds and multiplied by 1000 to get the
		// milliseconds Date expects.
		listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
		listItemView.commentText.setText(listItems.get(position).getString("text"));
		// Every entry needs a profile holding both name and head_url; the name text above reads
		// the same profile.
		ImageUtils.setNetBitmap(listItemView.babyIcon,listItems.get(position).getHObject("profile").getString("head_url").toString());
		if(isReply){
			listItemView.replyText.setVisibility(View.VISIBLE);
		}else{
			listItemView.replyText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
