/*
 * Lets a mum edit her name, signature, head picture, birthday and delivery type, then saves them
 * to the server. onCreate binds the views, fills them from the User singleton and wires one click
 * listener. Picker and dialog results only change fields and views (mBirthString, isPoFu, and
 * mMumHeadBitmap with isChangeHead), so nothing is sent until save. Saving runs validate, then an
 * optional picture upload through QiniuUtils whose returned key feeds uploadMumInfo, then the
 * profile update. On success it refreshes the local profile, stores the birthday in config and
 * finishes with RESULT_OK.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.ui.dialog.FenMianDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.utils.PhotoSelectionAdapter;
import com.solnonor.yueshi.utils.PhotoSelectionAware;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;
import com.solnonor.yueshi.widget.ViewWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 *修改妈咪页面
 */
public class BabyMamiEditActivity extends BaseActivity implements PhotoSelectionAware{

	private ImageView mBackImage;
	private TextView mSaveButton;
	private RoundImageView mBabyInfoIcon;
	private EditText mMamiName;
	private EditText mMamiSign;
	/**
	 * Set only after a picture result arrives. It tells updateMum to upload mMumHeadBitmap first,
	 * and tells uploadMumInfo to send the new key instead of the stored head key.
	 */
	private boolean isChangeHead = false;
	private Bitmap mMumHeadBitmap;
	private TextView editBirthday;
	private TextView editPaofu;
	/**
	 * Birthday kept in the dash-separated year-month-day form that is sent to the server; the
	 * label shows the same parts joined by 年, 月 and 日.
	 */
	String mBirthString = "";
	int isPoFu = 0;	// 0顺产 1剖腹产
	/** 设置妈咪剖腹产对话框  */
	public static final int FENMIAN_DIALOG = 111;
	
