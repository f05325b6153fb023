/*
 * Connects NewMengBaoTeMaiActivity's layout to its view fields. While the parent's onCreate runs,
 * this instance's own notifier is the registry target; then activity_new_mengbaotemai is set. Each
 * of the three setContentView overloads makes the notifier call onViewChanged, which casts and
 * assigns the twelve views and finally calls init.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.mbms.widget.NoScrollListview;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMengBaoTeMaiActivity_
        extends NewMengBaoTeMaiActivity
        implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity registers itself on its own notifier, then restores the previous global
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registering while the replaced notifier is active ties this activity to
        // onViewChangedNotifier_, the notifier its setContentView overloads use.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, is what first triggers onViewChanged and
        // so init; the parent's onCreate runs before any view field is set.
        setContentView(R.layout.activity_new_mengbaotemai);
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
        // Each cast fixes the widget type the layout must use for that id, or a ClassCastException
        // follows; an id missing from the layout leaves its field null.
        tabstrip = (PagerSlidingTabStrip) hasViews.findViewById(R.id.tabstrip);
        listview = (NoScrollListview) hasViews.findViewById(R.id.listview);
        viewPager = (ViewPager) hasViews.findViewById(R.id.viewPager);
        refresh_button = (Button) hasViews.findViewById(R.id.refresh_button);
        layoutFlow = (LinearLayout) hasViews.findViewById(R.id.layoutFlow);
        main_layout = (LinearLayout) hasViews.findViewById(R.id.main_layout);
        yushou_layout = (LinearLayout) hasViews.findViewById(R.id.yushou_layout);
        yushou_text = (TextView) hasViews.findViewById(R.id.yushou_text);
        content_layout = (RelativeLayout) hasViews.findViewById(R.id.content_layout);
        refersh_layout = (RelativeLayout) hasViews.findViewById(R.id.refersh_layout);
        top_ads_layout = (RelativeLayout) hasViews.findViewById(R.id.top_ads_layout);
        right_button = (ImageView) hasViews.findViewById(R.id.right_button);
        // init is called only after every field is assigned, and runs again whenever
        // setContentView is called later.
        init();
    }

}
