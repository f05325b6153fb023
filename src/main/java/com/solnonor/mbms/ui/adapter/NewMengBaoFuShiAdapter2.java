/*
 * Mixes two row kinds in a sticky-header list. Entries whose "tag" is "now" use
 * NewMengBaoFuShiAdapterView with their own map; every other entry uses
 * NewMengBaoFuShiNextAdapterView, which is given the whole list and its position. getItemViewType
 * keeps the two kinds in separate recycle pools, which is what lets getView cast convertView
 * safely. Headers are grouped by the hashCode of the tag string and drawn by
 * NewMengBaoTeMaiHanderTabViewThree, which also receives the list view. The SectionIndexer methods
 * return the last index of itemsData.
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
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersRefreshListView;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiAdapterView;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiAdapterView_;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiNextAdapterView;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiNextAdapterView_;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoTeMaiHanderTabViewOne;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoTeMaiHanderTabViewThree;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoTeMaiHanderTabViewThree_;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoTeMaiHanderTabViewTwo;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;

/**
 * 辅食添加页面列表布局
 */
public class NewMengBaoFuShiAdapter2 extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {

    NewMengBaoTeMaiHanderTabViewOne listItemView = null;
    NewMengBaoTeMaiHanderTabViewTwo listItemView2 = null;
    /**
     * getHeaderView overwrites this field on every call, so it refers to the header view returned
     * last.
     */
    NewMengBaoTeMaiHanderTabViewThree listItemView3 = null;

    private LayoutInflater listContainer;// 视图容器
    private HashObjectList itemsData;// 分配数据
    private Context context;
    /**
     * The list view is handed to each header view through setData.
     */
    StickyListHeadersRefreshListView listview;

    public NewMengBaoFuShiAdapter2(Context context, HashObjectList itemsData, StickyListHeadersRefreshListView listview) {
        super();
        this.context = context;
        this.itemsData = itemsData;
        this.listview = listview;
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
        this.itemsData = listItems;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match getItemViewType's range: 1 for "now" rows and 0 for all others.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing on the literal also handles a null tag. For example, a "now" tag gives 1,
        // while "next" or null gives 0.
        if (itemsData.size() > 0) {
            return "now".equals(itemsData.get(position).getString("tag")) ? 1 : 0;
        } else {
            return 0;
        }
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {

        NewMengBaoFuShiAdapterView listItemView = null;//now
        NewMengBaoFuShiNextAdapterView listItemView2 = null;//nex

        if (convertView == null) {
            // The same tag test is repeated three times in getView and has to agree with
            // getItemViewType, or a recycled view of the wrong class would be cast.
            if ("now".equals(itemsData.get(position).getString("tag"))) {
                listItemView = NewMengBaoFuShiAdapterView_.build(context);
                convertView = listItemView;
            } else {
                listItemView2 = NewMengBaoFuShiNextAdapterView_.build(context);
            }
        } else {
            if ("now".equals(itemsData.get(position).getString("tag"))) {
                listItemView = (NewMengBaoFuShiAdapterView) convertView;
                convertView = listItemView;
            } else {
                listItemView2 = (NewMengBaoFuShiNextAdapterView) convertView;
            }
        }
        // A "now" row binds only its own map, while the other kind receives the full list together
        // with its position.
        if ("now".equals(itemsData.get(position).getString("tag"))) {
            listItemView.setData(itemsData.get(position));
        } else {
            listItemView2.setData(itemsData,position);
            // convertView is assigned here because the build branch above leaves it null for
            // non-"now" rows.
            convertView = listItemView2;
        }

        return convertView;

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {

        // With three entries this returns 2 whatever the section.
        return itemsData.size() - 1;
    }

    @Override
    public int getSectionForPosition(int position) {

        return itemsData.size() - 1;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // There is only one header view class, so any recycled header can be cast back to it.
            listItemView3 = NewMengBaoTeMaiHanderTabViewThree_.build(context);
        } else {
            listItemView3 =(NewMengBaoTeMaiHanderTabViewThree) convertView;
        }

        // The header receives the whole list, the list view and the map for this position.
        listItemView3.setData(itemsData, listview, itemsData.get(position));

        return listItemView3;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same tag string share a header. For example, all "now" rows sit under one
        // sticky header.
        return itemsData.get(position).getString("tag").hashCode();
    }

    class HeaderViewHolder {
        PagerSlidingTabStrip tabstrip;


    }

    class HeaderViewHolderTwo {
        TextView yushou_text;
    }

    public final class ListItemView { // 自定义控件集合
        public TextView header;
        public TextView text;
        public ImageView food_image;
    }
}
