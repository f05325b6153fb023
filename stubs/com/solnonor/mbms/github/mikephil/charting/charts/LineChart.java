// Stands in for LineChart of MPAndroidChart 1.x (PhilJay) with the project's additions (the point-button
// hooks), copied into this package: draws the lines of a LineData over labelled axes and reports where the
// dotted points lie.
package com.solnonor.mbms.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solnonor.mbms.github.mikephil.charting.data.Entry;
import com.solnonor.mbms.github.mikephil.charting.data.LineData;
import com.solnonor.mbms.github.mikephil.charting.data.LineDataSet;
import com.solnonor.mbms.ui.activity.AddButtonClass;

import java.util.ArrayList;

/**
 * The x axis runs over the positions of the x labels (an entry's x index); the y axis spans all values
 * with a margin and round grid steps. Each label is written where a run of equal labels starts, when there
 * is room. After each layout with new data or a new size, the chart clears the point-button layout and the
 * caller's point and button lists, then calls {@link AddButtonClass#getLocation} once for every dotted
 * entry, in order, with its position in this view's coordinates (the button layout is expected to lie
 * exactly over the chart) and its index in its line.
 */
public class LineChart extends View {

	private LineData mData;
	private RelativeLayout mLayoutButtonAdd;
	private ArrayList<float[]> mChartsfs;
	private ArrayList<Button> mButtons;
	private AddButtonClass mAddButtonLis;
	/** Set when the point positions must be reported again. */
	private boolean mPointsDirty;

	private final float mDensity;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The value range shown and its grid step, worked out from the data. */
	private float mXMax;
	private float mYMin;
	private float mYMax;
	private float mYStep;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mGridPaint.setColor(Color.rgb(230, 230, 230));
		mGridPaint.setStrokeWidth(1);
		mAxisPaint.setColor(Color.rgb(180, 180, 180));
		mAxisPaint.setStrokeWidth(mDensity);
		mLabelPaint.setColor(Color.rgb(120, 120, 120));
		mLabelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(LineData data) {
		mData = data;
		computeRange();
		mPointsDirty = true;
		requestLayout();
		invalidate();
	}

	public LineData getData() {
		return mData;
	}

	/** The layout the caller adds a button to for each reported point. */
	public void setLayoutButtonAdd(RelativeLayout layout) {
		mLayoutButtonAdd = layout;
	}

	/** The caller's list of reported point positions. */
	public void setmChartsfs(ArrayList<float[]> chartsfs) {
		mChartsfs = chartsfs;
	}

	/** The caller's list of point buttons. */
	public void setbuttons1(ArrayList<Button> buttons) {
		mButtons = buttons;
	}

	public void addAddButtonLis(AddButtonClass lis) {
		mAddButtonLis = lis;
		mPointsDirty = true;
		requestLayout();
	}

