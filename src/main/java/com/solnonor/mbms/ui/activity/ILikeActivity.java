package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;

/**
 * The activity callbacks a fragment that stands in for an activity (XFragment) answers, so a host
 * can hand them on: results, managed dialogs, the back key and touches.
 */
public interface ILikeActivity {

	public void onStartActivityForResult(int requestCode, int resultCode, Intent data);

	public Dialog onCreateDialog(int id);

	/**
	 * Returns true when the fragment has consumed the back key.
	 */
	public boolean onBackPressed();

	public boolean onTouchEvent(MotionEvent event);
}
