package com.solnonor.mbms.se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also provides header views and header ids for sticky headers.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Positions returning equal ids are grouped under one shared header.
     */
    long getHeaderId(int position);

}
