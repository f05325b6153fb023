/*
 * Static helpers for two popups and the animations around them. One is a chart marker:
 * showChartPopupWindow inflates a small view, shows it under an anchor, and fills in a label
 * computed from the baby's birthday and a chart date. The other is a grid of text cells, each
 * paired with the image at the same index in textViews and imageViews. setTextsColor and
 * setTextsBg mark one index as selected, and closePop shrinks the cells one by one through
 * handler2 before dismissing the shared mPopupWindow. All state is static, so only one popup and
 * one set of cell views are tracked at a time, and both handlers post to the thread that first
 * loads the class.
 */
package com.solnonor.mbms.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.materialmenu.MaterialMenuDrawable;
import com.solnonor.mbms.widget.materialmenu.MaterialMenuView;
import com.solnonor.yueshi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class PopWindowsShow {
    /**
     * The one popup this class tracks. Every dismiss path here also sets it to null, so a non-null
     * value means a popup may still be on screen.
     */
    static PopupWindow mPopupWindow = null;
    static ImageView mImageView;
    static RelativeLayout layout_main;
    static TextView mTitle;
    static EditText mSearchEditText;
    static ImageView mSearchView;
    /**
     * Used by closePop for mImageView's fade; setSearchButtonAndQuxiaoButton declares its own
     * local of the same name instead of using this field.
     */
    static AlphaAnimation fadeImage;
    static String mTitleString;
    static String mKeyWordText;
    static ListView mSearchListView;
    static TextView mSelectTitle;
    static XListView mListView;
    static MaterialMenuView mAgeView;

    public static void setIsAgeShow(boolean isAgeShow) {
        boolean mIsAgeShow = PopWindowsShow.mIsAgeShow;
    }
    static RelativeLayout layout;
    static TextView textView;
    static TextView mothTextView;
    /**
     * Selected month slot. closePop titles the bar with getPlanMonthName(mIndex + 4), so 0 maps to
     * 4 and 2 maps to 6; any negative value uses the fixed four-month label instead.
     */
    static int mIndex;
    /**
     * Parallel lists: entry i in textViews pairs with entry i in imageViews. Loops sized by
     * textViews also index imageViews, so imageViews must be at least as long.
     */
    static ArrayList<TextView> textViews = new ArrayList<TextView>();
    static ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    static boolean mIsAgeShow;
    /**
     * Set to true only by handler's message 101.
     */
    static boolean isAnimOver = false;

    static RelativeLayout text_layout1;
    static RelativeLayout text_layout2;
    static RelativeLayout text_layout3;
    static RelativeLayout text_layout4;
    static RelativeLayout text_layout5;
    static RelativeLayout text_layout6;
    static RelativeLayout text_layout7;
    static RelativeLayout text_layout8;
    static RelativeLayout text_layout9;
    static RelativeLayout text_layout10;
    static RelativeLayout text_layout11;
    static RelativeLayout text_layout12;

    static ImageView image1;
    static ImageView image2;
    static ImageView image3;
    static ImageView image4;
    static ImageView image5;
    static ImageView image6;
    static ImageView image7;
    static ImageView image8;
    static ImageView image9;
    static ImageView image10;
    static ImageView image11;
    static ImageView image12;

    static TextView text1;
    static TextView text2;
    static TextView text3;
    static TextView text4;
    static TextView text5;
    static TextView text6;
    static TextView text7;
    static TextView text8;
    static TextView text9;
    static TextView text10;
    static TextView text11;
    static TextView text12;


    /**
     * INVISIBLE keeps each cell's layout space, unlike GONE, so the grid does not reflow.
     */
    public static void setViewGone() {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setVisibility(View.INVISIBLE);
            imageViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cross-fades two views. text fades from start to end alpha over 500 ms; when that ends, text
     * is set GONE, text1 is shown, and text1 fades from start1 to end1 over another 500 ms. With
     * (1, 0, 0, 1) the whole swap takes about 1000 ms. The alphas are ints, so in practice they
     * are 0 or 1.
     */
    public static void setSearchButtonAndQuxiaoButton(final TextView text, final TextView text1, final int start,
                                                      final int end, final int start1, final int end1) {
        AlphaAnimation fadeImage = new AlphaAnimation(start, end);
        fadeImage.setDuration(500);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        fadeImage.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping visibility only after the first fade ends keeps both views from showing
                // at once.
                text.setVisibility(View.GONE);
                text1.setVisibility(View.VISIBLE);
                AlphaAnimation fadeImage = new AlphaAnimation(start1, end1);
                fadeImage.setDuration(500);
                fadeImage.setInterpolator(new DecelerateInterpolator());
                text1.startAnimation(fadeImage);
            }
        });
        text.startAnimation(fadeImage);
    }

    /**
     * Runs the close sequence. It queues a staggered shrink for every cell and the dismissal at
     * 200 ms, resets the age menu icon to BURGER, re-enables the search icon, retitles the bar,
     * and fades out mImageView. index names the selected cell, whose image rather than its text is
     * shrunk.
     */
    @SuppressWarnings("static-access")
    public static void closePop(int index, Context mContext, boolean isAgeShow) {
        mIsAgeShow = false;
        PopWindowsShow.setIsAgeShow(isAgeShow);
        // Messages go out from the last index down, each delayed by (size - i) * 20 ms; with 12
        // cells, index 11 fires at 20 ms and index 0 at 240 ms. Other cells send what = i, while
        // the selected one sends what = 100 with arg1 = index. Cell indices must therefore stay
        // below 100 so they do not clash with the codes 100 and 1000.
        for (int i = textViews.size() - 1; i >= 0; i--) {
            Message message = new Message();
            if (i != index) {
                message.what = i;
                handler2.sendMessageDelayed(message, (textViews.size() - i) * 20);
            } else {
                message.what = 100;
                message.arg1 = index;
                handler2.sendMessageDelayed(message, (textViews.size() - i) * 20);
            }
        }
        Message message = new Message();
        message.what = 1000;
        // The dismissal delay is a fixed 200 ms whatever the cell count; with 12 cells, indices 1
        // and 0 are scheduled after it, at 220 and 240 ms.
        handler2.sendMessageDelayed(message, 200);
        mAgeView.animateState(MaterialMenuDrawable.IconState.BURGER);
        mSearchView.setEnabled(true);
        mSearchView.setVisibility(View.VISIBLE);
        // Titles are set in order, so when the search list is not showing, the else branch below
        // replaces whatever this line set.
        if (mListView.isShown()) {
            mTitle.setText(mTitleString);
        }
        if (mSearchListView.isShown()) {
            mTitle.setText(mKeyWordText);
            // The two positions passed are 5/11 of the screen width and the x that centers mTitle.
            // On a 1080 px screen with a 200 px title these are 490 and 440.
            AnimUtils.setMoveX(0, 0.43f, 0.76f, 1,//
                    600, DeviceUtils.getScreenWidth(mContext) * 5 / 11, DeviceUtils.getScreenWidth(mContext) / 2 - mTitle//
                            .getWidth() / 2, mTitle//
            );
            // The fifth argument is 600 for mTitle and 300 for mSelectTitle, and the last two are
            // swapped (0, 1 against 1, 0).
            AnimUtils.setZheZhaoAlpha(0, 0.43f, 0.76f, 1, 600, 0, 1, mTitle);
            AnimUtils.setZheZhaoAlpha(0, 0.43f, 0.76f, 1, 300, 1, 0, mSelectTitle);
        } else {
            if (mIndex < 0) {
                mTitle.setText("4个月");
            } else {
                mTitle.setText(BabyFoodDao.getPlanMonthName(mIndex + 4));
            }
            AnimUtils.setMoveX(0, 0.43f, 0.76f, 1,//
                    600, DeviceUtils.getScreenWidth(mContext) * 5 / 11, DeviceUtils.getScreenWidth(mContext) / 2 - mTitle//
                            .getWidth() / 2, mTitle//
            );
            AnimUtils.setZheZhaoAlpha(0, 0.43f, 0.76f, 1, 600, 0, 1, mTitle);
            AnimUtils.setZheZhaoAlpha(0, 0.43f, 0.76f, 1, 300, 1, 0, mSelectTitle);
        }
        // Fades mImageView from 1 to 0 over 500 ms and sets it GONE within the same call.
        fadeImage = new AlphaAnimation(1, 0);
        fadeImage.setDuration(500);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        mImageView.startAnimation(fadeImage);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Handles the messages queued by closePop. what 100 shrinks the selected cell's image (arg1
     * holds its index), 1000 dismisses and clears mPopupWindow, and any other value is taken as a
     * cell index whose text is shrunk. It is built with the no-argument Handler constructor at
     * class load, so it is bound to that thread's Looper.
     */
    static Handler handler2 = new Handler() {
        @Override
        @SuppressWarnings({"static-access", "deprecation"})
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Same AnimUtils scale calls as handler, but with 1.08f instead of 1.28f and 120,
                // 1, 0 instead of 800, 0, 1.
                AnimUtils.setScaleX(0.36f, 1.21f,  //
                        0.62f, 1.08f, //
                        120, 1, 0, imageViews.get(msg.arg1));
                AnimUtils.setScaleY(0.36f, 1.21f, //
                        0.62f, 1.08f, //
                        120, 1, 0, imageViews.get(msg.arg1));
            } else if (msg.what == 1000) {
                // The null check covers a popup already cleared by another dismiss path before
                // this message arrives.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            } else {
                AnimUtils.setScaleX(0.36f, 1.21f, //
                        0.62f, 1.08f, //
                        120, 1, 0, textViews.get(msg.what));
                AnimUtils.setScaleY(0.36f, 1.21f, //
                        0.62f, 1.08f, //
                        120, 1, 0, textViews.get(msg.what));
            }
        };
    };

    /**
     * Opening counterpart of handler2: 100 shows the image at arg1, 101 sets isAnimOver, and other
     * codes show the text cell at that index. Each view is made visible first, and the scale-in
     * runs only when DeviceUtils.getPhoneSdk() exceeds 10, so on lower values cells appear without
     * animation.
     */
    static Handler handler = new Handler() {
        @Override
        @SuppressWarnings({"static-access", "deprecation"})
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                imageViews.get(msg.arg1).setVisibility(View.VISIBLE);
                if (DeviceUtils.getPhoneSdk() > 10) {
                    AnimUtils.setScaleX(0.36f, 1.21f,  //
                            0.62f, 1.28f, //
                            800, 0, 1, imageViews.get(msg.arg1));
                    AnimUtils.setScaleY(0.36f, 1.21f, //
                            0.62f, 1.28f, //
                            800, 0, 1, imageViews.get(msg.arg1));
                }
            } else if (msg.what == 101) {
                isAnimOver = true;
            } else {
                textViews.get(msg.what).setVisibility(View.VISIBLE);
                if (DeviceUtils.getPhoneSdk() > 10) {
                    AnimUtils.setScaleX(0.36f, 1.21f, //
                            0.62f, 1.28f, //
                            800, 0, 1, textViews.get(msg.what));
                    AnimUtils.setScaleY(0.36f, 1.21f,  //
                            0.62f, 1.28f, //
                            800, 0, 1, textViews.get(msg.what));
                }
            }
        };
    };

    /**
     * Marks index as selected. Its text is hidden with GONE and given the selected color, every
     * other text is shown with the normal color, and setTextsBg then shows only the matching
     * image. An index outside the list, such as -1, leaves all texts visible and all images
     * hidden.
     */
    public static void setTextsColor(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
                textViews.get(i).setVisibility(View.GONE);
                textViews.get(i).setTextColor(Color.parseColor("#ed7161"));
            } else {
                textViews.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setTextColor(Color.parseColor("#546a79"));
            }
        }
        setTextsBg(index);
    }

    public static void setTextsBg(int index) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == index) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each getter returns its static field as it stands, which is null until something assigns it.
     */
    public static TextView getText1() {
        return text1;
    }

    public static TextView getText2() {
        return text2;
    }

    public static TextView getText3() {
        return text3;
    }

    public static TextView getText4() {
        return text4;
    }

    public static TextView getText5() {
        return text5;
    }

    public static TextView getText6() {
        return text6;
    }

    public static TextView getText7() {
        return text7;
    }

    public static TextView getText8() {
        return text8;
    }

    public static TextView getText9() {
        return text9;
    }

    public static TextView getText10() {
        return text10;
    }

    public static TextView getText11() {
        return text11;
    }

    public static TextView getText12() {
        return text12;
    }

    /**
     * Shows one chart marker at a time: any popup already showing is dismissed first. Returns null
     * on any exception. A date parse failure happens after showAsDropDown, so in that case the
     * popup already on screen is dismissed and mPopupWindow is cleared.
     */
    public static PopupWindow showChartPopupWindow(Context mContext,//
                                                   String layout_inflater, Button msg_more_button, int x, int y, int style, String text, String moth) {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            // layout_inflater is the system service name handed to getSystemService. A name that
            // does not yield a LayoutInflater throws here, and the method returns null.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(layout_inflater);
            View popWindow = inflater.inflate(R.layout.custom_marker_view, null);
            textView = (TextView) popWindow.findViewById(R.id.tvContent);
            mothTextView = (TextView) popWindow.findViewById(R.id.moth);
            layout = (RelativeLayout) popWindow.findViewById(R.id.layout);
            mPopupWindow = new PopupWindow(popWindow, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            // The popup and its content view both take focus so the key listener below can receive
            // the back key.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            popWindow.setFocusableInTouchMode(true);
            popWindow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false leaves the back event unconsumed even after the dismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                            mPopupWindow = null;
                        }
                    }
                    return false;
                }
            });
            // Shifts left by half of 75 dp plus 2 dp and up by 45 dp; if dip2px gives 150, 4 and
            // 90 px, the offsets are x - 79 and y - 90.
            mPopupWindow.showAsDropDown(//
                    msg_more_button,//
                    x - DptoPx.dip2px(mContext, 75) / 2 - DptoPx.dip2px(mContext, 2), //
                    y - DptoPx.dip2px(mContext, 45));
            // The style is set after showing, so update() is needed to apply it to the popup
            // already on screen.
            mPopupWindow.setAnimationStyle(style);
            mPopupWindow.update();
            mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any press inside the marker closes it, and returning false lets the touch
                    // carry on.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                            mPopupWindow = null;
                        }
                    }
                    return false;
                }
            });
            // moth and the birthday from User.getInstance() are both parsed as yyyy-MM-dd, and the
            // birthday is passed to getBeforeDateString2 first.
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format1.parse(moth);
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date mySelectDate = format2.parse(User.getInstance().getBaby_birthday());
            mothTextView.setText(DateUtils.getBeforeDateString2(mySelectDate, date));
            // text is set only after both dates parse, so when parsing fails the content is never
            // filled.
            textView.setText(text);
            return mPopupWindow;
        } catch (Exception e) {
            e.printStackTrace();
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            return null;
        }
    }
}
