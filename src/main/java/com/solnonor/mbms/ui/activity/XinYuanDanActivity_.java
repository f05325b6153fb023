/*
 * Binds XinYuanDanActivity's views after each setContentView. onViewChanged assigns the back
 * image, list, title and empty-state text, routes back-image clicks to backImage(), then calls
 * initData. setListData is rerouted to run the parent's version through handler_ on the main
 * thread.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XinYuanDanActivity_
        extends XinYuanDanActivity
        implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity registers itself on its own notifier, then restores the previous global
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registering while onViewChangedNotifier_ is the current notifier makes this activity the
        // one its setContentView overloads call back.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_xinyuandan);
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
        backImage = (ImageView) hasViews.findViewById(R.id.backImage);
        listview = (ListView) hasViews.findViewById(R.id.listview);
        title = (TextView) hasViews.findViewById(R.id.title);
        noTopic = (TextView) hasViews.findViewById(R.id.noTopic);
        {
            // The back image is looked up a second time for its listener; when the layout lacks
            // it, no click handler is set and the field stays null.
            View view = hasViews.findViewById(R.id.backImage);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        XinYuanDanActivity_.this.backImage();
                    }
                });
            }
        }
        // initData runs only after the four fields and the click handler are set.
        initData();
    }

    /** @UiThread: always queued on the main thread, also when called from it. */
    @Override
    public void setListData() {
        // Even on the main thread, the parent's setListData runs later, after the current message
        // finishes, so code after a setListData call still sees the list not yet updated.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The super call reaches the parent's body directly, so the posted runnable does
                // not post again.
                XinYuanDanActivity_.super.setListData();
            }
        });
    }

}
