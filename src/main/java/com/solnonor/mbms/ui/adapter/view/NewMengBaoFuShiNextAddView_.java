/*
 * Builds the product row and binds its views. build() creates the view and calls onFinishInflate,
 * which inflates the layout once and then makes the notifier call onViewChanged, where each
 * @ViewById field is looked up by id. The views stay null until this has run, so setData must come
 * after build. init_ registers the view with its own notifier by swapping the static current
 * notifier in and then restoring the previous one.
 */
package com.solnonor.mbms.ui.adapter.view;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.yueshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMengBaoFuShiNextAddView_
        extends NewMengBaoFuShiNextAddView
        implements OnViewChangedListener {

    /**
     * Guards against a second onFinishInflate call inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewMengBaoFuShiNextAddView_(Context context) {
        super(context);
        init_();
    }

    public static NewMengBaoFuShiNextAddView build(Context context) {
        NewMengBaoFuShiNextAddView_ instance = new NewMengBaoFuShiNextAddView_(context);
        // The inflation and field binding happen here, not in the constructor, so an instance made
        // only with the constructor has unbound fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.new_mengbaofushi_yushou_itme, this);
            // The lambda looks ids up in this view's own hierarchy, which now holds the inflated
            // layout.
            onViewChangedNotifier_.notifyViewChanged(id -> findViewById(id));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets whichever notifier is current, so ours is made current and the
        // previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns each field from the inflated layout by its id; a missing id leaves that field
        // null.
        goods_local_text = (TextView) hasViews.findViewById(R.id.goods_local_text);
        view_intent = hasViews.findViewById(R.id.view_intent);
        remind_button = (Button) hasViews.findViewById(R.id.remind_button);
        goods_pis = (TextView) hasViews.findViewById(R.id.goods_pis);
        goods_pis2 = (TextView) hasViews.findViewById(R.id.goods_pis2);
        goods_image = (ImageView) hasViews.findViewById(R.id.goods_image);
        goods_name = (TextView) hasViews.findViewById(R.id.goods_name);
    }

}
