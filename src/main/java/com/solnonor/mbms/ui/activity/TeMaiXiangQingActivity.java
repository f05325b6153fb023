/*
 * Shows one flash-sale item and lets the user be reminded, buy, contact the shop or share it.
 * initData reads the item id from the launching intent and calls setData. The network callback of
 * setData fills listCommodity, listAds and listDetailImgs, then builds the image carousel and
 * binds prices, favors, detail images and the sale-state controls on the UI thread. The server
 * fields buy_status and status choose one of four layouts: bought, sold out, on sale or not
 * started; the last two run countdowns, and a countdown that reaches zero moves the screen to the
 * next state. A "paysuccess" broadcast reloads the item, and onDestroy stops the carousel handler
 * and unregisters that receiver.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.mbms.widget.ViewPagerScroller;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity(R.layout.activity_temaixiangqing)
public class TeMaiXiangQingActivity extends BaseActivity {
    
    @ViewById
    ImageView zhengPinImage;
    
    @ViewById
    ImageView shareImage;
    
    @ViewById
    ImageView backImage;
    
    @ViewById
    ScrollView scrollview;
    
    @ViewById
    ViewPager viewPager;
    
    @ViewById 
    LinearLayout layoutFlow;
    
    /** 倒计时 */
    @ViewById
    LinearLayout daojishi_layout;
    
    @ViewById
    RelativeLayout daojishi_main_layout;
    
    @ViewById
    View white_layout;
    
    @ViewById
    RelativeLayout remind_button;
    
    @ViewById
    TextView remind_button_text;
    
    @ViewById
    TextView goods_hour;
    
    @ViewById
    TextView goods_hour1;
    
    @ViewById
    TextView goods_hour2;
    
    @ViewById
    TextView goods_min;
    
    @ViewById
    TextView goods_min1;
    
    @ViewById
    TextView goods_sed;
    
    @ViewById
    TextView goods_sed1;
    
    @ViewById
    TextView goods_shengyu_text;
    
    @ViewById
    TextView goods_text;
    
    @ViewById
    ImageView goods_pis_baoyou;
    
    @ViewById
    TextView goods_pis_zhekou;
    
    /** 商品名称 */
    @ViewById
    TextView goods_name;
    
    /** 商品价格 */
    @ViewById
    TextView goods_pis;
    
    @ViewById
    TextView titleText;
    
    /** 商品原价 */
    @ViewById
    TextView goods_pis2;
    
    /** 商品产地 */
    @ViewById
    TextView goods_local_text;
    
    /** 商品销量 */
    @ViewById
    TextView goodsNumText;
    
    /** 商品库存 */
    @ViewById
    TextView goodsKuCunText;
    
    @ViewById
    TextView kefuText;
    
    /** 喜欢图片 */
    @ViewById
    ImageView iLikeImageView;
    
    /**
     * Filled in the order of the listed ids, so it holds five views; both avatar loops index it
     * from 0 to 4 and map favor i to view i.
     */
    @ViewsById({R.id.userIconOne, R.id.userIconTwo, R.id.userIconThree, R.id.userIconFour, R.id.userIconFive})
    List<RoundImageView> imageViews;
    
    /** 喜欢的人数 */
    @ViewById
    TextView userIconText;
    
    @ViewById
    RoundImageView userIconTextBg;
    
    @ViewById
    LinearLayout introduceImages;
    
    @ViewById
    RelativeLayout gouwuButton;
    
    @ViewById
    RelativeLayout jieshu_layout;
    
    @ViewById
    TextView gouwuButton_text;
    
    /**
     * Carousel entries built in setData, one per image URL, each holding img_width, img_height and
     * url; setData clears it before each rebuild.
     */
    HashObjectList listAds = new HashObjectList();
    /**
     * Item detail object from the last successful setData; the price, time, favor and trade-id
     * lookups all read from it.
     */
    HashObject listCommodity = new HashObject();
    /**
     * Users who favored the item; setCommodityData and setFavorData replace it from the server's
     * "favors" list, and only the first five feed the avatar views.
     */
    HashObjectList listFavors = new HashObjectList();
    /**
     * Detail images, each read for url, width and height when the image column is built.
     */
    HashObjectList listDetailImgs = new HashObjectList();
    
    /**
     * Origin text shown after " 原产地·" by every layout that reveals goods_local_text.
     */
    String place; 
    AlarmManager alarmMgmt;
    
    // 商品ID
    int commodity_id;
    
    List<Map<String, Object>> remindData;
    
    /** 心愿单 */
    int xinYuanDan = 0;
    
    
    /**
     * Runs once the views are injected. It records the tab flag globally, styles the title and
     * original price, starts the detail request, and registers the payment receiver that onDestroy
     * unregisters.
     */
    @AfterViews
    void initData() {
        
        Intent intent = getIntent();
        // A missing extra yields false, and a missing "id" yields 0; the same "id" extra is read
        // again by every server call below.
        boolean isThreeTab = intent.getBooleanExtra("isThreeTab", false);
        commodity_id = intent.getIntExtra("id", 0);
        // Static setting shared with other screens, overwritten each time this activity is opened.
        AppSetting.IS_THREE_TAB = isThreeTab;
        
        setKuangHuaTextType(titleText);
    
        // Strikes through the original price; setCommodityData sets the same flag again when it
        // binds that price.
        goods_pis2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        
    
        // setOverScrollMode exists from API 9, so older devices skip the call; Build.VERSION.SDK
        // is a string and is parsed first.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        setData();
        // Must be paired with the unregisterReceiver in onDestroy; each "paysuccess" broadcast
        // re-runs setData while this screen exists.
        payBroadcastReciver = new PayBroadcastReciver();
        registerReceiver(payBroadcastReciver, new IntentFilter("paysuccess"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending carousel message so the self-reposting handler stops and does not
        // touch the ViewPager after the activity is gone.
        adshandler.removeCallbacksAndMessages(null);
        unregisterReceiver(payBroadcastReciver);
    }
    
    /** 点击事件 */
    @Click( {R.id.remind_button, R.id.backImage, R.id.shareImage, R.id.iLikeImageView, R.id.kefuText, R.id.gouwuButton})
    void iView(View v) {
        // One handler for six views. The remind button and the heart both go to setRemind, so
        // either one toggles the same state.
        switch (v.getId()) {
        case R.id.remind_button:
            setRemind();
            break;
    
        /** 返回 */
        case R.id.backImage:
            finish();
            break;
    
        /** 分享 */
        case (R.id.shareImage):
            MobclickAgent.onEvent(this, "yx_share", "点击商品分享");
            // The same dialog id is used by dismissDialog and removeDialog in getShareDialog.
            showDialog(789456123);
            break;
    
        /** 关注 */
        case (R.id.iLikeImageView):
            setRemind();
            break;
    
        /** 客服 */
        case (R.id.kefuText):
            MobclickAgent.onEvent(this, "yx_kefu", "点击客服，进入淘宝详情");
    
            // Opens the item's trade page by open_iid and shop_type without any server check; if
            // the SDK service is unavailable the tap does nothing.
            ItemService itemService = AlibabaSDK.getService(ItemService.class);
            if (null != itemService) {
                itemService.showItemDetailByOpenItemId(this, AppUtils.getTaeTradeCallback(this), null, listCommodity.getString("open_iid"), listCommodity.getInt("shop_type"), null);
            }
            break;
    
        /** 购买 */
        case (R.id.gouwuButton):
            MobclickAgent.onEvent(this, "yx_goumai", "点击去购买进入淘宝详情");
    
            // Asks the server whether the item can still be bought before leaving the app. The
            // trade page opens only when status is true; otherwise the server's reason is shown
            // for a long toast.
            RemoteTeMaiDao.checkTeMai(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
                @Override
                public void callback(HashObject ho) {
                    if (ho.getBool("status")) {
    
                        ItemService itemService = AlibabaSDK.getService(ItemService.class);
                        if (null != itemService) {
                            itemService.showItemDetailByOpenItemId(TeMaiXiangQingActivity.this, AppUtils.getTaeTradeCallback(TeMaiXiangQingActivity.this), null,
                                    listCommodity.getString("open_iid"), listCommodity.getInt("shop_type"), null);
                        }
                    } else {
                        toast(ho.getString("reason"), Toast.LENGTH_LONG);
                    }
                }
            });
            break;
        }
    }
    
    /** 提醒我 */
    private void setRemind() {
        // Toggles the reminder state xinYuanDan between 0 and 1, updates the heart and remind
        // button at once, then posts the new value to the server; only on success is the local
        // alarm set or cleared and the favor list reloaded.
        Date curDate = new Date();
        long now = curDate.getTime();
        long startTime = listCommodity.getLong("price_start_time") * 1000;
    
        // Integer minutes until price_start_time, checked only when turning the reminder on. With
        // 270000 ms left, 270000/1000/60 = 4, so the toast shows; with 30000 ms left the result is
        // 0 and it does not.
        if ((xinYuanDan == 0) && ((startTime - now) / 1000 / 60 < 5) && ((startTime - now) / 1000 / 60 > 0)) {
            ToastUtils.showLong(this, "抢购马上开始，请不要离开！");
        }
    
        // Reports RESULT_OK to the caller on every toggle, whether or not the server call later
        // succeeds.
        this.setResult(RESULT_OK);
        // Any value other than 0 or 1 changes nothing here, but the current value is still sent to
        // the server below.
        if (xinYuanDan == 0) {
            MobclickAgent.onEvent(this, "yx_favor", "点击提醒我");
            xinYuanDan = 1;
            iLikeImageView.setImageResource(R.drawable.icon_wishlist2);
            remind_button.setBackgroundResource(R.drawable.bg_buy_gray);
            remind_button_text.setText("取消提醒");
        } else if (xinYuanDan == 1) {
            MobclickAgent.onEvent(this, "yx_cancel_favor", "取消提醒我");
            xinYuanDan = 0;
            iLikeImageView.setImageResource(R.drawable.icon_wishlist1);
            remind_button.setBackgroundResource(R.drawable.bg_buy_pink);
            remind_button_text.setText("提醒我");
        }
        // Sends the already toggled xinYuanDan; the callback reads it again, so it sees whatever
        // value the field holds when the response arrives.
        RemoteTeMaiDao.setFavor(this, getIntent().getIntExtra("id", 0), xinYuanDan, new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                if (result.getBool("status")) {
                    // Passes the sale start in milliseconds with the server's notification title
                    // and text; the last argument is true when turning on and false when turning
                    // off.
                    AppUtils.setTeMaiRemind(TeMaiXiangQingActivity.this, commodity_id, listCommodity.getLong("price_start_time") * 1000,
                            listCommodity.getString("notif_title"), listCommodity.getString("notif_text_android"), xinYuanDan == 1);
                    setFavorData();
                } else {
                    toast("网络连接失败！", 2);
                }
            }
        });
    }
    
    /** 请求喜欢ui更新数据 */
    private void setFavorData() {
        // Reloads favor count and avatars after a remind toggle; on a failed status the views keep
        // their previous values.
        RemoteTeMaiDao.setCommodityFavor(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                if (result.getBool("status")) {
                    // The count comes from favor_count, not from the size of the list, so it can
                    // be larger than the five avatars shown.
                    userIconText.setText("" + result.getHObject("data").getInt("favor_count"));
    
                    // Replaces the field, so a later rebuild uses this list until setData runs
                    // again.
                    listFavors = result.getHObject("data").getList("favors");
                    // 头像
                    for (int i = 0; i < 5; i++) {
                        // The old bitmap is cleared first so a slow load never leaves the previous
                        // avatar showing. Avatar views beyond the number of favors stay empty.
                        imageViews.get(i).setImageBitmap(null);
                        // Requests each avatar from ImageUtils.getQiniuUrl at a size of 128 by
                        // 128.
                        if (i < listFavors.size()) {
                            ImageUtils.setNetBitmap(imageViews.get(i), ImageUtils.getQiniuUrl(listFavors.get(i).getString("head_url"), 128, 128));
                        }
                    }
                } else {
                    return;
                }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    public void setListHeader() {
        ArrayList<View> listviews = new ArrayList<View>();
        // Clears the dots so a reload after a payment broadcast does not add a second set.
        layoutFlow.removeAllViews();
        
        // With one image or none, the dot row is hidden; getCount below also stops the endless
        // paging for a single image.
        if (listAds.size() <= 1) {
            layoutFlow.setVisibility(View.GONE);
        }
        
        // Height is kept in proportion to the first image's size: on a 1080-pixel-wide screen, a
        // 750 by 500 image gives 1080 / 750 * 500 = 720 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(this), (int) (DeviceUtils.getScreenWidth(this) / listAds.get(0).getDouble("img_width") * listAds.get(0)
                .getDouble("img_height")));
        viewPager.setLayoutParams(layoutParams);
               
        // setOnPageChangeListener is deprecated, hence the suppression on this method; it replaces
        // any listener set by an earlier call.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Lights the dot for the real image index; with 3 dots, page 301 gives 301 % 3 =
                // 1, so the second dot is selected.
                for (int i = 0; i < layoutFlow.getChildCount(); i++) {
                    if (i == (position % layoutFlow.getChildCount())) {
                        ((ImageView)layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot1);
                    } else {
                        ((ImageView)layoutFlow.getChildAt(i)).setImageResource(R.drawable.icon_dot2);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Any scroll, including the automatic one, pushes the next auto-advance back to a
                // full 3500 delay, so a manual swipe never triggers an immediate jump.
                adshandler.removeMessages(0);
                adshandler.sendEmptyMessageDelayed(0, 3500);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        // 添加页面指示点
        for (int i = 0; i < listAds.size(); i++) {
            // One dot per image, all unselected at first; the first onPageSelected call lights the
            // right one.
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(R.drawable.icon_dot2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gap of 10 pixels to the left of each dot.
            lp.setMargins(10, 0, 0, 0);
            imgView.setLayoutParams(lp);
            layoutFlow.addView(imgView);
        }
        // A new adapter on each call, so pages built from an old listAds are not reused.
        viewPager.setAdapter(new AdsAdapter());
        viewPager.setOffscreenPageLimit(0);
        // Starts in the middle of the virtual range so the user can swipe back as well as forward;
        // with 3 images it starts at page 300, and 300 % 3 = 0 shows the first image.
        viewPager.setCurrentItem(listAds.size() * 100);
        
        // Makes page changes scroll over a duration of 1500 instead of the ViewPager default.
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(viewPager);
        // Starts the auto-advance loop; handleMessage re-posts itself, so this one message keeps
        // the carousel moving until onDestroy removes it.
        adshandler.sendEmptyMessageDelayed(0, 3500);
    }
    
    /**
     * Auto-advances the carousel by one page with animation and schedules the next advance after
     * 3500; the loop stops only when onDestroy removes its messages.
     */
    Handler adshandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            sendEmptyMessageDelayed(0, 3500);
        }
    };
    
    /** 请求商品详情数据 */
    public void setData() {
        // Loads the detail for the current user and item. On success it rebuilds listAds and
        // replaces listCommodity and listDetailImgs, then hands off to upDateUIData; on failure
        // only a toast is shown and the old data stays.
        RemoteTeMaiDao.getTeMaiDetail(this, User.getInstance().getuId(), getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject result) {
                if (result.getBool("status")) {
                    // Clears the list so a reload after a payment does not append the images a
                    // second time.
                    listAds.clear();
                    
                    listCommodity = result.getHObject("data");
                    listDetailImgs = listCommodity.getList("detail_imgs");
                    
                    // Every carousel entry copies the single img_width and img_height from "imgs",
                    // so all pages share one height ratio.
                    Object[] listAdsStrings = listCommodity.getHObject("imgs").getArray("urls");
                    for (int i = 0; i < listAdsStrings.length; i++) {
                        HashObject hashObject = new HashObject();
                        hashObject.put("img_width", listCommodity.getHObject("imgs").getInt("img_width"));
                        hashObject.put("img_height", listCommodity.getHObject("imgs").getInt("img_height"));
                        hashObject.put("url", (String)listAdsStrings[i]);
                        listAds.add(hashObject);
                    }
                    
                    // Goes through the @UiThread method because this callback may arrive off the
                    // main thread.
                    upDateUIData();
                } else {
                    toast("网络连接失败！", 2);
                }
    
            }
        });
    
    }
    
    /**
     * REUSE runs the body directly when already on the UI thread and posts it to the main thread
     * otherwise; the carousel is built before the item fields are bound.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void upDateUIData() {
        setListHeader();
        setCommodityData();
    }
    
    @SuppressLint("NewApi")
    public void setCommodityData() {
        
        // Binds the item fields and then picks the sale-state layout; it also sets xinYuanDan from
        // favor_status, so later remind toggles start from the server's state.
        goods_name.setText(listCommodity.getString("title"));
        place = listCommodity.getString("place");
        // Trims trailing zeros from the price string: "12.00" shows as "￥12", and "12.50" takes
        // the text before its last "0" and shows as "￥12.5".
        if (listCommodity.getString("price").endsWith(".00")) {
            goods_pis.setText("￥" + listCommodity.getString("price").substring(0, listCommodity.getString("price").indexOf(".")));
        } else if (listCommodity.getString("price").endsWith("0")) {
            goods_pis.setText("￥" + listCommodity.getString("price").substring(0, listCommodity.getString("price").lastIndexOf("0")));
        } else {
            goods_pis.setText("￥" + listCommodity.getString("price"));
        }
    
        // Turns on anti-aliasing next to the strike-through flag; reserve_price is trimmed by the
        // same rules as price.
        goods_pis2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        goods_pis2.getPaint().setAntiAlias(true);
        if (listCommodity.getString("reserve_price").endsWith(".00")) {
            goods_pis2.setText("￥" + listCommodity.getString("reserve_price").substring(0, listCommodity.getString("reserve_price").indexOf(".")));
        } else if (listCommodity.getString("reserve_price").endsWith("0")) {
            goods_pis2.setText("￥" + listCommodity.getString("reserve_price").substring(0, listCommodity.getString("reserve_price").lastIndexOf("0")));
        } else {
            goods_pis2.setText("￥" + listCommodity.getString("reserve_price"));
        }
    
        goodsNumText.setText("已售：" + listCommodity.getInt("saled"));
        goodsKuCunText.setText("库存：" + listCommodity.getInt("num"));
    
        // Discount in tenths shown with its first three characters: price 39.9 and reserve price
        // 99 give 0.40303 * 10 = 4.0303, shown as "4.0折".
        double d = (listCommodity.getDouble("price") / listCommodity.getDouble("reserve_price")) * 10;
        String zhekouString = String.valueOf(d).substring(0, 3);
        goods_pis_zhekou.setText(zhekouString + "折");
    
    
    
        // The free-shipping icon is hidden only when baoyou is 0; any other value shows it.
        if (listCommodity.getInt("baoyou") == 0) {
            goods_pis_baoyou.setVisibility(View.GONE);
        } else {
            goods_pis_baoyou.setVisibility(View.VISIBLE);
        }
    
        // Only 1 or 0 change the state; any other value leaves xinYuanDan and the heart icon as
        // they were.
        if (listCommodity.getInt("favor_status") == 1) {
            xinYuanDan = 1;
            iLikeImageView.setImageResource(R.drawable.icon_wishlist2);
        } else if (listCommodity.getInt("favor_status") == 0) {
            xinYuanDan = 0;
            iLikeImageView.setImageResource(R.drawable.icon_wishlist1);
        }
    
        // 喜欢 数量，头像列表
        userIconText.setText("" + listCommodity.getInt("favor_count"));
    
        // At most five avatars are loaded here, and views beyond the list size keep whatever image
        // they already had.
        listFavors = listCommodity.getList("favors");
        // 头像
        for (int i = 0; i < 5 && i < listFavors.size(); i++) {
            // One favor per avatar view, up to five.
            ImageUtils.setNetBitmap(imageViews.get(i), ImageUtils.getQiniuUrl(listFavors.get(i).getString("head_url"), 128, 128));
        }
    
        // 内容详情介绍图片
    
        introduceImages.removeAllViews();
    
        // Builds one full-width image per detail entry, with its height scaled from that entry's
        // own width and height, after removing the images of any earlier load.
        for (HashObject adObject : listDetailImgs) {
            View adsView = this.getLayoutInflater().inflate(R.layout.temaixiangqi_imageview, null);
            ImageView imgAds = (ImageView) adsView.findViewById(R.id.image);
            imgAds.setScaleType(ImageView.ScaleType.FIT_XY);
            // A 1080-pixel screen with a 640 by 960 entry gives 1080 / 640 * 960 = 1620 pixels of
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(this), (int) (DeviceUtils.getScreenWidth(this) / adObject.getDouble("width") * adObject.getDouble("height")));
            imgAds.setLayoutParams(layoutParams);
            ImageUtils.setNetBitmap(imgAds, adObject.getString("url"));
            introduceImages.addView(adsView);
        }
        
        // 开始时间（毫秒）
        long startTime = new Date().getTime() + listCommodity.getLong("start_seconds") * 1000;
        // 结束时间（毫秒）
        long endTime = listCommodity.getLong("price_end_time") * 1000;
    
        // 已抢购
        if (listCommodity.getInt("buy_status") == 1) {
            // Branch for buy_status 1: shows the buy button, hides the remind button, and shows
            // the plain layout without a countdown.
            gouwuButton.setVisibility(View.VISIBLE);
            remind_button.setVisibility(View.GONE);
            gouwuButton.setBackgroundResource(R.drawable.bg_buy_pink);
            gouwuButton_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_buy_pink), null, null, null);
    
            jieshu_layout.setVisibility(View.VISIBLE);
            goods_local_text.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_location), null, null, null);
            goods_local_text.setTextColor(Color.parseColor("#616464"));
            goods_local_text.setText(" 原产地·" + place);
            
            daojishi_main_layout.setVisibility(View.GONE);
            white_layout.setVisibility(View.VISIBLE);
        } else {
            // 抢购结束
            if (listCommodity.getInt("status") == 2) {
                // Branch for status 2: the buy button turns gray with the sold-out text and is
                // disabled, so further taps do nothing.
                remind_button.setVisibility(View.GONE);
                gouwuButton_text.setText(" 已抢光");
                gouwuButton.setBackgroundResource(R.drawable.bg_buy_gray);
                gouwuButton_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                gouwuButton.setEnabled(false);
                setTeMaiEnd();
            } else {
    
                // 抢购进行时
                if (listCommodity.getInt("status") == 1) {
                    // Branch for status 1: shows the buy button and counts down to price_end_time
                    // in milliseconds.
                    remind_button.setVisibility(View.GONE);
                    gouwuButton.setBackgroundResource(R.drawable.bg_buy_pink);
                    gouwuButton_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_buy_pink), null, null, null);
                    gouwuButton_text.setText(" 去购买");
                    setTeMaiIng(endTime);
                } else {
                    // 抢购 未开始
                    if (listCommodity.getInt("status") == 0) {
                        // Branch for status 0: swaps the buy button for the remind button, whose
                        // text and background follow favor_status, then counts down to the start
                        // time taken from start_seconds.
                        gouwuButton.setVisibility(View.GONE);
                        remind_button.setVisibility(View.VISIBLE);
    
                        if (listCommodity.getInt("favor_status") == 0) {
                            remind_button_text.setText("提醒我");
                        } else {
                            remind_button.setBackgroundResource(R.drawable.bg_buy_gray);
                            remind_button_text.setText("取消提醒");
                        }
    
                        // startTime is now plus start_seconds, so this countdown follows the
                        // server's offset and not price_start_time, which setRemind uses instead.
                        setTeMailUn(startTime, endTime);
                    } else {
                        // Any other status leaves the buttons and countdown views as the layout
                        // defines them.
                        return;
                    }
                }
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void setTeMailUn(final long startTime, final long endTime) {
        
        // Shows the countdown block and the origin line for a sale that has not started, then
        // starts the countdown toward startTime.
        daojishi_main_layout.setVisibility(View.VISIBLE);
        white_layout.setVisibility(View.GONE);
        
        daojishi_layout.setVisibility(View.VISIBLE);
        goods_shengyu_text.setVisibility(View.VISIBLE);
    
        jieshu_layout.setVisibility(View.VISIBLE);
        goods_local_text.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_location), null, null, null);
        goods_local_text.setTextColor(Color.parseColor("#616464"));
        goods_local_text.setText(" 原产地·" + place);
    
        // Each time AppUtils.calcDaoJiShi reports hour, min and sec, the digits are split one per
        // TextView; when all three reach zero the buy button replaces the remind button and the
        // on-sale countdown toward endTime begins.
        AppUtils.calcDaoJiShi(startTime, new BizCallback<HashObject>() {
    
            @Override
            public void callback(HashObject data) {
                int hour = data.getInt("hour");
                int min = data.getInt("min");
                int sec = data.getInt("sec");
                
                String hourText = AppUtils.fillZero(hour);
                String minText = AppUtils.fillZero(min);
                String secText = AppUtils.fillZero(sec);
    
                // When the padded hour text has three characters, the third hour digit view is
                // shown; otherwise it is hidden and only two digits are used.
                if (AppUtils.fillZero(hour).length() == 3) {
                    goods_hour2.setVisibility(View.VISIBLE);
                    goods_hour.setText(hourText.subSequence(0, 1));
                    goods_hour1.setText(hourText.subSequence(1, 2));
                    goods_hour2.setText(hourText.subSequence(2, 3));
                } else {
                    goods_hour2.setVisibility(View.GONE);
                    goods_hour.setText(hourText.subSequence(0, 1));
                    goods_hour1.setText(hourText.subSequence(1, 2));
                }
                goods_min.setText(minText.subSequence(0, 1));
                goods_min1.setText(minText.subSequence(1, 2));
                goods_sed.setText(secText.subSequence(0, 1));
                goods_sed1.setText(secText.subSequence(1, 2));
                // Only an exact 0:0:0 switches state, so the change happens once, on the callback
                // that reports zero.
                if (hour == 0 && min == 0 && sec == 0) {
                    remind_button.setVisibility(View.GONE);
                    gouwuButton.setVisibility(View.VISIBLE);
                    setTeMaiIng(endTime);
                }
            }
        });
    }
    
    /**
     * Final layout: hides the countdown and shows the origin line; the buttons are set by the
     * caller or were set earlier.
     */
    @SuppressLint("NewApi")
    private void setTeMaiEnd() {
        daojishi_main_layout.setVisibility(View.GONE);
        white_layout.setVisibility(View.VISIBLE);
    
        daojishi_layout.setVisibility(View.GONE);
        jieshu_layout.setVisibility(View.VISIBLE);
        
        goods_local_text.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_location), null, null, null);
        goods_local_text.setTextColor(Color.parseColor("#616464"));
        goods_local_text.setText(" 原产地·" + place);
    }
    
    /** 开始抢购 */
    @SuppressLint("NewApi")
    private void setTeMaiIng(final long endTime) {
        // Switches the layout to the on-sale state and counts down to endTime using the same digit
        // split as setTeMailUn.
        goods_text.setText("");
        daojishi_main_layout.setVisibility(View.GONE);
        white_layout.setVisibility(View.VISIBLE);
        jieshu_layout.setVisibility(View.VISIBLE);
        
        goods_local_text.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_location), null, null, null);
        goods_local_text.setTextColor(Color.parseColor("#616464"));
        goods_local_text.setText(" 原产地·" + place);
        
        
        daojishi_layout.setVisibility(View.GONE);
        goods_shengyu_text.setVisibility(View.GONE);
         
        // The digit views are updated in this state too, but the countdown block that holds them
        // was hidden just above.
        AppUtils.calcDaoJiShi(endTime, new BizCallback<HashObject>() {
    
            @Override
            public void callback(HashObject data) {
                int hour = data.getInt("hour");
                int min = data.getInt("min");
                int sec = data.getInt("sec");
    
                String hourText = AppUtils.fillZero(hour);
                String minText = AppUtils.fillZero(min);
                String secText = AppUtils.fillZero(sec);

                if (AppUtils.fillZero(hour).length() == 3) {
                    goods_hour2.setVisibility(View.VISIBLE);
                    goods_hour.setText(hourText.subSequence(0, 1));
                    goods_hour1.setText(hourText.subSequence(1, 2));
                    goods_hour2.setText(hourText.subSequence(2, 3));
                } else {
                    goods_hour2.setVisibility(View.GONE);
                    goods_hour.setText(hourText.subSequence(0, 1));
                    goods_hour1.setText(hourText.subSequence(1, 2));
                }
                goods_min.setText(minText.subSequence(0, 1));
                goods_min1.setText(minText.subSequence(1, 2));
                goods_sed.setText(secText.subSequence(0, 1));
                goods_sed1.setText(secText.subSequence(1, 2));

                // Reaching 0:0:0 moves the screen to the ended layout; the buy button is not
                // disabled here.
                if (hour == 0 && min == 0 && sec == 0) {
                    setTeMaiEnd();
                }
            }
        });
    }
    
    /**
     * Writes the remaining time using the largest unit that is at least one: a difference of
     * 5,400,000 ms gives 0 days and then 1 hour, so "还有1小时结束"; under a minute it falls through to
     * whole seconds, which may be 0.
     */
    private void calcJieShuShi(long time, long endTime) {
        long diff = endTime - time;
        long day = diff / (24 * 60 * 60 * 1000);
        if (day > 0) {
            goods_local_text.setText("还有" + day + "天结束");
        } else {
            long hour = (diff / (60 * 60 * 1000));
            if (hour > 0) {
                goods_local_text.setText("还有" + hour + "小时结束");
            } else {
                long min = (diff / (60 * 1000));
                if (min > 0) {
                    goods_local_text.setText("还有" + min + "分钟结束");
                } else {
                    long sec = (diff / (1000));
                    goods_local_text.setText("还有" + sec + "秒结束");
                }
            }
        }
    }
    
    /**
     * Carousel adapter that makes the pages look endless by mapping a large virtual position onto
     * listAds with a modulo.
     */
    class AdsAdapter extends PagerAdapter {
        
        public AdsAdapter() {
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Virtual position to real index: with 3 images, page 3001 maps to 3001 % 3 = 2.
            int i = position % listAds.size();
            View adsView = TeMaiXiangQingActivity.this.getLayoutInflater().inflate(R.layout.temaixiangqi_imageview, null);
            ImageView imgAds = (ImageView) adsView.findViewById(R.id.image);
            imgAds.setImageResource(R.drawable.load_pic_not_oom);
            imgAds.setScaleType(ImageView.ScaleType.FIT_XY);
                
            // Each page uses the same width-scaled height as setListHeader, showing a placeholder
            // until the network image loads.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(TeMaiXiangQingActivity.this),
                    (int) (DeviceUtils.getScreenWidth(TeMaiXiangQingActivity.this) / listAds.get(i).getDouble("img_width") * listAds.get(i).getDouble("img_height")));
            imgAds.setLayoutParams(layoutParams1);
            
            ImageUtils.setNetBitmap(imgAds, listAds.get(i).getString("url"));
            container.addView(adsView);
            return adsView;
        }
        
        @Override
        public int getCount() {
            // 1000 pages per image when there are several, for endless swiping; with one image
            // there is a single page and nothing to scroll to.
            return (listAds.size() > 1 ? listAds.size() * 1000 : listAds.size());
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page only if it is still inside the container, so a page already
            // detached is skipped.
            View view = (View) object;
            if (container.indexOfChild(view) != -1) {
                container.removeView(view);
            }
        }
        
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are identified by the view itself, which instantiateItem returns as the key.
            return view == obj;
        }
        
    }
    
    /** 支付成功的广播接收者 */
    private class PayBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the item after a payment so stock, sales and buy state are fetched again.
            if (intent.getAction().equals("paysuccess")) {
                setData();
            }
        }
    }
    
    /**
     * Created in initData and unregistered in onDestroy.
     */
    PayBroadcastReciver payBroadcastReciver;
    
    /**
     * Builds the share dialog with one listener per target; each one starts its share and then
     * dismisses the dialog.
     */
    @Override
    public Dialog getShareDialog() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeDialog after dismissDialog drops the activity's cached dialog, so the next
                // showDialog with this id builds a new one.
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
    
        mShareDialog.getmWeixinHaoyou().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeixinHaoyou();
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
    
        mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeixin();
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
        mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSinaWeibo();
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
    
        mShareDialog.getmQQShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQFriend();
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
    
        mShareDialog.getmQQKongJianShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQZone();
                dismissDialog(789456123);
                removeDialog(789456123);
            }
        });
        return mShareDialog;
    }
    
    /**
     * Share to a WeChat friend: fetches share data for the item, then maps the server's title,
     * desc, tinyurl and icon to the title, content, linkurl and imageuri keys that BaiduSocial
     * reads.
     */
    private void shareWeixinHaoyou() {
        RemoteTeMaiDao.share(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject data) {
                HashObject hoContent = new HashObject();
                // The callback reads the response without checking status; it only takes the
                // fields under "data".
                hoContent.put("title", data.getHObject("data").getString("title"));
                hoContent.put("content", data.getHObject("data").getString("desc"));
                hoContent.put("linkurl", data.getHObject("data").getString("tinyurl"));
                hoContent.put("imageuri", data.getHObject("data").getString("icon"));
                BaiduSocial.shareWeixinHaoyou(TeMaiXiangQingActivity.this, hoContent, null);
            }
        });
    }
    
    /**
     * Share to WeChat Moments, with the same server request and field mapping as
     * shareWeixinHaoyou.
     */
    private void shareWeixin() {
        RemoteTeMaiDao.share(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject data) {
                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getHObject("data").getString("title"));
                hoContent.put("content", data.getHObject("data").getString("desc"));
                hoContent.put("linkurl", data.getHObject("data").getString("tinyurl"));
                hoContent.put("imageuri", data.getHObject("data").getString("icon"));
                BaiduSocial.shareWeixin(TeMaiXiangQingActivity.this, hoContent, null);
    
            }
        });
    
    }
    
    /**
     * Share to Sina Weibo, with the same request and field mapping as the other share methods.
     */
    private void shareSinaWeibo() {
        RemoteTeMaiDao.share(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject data) {
                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getHObject("data").getString("title"));
                hoContent.put("content", data.getHObject("data").getString("desc"));
                hoContent.put("linkurl", data.getHObject("data").getString("tinyurl"));
                hoContent.put("imageuri", data.getHObject("data").getString("icon"));
                BaiduSocial.shareSinaWeibo(TeMaiXiangQingActivity.this, hoContent, null);
            }
        });
    }
    
    /**
     * Share to a QQ friend, with the same request and field mapping as the other share methods.
     */
    private void shareQQFriend() {
        RemoteTeMaiDao.share(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject data) {
                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getHObject("data").getString("title"));
                hoContent.put("content", data.getHObject("data").getString("desc"));
                hoContent.put("linkurl", data.getHObject("data").getString("tinyurl"));
                hoContent.put("imageuri", data.getHObject("data").getString("icon"));
    
                BaiduSocial.shareQQFriend(TeMaiXiangQingActivity.this, hoContent, null);
            }
        });
    
    }
    
    
    /**
     * Share to QQ Zone, with the same request and field mapping as the other share methods.
     */
    private void shareQQZone() {
        RemoteTeMaiDao.share(this, getIntent().getIntExtra("id", 0), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject data) {
                HashObject hoContent = new HashObject();
                hoContent.put("title", data.getHObject("data").getString("title"));
                hoContent.put("content", data.getHObject("data").getString("desc"));
                hoContent.put("linkurl", data.getHObject("data").getString("tinyurl"));
                hoContent.put("imageuri", data.getHObject("data").getString("icon"));
                BaiduSocial.shareQZone(TeMaiXiangQingActivity.this, hoContent, null);
            }
        });
    
    
    }
}
