package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel built on a ScrollView: it shows offset * 2 + 1 rows, the middle row is
 * the selection, and `offset` blank rows pad both ends of the list so the first and last items can
 * reach the middle.
 *
 * Indexes: setSeletion and getSeletedIndex count from 0 in the caller's list; the index given to
 * OnWheelViewListener.onSelected counts in the padded list, so it is the caller's index plus
 * offset (with offset 1 the month list "01".."12" reports 1..12).
 */
public class ViewWheel extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#333333");
	private static final int COLOR_NORMAL = Color.parseColor("#bbbbbb");

	private LinearLayout mViews;
	private final List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mSelectedIndex = 1;
	private int mItemHeight;
	private OnWheelViewListener mOnWheelViewListener;
	private final Paint mLinePaint = new Paint();

	private int mInitialY;
	private final Runnable mScrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			if (mInitialY != newY) {
				// Still moving: look again shortly.
				mInitialY = newY;
				postDelayed(this, 50);
				return;
			}
			if (mItemHeight == 0) {
				return;
			}
			int remainder = mInitialY % mItemHeight;
			int divided = mInitialY / mItemHeight;
			if (remainder == 0) {
				mSelectedIndex = divided + mOffset;
			} else if (remainder > mItemHeight / 2) {
				smoothScrollTo(0, mInitialY - remainder + mItemHeight);
				mSelectedIndex = divided + mOffset + 1;
			} else {
				smoothScrollTo(0, mInitialY - remainder);
				mSelectedIndex = divided + mOffset;
			}
			onSeletedCallBack();
		}
	};

	public ViewWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
		mLinePaint.setColor(Color.parseColor("#dddddd"));
		mLinePaint.setStrokeWidth(Util.dpToPx(getResources(), 1));
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	/**
	 * Replaces the items and keeps the selected index; the caller moves the selection if the new
	 * list is shorter.
	 */
	public void setItems(List<String> list) {
		int selection = mItems.isEmpty() ? 0 : getSeletedIndex();
		mItems.clear();
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mItems.addAll(list);
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mViews.removeAllViews();
		for (String item : mItems) {
			mViews.addView(createView(item));
		}
		mSelectedIndex = selection + mOffset;
		refreshItemView(mSelectedIndex);
		requestLayout();
		scrollToSelection();
	}

	public void setSeletion(int position) {
		mSelectedIndex = position + mOffset;
		refreshItemView(mSelectedIndex);
		scrollToSelection();
	}

	public int getSeletedIndex() {
		return mSelectedIndex - mOffset;
	}

	public String getSeletedItem() {
		return mItems.get(mSelectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mOnWheelViewListener = listener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = Util.dpToPx(getResources(), 15);
		tv.setPadding(padding, padding, padding, padding);
		if (mItemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	private void scrollToSelection() {
		final int y = (mSelectedIndex - mOffset) * mItemHeight;
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
	}

	private void refreshItemView(int selected) {
		for (int i = 0; i < mViews.getChildCount(); i++) {
			TextView tv = (TextView) mViews.getChildAt(i);
			tv.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	private void onSeletedCallBack() {
		refreshItemView(mSelectedIndex);
		if (mOnWheelViewListener != null) {
			mOnWheelViewListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mItemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mItemHeight > 0) {
			// Highlight the row that is in the middle while the wheel moves.
			int remainder = t % mItemHeight;
			int divided = t / mItemHeight;
			refreshItemView(divided + mOffset + (remainder > mItemHeight / 2 ? 1 : 0));
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mInitialY = getScrollY();
			removeCallbacks(mScrollerTask);
			postDelayed(mScrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Lines above and below the middle row.
		float top = getScrollY() + mItemHeight * mOffset;
		float bottom = top + mItemHeight;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
