/*
 * Binds a wish-list entry: image, title, raw price string, whole-yuan savings and a status line.
 * setData picks one of three states (sold out, counting down to the start, counting down to the
 * end), and calcTime writes the time left as HTML using only its largest whole unit.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.xinyuandan_list_itme)
public class XinYuanDanAdapterView extends LinearLayout {

	@ViewById
	public ImageView image;// 图片

	@ViewById
	public TextView shenqianText;// 省钱文字
	@ViewById
	public TextView goods_name;// 商品的名字
	@ViewById
	public TextView timeText;// 抢购的时间状态

	@ViewById
	public TextView goods_pis;// 商品的价格

	Context context;

	public XinYuanDanAdapterView(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(HashObject listItems) {
		ImageUtils.setNetBitmap(image, listItems.getString("img"));
		goods_name.setText(listItems.getString("title"));
		goods_pis.setText(listItems.getString("price"));
		// The savings are reserve_price minus price, cut at the decimal point, so they are
		// truncated rather than rounded: 99.0 - 59.5 = 39.5 gives "省39".
		shenqianText.setText("省"
				+ String.valueOf(
						listItems.getDouble("reserve_price")
								- listItems.getDouble("price")).substring(
						0,
						String.valueOf(
								listItems.getDouble("reserve_price")
										- listItems.getDouble("price"))
								.indexOf(".")));
		long time = new Date().getTime();
		// Server times are in seconds and are converted to milliseconds to match Date.getTime().
		long startTime = listItems.getLong("price_start_time") * 1000;
		long endTime = listItems.getLong("price_end_time") * 1000;
		// Sold out wins over any countdown: the sale has ended, or num is zero or below.
		if (time > endTime || listItems.getInt("num") <= 0) {
			timeText.setText("已抢光");
			timeText.setTextColor(Color.parseColor("#abaeb2"));
		} else {
			// Before the start, type 0 counts down to the start; otherwise type 1 counts down to
			// the end.
			if (time < startTime) {
				calcTime(time, startTime, 0);
			} else {
				calcTime(time, endTime, 1);
			}
		}
	}

	/**
	 * type 0 puts its wording after the number and type 1 before it. Units are tried from days
	 * down to minutes: for example, 5400000 ms gives 0 days and 1 hour, so the label shows "1小时".
	 */
	private void calcTime(final long time, final long calcTime, int type) {
		String timeFormat = "<font color='#ff6e8b'>%s</font>";
		String pre = "";
		String after = "";
		String other = "";
		if (type == 0) {
			pre = "";
			after = "<font color='#626466'>后开抢</font>";
			other = "马上开抢";
		} else {
			pre = "<font color='#626466'>剩余</font>";
			after = "";
			other = "马上结束";
		}
		long leftTime = calcTime - time;
		String str = "";
		long day = leftTime / (1000 * 60 * 60 * 24);
		if (day > 0) {
			str = pre + String.format(timeFormat, day + "天") + "</font>" + after;
		} else {
			long hour = leftTime / (1000 * 60 * 60);
			if (hour > 0) {
				str = pre + String.format(timeFormat, hour + "小时") + "</font>" + after;
			} else {
				long min = leftTime / (1000 * 60);
				if (min > 0) {
					str = pre + String.format(timeFormat, min + "分钟") + "</font>"
							+ after;
				} else {
					// less than a minute left
					long sec = leftTime / (1000);
					if (sec > 0) {
						str = String.format(timeFormat, other);
					}
				}
			}
		}
		timeText.setText(Html.fromHtml(str));
	}

}
