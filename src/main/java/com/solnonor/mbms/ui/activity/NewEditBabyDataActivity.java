package com.solnonor.mbms.ui.activity;

import com.solnonor.yueshi.R;

/**
 * The growth-record editor opened from the records tab (HealthManagerFragment, request 12315):
 * it always edits all three values of the date, in its own layout.
 */
public class NewEditBabyDataActivity extends EditBabyDataActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.new_activity_editbaby_data;
	}
}
