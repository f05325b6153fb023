/*
 * Lets the user set one value on a HeadRuler and saves it under the "tw_data" key for a date.
 * onActivityCreated starts the ruler and the value label at HealthDao's last "tw_data" record, or
 * at 30 when there is none. It then adds a listener. Each ruler change resets the confirmation
 * widgets and updates the label. A confirm saves the value, sets the activity result to RESULT_OK
 * and plays a timed swap from the unit text to the save text.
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
import com.solnonor.mbms.widget.HeadRuler;
import com.solnonor.mbms.widget.OnValueChangeListener;
import com.solnonor.yueshi.R;
import com.nineoldandroids.view.ViewHelper;

public class HealthAddHeadFragment extends Fragment {

	/**
	 * These are looked up once in onActivityCreated so the listener and its delayed runnables can
	 * toggle them. onValueChanged undoes the visibility changes that onValueConfirm makes.
	 */
	TextView txtSave, txtUnit;
	DoneView doneView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_health_add_head, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		txtSave = (TextView) getView().findViewById(R.id.txtSave);
		txtUnit = (TextView) getView().findViewById(R.id.txtUnit);
		doneView = (DoneView) getView().findViewById(R.id.doneView);
		ImageView imgBaby = (ImageView) getView().findViewById(R.id.imgBaby);
		// Only a sex value of exactly 1 selects the boy image. Any other value shows the girl
		// image.
		if (User.getInstance().getSex() == 1) {
			imgBaby.setImageResource(R.drawable.baby_boy_1);
		} else {
			imgBaby.setImageResource(R.drawable.baby_girl_1);
		}

		HeadRuler ruler = (HeadRuler) getView().findViewById(R.id.rulerHead);
		HashObject ho = HealthDao.getLastUserData(getActivity(), "tw_data");
		if (ho != null) {
			// The stored double is narrowed to float for the ruler, while the label formats the
			// double to one decimal, so 35.26 shows as "35.3".
			ruler.setValue((float) ho.getDouble("value"));
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", ho.getDouble("value")));
		} else {
			// This is the starting point when no earlier record exists, and the label then reads
			// "30.0".
			ruler.setValue(30);
			((TextView) getView().findViewById(R.id.txtValue)).setText(String
					.format("%.1f", 30f));
		}
		((HeadRuler) getView().findViewById(R.id.rulerHead))
				.setOnValueChangeListener(new OnValueChangeListener() {

					@Override
					public void onValueConfirm(float value) {
						if (getActivity() != null) {
							String dateString = null;
							// A "cldate" entry in the activity's shared data chooses the date to
							// save under. Without one, the record goes under DateUtils' current
							// date string.
							if (((BaseActivity) getActivity()).getShareData()
									.get("cldate") == null) {
								dateString = DateUtils.getCurrentDateString();
							} else {
								dateString = ((BaseActivity) getActivity())
										.getShareData().getString("cldate");
							}
							HealthDao.putHealthData(getActivity(), dateString,
									"tw_data", value);

							getActivity().setResult(Activity.RESULT_OK);

							doneView.setVisibility(View.VISIBLE);
							doneView.done();

							// After a confirm, the unit text starts fading out at 650 ms and takes
							// 325 ms. At 975 ms it is hidden and the save text fades in, ending
							// near 1300 ms.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									AnimUtils.getAnim(txtUnit, "Alpha", 325,
											1.0f, 0.0f, null).start();
									;
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											txtUnit.setVisibility(View.GONE);
											txtSave.setVisibility(View.VISIBLE);
											AnimUtils.getAnim(txtSave, "Alpha",
													325, 0.0f, 1.0f, null).start();
										}
									}, 325);
								}
							}, 650);
						}
					}

					@Override
					public void onValueChanged(float oldValue, float newValue) {
						// Alpha is forced back to 1 because an earlier confirm may have faded the
						// unit text to 0.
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
