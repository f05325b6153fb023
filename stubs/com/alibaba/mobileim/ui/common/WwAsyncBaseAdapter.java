// Stand-in for the Alibaba OpenIM SDK's WwAsyncBaseAdapter: a list adapter whose slow work (head pictures) is
// started by loadAsyncTask, which the list's owner calls once the rows are laid out.
package com.alibaba.mobileim.ui.common;

import android.widget.BaseAdapter;

public abstract class WwAsyncBaseAdapter extends BaseAdapter {
	public abstract void loadAsyncTask();
}
