/*
 * Collects a new measurement on three input pages for height, weight and head size. The pages sit
 * under a tab strip and cannot be changed by swiping. A date picker writes the chosen measurement
 * date into the label and into the shared data under "cldate". A close button finishes the screen
 * and, as in HealthActivity, ignores taps for 1000 ms after each resume.
 */
package com.solnonor.mbms.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.mbms.ui.fragment.HealthAddHeadFragment;
import com.solnonor.mbms.ui.fragment.HealthAddHeightFragment;
import com.solnonor.mbms.ui.fragment.HealthAddWeightFragment;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.JazzyViewPager;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.yueshi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HealthAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_add);
        init();
    }

    private void init() {
        JazzyViewPager viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps every page alive whichever page is current, so
        // values typed on one tab survive a switch to another.
        viewPager.setOffscreenPageLimit(2);
        // Swipe gestures do not move between pages; the pages are changed through the tab strip.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new ThisPagerAdapter(getSupportFragmentManager()));

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabStrip.setIndicatorStyle(PagerSlidingTabStrip.IndicatorStyle.Line);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextSize(DptoPx.sp2px(this, 18));
        tabStrip.setTextColor(Color.parseColor("#546a79"));
        tabStrip.setSelectedTabTextColor(Color.parseColor("#f08686"));
        tabStrip.setIndicatorColor(Color.parseColor("#f08686"));
        tabStrip.setIndicatorLineHeight(DptoPx.dip2px(this, 2));
        tabStrip.setViewPager(viewPager);

        // One listener-building method serves both views, telling them apart by view id.
        setClickListener(R.id.txtCeliangDate);
        setClickListener(R.id.btnClose);
    }

    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.btnClose).setEnabled(false);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btnClose).setEnabled(true);
            }
        }, 1000);
    }

    private void setClickListener(int res_id) {
        findViewById(res_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnClose:

                        finish();
                        break;
                    case R.id.txtCeliangDate:
                        // The dialog callback gets the date as text; the label is updated before
                        // parsing, so it always shows the pick.
                        AppUtils.createDateDialog( HealthAddActivity.this,
                                new BizCallback<String>() {
                                    @Override
                                    public void callback(String date) {
                                        ((TextView) findViewById(R.id.txtCeliangDate)).setText("测量日期：" + date + " >");
                                        try {
                                            // The text must match the pattern below; if parsing
                                            // fails, only the stack trace is printed and "cldate"
                                            // keeps its previous value.
                                            String cldate = DateUtils.getDateString(DateUtils.parse(date,
                                                    "yyyy年MM月dd日"), false);
                                            // Stores the reformatted date in the activity's shared
                                            // data map, where other code can read it under
                                            // "cldate".
                                            getShareData().put("cldate", cldate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        break;
                }
            }
        });
    }

    class ThisPagerAdapter extends FragmentPagerAdapter {

        public ThisPagerAdapter(FragmentManager fm) {
            super(fm);
            // The order fixes positions 0 to 2, which the title switch relies on.
            fragments = new ArrayList<>();
            fragments.add(new HealthAddHeightFragment());
            fragments.add(new HealthAddWeightFragment());
            fragments.add(new HealthAddHeadFragment());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0–2 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "身高";
                    break;
                case 1:
                    title = "体重";
                    break;
                case 2:
                    title = "头围";
                    break;
            }
            return title;
        }

        List<Fragment> fragments;

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position rather than creating a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
