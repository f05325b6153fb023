/*
 * Wires TeMaiXiangQingActivity, the product-detail screen. The notifier swap in onCreate makes
 * this instance the listener that each setContentView overload reaches. onViewChanged then assigns
 * the parent's view fields, collects the buyer icons, sends six buttons' clicks to iView and calls
 * initData. upDateUIData is rerouted so the parent's update always runs on the main thread, either
 * directly or through handler_.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeMaiXiangQingActivity_
        extends TeMaiXiangQingActivity
        implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity registers itself on its own notifier, then restores the previous global
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the views and runs initData, so none of the fields are set while
        // super.onCreate runs.
        setContentView(R.layout.activity_temaixiangqing);
    }

    // Each setContentView binds the views anew. The lambda looks them up in this activity (the
    // same way as the `_` views, whose findViewById cannot implement HasViews).
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from activity_temaixiangqing leaves its field null, and a widget of
        // another type throws ClassCastException at the cast.
        zhengPinImage = (ImageView) hasViews.findViewById(R.id.zhengPinImage);
        shareImage = (ImageView) hasViews.findViewById(R.id.shareImage);
        backImage = (ImageView) hasViews.findViewById(R.id.backImage);
        scrollview = (ScrollView) hasViews.findViewById(R.id.scrollview);
        viewPager = (ViewPager) hasViews.findViewById(R.id.viewPager);
        layoutFlow = (LinearLayout) hasViews.findViewById(R.id.layoutFlow);
        daojishi_layout = (LinearLayout) hasViews.findViewById(R.id.daojishi_layout);
        daojishi_main_layout = (RelativeLayout) hasViews.findViewById(R.id.daojishi_main_layout);
        // white_layout is kept as a plain View, so it accepts any widget type.
        white_layout = hasViews.findViewById(R.id.white_layout);
        remind_button = (RelativeLayout) hasViews.findViewById(R.id.remind_button);
        remind_button_text = (TextView) hasViews.findViewById(R.id.remind_button_text);
        goods_hour = (TextView) hasViews.findViewById(R.id.goods_hour);
        goods_hour1 = (TextView) hasViews.findViewById(R.id.goods_hour1);
        goods_hour2 = (TextView) hasViews.findViewById(R.id.goods_hour2);
        goods_min = (TextView) hasViews.findViewById(R.id.goods_min);
        goods_min1 = (TextView) hasViews.findViewById(R.id.goods_min1);
        goods_sed = (TextView) hasViews.findViewById(R.id.goods_sed);
        goods_sed1 = (TextView) hasViews.findViewById(R.id.goods_sed1);
        goods_shengyu_text = (TextView) hasViews.findViewById(R.id.goods_shengyu_text);
        goods_text = (TextView) hasViews.findViewById(R.id.goods_text);
        goods_pis_baoyou = (ImageView) hasViews.findViewById(R.id.goods_pis_baoyou);
        goods_pis_zhekou = (TextView) hasViews.findViewById(R.id.goods_pis_zhekou);
        goods_name = (TextView) hasViews.findViewById(R.id.goods_name);
        goods_pis = (TextView) hasViews.findViewById(R.id.goods_pis);
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        goods_pis2 = (TextView) hasViews.findViewById(R.id.goods_pis2);
        goods_local_text = (TextView) hasViews.findViewById(R.id.goods_local_text);
        goodsNumText = (TextView) hasViews.findViewById(R.id.goodsNumText);
        goodsKuCunText = (TextView) hasViews.findViewById(R.id.goodsKuCunText);
        kefuText = (TextView) hasViews.findViewById(R.id.kefuText);
        iLikeImageView = (ImageView) hasViews.findViewById(R.id.iLikeImageView);
        userIconText = (TextView) hasViews.findViewById(R.id.userIconText);
        userIconTextBg = (RoundImageView) hasViews.findViewById(R.id.userIconTextBg);
        introduceImages = (LinearLayout) hasViews.findViewById(R.id.introduceImages);
        gouwuButton = (RelativeLayout) hasViews.findViewById(R.id.gouwuButton);
        jieshu_layout = (RelativeLayout) hasViews.findViewById(R.id.jieshu_layout);
        gouwuButton_text = (TextView) hasViews.findViewById(R.id.gouwuButton_text);
        // @ViewsById: the views found, in the order of the ids; missing ones are left out.
        imageViews = new ArrayList<RoundImageView>();
        for (int id : new int[] {R.id.userIconOne, R.id.userIconTwo, R.id.userIconThree, R.id.userIconFour, R.id.userIconFive}) {
            RoundImageView view = (RoundImageView) hasViews.findViewById(id);
            // Holds between 0 and 5 views, and indexes shift when one is missing: without
            // userIconTwo, userIconThree lands at index 1.
            if (view != null) {
                imageViews.add(view);
            }
        }
        // @Click: all six ids go to iView, which tells them apart by id.
        View.OnClickListener iViewListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The view itself is handed to iView, which needs its id to choose the action.
                TeMaiXiangQingActivity_.this.iView(view);
            }
        };
        for (int id : new int[] {R.id.remind_button, R.id.backImage, R.id.shareImage, R.id.iLikeImageView, R.id.kefuText, R.id.gouwuButton}) {
            View view = hasViews.findViewById(id);
            // Absent ids get no listener instead of failing.
            if (view != null) {
                view.setOnClickListener(iViewListener);
            }
        }
        // initData runs last, after the icon list and click listeners are in place.
        initData();
    }

    /** @UiThread(propagation = REUSE): runs at once on the main thread, else is posted to it. */
    @Override
    void upDateUIData() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // super.upDateUIData calls the parent's body, not this override, so the thread check
            // does not repeat and nothing loops.
            TeMaiXiangQingActivity_.super.upDateUIData();
            return;
        }
        // From a background thread the call returns at once, and the update runs later on the main
        // thread, in posting order with other handler_ runnables.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                TeMaiXiangQingActivity_.super.upDateUIData();
            }
        });
    }

}
