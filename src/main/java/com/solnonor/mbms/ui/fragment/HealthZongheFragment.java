/*
 * Fills the four measurement cards of the layout from the latest stored record of each kind and
 * wires their clicks. The parallel arrays share one index i, which picks the HealthDao key, the
 * unit and the card, value and info view ids, and is also passed as babyType. refreshData needs
 * getView(), so it runs from onActivityCreated, after onCreateView has returned the layout.
 */
package com.solnonor.mbms.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.ui.activity.BabyDataListActivity;
import com.solnonor.mbms.ui.activity.YsjyActivity;
import com.solnonor.yueshi.R;

/**
 * 综合: the latest height, weight, head and BMI with their percentile and date. A card opens that
 * value's history (BabyDataListActivity, babyType 0..3); the advice row opens YsjyActivity.
 * HealthActivity.refreshAll runs onActivityCreated again, which re-reads everything.
 */
public class HealthZongheFragment extends Fragment {

	/**
	 * These five arrays must keep the same length and order, since KEYS.length bounds the loop
	 * that indexes all of them.
	 */
	private static final String[] KEYS = { HealthDao.sgKey, HealthDao.tzKey, HealthDao.twKey, HealthDao.bmiKey };
	private static final String[] UNITS = { " 厘米", " 千克", " 厘米", "" };
	private static final int[] LAYOUT_IDS = { R.id.layout_sg, R.id.layout_tz, R.id.layout_tw, R.id.layout_bmi };
	private static final int[] VALUE_IDS = { R.id.txtSgValue, R.id.txtTzValue, R.id.txtTwValue, R.id.txtBmiValue };
	private static final int[] INFO_IDS = { R.id.txtSgInfo, R.id.txtTzInfo, R.id.txtTwInfo, R.id.txtBmiInfo };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_health_zonghe, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}

	private void refreshData() {
		for (int i = 0; i < KEYS.length; i++) {
			// The listener below needs its own fixed copy of i, because the loop variable keeps
			// changing.
			final int babyType = i;
			HashObject last = HealthDao.getLastUserData(getActivity(), KEYS[i]);
			TextView value = (TextView) getView().findViewById(VALUE_IDS[i]);
			TextView info = (TextView) getView().findViewById(INFO_IDS[i]);
			if (last != null) {
				// One decimal in the default locale; for example, 3.14 with index 1 shows "3.1
				// 千克".
				value.setText(String.format("%.1f", last.getDouble("value")) + UNITS[i]);
				String rate = last.getString("ratestr");
				// With no ratestr the percentile part is dropped and only the date shows.
				info.setText((rate == null ? "" : "百分位 " + rate + "  ") + last.getString("date"));
			} else {
				value.setText("暂无数据");
				info.setText("");
			}
			// setOnClickListener replaces any earlier listener, so repeated refreshes do not stack
			// handlers.
			getView().findViewById(LAYOUT_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BabyDataListActivity.class);
					intent.putExtra("babyType", babyType);
					startActivity(intent);
				}
			});
		}
		getView().findViewById(R.id.layout_ysjy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), YsjyActivity.class));
			}
		});
	}
}
