/*
 * Lets the user set one value on a HeightRuler and saves it under the "sg_data" key. The ruler and
 * the value label start from HealthDao's last "sg_data" record, or from 60 when none exists.
 * Moving the ruler resets the done state and updates the label. Confirming stores the value under
 * the "cldate" date from the activity's shared data, or under the current date when that entry is
 * absent. It then returns RESULT_OK and runs the same 650 ms and 325 ms swap from the unit text to
 * the save text.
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
import com.solnonor.mbms.widget.HeightRuler;
import com.solnonor.mbms.widget.OnValueChangeListener;
import com.solnonor.yueshi.R;
import com.nineoldandroids.view.ViewHelper;

public class HealthAddHeightFragment extends Fragment {

	/**
	 * These are shared between the two listener callbacks and the runnables posted from
	 * onValueConfirm, so they must be assigned before the ruler can report a value.
	 */
	TextView txtSave, txtUnit;
	DoneView doneView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_health_add_height, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		txtSave = (TextView) getView().findViewById(R.id.txtSave);
		txtUnit = (TextView) getView().findViewById(R.id.txtUnit);
		doneView = (DoneView) getView().findViewById(R.id.doneView);
		ImageView imgBaby = (ImageView) getView().findViewById(R.id.imgBaby);
		// Any sex value other than 1 shows the girl image.
		if (User.getInstance().getSex() == 1) {
			imgBaby.setImageResource(R.drawable.baby_boy_1);
		} else {
			imgBaby.setImageResource(R.drawable.baby_girl_1);
		}

		HeightRuler ruler = (HeightRuler) getView().findViewById(
				R.id.rulerHeight);
		HashObject ho = HealthDao.getLastUserData(getActivity(), "sg_data");
		if (ho != null) {
			ruler.setValue((float) ho.getDouble("value"));
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", ho.getDouble("value")));
		} else {
			// This default is used only when getLastUserData returns null, and the label shows
			// "60.0".
			ruler.setValue(60);
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", 60f));
		}
		ruler.setOnValueChangeListener(new OnValueChangeListener() {

			@Override
			public void onValueConfirm(float value) {
				// This check skips saving once the fragment is detached, since getActivity() would
				// return null.
				if (getActivity() != null) {
					String dateString = null;
					if (((BaseActivity) getActivity()).getShareData().get(
							"cldate") == null) {
						dateString = DateUtils.getCurrentDateString();
					} else {
						dateString = ((BaseActivity) getActivity())
								.getShareData().getString("cldate");
					}
					HealthDao.putHealthData(getActivity(), dateString,
							"sg_data", value);

					// This marks the activity result as RESULT_OK for whoever started it for a
					// result.
					getActivity().setResult(Activity.RESULT_OK);

					doneView.setVisibility(View.VISIBLE);
					doneView.done();

					// The second post is nested so the save text appears only after the unit
					// fade-out's 325 ms. That places the swap at 650 + 325 = 975 ms after the
					// confirm.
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
				// A new ruler value hides the save text and resets the done widget, so a changed
				// value is never shown as already saved.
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
