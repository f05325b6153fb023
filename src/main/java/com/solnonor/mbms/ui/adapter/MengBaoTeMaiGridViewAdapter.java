/*
 * Turns a list of sale items, each held as a HashObject map, into cells showing a title, origin,
 * current price, struck-through reserve price, a network image and a sold-out marker. getView
 * inflates a cell once and keeps its widgets in a ListItemView stored as the view's tag, so
 * recycled cells skip the lookups. Tapping a cell branches on open_type: 0 opens the in-app detail
 * activity with commodity_id, and 1 asks the Alibaba trade ItemService to show the item by
 * open_iid. setList only swaps the list reference, so the caller must call notifyDataSetChanged
 * for the grid to redraw.
 */
package com.solnonor.mbms.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.StringUtils;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 梦豹特卖列表页面布局
 */
public class MengBaoTeMaiGridViewAdapter extends BaseAdapter {

    private LayoutInflater listContainer;//视图容器
    private List<HashObject> listItems;
    private Context context;

    public MengBaoTeMaiGridViewAdapter(Context context, List<HashObject> mvList) {
        super();
        this.context = context;
        this.listItems = mvList;
        // The inflater is created only for a non-null context, and getView needs it to build the
        // first cell.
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
        // The position doubles as the id, so an item's id changes whenever the list is reordered
        // or replaced.
        return position;
    }

    public void setList(List<HashObject> listItems) {
        // Nothing is redrawn here; notifyDataSetChanged must follow so the view re-reads getCount
        // and rebinds its cells.
        this.listItems = listItems;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;
        // A null convertView means there is no recycled cell to reuse; otherwise the holder saved
        // in its tag is read back.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(
                    R.layout.new_mengbaotemai_itme_cell, null);
            listItemView.goods_name = (TextView) convertView
                    .findViewById(R.id.goods_name);
            listItemView.goods_local_text = (TextView)convertView
                    .findViewById(R.id.goods_local_text);
            listItemView.goods_pis = (TextView) convertView
                    .findViewById(R.id.goods_pis);
            listItemView.goods_pis2 = (TextView) convertView
                    .findViewById(R.id.goods_pis2);
            listItemView.goods_image = (ImageView) convertView
                    .findViewById(R.id.goods_image);
            listItemView.sellout_image = (ImageView) convertView
                    .findViewById(R.id.sellout_image);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.goods_name.setText(listItems.get(position).getString("title"));
        listItemView.goods_local_text.setText(" 原产地·"+listItems.get(position).getString("place"));
        // Both prices are read as doubles, passed through StringUtils.trimEndZero and prefixed
        // with the yuan sign.
        listItemView.goods_pis.setText("￥" + StringUtils.trimEndZero(listItems.get(position).getDouble("price")));
        listItemView.goods_pis2.setText("￥" + StringUtils.trimEndZero(listItems.get(position).getDouble("reserve_price")));
        // setFlags replaces the paint's whole flag set, which also clears anti-aliasing, so
        // setAntiAlias must come after it.
        listItemView.goods_pis2.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        listItemView.goods_pis2.getPaint().setAntiAlias(true);

        // 加载图片
        ImageUtils.setNetBitmap(listItemView.goods_image, listItems.get(position).getString("img").toString());

        // status 等于 2 时显示已抢光图标
        if (listItems.get(position).getInt("status") == 2) {
            // Both branches set visibility because a recycled cell may still show the previous
            // item's sold-out state.
            listItemView.sellout_image.setVisibility(View.VISIBLE);
        } else {
            listItemView.sellout_image.setVisibility(View.GONE);
        }


        // Each bind attaches a new listener that captures this position, replacing the one left
        // from the cell's previous item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up when the click happens, from whatever list is current at
                // that moment, using the captured position.
                HashObject dataObj = listItems.get(position);

                int open_type = dataObj.getInt("open_type");
                int commodity_id = dataObj.getInt("commodity_id");
                // Any open_type other than 0 or 1 does nothing on click.
                if (open_type == 0) {
                    // 跳转本地商品详情页面
                    MobclickAgent.onEvent(context, "yx_detail", "进入商品详情");
                    Intent mIntent = new Intent(context,
                            TeMaiXiangQingActivity_.class);
                    mIntent.putExtra("id", commodity_id);
                    context.startActivity(mIntent);
                } else if (open_type == 1) {
                    MobclickAgent.onEvent(context, "yx_goumai",
                            "点击去购买进入淘宝详情");

                    ItemService itemService = AlibabaSDK
                            .getService(ItemService.class);
                    System.out
                            .println("ali trade item open_iid:"
                                    + dataObj.getString("open_iid"));
                    if (itemService != null) {
                        // The context is cast to Activity, so this branch requires the adapter to
                        // be built with an Activity context. When getService returns null the
                        // click is silently ignored.
                        itemService.showItemDetailByOpenItemId((Activity) context,
                                AppUtils.getTaeTradeCallback(context),
                                null, dataObj.getString("open_iid"),
                                dataObj.getInt("shop_type"), null);
                    }
                }
            }
        });

        return convertView;
    }

    public final class ListItemView { // 自定义控件集合
        public TextView goods_name;
        public TextView goods_local_text;
        public TextView goods_pis;
        public ImageView goods_image;
        public ImageView sellout_image;
        public TextView goods_pis2;
    }


}
