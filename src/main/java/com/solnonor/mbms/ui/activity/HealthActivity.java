/*
 * Shows a baby's growth records as five swipeable fragment pages under a tab strip, with a header
 * that loads the baby's head image from the User singleton. The add button opens HealthAddActivity
 * for a result. On RESULT_OK, every attached page is reloaded and HealthDao.uploadHealthData is
 * called with a callback that ignores its response. onResume also reloads the pages when
 * AppSetting.IS_UPDATA_BABY_INFO is set. The adapter's fragment list is read both by the page
 * reload and by the page listener that closes popups.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.ui.fragment.HealthManagerFragment;
import com.solnonor.mbms.ui.fragment.HealthShenggaoFragment;
import com.solnonor.mbms.ui.fragment.HealthTiZhongFragment;
import com.solnonor.mbms.ui.fragment.HealthTouWeiFragment;
import com.solnonor.mbms.ui.fragment.HealthZongheFragment;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.JazzyViewPager;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

public class HealthActivity extends BaseActivity {

    /**
     * Holds the Bundle given to onCreate (null on a fresh start), so refreshAll can pass it again
     * to each fragment's onActivityCreated.
     */
    Bundle state;

    private long firstTime;

    ImageView back_image;

    /**
     * Kept as a field so refreshAll and PageChangedList walk the same fragment instances the pager
     * displays.
     */
    ThisPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = savedInstanceState;
        setContentView(R.layout.activity_health);
        init();
    }

    private void init() {
        JazzyViewPager viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        // The field is assigned inside this call, before the tab strip listener that reads
        // pagerAdapter.fragments is attached.
        viewPager.setAdapter(pagerAdapter = new ThisPagerAdapter(getSupportFragmentManager()));

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorStyle(PagerSlidingTabStrip.IndicatorStyle.Line);
        tabStrip.setIndicatorLineHeight(DptoPx.dip2px(this, 2));
        tabStrip.setTextSize(DptoPx.sp2px(this, 16));
        tabStrip.setIndicatorColor(Color.parseColor("#d3cfd5"));

        tabStrip.setViewPager(viewPager);
        // Page changes are observed through the tab strip here, not registered on the pager
        // directly.
        tabStrip.setOnPageChangeListener(new PageChangedList());

        KangHuaTextView imgBabyName = (KangHuaTextView) findViewById(R.id.txtBabyName);
        setKuangHuaTextType(imgBabyName);
        imgBabyName.setText("成长记录");

        RoundImageView imgBabyHead = (RoundImageView) findViewById(R.id.imgBabyHead);
        imgBabyHead.setBorderInsideColor(Color.WHITE);
        imgBabyHead.setBorderOutsideColor(Color.WHITE);
        ImageUtils.setNetBitmap(imgBabyHead, User.getInstance().getBaby_head_url());

        Butlis butlis = new Butlis();
        findViewById(R.id.imgAddHealth).setOnClickListener(butlis);

        back_image=(ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class Butlis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgAddHealth:
                    // A second tap in quick succession returns early, so rapid taps cannot start
                    // two HealthAddActivity screens.
                    if(AppUtils.isFastDoubleClick()) return ;
                    Intent intent = new Intent(HealthActivity.this, HealthAddActivity.class);
                    // The request code is matched in onActivityResult to trigger the reload and
                    // upload.
                    startActivityForResult(intent, add_health_data);
                    break;
            }
        }
    }

    /**
     * Request code for HealthAddActivity; only its equality with requestCode in onActivityResult
     * matters.
     */
    public static final int add_health_data = 12315;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any result other than RESULT_OK, such as a cancel, change
        // nothing.
        if (requestCode == add_health_data && resultCode == RESULT_OK) {
            // Pages are reloaded before the upload starts; the upload's response is not waited for
            // or used.
            refreshAll();
            HealthDao.uploadHealthData(this, new BizCallback<HashObject>() {
                @Override
                public void callback(HashObject response) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so one set of the flag causes one reload.
        if (AppSetting.IS_UPDATA_BABY_INFO) {
            refreshAll();
            AppSetting.IS_UPDATA_BABY_INFO = false;
        }

        // After every resume, including the return from HealthAddActivity, the add button ignores
        // taps for 1000 ms until the posted runnable re-enables it.
        findViewById(R.id.imgAddHealth).setEnabled(false);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.imgAddHealth).setEnabled(true);
            }
        }, 1000);
    }

    // Reloads every attached fragment by re-running its onActivityCreated
    private void refreshAll () {
        // An exception from any fragment ends the loop without being reported, and fragments after
        // it are not reloaded.
        try {
            for (Fragment fgmt : pagerAdapter.fragments) {
                // Pages the pager has not created yet have no view and are skipped.
                if (fgmt.isAdded())
                    fgmt.onActivityCreated(state);
            }
        } catch (Exception e) {}
    }

    class PageChangedList implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every page fragment that implements IClosePop closes its popup on each page
            // change, including the page just selected.
            for (Fragment fgmt : pagerAdapter.fragments) {
                // Fragments that do not implement IClosePop are skipped.
                if (fgmt instanceof IClosePop) {
                    ((IClosePop) fgmt).closePop();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Besides pages and titles, the adapter gives the tab strip a text colour for each tab
     * position.
     */
    class ThisPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TextColorTabProvider {

        /**
         * Kept so instantiateItem and destroyItem can run their own show and hide transactions.
         */
        FragmentManager mFm;

        public ThisPagerAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
            // The fragments are created once per adapter. Their order fixes positions 0 to 4,
            // which the title and colour switches below rely on.
            fragments = new ArrayList<>();
            fragments.add(new HealthZongheFragment());
            fragments.add(new HealthShenggaoFragment());
            fragments.add(new HealthTiZhongFragment());
            fragments.add(new HealthTouWeiFragment());
            fragments.add(new HealthManagerFragment());
        }

        @Override
        public int getPageTextColor(int position) {
            // A position outside 0–4 returns 0, which as an Android colour int is fully
            // transparent.
            int colorId = 0;
            switch (position) {
                case 0:
                    colorId = Color.parseColor("#fd6876");
                    break;
                case 1:
                    colorId = Color.parseColor("#72c8fa");
                    break;
                case 2:
                    colorId = Color.parseColor("#8272fa");
                    break;
                case 3:
                    colorId = Color.parseColor("#f8674f");
                    break;
                case 4:
                    colorId = Color.parseColor("#3ad6b4");
                    break;
            }
            return colorId;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0–4 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "综合";
                    break;
                case 1:
                    title = "身高";
                    break;
                case 2:
                    title = "体重";
                    break;
                case 3:
                    title = "头围";
                    break;
                case 4:
                    title = "管理";
                    break;
            }
            return title;
        }

        List<Fragment> fragments;

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when no fragment
            // for the position is already in the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Each page that comes into range is shown again, which undoes the hide done in
            // destroyItem.
            mFm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so a page leaving range is only hidden and keeps its view and
            // state. For example, on a swipe from page 0 to page 2, page 0 is hidden; swiping back
            // finds it in the manager and shows it.
            Fragment fragment = fragments.get(position);
            mFm.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Implemented by page fragments that own a popup. HealthActivity calls closePop on every such
     * page whenever the selected page changes.
     */
    public interface IClosePop {
        public void closePop();
    }
}
