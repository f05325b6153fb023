/*
 * Binds the views of NewMengBaoTeMaiActivity2, the special-sales tab screen that HomeGroupActivity
 * loads. onCreate points the listener registry at this instance's notifier while the parent's
 * onCreate runs, then sets the layout. Every setContentView overload asks the notifier to call
 * onViewChanged, which fills the parent's view fields and then calls init.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersRefreshListView;
import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMengBaoTeMaiActivity2_
        extends NewMengBaoTeMaiActivity2
        implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity registers itself on its own notifier, then restores the previous global
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The view fields are still unset during super.onCreate, because the layout is set only
        // afterwards.
        super.onCreate(savedInstanceState);
        // Restored right after super.onCreate, so listeners that other objects register later do
        // not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_new_mengbaotemai2);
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
        // Ids absent from the layout leave their field null; init runs after all six are assigned,
        // and again on every later setContentView.
        listview = (StickyListHeadersRefreshListView) hasViews.findViewById(R.id.listview);
        refersh_layout = (RelativeLayout) hasViews.findViewById(R.id.refersh_layout);
        content_layout = (RelativeLayout) hasViews.findViewById(R.id.content_layout);
        refresh_button = (Button) hasViews.findViewById(R.id.refresh_button);
        right_button = (ImageView) hasViews.findViewById(R.id.right_button);
        wishlist_image = (ImageView) hasViews.findViewById(R.id.wishlist_image);
        init();
    }

}