	private void computeRange() {
		mXMax = 1;
		mYMin = 0;
		mYMax = 1;
		mYStep = 0.2f;
		if (mData == null) {
			return;
		}
		mXMax = Math.max(1, mData.getXVals().size() - 1);
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				mXMax = Math.max(mXMax, e.getXIndex());
			}
		}
		if (min > max) {
			return;
		}
		if (max - min < 1e-3f) {
			min -= 1;
			max += 1;
		}
		// About five grid steps of 1, 2 or 5 times a power of ten: 45..110 cm gives steps of 20.
		float raw = (max - min) / 5f;
		float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
		float step = magnitude;
		if (raw / magnitude > 5) {
			step = 10 * magnitude;
		} else if (raw / magnitude > 2) {
			step = 5 * magnitude;
		} else if (raw / magnitude > 1) {
			step = 2 * magnitude;
		}
		mYStep = step;
		mYMin = (float) Math.floor(min / step) * step;
		mYMax = (float) Math.ceil(max / step) * step;
	}

	private float contentLeft() {
		return getPaddingLeft() + 36 * mDensity;
	}

	private float contentRight() {
		return getWidth() - getPaddingRight() - 12 * mDensity;
	}

	private float contentTop() {
		return getPaddingTop() + 12 * mDensity;
	}

	private float contentBottom() {
		return getHeight() - getPaddingBottom() - 22 * mDensity;
	}

	private float pixelX(float xIndex) {
		return contentLeft() + xIndex / mXMax * (contentRight() - contentLeft());
	}

	private float pixelY(float val) {
		return contentBottom() - (val - mYMin) / (mYMax - mYMin) * (contentBottom() - contentTop());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPointsDirty = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPointsDirty && getWidth() > 0 && getHeight() > 0) {
			mPointsDirty = false;
			// Reported after this layout pass, since the caller adds views.
			post(new Runnable() {
				@Override
				public void run() {
					reportPoints();
				}
			});
		}
	}

	private void reportPoints() {
		if (mLayoutButtonAdd != null) {
			mLayoutButtonAdd.removeAllViews();
		}
		if (mButtons != null) {
			mButtons.clear();
		}
		if (mChartsfs != null) {
			mChartsfs.clear();
		}
		if (mAddButtonLis == null || mData == null) {
			return;
		}
		for (LineDataSet set : mData.getDataSets()) {
			if (!set.isDrawCirclesEnabled()) {
				continue;
			}
			ArrayList<Entry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				mAddButtonLis.getLocation(new float[] { pixelX(e.getXIndex()), pixelY(e.getVal()) }, i);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = contentLeft();
		float right = contentRight();
		float top = contentTop();
		float bottom = contentBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		// Horizontal grid lines with their values on the left.
		mLabelPaint.setTextAlign(Paint.Align.RIGHT);
		int steps = Math.round((mYMax - mYMin) / mYStep);
		for (int i = 0; i <= steps; i++) {
			float v = mYMin + i * mYStep;
			float y = pixelY(v);
			canvas.drawLine(left, y, right, y, mGridPaint);
			canvas.drawText(formatValue(v), left - 4 * mDensity, y + mLabelPaint.getTextSize() / 3, mLabelPaint);
		}
		canvas.drawLine(left, top, left, bottom, mAxisPaint);
		canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
		if (mData == null) {
			return;
		}
		// X labels where a run of equal labels starts, skipping any that would touch the one before.
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
		ArrayList<String> xVals = mData.getXVals();
		float lastEnd = -Float.MAX_VALUE;
		for (int i = 0; i < xVals.size(); i++) {
			String label = xVals.get(i);
			if (label == null || (i > 0 && label.equals(xVals.get(i - 1)))) {
				continue;
			}
			float x = pixelX(i);
			float half = mLabelPaint.measureText(label) / 2;
			if (x - half < lastEnd + 4 * mDensity || x + half > getWidth()) {
				continue;
			}
			canvas.drawText(label, x, bottom + 14 * mDensity, mLabelPaint);
			lastEnd = x + half;
		}
		for (LineDataSet set : mData.getDataSets()) {
			ArrayList<Entry> entries = set.getYVals();
			if (entries.isEmpty()) {
				continue;
			}
			mLinePaint.setColor(set.getColor());
			mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
			Path path = new Path();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				if (i == 0) {
					path.moveTo(pixelX(e.getXIndex()), pixelY(e.getVal()));
				} else {
					path.lineTo(pixelX(e.getXIndex()), pixelY(e.getVal()));
				}
			}
			canvas.drawPath(path, mLinePaint);
			if (set.isDrawCirclesEnabled()) {
				for (Entry e : entries) {
					float x = pixelX(e.getXIndex());
					float y = pixelY(e.getVal());
					mCirclePaint.setColor(set.getCircleColor());
					canvas.drawCircle(x, y, 4 * mDensity, mCirclePaint);
					mCirclePaint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, 2 * mDensity, mCirclePaint);
				}
			}
		}
	}

	/** Whole values without decimals, others with one: 60, 7.5. */
	private static String formatValue(float v) {
		if (Math.abs(v - Math.round(v)) < 1e-3f) {
			return String.valueOf(Math.round(v));
		}
		return String.format("%.1f", v);
	}
}
