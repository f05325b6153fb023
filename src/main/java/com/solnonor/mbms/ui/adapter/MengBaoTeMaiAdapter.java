/*
 * Shows timed sale items with price, struck-through original price, place, and a state chosen by
 * comparing the current time with the item's start and end. Items not yet started show a countdown
 * that calcHandler advances once a second. getView draws the first value and queues a message
 * holding the row's holder and both times, and each handled message redraws the row and queues the
 * next one. A rebind first drops the messages queued for that holder. When the countdown reaches
 * the start time, the handler calls notifyDataSetChanged, so getView switches the row to its
 * running state. Running items show the time left until the end in the largest whole unit.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.utils.ImageUtils;

import java.util.Date;
import java.util.List;

public class MengBaoTeMaiAdapter extends BaseAdapter {

    private Context context;                    //运行上下文
    private List<HashObject> listItems;            //信息集合
    private LayoutInflater listContainer;        //视图容器

    /**
     * The holder also serves as the message object, which lets the handler's messages for one row
     * be found and removed by identity.
     */
    public final class ListItemView {                //自定义控件集合
        public ImageView goods_image;
        public TextView goods_name;
        public TextView goods_pis;
        public TextView goods_pis2;
        public TextView goods_hour;
        public TextView goods_min;
        public TextView goods_sed;
        public TextView goods_local_text;
        public RelativeLayout jieshu_layout;
        public LinearLayout daojishi_layout;
        public Button remind_button;
    }

    public MengBaoTeMaiAdapter(Context context, List<HashObject> mvList) {
        this.context = context;
        listItems = mvList;
        // With a null context the inflater stays null, and getView throws when it has to inflate a
        // new row.
        if (context != null) {
            listContainer = LayoutInflater.from(context);    //创建视图容器并设置上下文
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

    /**
     * Only swaps the reference; notifyDataSetChanged is still needed to redraw.
     */
    public void setList(List<HashObject> listItems) {
        this.listItems = listItems;
    }

    /**
     * ListView Item设置
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //自定义视图
        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.mengbaotemai_list_itme, null);
            //获取控件对象
            listItemView.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            listItemView.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            listItemView.goods_pis = (TextView) convertView.findViewById(R.id.goods_pis);
            listItemView.goods_pis2 = (TextView) convertView.findViewById(R.id.goods_pis2);
            listItemView.jieshu_layout = (RelativeLayout) convertView.findViewById(R.id.jieshu_layout);
            listItemView.daojishi_layout = (LinearLayout) convertView.findViewById(R.id.daojishi_layout);
            listItemView.goods_hour = (TextView) convertView.findViewById(R.id.goods_hour);
            listItemView.goods_min = (TextView) convertView.findViewById(R.id.goods_min);
            listItemView.goods_sed = (TextView) convertView.findViewById(R.id.goods_sed);
            listItemView.goods_local_text = (TextView) convertView.findViewById(R.id.goods_local_text);
            listItemView.remind_button = (Button) convertView.findViewById(R.id.remind_button);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // A recycled row drops the countdown of the item it showed before.
        calcHandler.removeMessages(0, listItemView);
        //设置文字和图片
        listItemView.goods_name.setText(listItems.get(position).getString("title"));


        ImageUtils.setNetBitmap(listItemView.goods_image, listItems.get(position).getString("img"));
        listItemView.goods_pis.setText("￥" + listItems.get(position).getString("price"));
        listItemView.goods_pis2.setText("￥" + listItems.get(position).getString("reserve_price"));

        /*
           * 给TextView中间添加线段
           */
        listItemView.goods_pis2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // place is written first; the ended and running branches below overwrite this text, so
        // only a not-yet-started item keeps showing the place.
        listItemView.goods_local_text.setText(listItems.get(position).getString("place"));

        // Both sale times arrive in seconds and are scaled to milliseconds so they can be compared
        // with the device clock.
        long nowDate = new Date().getTime();
        long startDate = listItems.get(position).getLong("price_start_time") * 1000;    //开始时间
        long endDate = listItems.get(position).getLong("price_end_time") * 1000;    //结束时间

        // After the end is checked first, then before the start; anything else, including the
        // exact start or end instant, counts as running.
        if (nowDate > endDate) {    //已结束
            //是否显示提醒按钮
            listItemView.remind_button.setVisibility(View.GONE);
            //是否显示倒计时布局
            listItemView.daojishi_layout.setVisibility(View.GONE);
            listItemView.jieshu_layout.setVisibility(View.VISIBLE);
            //结束时间文本地址
            listItemView.goods_local_text.setText("已结束");
        } else if (nowDate < startDate) {    //未开始
            //是否显示提醒按钮
            listItemView.remind_button.setVisibility(View.VISIBLE);
            //是否显示倒计时布局
            listItemView.daojishi_layout.setVisibility(View.VISIBLE);
            listItemView.jieshu_layout.setVisibility(View.GONE);

            //计算倒计时
            calcDaoJiShi(listItemView, nowDate, startDate);

            //发送延时消息，每秒执行一次
            sendCalcMessage(0, listItemView,nowDate,startDate);
        } else {    //进行中
            //是否显示提醒按钮
            listItemView.remind_button.setVisibility(View.GONE);
            //是否显示倒计时布局
            listItemView.daojishi_layout.setVisibility(View.GONE);
            listItemView.jieshu_layout.setVisibility(View.VISIBLE);
            //结束时间文本地址
            calcJieShuShi(listItemView, nowDate, endDate);
        }
        return convertView;
    }

    /**
     * 计算结束时间并显示
     * @param listItemView
     * @param nowDate
     * @param endDate
     */
    private void calcJieShuShi(ListItemView listItemView, long nowDate, long endDate) {
        // Shows the time left in the largest whole unit, truncated. Example: 90,000,000 ms gives 1
        // day; 5,400,000 ms gives 0 days and then 1 hour; anything under a second gives 0 seconds.
        long temp = endDate - nowDate;
        long day = temp/(1000*60*60*24);
        if(day>0) {
            listItemView.goods_local_text.setText("还有" + day + "天"+"结束");
            return;
        }
        long hour = temp/(1000*60*60);
        if(hour>0) {
            listItemView.goods_local_text.setText("还有" + hour + "小时"+"结束");
            return;
        }
        long min = temp/(1000*60);
        if(min>0) {
            listItemView.goods_local_text.setText("还有" + min + "分钟"+"结束");
            return;
        }
        long sec = temp/1000;
        listItemView.goods_local_text.setText("还有" + sec + "秒"+"结束");
    }

    /**
     * 发送延时消息，每秒执行一次
     * @param what 0=倒计时，1=结束时间
     * @param listItemView
     * @param date1 此时时间
     * @param date2 开始时间/结束时间
     */
    private void sendCalcMessage(int what, ListItemView listItemView,long date1,long date2){
        // The holder goes in obj so that removeMessages in getView can cancel this row's chain.
        // The two times go in the Bundle because each handled message carries them forward.
        Message msg = new Message();

        msg.what = 0;
        msg.obj = listItemView;
        Bundle data = new Bundle();
        data.putLong("time",date1);
        data.putLong("time2",date2);
        msg.setData(data);

        // The handler never reads the clock again; it adds 1000 ms to the stored time, so the
        // shown value moves by exactly one second per message.
        calcHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 计算倒计时并显示
     * @param listItemView
     * @param nowDate
     * @param startDate
     */
    private void calcDaoJiShi(ListItemView listItemView, long nowDate, long startDate) {
        // Hours are not capped at 24, so a start two days away shows 48. Example: 3,725,000 ms
        // left gives hour 1, min 62 - 60 = 2 and sec 3725 - 3600 - 120 = 5.
        long hour = (startDate - nowDate) / (1000 * 60 * 60);
        long min = (startDate - nowDate) / (1000 * 60) - hour * 60;
        long sec = (startDate - nowDate) / 1000 - hour * 60 * 60 - min * 60;

        listItemView.goods_hour.setText(String.valueOf(hour));
        listItemView.goods_min.setText(String.valueOf(min));
        listItemView.goods_sed.setText(String.valueOf(sec));
    }

    /**
     * 计算相隔时间的Handler
     */
    Handler calcHandler = new Handler() {
        // The handler is built with the no-argument constructor, so it runs on the looper of the
        // thread that creates the adapter; since it touches row views, that thread has to be the
        // UI thread.
        @Override
        public void handleMessage(Message msg) {
            ListItemView listItemView = (ListItemView) msg.obj;
            //消息延时一秒送达，当前时间向前推进一秒
            long nowDate = msg.getData().getLong("time") + 1000L;
            long startDate = msg.getData().getLong("time2");
            switch (msg.what) {
                case 0:
                    // At the start the rows are bound again, so this one shows the running state.
                    if (nowDate >= startDate) {
                        notifyDataSetChanged();
                        // Breaking before sendCalcMessage ends this row's chain of messages; the
                        // rebind that follows reaches getView, which finds the sale running.
                        break;
                    }
                    //倒计时
                    calcDaoJiShi(listItemView, nowDate, startDate);
                    //继续发送延时消息
                    sendCalcMessage(0,listItemView,nowDate,startDate);
                    break;
                case 1:
                    //结束时间
                    calcJieShuShi(listItemView, nowDate, startDate);
                    //继续发送延时消息
                    sendCalcMessage(1, listItemView,nowDate,startDate);
                    break;
            }
        }
    };
}
