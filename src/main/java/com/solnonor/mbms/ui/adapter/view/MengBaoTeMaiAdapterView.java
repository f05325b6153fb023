/*
 * Renders one flash-sale product row and moves it through three display states: not started,
 * ongoing, and ended or sold out. setData copies the item's times, favourite state and
 * notification text into fields, sizes and loads the image, fills the prices, then picks a state.
 * The not-started and ongoing states run a countdown through AppUtils.calcDaoJiShi, and its
 * callback moves the row to the next state at zero. Both the remind button and the like area
 * toggle favor_status through setRemind, which changes the row only after the server confirms. The
 * context must be a MengBaoTeMaiActivity, because several paths cast it to reach its wishlist
 * image.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.ui.activity.MengBaoTeMaiActivity;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.StringUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.mengbaotemai_list_itme)
public class MengBaoTeMaiAdapterView extends LinearLayout {

	@ViewById
	View iLikeLayout;
	@ViewById
	public TextView goods_pis2, goods_local_text, goods_jieshu_text,goods_hour;
	@ViewById
	public LinearLayout daojishi_layout;
	@ViewById
	public TextView goods_pis;
	@ViewById
	public RelativeLayout jieshu_layout;
	@ViewById
	public Button remind_button;
	@ViewById
	public TextView goods_min,  goods_shengyu_text;
	@ViewById
	ImageView iLikeImageView;
	@ViewById
	public ImageView goods_image;
	@ViewById
	public TextView  goods_name ,goods_sed;
	@ViewById
	TextView iLikeCountText;
	@ViewById
	ImageView sellout_image;
	@ViewById
	public TextView goods_text;

	int favor_status;
	int favor_count;
	public int commodity_id;
	long startTime, endTime;
	boolean isSellOut;
	AlarmManager alarmMgmt;
	List<Map<String, Object>> remindData;
	String title, notif_title, notif_text;

	public MengBaoTeMaiAdapterView(Context context) {
		super(context);
		this.context = context;
	}

	Context context;

	/**
	 * Runs 2 s after a remind tap and reads favor_status when the message is delivered, so it sees
	 * the new value only if the server reply has already arrived.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (favor_status == 1) {
				((MengBaoTeMaiActivity) context).getWishlist_image().setVisibility(View.GONE);
			}
		}
	};

	public void setStockNum(final int stockNum) {
	}

	public void setData(HashObject hashObject) {
		Date date = new Date();
		long nowDate = date.getTime();
		// The server sends times in seconds; they are kept in milliseconds so they can be compared
		// with Date.getTime().
		this.startTime = hashObject.getLong("price_start_time") * 1000;
		this.endTime = hashObject.getLong("price_end_time") * 1000;
		this.favor_status = hashObject.getInt("favor_status");
		this.favor_count = hashObject.getInt("favor_count");
		this.commodity_id = hashObject.getInt("commodity_id");
		this.title = hashObject.getString("title");
		this.notif_title = hashObject.getString("notif_title");
		this.notif_text = hashObject.getString("notif_text_android");
		goods_name.setText(title);
		
		// Keeps the image's aspect ratio at full screen width, e.g. screen 1080, width 540, height
		// 300 gives 1080/540*300 = 600. The cast to double stops integer division from truncating
		// 1080/540 style ratios like 1080/700.
		goods_image.getLayoutParams().height = (int) ((double)(DeviceUtils.getScreenWidth(getContext())) / hashObject.getInt("width") * hashObject.getInt("height"));
		// The image URL asks for exactly the laid-out width and height computed above, so the
		// height must be set first.
		ImageUtils.setNetBitmap(goods_image,
				ImageUtils.getQiniuUrl(hashObject.getString("img"), DeviceUtils.getScreenWidth(getContext()), goods_image.getLayoutParams().height));
		goods_pis.setText("￥"+StringUtils.trimEndZero(hashObject.getDouble("price")));
		goods_pis2.setText("￥"+StringUtils.trimEndZero(hashObject.getDouble("reserve_price")));
		// The reserve price is shown struck through, next to the current price.
		goods_pis2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goods_pis2.getPaint().setAntiAlias(true);
		goods_local_text.setText("原产地·"+hashObject.getString("place"));
		iLikeCountText.setText(this.favor_count+"");
		if (favor_status == 1) {
			iLikeImageView.setImageResource(R.drawable.icon_wishlist2);
		} else {
			iLikeImageView.setImageResource(R.drawable.icon_wishlist1);
		}

		// Stock is checked before time: num 0 always leads to the sold-out branch, while a sale
		// past endTime that still has stock shows the plain ended state. With stock left and
		// endTime not passed, a start time still ahead picks the not-started state.
		if (nowDate <= endTime && hashObject.getInt("num") > 0) {// 未结束,并且还有存货
			if (nowDate < startTime) {// 未开始
				setTeMailUn();
			} else {// 进行中
				setTeMaiIng();
			}
		} else {
			if(hashObject.getInt("num") <= 0)
				isSellOut=true;
			else
				isSellOut=false;
			setTeMaiEd(isSellOut);
		}
		
		// removeMessages(0) ensures rapid repeated taps leave only one pending wishlist check.
		remind_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setRemind(MengBaoTeMaiAdapterView.this.favor_status == 0? 1:0);
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 2000);
			}
		});
		// Toggles the favourite the same way as the remind button, but without the delayed
		// wishlist check.
		iLikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setRemind(MengBaoTeMaiAdapterView.this.favor_status == 0? 1:0);
			}
		});
	}

	/**
	 * Sold out shows the overlay image and the "已结束" text and hides the like area; plain ended
	 * hides the overlay and keeps the like area visible.
	 */
	private void setTeMaiEd(boolean isSellOut) {
		remind_button.setVisibility(View.GONE);
		daojishi_layout.setVisibility(View.GONE);
		
		if(isSellOut){//售罄图
			jieshu_layout.setVisibility(View.VISIBLE);
			sellout_image.setVisibility(View.VISIBLE);
			sellout_image.setImageResource(R.drawable.icon_sellout);
			goods_jieshu_text.setVisibility(View.VISIBLE);
			goods_jieshu_text.setText("已结束");
			iLikeLayout.setVisibility(View.GONE);
		}else{//已结束->
			jieshu_layout.setVisibility(View.GONE);
			sellout_image.setVisibility(View.GONE);
			goods_jieshu_text.setVisibility(View.GONE);
			iLikeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button's label and colours follow favor_status. The countdown targets startTime and
	 * hands over to setTeMaiIng at 00:00:00, which then starts a second countdown to endTime.
	 */
	private void setTeMailUn() {
		sellout_image.setVisibility(View.GONE);
		iLikeLayout.setVisibility(View.VISIBLE);

		remind_button.setVisibility(View.VISIBLE);
		if (favor_status == 0) {// 提醒
			((MengBaoTeMaiActivity) context).getWishlist_image().setVisibility(View.GONE);
			remind_button.setBackgroundResource(R.drawable.btn_remind);
			remind_button.setTextColor(Color.parseColor("#ffffff"));
			remind_button.setText("提醒我");
		} else {
			remind_button.setBackgroundResource(R.drawable.btn_cancelremind);
			remind_button.setTextColor(Color.parseColor("#ff7e98"));
			((MengBaoTeMaiActivity) context).getWishlist_image().setVisibility(View.GONE);
			remind_button.setText("取消提醒");
		}

		daojishi_layout.setVisibility(View.VISIBLE);
		jieshu_layout.setVisibility(View.GONE);
		goods_shengyu_text.setVisibility(View.GONE);
		AppUtils.calcDaoJiShi(startTime, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject data) {
				// The callback delivers hour, min and sec separately; each is zero-padded for the
				// two-digit timer fields.
				int hour = data.getInt("hour"), min = data.getInt("min"), sec = data.getInt("sec");
				goods_hour.setText(AppUtils.fillZero(hour));
				goods_min.setText(AppUtils.fillZero(min));
				goods_sed.setText(AppUtils.fillZero(sec));
				if (hour == 0 && min == 0 && sec == 0) {// 倒计时结束，开始抢购
					setTeMaiIng();
				}
			}
		});
	}

	/**
	 * Counts down to endTime and at zero switches to the ended state with isSellOut false, since
	 * this path does not re-check stock.
	 */
	private void setTeMaiIng() {// 进行中
		goods_text.setVisibility(View.GONE);
		sellout_image.setVisibility(View.GONE);
		iLikeLayout.setVisibility(View.VISIBLE);

		remind_button.setVisibility(View.GONE);
		jieshu_layout.setVisibility(View.GONE);
		daojishi_layout.setVisibility(View.VISIBLE);
		goods_shengyu_text.setVisibility(View.VISIBLE);
		AppUtils.calcDaoJiShi(endTime, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject data) {
				int hour = data.getInt("hour"), min = data.getInt("min"), sec = data.getInt("sec");
				goods_hour.setText(AppUtils.fillZero(hour));
				goods_min.setText(AppUtils.fillZero(min));
				goods_sed.setText(AppUtils.fillZero(sec));
				if (hour == 0 && min == 0 && sec == 0) {// 已结束
					setTeMaiEd(false);
				}
			}
		});
	}
	/**
	 * A status of 1 turns the reminder on and 0 turns it off. Each tap logs an analytics event
	 * before the server call, whatever the result.
	 */
	private void setRemind(final int status) {
		Date date = new Date();
		long nowDate = date.getTime();
		if (status == 1) {
			MobclickAgent.onEvent(context, "yx_favor", "点击提醒我");
			if (startTime >= nowDate) {
				// Integer division truncates to whole minutes: a start 4 min 59 s away gives
				// 299000/1000/60 = 4, so the toast is shown instead of the wishlist image.
				if (((startTime - nowDate) / 1000 / 60) < 5) {
					ToastUtils.showLong(getContext(), "抢购马上开始，请不要离开！");
				} else {
					((MengBaoTeMaiActivity) context).getWishlist_image().setVisibility(View.VISIBLE);
				}
			}
		} else {
			MobclickAgent.onEvent(context, "yx_cancel_favor", "取消提醒我");
		}
		// The fields, the local reminder and the button change only when the reply's status is
		// true; on failure the row keeps its old state. The favourite count shown afterwards comes
		// from the reply's data object, not from the count held locally.
		RemoteTeMaiDao.setFavor(getContext(), commodity_id, status, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject ho) {
				if (ho.getBool("status")) {
					MengBaoTeMaiAdapterView.this.favor_status = status;
					// The local notification is scheduled for startTime using the stored
					// notification texts, and is cancelled when status is 0.
					AppUtils.setTeMaiRemind(context, commodity_id, startTime, notif_title, notif_text, status == 1);
					if (favor_status == 1) {

						remind_button.setText("取消提醒");
						remind_button.setBackgroundResource(R.drawable.btn_cancelremind);
						remind_button.setTextColor(Color.parseColor("#ff7e98"));
						iLikeImageView.setImageResource(R.drawable.icon_wishlist2);
						iLikeCountText.setText(ho.getHObject("data").getInt("favor_count")+"");
					} else {
						remind_button.setText("提醒我");
						remind_button.setBackgroundResource(R.drawable.btn_remind);
						remind_button.setTextColor(Color.parseColor("#ffffff"));
						((MengBaoTeMaiActivity) context).getWishlist_image().setVisibility(View.GONE);
						iLikeImageView.setImageResource(R.drawable.icon_wishlist1);
						iLikeCountText.setText(ho.getHObject("data").getInt("favor_count")+"");
					}
				}

			}
		});
	}

}
