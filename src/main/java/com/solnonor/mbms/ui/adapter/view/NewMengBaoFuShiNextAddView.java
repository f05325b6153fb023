/*
 * Binds one product from the "commoditys" list of a HashObject into a row showing its title,
 * origin, current price, struck-through original price, image and a remind button. setData caches
 * favor_status, startTime and commodity_id from the chosen entry, and the click listeners read
 * them later, so setData must run before any tap. A tap on the remind button goes to setRemind,
 * which calls RemoteTeMaiDao.setFavor. Only after a successful reply does it update the button,
 * schedule or cancel the local reminder through AppUtils.setTeMaiRemind, and write favor_status
 * back into the shared list. The context is cast to NewMengBaoTeMaiActivity2 to show or hide its
 * wishlist image, and the handler hides that image again two seconds after a tap.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.ui.activity.NewMengBaoTeMaiActivity2;
import com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.StringUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

// 商品 itme
@EViewGroup(R.layout.new_mengbaofushi_yushou_itme)
public class NewMengBaoFuShiNextAddView extends RelativeLayout {

	@ViewById
	public TextView goods_name;// 商品的名字
	@ViewById
	public TextView goods_local_text;// 商品的原产地
	@ViewById
	public TextView goods_pis;// 商品的价格
	@ViewById
	public TextView goods_pis2;// 商品的原价
	@ViewById
	public ImageView goods_image;// 商品的图片
	@ViewById
	public Button remind_button;
	@ViewById
	View view_intent;
	/**
	 * Start of the sale in milliseconds: setData multiplies the server's seconds by 1000, e.g.
	 * 1500000000 becomes 1500000000000, so it can be compared with Date.getTime().
	 */
	long startTime;
	/**
	 * Read at tap time to choose the direction of the toggle; it changes only when the server
	 * confirms.
	 */
	int favor_status;// 商品的状态，1已提醒，0未提醒
	/**
	 * Cached for setRemind; the detail click handler reads its own copy from the entry instead.
	 */
	int commodity_id;
	// 控制我的按钮自动隐藏
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the image only when the reminder is on. Because the click listener restarts a
			// 2000 ms delay, an image shown by setRemind stays visible for about two seconds after
			// the last tap.
			if (favor_status == 1) {
				((NewMengBaoTeMaiActivity2) context).getWishlist_image()
						.setVisibility(View.GONE);
			}
		}
	};
	Context context;
	/**
	 * The context must be a NewMengBaoTeMaiActivity2, because setData, setRemind and the handler
	 * all cast it to that type.
	 */
	public NewMengBaoFuShiNextAddView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * index picks one entry of listItems' "commoditys" list, and every value shown comes from that
	 * entry. The same listItems is captured by the listeners so that later taps can update it.
	 */
	public void setData(final HashObject listItems, final int index) {
		goods_name.setText(listItems.getList("commoditys").get(index)
				.getString("title"));
		goods_local_text.setText(" 原产地·"
				+ listItems.getList("commoditys").get(index).getString("place"));
		goods_pis
				.setText("￥"
						+ StringUtils.trimEndZero(listItems.getList("commoditys")
								.get(index).getDouble("price")));
		goods_pis2
				.setText("￥"
						+ StringUtils.trimEndZero(listItems.getList("commoditys")
								.get(index).getDouble("reserve_price")));
		// setFlags replaces all paint flags with the strike-through flag alone, which also drops
		// anti-aliasing; the next line turns it back on.
		goods_pis2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		goods_pis2.getPaint().setAntiAlias(true);// 抗锯齿
		ImageUtils.setNetBitmap(goods_image,
				listItems.getList("commoditys").get(index).getString("img")
						.toString());
		favor_status = listItems.getList("commoditys").get(index)
				.getInt("favor_status");
		startTime = listItems.getList("commoditys").get(index)
				.getLong("price_start_time") * 1000;
		commodity_id = listItems.getList("commoditys").get(index)
				.getInt("commodity_id");
		// Both branches hide the wishlist image and use the same 20dp side padding; they differ
		// only in background drawable and label.
		if (favor_status == 0) {
			((NewMengBaoTeMaiActivity2) context).getWishlist_image()
					.setVisibility(View.GONE);
			remind_button.setPadding(DptoPx.dip2px(context, 20), 0,
					DptoPx.dip2px(context, 20), 0);
			remind_button
					.setBackgroundResource(R.drawable.tixing_fen);
			remind_button.setText(" 提醒我");
		} else {
			remind_button.setPadding(DptoPx.dip2px(context, 20), 0,
					DptoPx.dip2px(context, 20), 0);
			remind_button
					.setBackgroundResource(R.drawable.tixing_hui);
			((NewMengBaoTeMaiActivity2) context).getWishlist_image()
					.setVisibility(View.GONE);

			remind_button.setText(" 已提醒");
		}
		// favor_status is read when the button is tapped, not when the row is bound, so a second
		// tap toggles from the last confirmed state. removeMessages cancels a pending hide so that
		// quick taps restart the two-second timer.
		remind_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRemind(favor_status == 0 ? 1 : 0, listItems, index);
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 2000);
			}
		});
		view_intent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is read again at tap time. open_type 0 opens the in-app detail screen
				// with the id extra, 1 opens the SDK item page, and any other value does nothing.
				HashObject data = listItems.getList("commoditys").get(index);
				int open_type = data.getInt("open_type");
				int commodity_id = data.getInt("commodity_id");
				if (open_type == 0) {
					MobclickAgent
							.onEvent(context, "yx_detail", "进入商品详情");
					Intent intent = new Intent(context,
							TeMaiXiangQingActivity_.class);
					intent.putExtra("id", commodity_id);
					context.startActivity(intent);
				} else if (open_type == 1) {
					MobclickAgent.onEvent(
							context,
							"yx_goumai",
							"点击去购买进入淘宝详情");
					ItemService service = AlibabaSDK.getService(ItemService.class);
					// If the SDK returns no ItemService, the tap has no effect; the context is
					// cast to Activity for the SDK call.
					if ( service != null ) {
						service.showItemDetailByOpenItemId((Activity) context,
								AppUtils.getTaeTradeCallback(context), null,
								data.getString("open_iid"),
								data.getInt("shop_type"),null);
					}
				}
			}
		});
	}

	/**
	 * status is the requested new state (1 on, 0 off). Local state changes only inside the success
	 * callback, so a failed request leaves the button as it was.
	 */
	private void setRemind(final int status, final HashObject hashObject,
			final int index) {
		long time = new Date().getTime();
		if (status == 1) {
			MobclickAgent.onEvent(context, "yx_favor", "点击提醒我");
			// Applies only if the sale has not started. For example, a start 180000 ms away gives
			// 180000/1000/60 = 3, which is under 5, so the toast shows; a start 10 minutes away
			// shows the wishlist image instead.
			if (startTime >= time) {
				if ((startTime - time) / 1000 / 60 < 5) {
					ToastUtils.showLong(getContext(), "抢购马上开始，请不要离开！");
				} else {
					((NewMengBaoTeMaiActivity2) context)
							.getWishlist_image().setVisibility(View.VISIBLE);
				}
			}
		} else {
			MobclickAgent.onEvent(context, "yx_cancel_favor", "取消提醒我");
		}
		RemoteTeMaiDao.setFavor(getContext(), commodity_id, status,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						// Nothing is updated unless the response's "status" flag is true.
						if (response.getBool("status")) {
							favor_status = status;
							HashObject item = hashObject.getList("commoditys").get(index);
							// Passes the sale start time and the entry's notification title and
							// text; the last argument is true only when turning the reminder on.
							AppUtils.setTeMaiRemind(context, commodity_id, startTime, item.getString("notif_title"), item.getString("notif_text_android"), status == 1);
							if (favor_status == 1) {
								remind_button
										.setText(" 已提醒");
								remind_button.setPadding(DptoPx.dip2px(context,
										20), 0, DptoPx.dip2px(context, 20), 0);
								remind_button.setBackgroundResource(R.drawable.tixing_hui);
								HashObjectList list=hashObject.getList("commoditys");
								// Stores the new status in the shared entry so that rebinding this
								// position shows the same button state.
								list.get(index).put("favor_status", favor_status);
								hashObject.put("commoditys", list);
							} else {
								remind_button.setText(" 提醒我");
								remind_button.setPadding(DptoPx.dip2px(context,
										20), 0, DptoPx.dip2px(context, 20), 0);
								remind_button
										.setBackgroundResource(R.drawable.tixing_fen);
								((NewMengBaoTeMaiActivity2) context)
										.getWishlist_image().setVisibility(
												View.GONE);
								// Same write-back for the cancelled state, after the wishlist
								// image is hidden.
								HashObjectList list=hashObject.getList("commoditys");
								list.get(index).put("favor_status", favor_status);
								hashObject.put("commoditys", list);
							}
						}
					}
				});
	}
}
