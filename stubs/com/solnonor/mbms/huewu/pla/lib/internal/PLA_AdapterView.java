// Stands in for PLA_AdapterView of the huewu PinterestLikeAdapterView library, copied into this package:
// the base of the waterfall list, with its own item-click listener type.
package com.solnonor.mbms.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * A vertically scrolling view that shows the rows of an adapter. Item clicks are reported with the
 * position of the row among all rows, header views counted first.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);
}
