/*
 * Runs a three-page guide in a pager that cannot be swiped by hand: page one takes a baby name,
 * page two a birth date from year, month and day wheels plus one of two birth types, page three a
 * head photo from the gallery or camera that is then cropped. goNext packs the name, the date
 * reformatted as yyyy-MM-dd, the birth type and the photo bitmap into a bundle and starts
 * NewbieGuideInfoActivity for a result. The skip button instead marks the user old and opens
 * HomeGroupActivity. onCreate must call its setup methods in order, because each needs the views
 * found or inflated by the one before. A static instance field lets closeInstance finish the guide
 * from other code.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.mbms.ui.adapter.ViewPagerAdapter;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.PhotoSelectionAdapter;
import com.solnonor.yueshi.utils.PhotoSelectionAware;
import com.solnonor.yueshi.widget.CustomViewPager;
import com.solnonor.yueshi.widget.NumericWheelAdapter;
import com.solnonor.yueshi.widget.OnWheelChangedListener;
import com.solnonor.yueshi.widget.OnWheelScrollListener;
import com.solnonor.yueshi.widget.RoundImageView;
import com.solnonor.yueshi.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 新手，选择小孩头像、生日、名字等
 *
 */
public class NewbieGuideActivity extends BaseActivity implements PhotoSelectionAware {
    /**
     * Page indices match the order the three views are added to mViewList in setVierPager.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;
    private CustomViewPager mViewPager;
    private TextView mTxtBirth;// 生日
    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;

    private Button mOnePageNextButton;
    private Button mTwoPageNextButton;
    private Button mTwoPageBackButton;
    private Button mThreePageBackButton;
    private Button mThreePageNextButton;
    private Button mOnePageLeapButton;
    private ImageView mPhotoAlbumButton;
    private ImageView mTakePhotoButton;
    private EditText mBabyName;
    private RoundImageView mImgHead;
    private View mView1;
    private View mView2;
    private View mView3;
    private ViewGroup mBtnBirth;
    private ViewGroup mBtnCPBirth;
    private ArrayList<View> mViewList;
    private int mCurrentItem;
    private static final int CAPTURE_CODE = 1;
    private static final int GALLERY_CODE = 2;
    /**
     * Static, so one value is shared by all instances; setPhotoSelectionAdpter writes it.
     */
    private static PhotoSelectionAdapter mPhotoSelectionAdapter = null;
    private int mCurDays;
    private int mCuryear;
    /**
     * Despite the name, holds the month: zero-based from Calendar at first, then 1 to 12 once
     * setWheelView adds one.
     */
    private int mCurMinutes;
    private int mDayNum;
    /**
     * Offset added to a year wheel index in the scroll listener to turn it back into a year.
     */
    private int mPoor;
    private static NewbieGuideActivity instance;
    /**
     * Set only by the btnBirth and btnCPBirth clicks; sent to the next screen as "paofu".
     */
    int mBirthType =0;//0:fufu; 1:ourself
    /**
     * Stays null until a crop result arrives, so goNext may pass a null photo.
     */
    Bitmap bmpHead;
    /**
     * Set in onCreate and used by onTouchEvent to hide the keyboard.
     */
    InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuezi_activity_newbie_guide);
        imm= (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // init must run before setVierPager, which sets the adapter on the pager found here;
        // initViewPagerView then looks up widgets inside the inflated pages, and setWheelView and
        // setListener use those widgets.
        init();
        setVierPager();// viewpager
        initViewPagerView();// 控件一系列初始化
        setWheelView();
        setListener();
        // Set last in onCreate, so closeInstance finishes the most recently created guide. It is
        // cleared in onDestroy.
        instance=this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this is the registered guide, so a newer guide's registration is not
        // wiped when an older one is destroyed.
        if(instance==this){
            instance=null;
        }
        super.onDestroy();
    }
    
    public static void closeInstance(){
    	// Does nothing when no guide is registered.
    	if(instance!=null){
    		instance.finish();
    	}
    }

    public void init(){
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
    }

    public void setListener(){
        mBabyName.addTextChangedListener(mTextWatcher);
        ButLis butLis = new ButLis();
        mOnePageNextButton.setOnClickListener(butLis);
        mOnePageLeapButton.setOnClickListener(butLis);
        mTwoPageNextButton.setOnClickListener(butLis);
        mTwoPageBackButton.setOnClickListener(butLis);
        mThreePageBackButton.setOnClickListener(butLis);
        mThreePageNextButton.setOnClickListener(butLis);
        mPhotoAlbumButton.setOnClickListener(butLis);
        mTakePhotoButton.setOnClickListener(butLis);
        mBtnBirth.setOnClickListener(butLis);
        mBtnCPBirth.setOnClickListener(butLis);
    }

    /**
     * viewpager 初始化
     */
    public void setVierPager(){
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        // Views are kept in fields so initViewPagerView can look up each page's widgets inside
        // them.
        mView1 = lf.inflate(R.layout.yuezi_guidance_page_one, null);
        mView2 = lf.inflate(R.layout.yuezi_guidance_page_two, null);
        mView3 = lf.inflate(R.layout.yuezi_guidance_page_three, null);
        mViewList = new ArrayList<View>();
        mViewList.add(mView1);
        mViewList.add(mView2);
        mViewList.add(mView3);
        ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        // The text watcher turns paging on once a name is typed and off again when the name is
        // emptied.
        mViewPager.setPagingEnabled(false);// 不可手动翻页
    }

    /**
     * viewPager 上面控件初始化
     */
    public void initViewPagerView(){
        // 1
        mBabyName = (EditText)mView1.findViewById(R.id.baby_name);
        mOnePageNextButton = (Button) mView1.findViewById(R.id.next_button);
        mOnePageLeapButton = (Button) mView1.findViewById(R.id.jump_button);
        // Stays disabled until the text watcher sees a non-empty name.
        mOnePageNextButton.setEnabled(false);
        // 2
        mTwoPageNextButton = (Button) mView2.findViewById(R.id.page_two_next_button);
        mTwoPageBackButton = (Button) mView2.findViewById(R.id.page_two_back_button);
        mBtnBirth =(ViewGroup)mView2.findViewById(R.id.btnBirth);
        mBtnCPBirth =(ViewGroup)mView2.findViewById(R.id.btnCPBirth);
        mTxtBirth =(TextView) mView2.findViewById(R.id.txtBirth);
        mYear = (WheelView) mView2.findViewById(R.id.year);
        mMonth = (WheelView) mView2.findViewById(R.id.month);
        mDay = (WheelView) mView2.findViewById(R.id.day);
        // 3
        mThreePageBackButton = (Button) mView3.findViewById(R.id.page_three_back_button);
        mThreePageNextButton = (Button) mView3.findViewById(R.id.page_three_next_button);
        mPhotoAlbumButton = (ImageView) mView3.findViewById(R.id.photo_album_button);
        mTakePhotoButton = (ImageView) mView3.findViewById(R.id.take_photo_button);
        mImgHead=(RoundImageView) mView3.findViewById(R.id.imgHead);
        
        // Not focusable at start so the keyboard stays closed until the field is tapped; openInput
        // makes it focusable.
        mBabyName.setFocusable(false);
        mBabyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
        	@Override  
        	public void onFocusChange(View v, boolean hasFocus) {  
        		EditText _v = (EditText)v;  
        		// On focus gain the hint is saved in the tag and cleared; on focus loss it is
        		// restored from the tag, which focus gain has already set.
        		if(!hasFocus){  
        			_v.setHint(_v.getTag().toString());  
        		}else{  
        			String hint = _v.getHint().toString();  
        			_v.setTag(hint);
        			_v.setHint("");  
        		}  
        	}  
        });
        mBabyName.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                openInput();

            }

        });
        mBabyName.setOnEditorActionListener(editorActionListener);
    }

    public void openInput() {
        // Both flags are needed, since the field starts unfocusable and requestFocus would
        // otherwise fail.
        mBabyName.setFocusable(true);
        mBabyName.setFocusableInTouchMode(true);
        // 请求焦点:
        mBabyName.requestFocus();
        // 调用系统输入法
        InputMethodManager inputManager =
                (InputMethodManager) mBabyName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mBabyName, 0);
    }

    public void setWheelView() {
        final Calendar c1 = Calendar.getInstance();
        final Calendar c = Calendar.getInstance();
        mCuryear = c.get(Calendar.YEAR);
        mCurMinutes = c.get(Calendar.MONTH);
        mCurDays = c.get(Calendar.DAY_OF_MONTH);
        mPoor = mCuryear - 24;
        // For current year Y the wheel spans Y-12 to Y+1, fourteen entries.
        mYear.setAdapter(new NumericWheelAdapter(c1.get(Calendar.YEAR) - 12, c1.get(Calendar.YEAR) + 1, "年",
            null));
        mYear.setLabel("");
        mYear.setCyclic(false);
        mYear.setCurrentItem(mCuryear);
        mMonth.setAdapter(new NumericWheelAdapter(1, 12, "月", "%02d"));
        mMonth.setLabel("");
        mMonth.setCyclic(true);

        // Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3.
        mCurMinutes = mCurMinutes + 1;
        mDayNum = setwheelDay(mCuryear, mCurMinutes);
        // The day wheel starts with the current month's length, e.g. 30 entries in April.
        mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日", "%02d"));
        mDay.setLabel("");
        mDay.setCyclic(true);

        // Wheel positions are value minus the adapter minimum: year Y is index 12, month 3 is
        // index 2, day 15 is index 14.
        mYear.setCurrentItem(mCuryear - ((NumericWheelAdapter) mYear.getAdapter()).getMinValue());
        mMonth.setCurrentItem(mCurMinutes - ((NumericWheelAdapter) mMonth.getAdapter()).getMinValue());
        mDay.setCurrentItem(mCurDays - ((NumericWheelAdapter) mDay.getAdapter()).getMinValue());

        // Each change on any wheel rewrites mTxtBirth with the three wheels' display items joined
        // in year, month, day order.
        addChangingListener(mMonth, "");
        addChangingListener(mYear, "");
        addChangingListener(mDay, "");

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // When the year or month wheel stops, the day adapter is rebuilt with that month's
            // length so days past its end can't be picked.
            public void onScrollingFinished(WheelView wheel) {
                if (wheel.getId() == R.id.year) {
                    System.out.println("年 = " + (mYear.getCurrentItem() + mPoor) + "年");
                    mDayNum = setwheelDay((mYear.getCurrentItem() + mPoor), mMonth.getCurrentItem() + 1);
                    mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日", "%02d"));
                } else if (wheel.getId() == R.id.month) {
                    System.out.println("月 = " + (mMonth.getCurrentItem() + 1) + "月");
                    mDayNum = setwheelDay((mYear.getCurrentItem() + mPoor), mMonth.getCurrentItem() + 1);
                    mDay.setAdapter(new NumericWheelAdapter(1, mDayNum, "日", "%02d"));
                } else if (wheel.getId() == R.id.day) {
                    // Stores the zero-based wheel index here, unlike the day-of-month value set in
                    // setWheelView.
                    mCurDays = mDay.getCurrentItem();
                    System.out.println("日 = " + (mDay.getCurrentItem() + 1) + "日");
                }
            }
        };
        mYear.addScrollingListener(scrollListener);
        mMonth.addScrollingListener(scrollListener);
        mDay.addScrollingListener(scrollListener);
    }
    
    /**
     * Returns the days in a month with the Gregorian rule: February has 29 when the year divides
     * by 4 and either not by 100 or also by 400, else 28; April, June, September and November have
     * 30; every other month has 31.
     */
    private int setwheelDay(final int year, int month) {
        int dayNum = 31;
        if (month == 2) {
            if (year % 4 == 0) {
                // Worked cases: 1900 divides by 4 and 100 but not 400, giving 28; 2000 divides by
                // 400, giving 29. The single-character operators evaluate every operand, which
                // gives the same result here since none has side effects.
                if (year % 100 != 0 | (year % 100 == 0 & year % 400 == 0)) {
                    dayNum = 29;
                } else {
                    dayNum = 28;
                }
            } else {
                dayNum = 28;
            }
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            dayNum = 30;
        }
        return dayNum;
    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.setLabel(newValue != 1 ? label : label);
                mTxtBirth.setText(new StringBuilder().append(mYear.getCurrentDisplayItem())
                    .append(mMonth.getCurrentDisplayItem()).append(mDay.getCurrentDisplayItem()).toString());
            }
        });
    }

    /**
     *
     * 监听 输入框输入内容
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // A non-empty name enables paging and the next button; empty text disables both, so page
        // one can only be left through skip until a name is typed.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                mViewPager.setPagingEnabled(true);
                mOnePageNextButton.setEnabled(true);
            } else {
                mViewPager.setPagingEnabled(false);
                mOnePageNextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 输入框 监听输入框完成的动作
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
           // Only the Done action hides the keyboard; returning false leaves the default editor
           // handling in place.
           if(actionId ==EditorInfo.IME_ACTION_DONE){
                 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
                 imm.hideSoftInputFromWindow(mBabyName.getWindowToken(), 0);  

            }  
            return false;
        }  
    };
    class ButLis implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Page buttons move the pager directly by index, since swiping may be turned off.
            switch (v.getId()){
            // 第一页下一步
                case R.id.next_button:
                    mViewPager.setCurrentItem(PAGE_TWO);
                    break;
                case R.id.jump_button:
                    leapGuide();
                    break;
                case R.id.photo_album_button:
                    // Both photo actions return through onActivityResult, which starts the crop
                    // and then stores its result.
                    DeviceUtils.getPhotoFromGalleryAction(NewbieGuideActivity.this);
                    break;
                case R.id.take_photo_button:
                    DeviceUtils.getPhotoFromCameraAction(NewbieGuideActivity.this);
                    break;
                case R.id.page_three_back_button:// 3 页回退上一页
                    mViewPager.setCurrentItem(PAGE_TWO);
                    break;
                case R.id.page_two_next_button: // 第二页下一步
                    mViewPager.setCurrentItem(PAGE_THREE);
                    break;
                case R.id.page_two_back_button:// 第二页回退到第一页
                    mViewPager.setCurrentItem(PAGE_ONE);
                    break;
                case  R.id.page_three_next_button:
                	goNext();
                	break;
                case  R.id.btnBirth:
                	// The choice and both check images change together, so exactly one of imgCheck
                	// and imgCheck2 shows as checked.
                	mBirthType = 0;
                	 ((ImageView)mView2.findViewById(R.id.imgCheck)).setImageResource(R.drawable.yuezi_check);
                	 ((ImageView)mView2.findViewById(R.id.imgCheck2)).setImageResource(R.drawable.yuezi_uncheck);
                	break;
                case  R.id.btnCPBirth:
                	mBirthType = 1;
                	 ((ImageView)mView2.findViewById(R.id.imgCheck)).setImageResource(R.drawable.yuezi_uncheck);
                	 ((ImageView)mView2.findViewById(R.id.imgCheck2)).setImageResource(R.drawable.yuezi_check);
                	break;
            }
        }
    }
    private void goNext(){
    	 try {
             Intent intent = new Intent(NewbieGuideActivity.this, NewbieGuideInfoActivity.class);
             Bundle indata = new Bundle();
             indata.putString("name", mBabyName.getText().toString());
             // The wheels' adapter items are joined and parsed with the pattern yyyy年MM月dd日, then
             // formatted again as yyyy-MM-dd; if parsing throws, the catch below prints it and no
             // activity starts.
             indata.putString("birthday",DateUtils.getTimeString(DateUtils.parse(new StringBuilder().append(mYear.getAdapter().getItem(mYear.getCurrentItem()))
                     .append(mMonth.getAdapter().getItem(mMonth.getCurrentItem())).append(mDay.getAdapter().getItem(mDay.getCurrentItem())).toString()
                     , "yyyy年MM月dd日"),"yyyy-MM-dd"));
             indata.putInt("paofu", mBirthType);
             indata.putParcelable("photo", bmpHead);
             // All values travel nested in one bundle under the "baby" extra.
             intent.putExtra("baby", indata);
             
             // A result code of 1 from this screen sends the guide back to page two in
             // onActivityResult.
             startActivityForResult(intent, 1);

         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    private void leapGuide(){
        // Marking the user old comes before opening the home screen; finish keeps back from
        // returning to the guide.
        RemoteUserDao.setOldUser(this);
        Intent intent = new Intent();
        intent.setClass(this,HomeGroupActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
    		  if (resultCode == RESULT_OK) {
	              // The first request code reads the cached image file, rotates it and passes its
	              // Uri to jianChaiPhoto at 160 by 160.
	              if (requestCode == 880925) {
	                  File imgFile = DeviceUtils.getImageCache();
	                  DeviceUtils.rotatePhoto(imgFile);
	                  DeviceUtils.jianChaiPhoto(this, Uri.fromFile(imgFile), 160, 160);
	              }
	//              查看自带大图
	              if (requestCode == 860218) {
	                  // This request code passes the returned Uri to jianChaiPhoto at the same 160
	                  // by 160 size.
	                  DeviceUtils.jianChaiPhoto(this, data.getData(), 160, 160);
	              }
	//              裁切图
	              if (requestCode == 130822) {
	              	// The crop result bitmap comes from the "data" extra when present, otherwise
	              	// it is loaded from the file path of the returned Uri.
	              	if(data.getParcelableExtra("data")!=null){
	              		bmpHead =	(Bitmap) data.getParcelableExtra("data");
	              	}else{
	              		bmpHead = ImageUtils.getLocalBitmap(AppUtils.convertUriToFilePath(this, data.getData()));
	              	
	              	}
	                  mImgHead.setImageBitmap(bmpHead);
	              }
    		  }else if(resultCode == 1){
    			  mViewPager.setCurrentItem(PAGE_TWO);
    		  }

              
              // Inside the try, so a failure above skips this call and is only printed.
              super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
        this.mPhotoSelectionAdapter = photoSelectionAdpter;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only when no view consumed the touch, so a tap on empty space hides the keyboard of
		// whichever view has focus, if it is still attached to a window.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			System.out.println("down");
//			InputMethodManager这个方法调用过程是异步的过程，说白了就是View向输入法框架发送请求，调用了InputMethodManager的相应方法，输入法框架一收到消息，就会撤销上一次的输入法请求。
			if(getCurrentFocus() != null){
				if(getCurrentFocus().getWindowToken() != null){
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
 
}
