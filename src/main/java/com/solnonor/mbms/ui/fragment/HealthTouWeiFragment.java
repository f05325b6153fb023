/*
 * Draws a head-circumference percentile chart for the baby and shows a warning line based on the
 * latest record. refreshChart loads the standard percentile curves and the user's measurements
 * from HealthDao and passes them to the LineChart. Point positions reported through AddButtonClass
 * are kept in mCharts2fs, and matching transparent buttons are kept in buttons2. A tap on a
 * button, or a touch near a stored x coordinate, opens a popup with that record's percentile and
 * date. handler4 opens the latest point's popup shortly after the fragment becomes visible and
 * closes it when hidden; showPopupWindow holds the one popup that closePop dismisses.
 */
package com.solnonor.mbms.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solnonor.common.LOG;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.github.mikephil.charting.charts.LineChart;
import com.solnonor.mbms.github.mikephil.charting.data.Entry;
import com.solnonor.mbms.github.mikephil.charting.data.LineData;
import com.solnonor.mbms.ui.activity.AddButtonClass;
import com.solnonor.mbms.ui.activity.HealthActivity;
import com.solnonor.mbms.utils.ChartUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.PopWindowsShow;
import com.solnonor.yueshi.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class HealthTouWeiFragment extends Fragment implements HealthActivity.IClosePop {

    private LineChart mCharts;
    /**
     * Screen coordinates [x, y] of each reported point, shared with the chart through
     * setmChartsfs; entry i is appended just before button i, so both lists stay index-aligned.
     */
    ArrayList<float[]> mCharts2fs = new ArrayList<float[]>();
    ArrayList<Button> buttons2 = new ArrayList<Button>();
    RelativeLayout layout_button_add;
    PopupWindow showPopupWindow;
    TextView line_text1 , line_text2, line_text3 , line_text4 , line_text5 ;
    HashObject twHealthData;
    AQuery aQuery;
    /**
     * Index of the user's last measurement in chartData, or -1 when there is none; handler4 uses
     * it to pick which button's popup to open.
     */
    int babyDateLastIndex1 =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_data,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // Relies on getView() being the view returned by onCreateView; any exception here or
            // in init is only printed, which can leave the chart without data.
            aQuery = new AQuery(getView());
            mCharts = (LineChart) getView().findViewById(R.id.chart1);
            layout_button_add = (RelativeLayout) getView().findViewById(R.id.layout_button_add);
            line_text1 = (TextView) getView().findViewById(R.id.line_text1);
            line_text2 = (TextView) getView().findViewById(R.id.line_text2);
            line_text3 = (TextView) getView().findViewById(R.id.line_text3);
            line_text4 = (TextView) getView().findViewById(R.id.line_text4);
            line_text5 = (TextView) getView().findViewById(R.id.line_text5);



            init();
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Showing schedules message 0 after 500 ms, and it opens the popup only if the last point's
     * button exists by then. Hiding cancels that pending message and sends 2, so an open popup is
     * closed at once.
     */
    public void  setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler4.sendEmptyMessageDelayed(0, 500);
        }else {
            handler4.removeMessages(0);
            handler4.sendEmptyMessage(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending auto-popup so it cannot fire after the fragment stops; an already open
        // popup is left to closePop.
        handler4.removeMessages(0);
    }

    /**
     * initView runs first so the chart already holds the shared lists and listeners when
     * refreshChart in initData hands it data.
     */
    private void init() {
        initView();
        initData();
    }

    private void initData() {
        // May return null when no head-circumference record exists, in which case the warning text
        // stays hidden.
        twHealthData = HealthDao.getLastUserData(getActivity(),"tw_data");
        refreshChart("tw_data",mCharts,1);
        TextView yc_text = (TextView) getView().findViewById(R.id.yc_text);
        yc_text.setVisibility(View.GONE);
        if (twHealthData != null) {
            double rate = twHealthData.getDouble("rate");
            // Checks run in order: out of the plausible range first, then rate < 3 (too low), then
            // rate > 97 (high). For example, rate 2.5 within range shows "too low", while exactly
            // 3 or 97 hides the text.
            if (HealthDao.isOverBound("tw_data",twHealthData.getDouble("value"))) {
                yc_text.setVisibility(View.VISIBLE);
                yc_text.setText(new StringBuilder().append(twHealthData.getString("datestr"))
                        .append("的头围数据与正常生长数据偏差太大，请核实").toString());

            }else if (rate < 3) {
                yc_text.setVisibility(View.VISIBLE);
                yc_text.setText("发育水平：过低\n请多注意观察或就医咨询");

            }else if (rate > 97) {
                yc_text.setVisibility(View.VISIBLE);
                yc_text.setText("发育水平：偏高\n请多注意观察或就医咨询");
            } else {
                yc_text.setVisibility(View.GONE);
            }
        }


        aQuery.id(R.id.title_text).text("头围百分位");
        aQuery.id(R.id.y_unit_text).text("    头围\n（厘米）");

        // Chooses the x-axis unit from the baby's age in days: up to 120 gives days, above 1140
        // gives years, and anything between gives months (e.g. 400 days → months).
        if (HealthDao.getBabyDays() <= 120){
            aQuery.id(R.id.x_unit_text).text("年龄(天)");
        }else if (HealthDao.getBabyDays()>1140) {
            aQuery.id(R.id.x_unit_text).text("年龄(年)");
        }else {
            aQuery.id(R.id.x_unit_text).text("年龄(月)");
        }

    }

    private void initView() {
        initChart();
    }

    private void initChart() {
        // The chart receives the button container and both lists by reference, so additions it
        // triggers land in this fragment's lists.
        mCharts.setLayoutButtonAdd(layout_button_add);
        mCharts.setmChartsfs(mCharts2fs);
        mCharts.setbuttons1(buttons2);
        mCharts.addAddButtonLis(new AddButtonClass() {
            @Override
            public void getLocation(float[] f, int index) {
                // Stores the coordinates before creating the button so mCharts2fs and buttons2
                // grow together.
                mCharts2fs.add(f);
                showChartPopwin(f,index,layout_button_add,buttons2);
            }
        });





        // On ACTION_DOWN, opens a popup for the first stored point whose x lies within 20 px of
        // the touch; times keeps it to one popup per touch. With points at x=100 and x=115, a
        // touch at 110 matches both, but only the point at 100 opens. Returning false lets the
        // chart still handle the event.
        mCharts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int iAction = event.getAction();
                int times = 0;
                if (iAction == MotionEvent.ACTION_DOWN) {

                    for (int i = 0; i < mCharts2fs.size(); i++) {
                        if (x >= mCharts2fs.get(i)[0] - 20 && x <= mCharts2fs.get(i)[0] + 20) {
                            HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tw_data");
                            if (times == 0) {
                                times++;
                                // Guards against a stored position that has no button yet.
                                if (buttons2.size() > i) {
                                    showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater",
                                            buttons2.get(i),
                                            DptoPx.dip2px(getActivity(), 8),
                                            -DptoPx.dip2px(getActivity(), 45),
                                            R.style.PopShow, "百分位" + hoList.get((Integer) buttons2.get(i).getTag(R.id.tag_second)).getString("ratestr"),
                                            hoList.get((Integer) buttons2.get(i).getTag(R.id.tag_second)).get("date").toString());
                                }
                            }
                        }

                    }
                }
                return false;
            }
        });
    }

    /**
     * Adds a transparent 26 dp square button centred on the point (offset by half its size, 13
     * dp). tag_first keeps the coordinates and tag_second the record index. A click reloads the
     * record list and shows that record's percentile and date with the same popup offsets as the
     * other two paths.
     */
    private void showChartPopwin(float[] f, int index, RelativeLayout layout_button_add, ArrayList<Button> buttons1) {
        Button button = new Button(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DptoPx.dip2px(getActivity(), 26),
                DptoPx.dip2px(getActivity(), 26));
        button.setBackgroundColor(Color.parseColor("#00000000"));
        button.setLayoutParams(layoutParams);
        ViewHelper.setY(button, f[1] - DptoPx.dip2px(getActivity(), 13));
        ViewHelper.setX(button, f[0] - DptoPx.dip2px(getActivity(), 13));
        layout_button_add.addView(button);
        button.setTag(R.id.tag_first, f);
        button.setTag(R.id.tag_second, index);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tw_data");
                showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater",
                        (Button) v,
                        DptoPx.dip2px(getActivity(), 8),
                        -DptoPx.dip2px(getActivity(), 45),
                        R.style.PopShow,"百分位" + hoList.get((Integer) v.getTag(R.id.tag_second)).getString("ratestr"),
                        hoList.get((Integer) v.getTag(R.id.tag_second)).get("date").toString());
            }
        });
        buttons1.add(button);
    }

    /**
     * Also clears buttons2 and mCharts2fs so positions reported for the new data start from index
     * 0. babyDateLastIndex1 becomes size − 1, so 5 measurements give 4 and an empty list gives -1.
     */
    private void refreshChart(String key,LineChart chart, int index){
        HashObject hoData = HealthDao.getStandardData(key);
        LOG.i("tag",new StringBuilder().append(hoData.size()).toString());
        ArrayList<String> ageArray = (ArrayList<String>) hoData.get("age");
        ArrayList<Entry> p97Array = (ArrayList<Entry>) hoData.get("p97");
        ArrayList<Entry> p3Array = (ArrayList<Entry>) hoData.get("p3");
        ArrayList<Entry> p90Array = (ArrayList<Entry>) hoData.get("p90");
        ArrayList<Entry> p10Array = (ArrayList<Entry>) hoData.get("p10");
        ArrayList<Entry> p50Array = (ArrayList<Entry>) hoData.get("p50");
        ArrayList<Entry> chartData = HealthDao.getUserChartData(getActivity(), key);

        buttons2.clear();
        mCharts2fs.clear();
        babyDateLastIndex1 = chartData.size() -1;

        // Bundles the five standard curves and the user's series; only the user's series is built
        // with the other flag pair and a thicker 1.5 line.
        LineData data = ChartUtils.setLineDataSet(hoData ,
                ChartUtils.setData(ageArray,p97Array,Color.parseColor("#fb9998"),true,false,1.0f,"97%"),
                ChartUtils.setData(ageArray,p3Array,Color.parseColor("#fb9998"),true,false,1.0f,"3%"),
                ChartUtils.setData(ageArray,p90Array,Color.parseColor("#fdd189"),true,false,1.0f,"%90"),
                ChartUtils.setData(ageArray,p10Array,Color.parseColor("#fdd189"),true,false,1.0f,"%10"),
                ChartUtils.setData(ageArray, chartData, Color.parseColor("#48a0dc"), false, true, 1.5f, "宝宝头围"),
                ChartUtils.setData(ageArray, p50Array, Color.parseColor("#fdd189"), true, false,1.0f,"%50"));

        aQuery.id(R.id.line_text1).text("97%");
        aQuery.id(R.id.line_text2).text("3%");
        aQuery.id(R.id.line_text3).text("90%");
        aQuery.id(R.id.line_text4).text("10%");
        aQuery.id(R.id.line_text5).text("50%");

        // Passes the five label views so setupChart can position the percentile labels set just
        // above.
        ChartUtils.setupChart(getActivity(), chart, data, Color.parseColor("#ffffff"), index,
                line_text1, line_text2, line_text3, line_text4, line_text5);
    }

    /**
     * Called by the activity through IClosePop and by handler4 message 2; nulling the field makes
     * repeated calls no-ops.
     */
    public void closePop() {

        if (showPopupWindow != null && showPopupWindow.isShowing()) {
            showPopupWindow.dismiss();
            showPopupWindow = null;

        }
    }
    /**
     * Message 0 opens the popup for the latest measurement and message 2 closes any popup.
     */
    Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // show the popup for the latest data point
                    {
                        HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tw_data");

                        // Skips when there is no measurement (-1) or its button has not been
                        // created yet.
                        if (babyDateLastIndex1 >=0 && buttons2.size() > babyDateLastIndex1) {
                            showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater",
                                    buttons2.get(babyDateLastIndex1), DptoPx.dip2px(getActivity(), 8),
                                    -DptoPx.dip2px(getActivity(), 45),
                                    R.style.PopShow, "百分位" + hoList.get((Integer) buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second)).getString("ratestr"),
                                    hoList.get((Integer) buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second)).get("date").toString());
                        }
                    }
                    break;
                case 2:
                    closePop();
                    break;
            }
        }
    };
}
