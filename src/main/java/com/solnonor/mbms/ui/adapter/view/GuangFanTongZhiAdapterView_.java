package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.widget.TextView;

import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuangFanTongZhiAdapterView_
        extends GuangFanTongZhiAdapterView
        implements OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GuangFanTongZhiAdapterView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code is not inflated from XML, so build calls onFinishInflate itself to
     * inflate and bind the children.
     */
    public static GuangFanTongZhiAdapterView build(Context context) {
        GuangFanTongZhiAdapterView_ instance = new GuangFanTongZhiAdapterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.guangfantongzhi_list_itme, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot be the
            // HasViews itself; the lambda looks the children up in it.
            onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null until this runs, so setData must not be called before inflation.
        info_icon = (RoundImageView) hasViews.findViewById(R.id.info_icon);
        time_text = (TextView) hasViews.findViewById(R.id.time_text);
        context_text = (TextView) hasViews.findViewById(R.id.context_text);
        user_text = (TextView) hasViews.findViewById(R.id.user_text);
    }

}
