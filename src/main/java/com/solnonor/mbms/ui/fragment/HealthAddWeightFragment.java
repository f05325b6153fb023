/*
 * Lets the user set one value on a NewWeightRuler and saves it under the "tz_data" key. The
 * initial value comes from the last "tz_data" record, or is 3 when nothing is stored. The same
 * value is written to the ruler and to a one-decimal label. The listener keeps the label in sync
 * while the ruler moves. On confirm it persists the value for the chosen date, sets RESULT_OK,
 * shows the done widget and then swaps the unit text for the save text on a 650 ms and 325 ms
 * timer.
 */
package com.solnonor.mbms.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.ui.activity.BaseActivity;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.widget.DoneView;
import com.solnonor.mbms.widget.NewWeightRuler;
import com.solnonor.mbms.widget.OnValueChangeListener;
import com.solnonor.yueshi.R;
import com.nineoldandroids.view.ViewHelper;

public class HealthAddWeightFragment extends Fragment {

	/**
	 * These are assigned in onActivityCreated and read later by the callbacks, which switch the
	 * screen between the editing state and the saved state.
	 */
	TextView txtSave, txtUnit;
	DoneView doneView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_health_add_weight, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		txtSave = (TextView) getView().findViewById(R.id.txtSave);
		txtUnit = (TextView) getView().findViewById(R.id.txtUnit);
		doneView = (DoneView) getView().findViewById(R.id.doneView);
		ImageView imgBaby = (ImageView) getView().findViewById(R.id.imgBaby);
		// The boy image is used for a sex of 1 only, and the girl image for every other value.
		if (User.getInstance().getSex() == 1) {
			imgBaby.setImageResource(R.drawable.baby_boy_1);
		} else {
			imgBaby.setImageResource(R.drawable.baby_girl_1);
		}

		NewWeightRuler ruler = (NewWeightRuler) getView().findViewById(
				R.id.rulerWeight);
		HashObject ho = HealthDao.getLastUserData(getActivity(), "tz_data");
		if (ho != null) {
			// The ruler takes a float cast of the stored double, and the label formats the double,
			// so 3.25 becomes "3.3" or "3.2" depending on the exact binary value.
			ruler.setValue((float) ho.getDouble("value"));
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", ho.getDouble("value")));
		} else {
			// With no prior record, the ruler starts at 3 and the label at "3.0".
			ruler.setValue(3);
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", 3f));
		}
		ruler.setOnValueChangeListener(new OnValueChangeListener() {

			@Override
			public void onValueConfirm(float value) {
				if (getActivity() != null) {
					String dateString = null;
					// A non-null "cldate" entry overrides today's date, so a value can be recorded
					// for another day.
					if (((BaseActivity) getActivity()).getShareData().get(
							"cldate") == null) {
						dateString = DateUtils.getCurrentDateString();
					} else {
						dateString = ((BaseActivity) getActivity())
								.getShareData().getString("cldate");
					}
					HealthDao.putHealthData(getActivity(), dateString,
							"tz_data", value);

					getActivity().setResult(Activity.RESULT_OK);

					doneView.setVisibility(View.VISIBLE);
					// The done widget is made visible before done() runs. onValueChanged later
					// calls reset() on it.
					doneView.done();

					// The unit text fades from alpha 1 to 0 between 650 and 975 ms after the
					// confirm. The save text is then shown and fades from 0 to 1 by about 1300 ms.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							AnimUtils.getAnim(txtUnit, "Alpha", 325, 1.0f,
									0.0f, null).start();
							;
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									txtUnit.setVisibility(View.GONE);
									txtSave.setVisibility(View.VISIBLE);
									AnimUtils.getAnim(txtSave, "Alpha", 325,
											0.0f, 1.0f, null).start();
								}
							}, 325);
						}
					}, 650);
				}
			}

			@Override
			public void onValueChanged(float oldValue, float newValue) {
				// Visibility and alpha are both restored because the fade-out animates alpha and
				// the later runnable sets the unit text to GONE.
				txtUnit.setVisibility(View.VISIBLE);
				ViewHelper.setAlpha(txtUnit, 1);
				doneView.reset();
				txtSave.setVisibility(View.GONE);

				((TextView) getView().findViewById(R.id.txtValue))
						.setText(String.format("%.1f", newValue));
			}
		});
	}
}
