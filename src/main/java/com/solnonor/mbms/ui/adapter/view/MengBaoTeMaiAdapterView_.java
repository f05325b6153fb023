/*
 * Subclass that inflates the product row layout into itself and binds each annotated view field by
 * id. The constructor registers the instance with its own change notifier. build() then calls
 * onFinishInflate, which inflates the layout once and notifies that notifier, and that makes
 * onViewChanged assign the fields. Callers should create rows through build() so the fields are
 * set before setData uses them.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MengBaoTeMaiAdapterView_
    extends MengBaoTeMaiAdapterView
    implements OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs both from build() and from
     * framework inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MengBaoTeMaiAdapterView_(Context context) {
        super(context);
        init_();
    }

    public static MengBaoTeMaiAdapterView build(Context context) {
        MengBaoTeMaiAdapterView_ instance = new MengBaoTeMaiAdapterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.mengbaotemai_list_itme, this);
            // Ids are looked up within this view's own hierarchy, so each row binds its own child
            // views.
            onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
        }
        // The parent's onFinishInflate is always called, including on the second call, as Android
        // requires.
        super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is swapped in only while this view registers, then restored, so
        // views being built at the same time keep their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in the layout; findViewById returns null for
        // an id the layout does not contain.
        iLikeLayout = ((View) hasViews.findViewById(R.id.iLikeLayout));
        goods_pis2 = ((TextView) hasViews.findViewById(R.id.goods_pis2));
        goods_local_text = ((TextView) hasViews.findViewById(R.id.goods_local_text));
        goods_jieshu_text = ((TextView) hasViews.findViewById(R.id.goods_jieshu_text));
        goods_hour = ((TextView) hasViews.findViewById(R.id.goods_hour));
        daojishi_layout = ((LinearLayout) hasViews.findViewById(R.id.daojishi_layout));
        goods_pis = ((TextView) hasViews.findViewById(R.id.goods_pis));
        jieshu_layout = ((RelativeLayout) hasViews.findViewById(R.id.jieshu_layout));
        remind_button = ((Button) hasViews.findViewById(R.id.remind_button));
        goods_min = ((TextView) hasViews.findViewById(R.id.goods_min));
        goods_shengyu_text = ((TextView) hasViews.findViewById(R.id.goods_shengyu_text));
        iLikeImageView = ((ImageView) hasViews.findViewById(R.id.iLikeImageView));
        goods_image = ((ImageView) hasViews.findViewById(R.id.goods_image));
        goods_name = ((TextView) hasViews.findViewById(R.id.goods_name));
        goods_sed = ((TextView) hasViews.findViewById(R.id.goods_sed));
        iLikeCountText = ((TextView) hasViews.findViewById(R.id.iLikeCountText));
        sellout_image = ((ImageView) hasViews.findViewById(R.id.sellout_image));
        goods_text = ((TextView) hasViews.findViewById(R.id.goods_text));
    }

}
