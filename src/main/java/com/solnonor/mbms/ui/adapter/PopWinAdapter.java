/*
 * Lists the steps of a recipe inside a PopupWindow. Each row shows a step number counted from 1,
 * the "step" text and an image loaded from "url", with alternating background colours. Only the
 * first row shows a tips area, whose close icon dismisses the popup passed to the constructor.
 * setList replaces the list reference only, so the caller has to refresh the adapter.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅食详情做法布局
 */
public class PopWinAdapter extends BaseAdapter {

    private LayoutInflater listContainer;// 视图容器
    private List<HashObject> listItems;
    private Context context;
    /**
     * Dismissed by the close icon in the first row's tips area, so it must be non-null by the time
     * that icon is tapped.
     */
    PopupWindow mPopupWindow;

    /**
     * 实例化Adapter
     *
     * @param context
     * @param mvList
     * @param mPopupWindow
     */
    public PopWinAdapter(Context context, List<HashObject> mvList, PopupWindow mPopupWindow) {
        super();
        this.context = context;
        this.listItems = mvList;
        this.mPopupWindow = mPopupWindow;
        if (context != null) {
            listContainer = LayoutInflater.from(context);
        }
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Accepts an ArrayList, although the field and the constructor use List.
     */
    public void setList(ArrayList<HashObject> listItems) {
        this.listItems = listItems;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(
                    R.layout.zuofa_list_itme, null);

            listItemView.step = (TextView) convertView
                    .findViewById(R.id.step_text);
            listItemView.desc = (TextView) convertView
                    .findViewById(R.id.desc_text);
            listItemView.cookBookImage = (ImageView) convertView
                    .findViewById(R.id.pic_image);
            listItemView.dismissImage = (ImageView) convertView.findViewById(R.id.dismiss_image);
            listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            listItemView.tipsLayout = (RelativeLayout) convertView.findViewById(R.id.tips_layout);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // Java evaluates this left to right, adding the integers before joining the string, so
        // position 0 shows "1" and position 4 shows "5".
        listItemView.step.setText(position + 1 + "");
        // toString is called on the map value, so a missing "step" key would throw here.
        listItemView.desc
                .setText(listItems.get(position).get("step").toString());

        ImageUtils.setNetBitmap(listItemView.cookBookImage, listItems.get(position).get("url").toString());

        // Even positions such as 0 and 2 get #f2f2f2, and odd ones such as 1 and 3 get #fcfcfc.
        // Both branches set a colour because rows are recycled.
        if (position % 2 == 0) {
            listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }

        // The else branch hides the tips again when a view that was used for the first row is
        // recycled further down the list.
        if (position == 0) {
            listItemView.tipsLayout.setVisibility(View.VISIBLE);
            listItemView.dismissImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        } else {
            listItemView.tipsLayout.setVisibility(View.GONE);
        }
        return convertView;

    }

    public final class ListItemView { // 自定义控件集合
        public TextView step;
        public TextView desc;
        public ImageView cookBookImage;
        public ImageView dismissImage;
        public RelativeLayout layout;
        public RelativeLayout tipsLayout;
    }
}