	private static PhotoSelectionAdapter mPhotoSelectionAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_babymami_edit);
		init();
		initData();
		setListener();
	}
	
	/**
	 * Handles three request codes, and only when the result is RESULT_OK. The 880925 result runs
	 * rotatePhoto on the cache file and then hands that file to DeviceUtils.jianChaiPhoto with 160
	 * by 160. The 860218 result hands the returned URI to the same call. The 130822 result carries
	 * the picture that becomes the new head.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 880925) {
				File imgFile = DeviceUtils.getImageCache();
				DeviceUtils.rotatePhoto(imgFile);
				DeviceUtils.jianChaiPhoto(this, Uri.fromFile(imgFile), 160, 160);
			}
			if (requestCode == 860218) {
				DeviceUtils.jianChaiPhoto(this, data.getData(), 160, 160);
			}
			if (requestCode == 130822) {
				// Takes the bitmap from the "data" extra. When that is null, the file behind the
				// returned URI is loaded into the icon instead; either way the head is then marked
				// as changed.
				mMumHeadBitmap = (Bitmap) data.getExtras().getParcelable("data");
				if (null != mMumHeadBitmap) {
					mBabyInfoIcon.setImageBitmap(mMumHeadBitmap);
				} else {
					// 没有返回缩略图时从文件读取
					mMumHeadBitmap = ImageUtils.setLocalBitmap(mBabyInfoIcon, AppUtils.convertUriToFilePath(this, data.getData()));
				}
				isChangeHead = true;
			}
		}
	}

	public void init() {
		mBackImage = (ImageView)findViewById(R.id.back_image);
		mSaveButton = (TextView)findViewById(R.id.save_button);
		mBabyInfoIcon = (RoundImageView)findViewById(R.id.baby_info_icon);
		mMamiName = (EditText)findViewById(R.id.mami_name);
		mMamiSign = (EditText)findViewById(R.id.mami_sign);
		editBirthday = (TextView) findViewById(R.id.editBirthday);
		editPaofu = (TextView) findViewById(R.id.editPaofu);
	}
	
	/**
	 * Must run after init, because it writes into the views that init looks up.
	 */
	public void initData() {
		ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance().getMum_head_url());
		mMamiName.setText(User.getInstance().getMum_name());
		mMamiSign.setText(User.getInstance().getMum_desc());
		// A mum who skipped the guide has no birthday yet: the screen starts from today.
		mBirthString = TextUtils.isEmpty(User.getInstance().getBirthday()) ? DateUtils.getCurrentDateString() : User.getInstance().getBirthday();
		// A stored yyyy-MM-dd becomes yyyy年MM月dd日, since each replaceFirst swaps only the first
		// remaining dash. showDateDialog later splits this label on the same characters to
		// preselect its wheels.
		editBirthday.setText(mBirthString.replaceFirst("-", "年").replaceFirst("-", "月")+"日");
		// Any stored value other than 0 maps to isPoFu 1.
		if (User.getInstance().getPaofu() == 0) {
			isPoFu = 0;
			editPaofu.setText("顺产");
		} else {
			isPoFu = 1;
			editPaofu.setText("剖腹产");
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mSaveButton.setOnClickListener(butLis);
		mBabyInfoIcon.setOnClickListener(butLis);
		editBirthday.setOnClickListener(butLis);
		editPaofu.setOnClickListener(butLis);
	}
	// 更新妈妈信息
	public void updateMum() {
		// The loading dialog stays up across both network calls. When the picture upload reports
		// state false, the dialog is only dismissed, with no message, and the profile is not sent.
		// The upload has to come first because its returned key is what uploadMumInfo sends as the
		// head key.
		if (validate()) {
			showLoadingDialog("保存中...");
			if(isChangeHead){
				QiniuUtils.uploadImageToQiniu(mMumHeadBitmap, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("state")){
							uploadMumInfo(response.getString("key"));
						} else {
							dismissLoadingDialog();
						}
					}
				});
			} else {
				uploadMumInfo("");
			}
		}
	}
	// 输入框验证
	private boolean validate() {
		boolean result = true;
		if (mMamiName.getText().toString() == null || mMamiName.getText().toString().equals("")) {
			CustomToast.show(this, "名字不能为空", 0);
			result = false;
		} else {
			// A head picture is required: either the user already has a head URL, or a new bitmap
			// was picked on this screen.
			String head_url = User.getInstance().getMum_head_url();
			if ((head_url == null || head_url.equals("")) && mMumHeadBitmap == null) {
				CustomToast.show(this, "请选择头像", 0);
				result = false;
			}
		}
		return result;
	}

	/**
	 * Sends "baby-picture" with either the freshly uploaded key or the user's existing head key,
	 * so an unchanged picture keeps its current key. On status true, data.profile is copied into
	 * the local user and the birthday is cached under local_baby_birthdays before RESULT_OK and
	 * finish. The finally closes the loading dialog even if parsing throws, and in that case the
	 * screen stays open. Any other status dismisses the dialog and shows a network-failure toast.
	 */
	private void uploadMumInfo(String ossObjKey) {
		String name = mMamiName.getText().toString();
		String desc = mMamiSign.getText().toString();
		RemoteUserDao.mumUpdate(BabyMamiEditActivity.this, name, desc, 
				"baby-picture", isChangeHead ? ossObjKey : User.getInstance().getMum_head_key(), mBirthString,isPoFu, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if(response.getBool("status")){
							try {
								AppUtils.updateMumProfile(response.getHObject("data").getHObject("profile"));
								AppUtils.getConfig(BabyMamiEditActivity.this).put("local_baby_birthdays", User.getInstance().getBirthday());
								
								setResult(RESULT_OK);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissLoadingDialog();
							}
						}else{
							dismissLoadingDialog();
							CustomToast.toast(BabyMamiEditActivity.this, "网络连接失败！", 0);
						}
						
					}
				});
	}
	// 创建用户信息
	private void createUserInfo() {
		// Creates the user remotely and loads the returned data as the profile, with the same
		// birthday caching and RESULT_OK finish as uploadMumInfo. The loading dialog is dismissed
		// in finally whatever the outcome.
		RemoteUserDao.create(this, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					if (obj.getBoolean("status")) {
						JSONObject data = obj.getJSONObject("data");
						AppUtils.loadUserProfile(BabyMamiEditActivity.this, data);
						AppUtils.getConfig(BabyMamiEditActivity.this).put("local_baby_birthdays", User.getInstance().getBirthday());
						setResult(RESULT_OK);
						finish();
					} else {
						CustomToast.toast(BabyMamiEditActivity.this, getResources().getString(R.string.network_err), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissLoadingDialog();
				}
			}
		});
	}
	/**
	 * Back leaves without saving anything edited. Save trims the name before its empty check, and
	 * also requires NetUtils.isConnected before calling updateMum.
	 */
	class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_button:
				if (mMamiName.getText().toString() == null || mMamiName.getText().toString().trim().equals("")) {
					CustomToast.show(BabyMamiEditActivity.this, "妈妈名字不能为空！", 0);
				} else if (NetUtils.isConnected(BabyMamiEditActivity.this, true)){
					updateMum();
				}
				break;
			case R.id.baby_info_icon:
				DeviceUtils.getPhotoFronChooseAction(BabyMamiEditActivity.this);
				break;
			case R.id.editPaofu:
				// This is a managed dialog: the first showDialog builds it through onCreateDialog.
				// Each option in getFenMianDialog calls removeDialog, so the next showDialog
				// builds a fresh FenMianDialog.
				showDialog(FENMIAN_DIALOG);
				break;
			case R.id.editBirthday:
				showDateDialog();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		mPhotoSelectionAdapter = photoSelectionAdpter;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds a bottom-anchored wheel dialog for year, month and day, preselected from the birthday
	 * label. Confirming only updates mBirthString and the label; the server gets the date on save.
	 */
	private void showDateDialog() {
		// 各个滚动控件.
		View view = getLayoutInflater().inflate(R.layout.yuezi_dialog_date, null);
		final ViewWheel mYear = (ViewWheel) view.findViewById(R.id.year);
		final ViewWheel mMonth = (ViewWheel) view.findViewById(R.id.month);
		final ViewWheel mDay = (ViewWheel) view.findViewById(R.id.day);
		TextView okBtn = (TextView) view.findViewById(R.id.okBtn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		Calendar c = Calendar.getInstance();
		int mCuryear = c.get(Calendar.YEAR);
		
		List<String> yearList = new ArrayList<String>();
		// Years run from twelve before to one after the current year, 14 entries in all. A label
		// year outside that range falls back to index 0, the oldest year.
		for (int i = mCuryear - 12; i <=  mCuryear + 1; i++) {
			yearList.add(String.valueOf(i));
		}
		mYear.setOffset(1);
		mYear.setItems(yearList);
		// The label is split on 年, 月 and 日 as written by initData and the confirm button, so its
		// format must stay in step with these splits.
		int index = yearList.indexOf(editBirthday.getText().toString().split("年")[0]);
		if (index < 0) {
			index = 0;
		}
		mYear.setSeletion(index);
		mYear.setOnWheelViewListener(new ViewWheel.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// A year change rebuilds the day list only when month "02" is selected: 29 days in
				// a leap year, 28 otherwise.
				if (mMonth.getSeletedItem().equals("02")) {
					List<String> dayList = new ArrayList<String>();
					int year = Integer.parseInt(item);
					int maxDay = 28;
					if (DateUtils.isLeapYear(year)) {
						maxDay = 29;
					}
					for (int i = 1; i <= maxDay; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0"+String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					// If the selected day index lies past the shorter list, the selection moves to
					// its last entry.
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				}
			}
		});
		
		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			// Months are two digits, for example "03", so indexOf can match the month text in the
			// label.
			if (i < 10) {
				monthList.add("0"+String.valueOf(i));
			} else {
				monthList.add(String.valueOf(i));
			}
		}
		mMonth.setOffset(1);
		mMonth.setItems(monthList);
		index = monthList.indexOf(editBirthday.getText().toString().split("年")[1].split("月")[0]);
		if (index < 0) {
			index = 0;
		}
		mMonth.setSeletion(index);
		mMonth.setOnWheelViewListener(new ViewWheel.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Selected indices 4, 6, 9 and 11 get a 30-day list. Index 2 gets 28 or 29 days,
				// depending on the year wheel's current item. Every other index gets 31 days.
				if (selectedIndex == 4 || selectedIndex == 6 || selectedIndex == 9 || selectedIndex == 11) {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 30; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0"+String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				} else if (selectedIndex == 2) {
					List<String> dayList = new ArrayList<String>();
					int year = Integer.parseInt(mYear.getSeletedItem());
					int maxDay = 28;
					if (DateUtils.isLeapYear(year)) {
						maxDay = 29;
					}
					for (int i = 1; i <= maxDay; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0"+String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				} else {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 31; i++) {
						if (i >= 10) {
							dayList.add(String.valueOf(i));
						} else {
							dayList.add("0"+String.valueOf(i));
						}
					}
					mDay.setItems(dayList);
					if (mDay.getSeletedIndex() > dayList.size() - 1) {
						mDay.setSeletion(dayList.size() - 1);
					}
				}
			}
		});
		
		// The day wheel starts with 31 entries whatever the preselected month is. It is rebuilt
		// only when a month or year is picked, so the confirm caps the day at the month's length.
		List<String> dayList = new ArrayList<String>();
		for (int i = 1; i <= 31; i++) {
			// Days are zero-padded to two digits so they match the day text in the label.
			if (i >= 10) {
				dayList.add(String.valueOf(i));
			} else {
				dayList.add("0"+String.valueOf(i));
			}
		}
		mDay.setOffset(1);
		mDay.setItems(dayList);
		index = dayList.indexOf(editBirthday.getText().toString().split("年")[1].split("月")[1].split("日")[0]);
		if (index < 0) {
			index = 0;
		}
		mDay.setSeletion(index);
		
		// Full-width, bottom-gravity window with its own animation. Tapping outside closes it
		// without changing the birthday.
		final Dialog dialog = new Dialog(this,R.style.Dialog_Fullscreen);
		dialog.setContentView(view);
		Window dialogWm = dialog.getWindow();
		WindowManager.LayoutParams wmLp = dialogWm.getAttributes();
		wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.BOTTOM;
		dialogWm.setAttributes(wmLp);
		dialogWm.setWindowAnimations(R.style.datedialogWindowAnim2);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// 确定按钮
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String day = mDay.getSeletedItem();
				String month = mMonth.getSeletedItem();
				String year = mYear.getSeletedItem();
				Calendar monthCal = Calendar.getInstance();
				// The Calendar is cleared so only the year, month and first day set next count.
				// The wheel's months are 1-based, hence the minus one.
				monthCal.clear();
				monthCal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
				// Clamps the day to the month's length: with day "31" and month "04", month index
				// 3 has an actual maximum of 30, so day becomes "30".
				if (Integer.parseInt(day) > monthCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					day = String.valueOf(monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				mBirthString = year+"-"+month+"-"+day;
				editBirthday.setText(year+"年"+month+"月"+day+"日");
				// Confirming a date also raises AppSetting.IS_PUOFU_CHANGE, the same flag the
				// delivery-type choices set.
				AppSetting.IS_PUOFU_CHANGE = true;
				dialog.dismiss();
			}
		});
		
		// 取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Builds the delivery-type dialog for FENMIAN_DIALOG and defers every other id to the base
	 * class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case FENMIAN_DIALOG:
			dialog = getFenMianDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	public FenMianDialog getFenMianDialog() {
		FenMianDialog dialog = new FenMianDialog(this);
		// 顺产
		dialog.getShunchang_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared flag is raised only when the choice actually changes; picking the
				// current type leaves it untouched.
				if(isPoFu == 1){
					AppSetting.IS_PUOFU_CHANGE = true;
				}
				isPoFu = 0;
				editPaofu.setText("顺产");
				BabyMamiEditActivity.this.dismissDialog(FENMIAN_DIALOG);
				BabyMamiEditActivity.this.removeDialog(FENMIAN_DIALOG);
			}
		});
		// 剖腹产
		dialog.getPofuchan_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the other option: the flag is raised only on a switch from 0 to 1.
				if(isPoFu == 0){
					AppSetting.IS_PUOFU_CHANGE = true;
				}
				isPoFu = 1;
				editPaofu.setText("剖腹产");
				BabyMamiEditActivity.this.dismissDialog(FENMIAN_DIALOG);
				BabyMamiEditActivity.this.removeDialog(FENMIAN_DIALOG);
			}
		});
		// 取消
		dialog.getQuxiao_layout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves isPoFu, the label and the flag unchanged.
				BabyMamiEditActivity.this.dismissDialog(FENMIAN_DIALOG);
				BabyMamiEditActivity.this.removeDialog(FENMIAN_DIALOG);
			}
		});
		return dialog;
	}
	
}
