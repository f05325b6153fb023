/*
 * Lets a support Fragment be written like an activity. setContentView only records a layout id,
 * which onCreateView later inflates, and findViewById searches that inflated view. The
 * loading-dialog calls are forwarded to the hosting BaseActivity.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XFragment extends Fragment implements ILikeActivity {
	/**
	 * Layout id stored by setContentView. It must be set before onCreateView runs, because that is
	 * where it is inflated.
	 */
	int res_id;

	public BaseActivity getBaseActivity() {
		// The cast fails unless the host activity is a BaseActivity.
		return (BaseActivity) getActivity();
	}

	public Activity getContext() {
		return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(res_id, null);
	}

	@Override
	public void onStartActivityForResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void setContentView(int res_id) {
		this.res_id = res_id;
	}

	public View findViewById(int res_id) {
		// getView is null until onCreateView has returned, so this works only once the view
		// exists.
		return getView().findViewById(res_id);
	}

	public void showLoadingDialog() {
		getBaseActivity().showLoadingDialog();
	}

	public void showLoadingDialog(String text) {
		getBaseActivity().showLoadingDialog(text);
	}

	public void dismissLoadingDialog() {
		getBaseActivity().dismissLoadingDialog();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void getMessageComein(int formId, String formName) {
		
	}
}
