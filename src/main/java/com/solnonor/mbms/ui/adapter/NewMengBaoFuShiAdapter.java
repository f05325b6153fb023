/*
 * Shows each HashObject in listItems through a NewMengBaoFuShiAdapterView. New rows come from the
 * generated NewMengBaoFuShiAdapterView_.build factory, recycled rows are cast back, and each one
 * receives its row's map through setData.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiAdapterView;
import com.solnonor.mbms.ui.adapter.view.NewMengBaoFuShiAdapterView_;

/**
 * 辅食添加页面列表布局
 */
public class NewMengBaoFuShiAdapter extends BaseAdapter {

    private HashObjectList listItems;
    Context context;

    public NewMengBaoFuShiAdapter(Context context, HashObjectList mvList) {
        super();
        this.context = context;
        this.listItems = mvList;
    }

    public int getCount() {
        return listItems.size();
    }

    /**
     * The return type is narrowed to HashObject, so callers need no cast.
     */
    public HashObject getItem(int position) {
        return listItems.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public void setList(HashObjectList listItems) {
        // notifyDataSetChanged must follow for the list to pick up the new items.
        this.listItems = listItems;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        NewMengBaoFuShiAdapterView listItemView = null;
        if (convertView == null) {
            listItemView = NewMengBaoFuShiAdapterView_.build(context);
        } else {
            // The cast holds because this adapter produces only one kind of view, so every
            // recycled view is a NewMengBaoFuShiAdapterView.
            listItemView = (NewMengBaoFuShiAdapterView) convertView;
        }

        listItemView.setData(listItems.get(position));

        return listItemView;
    }
}
