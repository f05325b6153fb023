/*
 * Runs a three-page newbie guide: page one takes the baby's name, page two picks a birth date on
 * year, month and day wheels, and page three gets a photo from the album or camera through
 * DeviceUtils. onCreate must call the setup methods in order, because each one uses views found by
 * the one before. The name field's text watcher is the only code that turns paging on, so the user
 * cannot swipe past page one until a name is typed. Once a photo result comes back,
 * onActivityResult bundles the name, the formatted birthday and the photo and starts
 * NewbieGuideInfoActivity. A result code of 1 from that screen returns the pager to page two, and
 * the static instance lets that screen close this one.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.ui.adapter.ViewPagerAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.PhotoSelectionAdapter;
import com.solnonor.mbms.utils.PhotoSelectionAware;
import com.solnonor.mbms.widget.CustomViewPager;
import com.solnonor.mbms.widget.NumericWheelAdapter;
import com.solnonor.mbms.widget.OnWheelChangedListener;
import com.solnonor.mbms.widget.OnWheelScrollListener;
import com.solnonor.mbms.widget.WheelView;
import com.solnonor.yueshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class NewbieGuideActivity extends BaseActivity implements
		PhotoSelectionAware {
	private static final int CAPTURE_CODE = 1;
	private static final int GALLERY_CODE = 2;
	public static final int PAGE_ONE = 0;
	public static final int PAGE_TWO = 1;
	public static final int PAGE_THREE = 2;
	/**
	 * Static handle to the live guide, so closeInstance can finish it from another activity.
	 * onCreate sets it and onDestroy clears it.
	 */
	private static NewbieGuideActivity instance;

	private static PhotoSelectionAdapter mPhotoSelectionAdapter;

	private CustomViewPager mViewPager;
	private Button mOnePageNextButton;
	private Button mOnePageLeapButton;
	private Button mTwoPageNextButton;
	private Button mTwoPageBackButton;
	private Button mPhotoAlbumButton;
	private Button mTakePhotoButton;
	private Button mThreePageBackButton;

	private int mCurrentItem;

	private View mView1;
	private View mView2;
	private View mView3;

	private ArrayList<View> mViewList;

	private EditText mBabyName;

	InputMethodManager imm;

	private WheelView mYear;
	private WheelView mMonth;
	private WheelView mDay;

	/**
	 * Smallest year on the year wheel. Adding a wheel position to it gives the selected year.
	 */
	private int mYearBase;
	private int mCurYear;
	private int mCurMonth;
	private int mCurDay;
	private int mDayNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie_guide);

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		setVierPager();
		initViewPagerView();
		setWheelView();
		setListener();

		// Set last, after all setup has finished, so closeInstance only ever finishes a fully
		// built guide.
		instance = this;
	}

	public static void closeInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points at this activity, so a newer guide that has
		// already replaced it is not dropped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void init() {
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
	}

	public void setListener() {
		mBabyName.addTextChangedListener(mTextWatcher);

		ButLis butLis = new ButLis();
		mOnePageNextButton.setOnClickListener(butLis);
		mOnePageLeapButton.setOnClickListener(butLis);

		mTwoPageNextButton.setOnClickListener(butLis);
		mTwoPageBackButton.setOnClickListener(butLis);

		mThreePageBackButton.setOnClickListener(butLis);

		mPhotoAlbumButton.setOnClickListener(butLis);
		mTakePhotoButton.setOnClickListener(butLis);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty name disables both swiping and the next button. A non-empty name enables
			// them, and paging then stays on for every page until the name is emptied again.
			if (s == null || s.length() <= 0) {
				mViewPager.setPagingEnabled(false);
				mOnePageNextButton.setEnabled(false);
			} else {
				mViewPager.setPagingEnabled(true);
				mOnePageNextButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void setVierPager() {
		// The result is discarded; only the inflater obtained on the next line is used.
		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);
		mView1 = lf.inflate(R.layout.guidance_page_one, null);
		mView2 = lf.inflate(R.layout.guidance_page_two, null);
		mView3 = lf.inflate(R.layout.guidance_page_three, null);

		mViewList = new ArrayList<View>();
		mViewList.add(mView1);
		mViewList.add(mView2);
		mViewList.add(mView3);

		ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList);
		mViewPager.setAdapter(adapter);
		// Paging starts off, so the first page can only be left through its buttons until the text
		// watcher enables swiping.
		mViewPager.setPagingEnabled(false);
	}

	public void initViewPagerView() {
		mBabyName = (EditText) mView1.findViewById(R.id.baby_name);
		mOnePageNextButton = (Button) mView1.findViewById(R.id.next_button);
		mOnePageLeapButton = (Button) mView1.findViewById(R.id.jump_button);
		mOnePageNextButton.setEnabled(false);

		mTwoPageNextButton = (Button) mView2
				.findViewById(R.id.page_two_next_button);
		mTwoPageBackButton = (Button) mView2
				.findViewById(R.id.page_two_back_button);

		mYear = (WheelView) mView2.findViewById(R.id.year);
		mMonth = (WheelView) mView2.findViewById(R.id.month);
		mDay = (WheelView) mView2.findViewById(R.id.day);

		mThreePageBackButton = (Button) mView3
				.findViewById(R.id.page_three_back_button);
		mPhotoAlbumButton = (Button) mView3.findViewById(R.id.photo_album_button);
		mTakePhotoButton = (Button) mView3.findViewById(R.id.take_photo_button);
		
		// The name field starts unfocusable, so it does not grab focus or raise the keyboard when
		// the guide opens. A click calls openInput to make it editable.
		mBabyName.setFocusable(false);
		mBabyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				// On gaining focus, the current hint is saved in the view's tag and cleared. On
				// losing focus, it is restored from that tag, so the hint shows only while the
				// field is not focused.
				if (!hasFocus) {
					_v.setHint(_v.getTag().toString());
				} else {
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
			}
		});
		mBabyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInput();
			}
		});
		mBabyName.setOnEditorActionListener(editorActionListener);
	}

	public void openInput() {
		// Focus must be allowed in both modes before requestFocus, or the request fails on a field
		// that was set unfocusable.
		mBabyName.setFocusable(true);
		mBabyName.setFocusableInTouchMode(true);
		mBabyName.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mBabyName
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mBabyName, 0);
	}

	/**
	 * 设置滚动视图。
	 */
	public void setWheelView() {
		Calendar c1 = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		mCurYear = c.get(Calendar.YEAR);
		mCurMonth = c.get(Calendar.MONTH);
		mCurDay = c.get(Calendar.DAY_OF_MONTH);

		// 年份滚轮的最小值，用于由滚轮位置换算年份
		mYearBase = mCurYear - 12;
		// The year wheel covers twelve years before the current year up to one year after it,
		// fourteen entries in all.
		mYear.setAdapter(new NumericWheelAdapter(c1.get(Calendar.YEAR) - 12,
				c1.get(Calendar.YEAR) + 1, "年", null));
		mYear.setLabel("");
		mYear.setCyclic(false);
		// This position is replaced by the offset-based setCurrentItem call further down.
		mYear.setCurrentItem(mCurYear);

		mMonth.setAdapter(new NumericWheelAdapter(1, 12, "月", "%02d"));
		mMonth.setLabel("");
		mMonth.setCyclic(true);

		// Calendar months count from 0, so this makes mCurMonth run 1 to 12, which is what
		// setwheelDay and the month wheel expect.
		mCurMonth++;
		mDayNum = setwheelDay(mCurYear, mCurMonth);
		mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日", "%02d"));
		mDay.setLabel("");
		mDay.setCyclic(true);

		// 设置滚动条的默认当前位置
		mYear.setCurrentItem(mCurYear
				- ((NumericWheelAdapter) mYear.getAdapter()).getMinValue());
		mMonth.setCurrentItem(mCurMonth
				- ((NumericWheelAdapter) mMonth.getAdapter()).getMinValue());
		mDay.setCurrentItem(mCurDay
				- ((NumericWheelAdapter) mDay.getAdapter()).getMinValue());

		addChangingListener(mMonth, "");
		addChangingListener(mYear, "");
		addChangingListener(mDay, "");

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				// 年或月滚动结束后，重新计算当月天数
				if (wheel.getId() == R.id.year) {
					System.out.println("年 = "
							+ (mYear.getCurrentItem() + mYearBase) + "年");
					// The year is rebuilt as position plus mYearBase and the month as position
					// plus 1. The day wheel then gets a new adapter holding that month's number of
					// days.
					mDayNum = setwheelDay(
							mYear.getCurrentItem() + mYearBase,
							mMonth.getCurrentItem() + 1);
					mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日",
							"%02d"));
				} else if (wheel.getId() == R.id.month) {
					System.out.println("月 = "
							+ (mMonth.getCurrentItem() + 1) + "月");
					mDayNum = setwheelDay(
							mYear.getCurrentItem() + mYearBase,
							mMonth.getCurrentItem() + 1);
					mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日",
							"%02d"));
				} else if (wheel.getId() == R.id.day) {
					mCurDay = mDay.getCurrentItem();
					System.out.println("日 = "
							+ (mDay.getCurrentItem() + 1) + "日");
				}
			}
		};
		mYear.addScrollingListener(scrollListener);
		mMonth.addScrollingListener(scrollListener);
		mDay.addScrollingListener(scrollListener);
	}

	/**
	 * 设置每个月的天数
	 */
	private int setwheelDay(int year, int month) {
		int day = 31;
		// February has 28 days, or 29 when the year is divisible by 4 and either not divisible by
		// 100 or divisible by 400. So a year divisible by 400 gets 29, and one divisible by 100
		// but not by 400 gets 28. April, June, September and November get 30, and every other
		// month keeps 31.
		if (month == 2) {
			day = 28;
			if (year % 4 == 0 && (year % 100 != 0 | year % 400 == 0)) {
				day = 29;
			}
		}
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			day = 30;
		}
		return day;
	}

	/**
	 * 滚动年月日时设置标签
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}

	/**
	 * 跳过引导，设置引导标志并跳转到主页。
	 */
	private void leapGuide() {
		// finish() follows startActivity, so pressing back from the home screen does not return to
		// the guide.
		RemoteUserDao.setOldUser(NewbieGuideActivity.this); // 设置引导标志
		Intent intent = new Intent();
		intent.setClass(NewbieGuideActivity.this, HomeGroupActivity.class);
		startActivity(intent);
		finish();
	}

	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Next and back buttons move the pager straight to a fixed page index. The album and
			// camera buttons hand this activity to DeviceUtils, whose results come back through
			// onActivityResult.
			switch (v.getId()) {
			case R.id.next_button:
				mViewPager.setCurrentItem(PAGE_TWO);
				break;

			case R.id.jump_button:
				leapGuide();
				break;

			case R.id.photo_album_button:
				DeviceUtils.getPhotoFromGalleryAction(NewbieGuideActivity.this);
				break;

			case R.id.take_photo_button:
				DeviceUtils.getPhotoFromCameraAction(NewbieGuideActivity.this);
				break;

			case R.id.page_three_back_button:
				mViewPager.setCurrentItem(PAGE_TWO);
				break;

			case R.id.page_two_next_button:
				mViewPager.setCurrentItem(PAGE_THREE);
				break;

			case R.id.page_two_back_button:
				mViewPager.setCurrentItem(PAGE_ONE);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {
				// Reads the cached image file, rotates it, and passes its URI to jianChaiPhoto
				// with 160 by 160.
				if (requestCode == 8809) {
					File imgFile = DeviceUtils.getImageCache();
					DeviceUtils.rotatePhoto(imgFile);
					DeviceUtils.jianChaiPhoto(this, Uri.fromFile(imgFile), 160,
							160);
				}

				if (requestCode == 8602) {
					// Passes the URI returned in data straight to jianChaiPhoto with the same 160
					// by 160 size.
					DeviceUtils.jianChaiPhoto(this, data.getData(), 160, 160);
				}

				// The three wheel items are joined and parsed with the pattern yyyy年MM月dd日, so the
				// joined text must match that pattern. The date is then reformatted as yyyy-MM-dd,
				// the form NewbieGuideInfoActivity parses.
				if (requestCode == 1308) {
					Intent intent = new Intent(this,
							NewbieGuideInfoActivity.class);
					Bundle baby = new Bundle();
					baby.putString("name", mBabyName.getText().toString());
					baby.putString(
							"birthday",
							DateUtils.getTimeString(
									DateUtils.parse(
											new StringBuilder().append(
													mYear.getAdapter().getItem(
															mYear.getCurrentItem()))
													.append(mMonth.getAdapter()
															.getItem(
																	mMonth.getCurrentItem()))
													.append(mDay.getAdapter()
															.getItem(
																	mDay.getCurrentItem()))
													.toString(),
											"yyyy年MM月dd日"), "yyyy-MM-dd"));
					// The photo goes along both as the returned bitmap extra and as a file path
					// resolved from the URI. The info screen uses the bitmap first and falls back
					// to the path.
					baby.putParcelable("photo",
							data.getParcelableExtra("data"));
					baby.putString("photopath",
							AppUtils.convertUriToFilePath(this, data.getData()));
					intent.putExtra("baby", baby);
					startActivityForResult(intent, 1);// 从资料界面返回时结果码为1，回到第二页
				}
			} else if(resultCode == 1){
				mViewPager.setCurrentItem(PAGE_TWO);
			}
			// super runs only when nothing above throws. Any exception is printed and otherwise
			// ignored.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		mPhotoSelectionAdapter = photoSelectionAdpter;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach this method. On a press, the keyboard is
		// hidden from whichever view currently has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);     
            }  
		}
        return super.onTouchEvent(event);
    };
    
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(mBabyName .getWindowToken(), 0);//隐藏键盘
			}
			// Returning false lets the default editor-action handling still run after the keyboard
			// is hidden.
			return false;
		}
	};
}
