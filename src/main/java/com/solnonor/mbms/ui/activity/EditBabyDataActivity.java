/*
 * Data moves through two dates: mOldDate is the record that was opened and mDate is where the
 * values go. init shows only the rows isEdited allows and loads mOldDate's values. The date dialog
 * changes mDate and, if that date has a record, loads its values. save checks the input and, if
 * the date changed, first removes the edited values from mOldDate, then writes them under mDate.
 * Save and delete both end in done, which starts the upload and closes the screen.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

import java.text.ParseException;

/**
 * Edits the growth record of one date ("dataString", yyyy-MM-dd). "babyType" 1, 2 or 3 edits only
 * the height, weight or head value; without it all three are edited, as for a new record. Saving
 * under another date moves the edited values there. Save and delete send the records to the server
 * and set RESULT_OK and AppSetting.IS_UPDATA_BABY_EDIT_INFO, so the history lists reload.
 */
public class EditBabyDataActivity extends BaseActivity {

	/**
	 * KEYS and NAMES are parallel to mLayouts and mEdits: the same index i names the same measure
	 * in all four arrays, so babyType k works on index k - 1.
	 */
	private static final String[] KEYS = { HealthDao.sgKey, HealthDao.tzKey, HealthDao.twKey };
	private static final String[] NAMES = { "身高", "体重", "头围" };

	private ImageView mBackImage;
	private TextView mSaveButton, mDeleteButton, mDateText;
	private View[] mLayouts = new View[3];
	private EditText[] mEdits = new EditText[3];

	/** 0 edits all three values, 1..3 only KEYS[babyType - 1]. */
	int babyType;
	/** The date the record was opened with, and the date it is saved under. */
	String mOldDate, mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		init();
	}

	protected int getLayoutId() {
		return R.layout.activity_editbaby_data;
	}

	public void init() {
		// A missing extra gives 0, which edits all three values.
		babyType = getIntent().getIntExtra("babyType", 0);
		mOldDate = getIntent().getStringExtra("dataString");
		if (mOldDate == null) {
			// With no date passed in, the record opens for today.
			mOldDate = DateUtils.getCurrentDateString();
		}
		// Both dates start equal, so save moves values only if the user picks another day.
		mDate = mOldDate;

		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSaveButton = (TextView) findViewById(R.id.save_button);
		mDeleteButton = (TextView) findViewById(R.id.delete_button);
		mDateText = (TextView) findViewById(R.id.txtDate);
		mLayouts[0] = findViewById(R.id.sg_layout);
		mLayouts[1] = findViewById(R.id.tz_layout);
		mLayouts[2] = findViewById(R.id.tw_layout);
		mEdits[0] = (EditText) findViewById(R.id.edit_sg);
		mEdits[1] = (EditText) findViewById(R.id.edit_tz);
		mEdits[2] = (EditText) findViewById(R.id.edit_tw);

		KangHuaTextView title = (KangHuaTextView) findViewById(R.id.title_text);
		// For example, babyType 2 gives the title NAMES[1], "体重".
		title.setText(babyType == 0 ? "成长记录" : NAMES[babyType - 1]);
		for (int i = 0; i < 3; i++) {
			mLayouts[i].setVisibility(isEdited(i) ? View.VISIBLE : View.GONE);
		}
		// 删除只对已有的记录
		mDeleteButton.setVisibility(HealthDao.isHasDate(this, mOldDate) ? View.VISIBLE : View.GONE);
		showDate();
		showValues(mOldDate);

		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSaveButton.setOnClickListener(butLis);
		mDeleteButton.setOnClickListener(butLis);
		mDateText.setOnClickListener(butLis);
	}

	private boolean isEdited(int index) {
		// babyType 0 makes this true for every index; babyType 3 makes it true only for index 2.
		return babyType == 0 || babyType == index + 1;
	}

	private void showDate() {
		mDateText.setText("测量日期：" + mDate + " >");
	}

	/**
	 * Puts the values stored for date into the edited fields; an unrecorded value stays empty.
	 */
	private void showValues(String date) {
		for (int i = 0; i < 3; i++) {
			if (isEdited(i)) {
				Double value = HealthDao.getHealthValue(this, date, KEYS[i]);
				mEdits[i].setText(value == null ? "" : String.format("%.1f", value));
			}
		}
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.txtDate:
				// mDate is yyyy-MM-dd, so the split gives the year, month and day strings the
				// dialog starts from.
				String[] ymd = mDate.split("-");
				AppUtils.createDateDialog(EditBabyDataActivity.this, ymd[0], ymd[1], ymd[2], new BizCallback<String>() {
					@Override
					public void callback(String date) {
						try {
							// The dialog returns the chosen day as yyyy年MM月dd日 text. It is parsed
							// and turned back into a date string, so the next tap can split mDate
							// again.
							mDate = DateUtils.getDateString(DateUtils.parse(date, "yyyy年MM月dd日"), false);
							showDate();
							// 该日期已有记录时显示它的数值
							if (!mDate.equals(mOldDate) && HealthDao.isHasDate(EditBabyDataActivity.this, mDate)) {
								// If the new date has no record, the fields keep what they show,
								// so those values are saved under the new date.
								showValues(mDate);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.save_button:
				save();
				break;
			case R.id.delete_button:
				if (babyType == 0) {
					// Delete always uses mOldDate, so picking another day and then deleting still
					// removes the record that was opened.
					HealthDao.deleteHealthData(EditBabyDataActivity.this, mOldDate);
				} else {
					HealthDao.deleteHealthData(EditBabyDataActivity.this, mOldDate, KEYS[babyType - 1]);
				}
				done();
				break;
			}
		}
	}

	private void save() {
		double[] values = new double[3];
		boolean hasValue = false;
		for (int i = 0; i < 3; i++) {
			if (!isEdited(i)) {
				continue;
			}
			String text = mEdits[i].getText().toString().trim();
			try {
				// An empty field becomes 0, meaning not measured. Unparsable text, such as "abc",
				// becomes -1 so that it fails the check below.
				values[i] = text.length() == 0 ? 0 : Double.parseDouble(text);
			} catch (NumberFormatException e) {
				values[i] = -1;
			}
			if (values[i] < 0) {
				CustomToast.show(this, "请输入正确的" + NAMES[i], 0);
				return;
			}
			// At least one value must be positive. With every edited field empty, all values are 0
			// and the "请输入测量数值" toast is shown.
			hasValue = hasValue || values[i] > 0;
		}
		if (!hasValue) {
			CustomToast.show(this, "请输入测量数值", 0);
			return;
		}
		// 换了日期：把原日期的数值移走
		if (!mDate.equals(mOldDate) && HealthDao.isHasDate(this, mOldDate)) {
			if (babyType == 0) {
				HealthDao.deleteHealthData(this, mOldDate);
			} else {
				// With one measure edited, only that key leaves the old date; the other two values
				// stay there.
				HealthDao.deleteHealthData(this, mOldDate, KEYS[babyType - 1]);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (isEdited(i)) {
				// An empty field is passed here as 0, like any other value.
				HealthDao.putHealthData(this, mDate, KEYS[i], values[i]);
			}
		}
		done();
	}

	private void done() {
		// The upload result is ignored, and the screen closes without waiting for it.
		HealthDao.uploadHealthData(this, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
			}
		});
		AppSetting.IS_UPDATA_BABY_EDIT_INFO = true;
		setResult(RESULT_OK);
		finish();
	}
}
