/*
 * Shows a child's weight against reference percentile curves and flags readings that look
 * abnormal. The fragment loads the last record and the chart series from HealthDao, draws the 3rd,
 * 10th, 50th, 90th and 97th percentile lines plus the child's own line, and lays a transparent
 * button over each plotted point as the chart reports its position. Tapping a button, or touching
 * near a point's x position, opens a popup with that record's percentile and date. When the page
 * becomes visible, handler4 opens the popup for the newest point after one second; when it is
 * hidden, the popup closes.
 */
package com.solnonor.mbms.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class HealthTiZhongFragment extends Fragment implements HealthActivity.IClosePop{
	private LineChart mCharts;
	AQuery aQuery;		
	RelativeLayout layout_button_add;
	/**
	 * Holds the screen positions of the plotted points in the order the chart reports them. The
	 * chart gets this same list through setmChartsfs, and the touch listener reads it for
	 * hit-testing.
	 */
	ArrayList<float[]> mCharts2fs = new ArrayList<float[]>();
	/**
	 * Holds the overlay buttons in the same order as mCharts2fs, so index i in one list matches
	 * index i in the other.
	 */
	ArrayList<Button> buttons2 = new ArrayList<Button>();
	/**
	 * Set to the child's record count minus one in refreshChart. It is -1 when there are no
	 * records, and the handler's guard skips the popup in that case.
	 */
	int babyDateLastIndex1 = 0;
	PopupWindow showPopupWindow;
	TextView line_text1;
	TextView line_text2;
	TextView line_text3;
	TextView line_text4;
	TextView line_text5;
	HashObject tzHealthData ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_health_data, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			aQuery = new AQuery(getView());
			mCharts = (LineChart) getView().findViewById(R.id.chart1);
			layout_button_add = (RelativeLayout)getView().findViewById(R.id.layout_button_add);
			line_text1 = (TextView) getView().findViewById(R.id.line_text1);
			line_text2 = (TextView) getView().findViewById(R.id.line_text2);
			line_text3 = (TextView) getView().findViewById(R.id.line_text3);
			line_text4 = (TextView) getView().findViewById(R.id.line_text4);
			line_text5 = (TextView) getView().findViewById(R.id.line_text5);
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
				// The popup for the newest point opens after a one-second delay. When the page is
				// hidden, any pending open is cancelled before message 2 closes an open popup.
				handler4.sendEmptyMessageDelayed(0, 1000);
		}else{
				handler4.removeMessages(0);
			handler4.sendEmptyMessage(2);
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels a pending delayed popup so it cannot fire after the fragment has stopped.
		handler4.removeMessages(0);
	}
	

	/**
	 * initView must run before initData, because initChart hands the shared lists and the button
	 * layout to the chart before refreshChart draws the data.
	 */
	private void init() {		
		initView();
		initData();
	}	


	private void initData() {
		tzHealthData = HealthDao.getLastUserData(getActivity(), "tz_data");
		refreshChart("tz_data", mCharts,1);
		TextView yc_text = (TextView)getView().findViewById(R.id.yc_text);
		yc_text.setVisibility(View.GONE);
		// The out-of-bounds check takes priority over the percentile checks. For example, an
		// in-bounds value with rate 2 shows "偏轻", one with rate 98 shows "过重", and a rate from 3
		// to 97 keeps the warning hidden.
		if(tzHealthData != null){
			double rate = tzHealthData.getDouble("rate");
			if(HealthDao.isOverBound("tz_data", tzHealthData.getDouble("value"))){
				yc_text.setVisibility(View.VISIBLE);
				yc_text.setText(tzHealthData.getString("datestr")+"的体重数据与正常生长数据偏差太大，请核实");
			}else if(rate<3){
				yc_text.setVisibility(View.VISIBLE);
				yc_text.setText("发育水平：偏轻\n请多注意观察或就医咨询");
			}else if(rate>97){
				yc_text.setVisibility(View.VISIBLE);
				yc_text.setText("发育水平：过重\n请多注意观察或就医咨询");
			}else{
				yc_text.setVisibility(View.GONE);
			}
		}
		aQuery.id(R.id.title_text).text("体重百分位");
		aQuery.id(R.id.y_unit_text)	.text("    体重\n（千克）");
		// Picks the x-axis unit from the child's age in days. Up to 120 days uses days, over 1140
		// uses years, and anything in between uses months, so 200 days shows months.
		if(HealthDao.getBabyDays()<=120){
			aQuery.id(R.id.x_unit_text)	.text("年龄(天)");
		}else{
			if(HealthDao.getBabyDays()>1140){
				aQuery.id(R.id.x_unit_text)	.text("年龄(年)");
			}else{
				aQuery.id(R.id.x_unit_text)	.text("年龄(月)");
			}
		}
	}

	private void initView() {
		initChart();
	}
	
	
	Handler handler4= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tz_data");
				// Skips the popup when there are no records or when no button exists yet at the
				// last index. The record shown is looked up through the button's tag_second index,
				// not through babyDateLastIndex1.
				if(babyDateLastIndex1>=0 && buttons2.size()>babyDateLastIndex1){
					showPopupWindow =PopWindowsShow.
							showChartPopupWindow(
									getActivity(), 
									Context.LAYOUT_INFLATER_SERVICE, 
									buttons2.get(babyDateLastIndex1), 
									DptoPx.dip2px(getActivity(), 8), 
									-DptoPx.dip2px(getActivity(), 45), 
									R.style.PopShow, 
									"百分位"+hoList.get((int)buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second)).getString("ratestr"), 
									hoList.get((int)buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second)).get("date").toString());
				}
				break;
			case 2:
				closePop();
				break;
			}
		}
	};

	/**
	 * The chart writes into mCharts2fs and buttons2 through these setters and the add-button
	 * callback. Each getLocation call adds a position and creates its overlay button, so the two
	 * lists grow in step.
	 */
	private void initChart() {
		
		mCharts.setLayoutButtonAdd(layout_button_add);
		mCharts.setmChartsfs(mCharts2fs);
		mCharts.setbuttons1(buttons2);
		
		// 注册添加按钮回调
		mCharts.addAddButtonLis(new AddButtonClass() {

			@Override
			public void getLocation(float[] f,int index) {
				mCharts2fs.add(f);
				showChartPopwin(f, index,layout_button_add,buttons2);
			}
		});
		
		mCharts.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// times limits each press to one popup, even when several points lie within range
				// of the touch.
				int times = 0 ;
				int x = (int) event.getX();
				int y = (int) event.getY();

				int iAction = event.getAction();

				switch (iAction) {
				case MotionEvent.ACTION_DOWN:

					// A point counts as touched when the press lands within 20 pixels of its x
					// coordinate; the y coordinate is not checked.
					for (int i = 0; i < mCharts2fs.size(); i++) {
						if (x >= mCharts2fs.get(i)[0] - 20
								&& x <= mCharts2fs.get(i)[0] + 20 
								) {
							
							HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tz_data");
							if(times == 0){
								times++;
								// A point may already have a stored position while its button does
								// not exist yet; in that case no popup is shown.
								if(buttons2.size()>i){
									showPopupWindow =PopWindowsShow.
											showChartPopupWindow(
													getActivity(), 
													Context.LAYOUT_INFLATER_SERVICE, 
													buttons2.get(i), 
													DptoPx.dip2px(getActivity(), 8), 
													-DptoPx.dip2px(getActivity(), 45), 
													R.style.PopShow, 
													"百分位"+hoList.get((int)buttons2.get(i).getTag(R.id.tag_second)).getString("ratestr"),  
													hoList.get((int)buttons2.get(i).getTag(R.id.tag_second)).get("date").toString());
								}
								
							}
						}
					}
					break;
				
				}
				// Returning false leaves the touch unconsumed, so other handlers for the event
				// still run.
				return false;
			}
		});
		
	}

	// 在曲线图上点击出现的小圆点位置上的图标及showPopwindow方法
	private void showChartPopwin(float f[],int index,
			RelativeLayout layout_button_add,
			ArrayList<Button> buttons1) {
		// Creates a 26dp transparent button. Moving it up and left by 13dp, half its size, centres
		// it on the point the chart reported.
		Button button = new Button(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DptoPx.dip2px(getActivity(), 26), DptoPx.dip2px(getActivity(), 26));

		button.setBackgroundColor(Color.parseColor("#00000000"));
		button.setLayoutParams(layoutParams);
		
		ViewHelper.setY(button, f[1] - DptoPx.dip2px(getActivity(), 13));
		ViewHelper.setX(button, f[0] - DptoPx.dip2px(getActivity(), 13));
		layout_button_add.addView(button);
		
		// tag_first keeps the point's position. tag_second keeps the index that the popup code
		// uses to look up the matching record in HealthDao.getUserChartHoData.
		button.setTag(R.id.tag_first, f);
		button.setTag(R.id.tag_second, index);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "tz_data");
				showPopupWindow =PopWindowsShow.
						showChartPopupWindow(
								getActivity(), 
								Context.LAYOUT_INFLATER_SERVICE, 
								(Button)v , 
								DptoPx.dip2px(getActivity(), 8), 
								-DptoPx.dip2px(getActivity(), 45), 
								R.style.PopShow, 
								"百分位"+hoList.get((int)v.getTag(R.id.tag_second)).getString("ratestr"), 
								hoList.get((int)v.getTag(R.id.tag_second)).get("date").toString());
			}
		});
		// Adding the button to buttons1 keeps it in step with the position that getLocation has
		// just added to mCharts2fs.
		buttons1.add(button);
		
	}

	private void refreshChart(String key, LineChart chart,int index) {
		HashObject hoData = HealthDao.getStandardData(key);
		// The standard data supplies the shared age axis and the five percentile series; the
		// child's points come separately from getUserChartData.
		LOG.i("tag", hoData.size()+"");
		ArrayList<String> ageArray = (ArrayList<String>) hoData.get("age");
		ArrayList<Entry> p97Array = (ArrayList<Entry>) hoData.get("p97");
		ArrayList<Entry> p3Array = (ArrayList<Entry>) hoData.get("p3");
		ArrayList<Entry> p90Array = (ArrayList<Entry>) hoData.get("p90");
		ArrayList<Entry> p10Array = (ArrayList<Entry>) hoData.get("p10");
		ArrayList<Entry> p50Array = (ArrayList<Entry>) hoData.get("p50");
		
		ArrayList<Entry> babyArray= HealthDao.getUserChartData(getActivity(), key);
		
		// The position and button lists are cleared before drawing, because the chart refills them
		// through getLocation as it lays out the new data.
		buttons2.clear();
		mCharts2fs.clear();
		babyDateLastIndex1= babyArray.size()-1;

		// The percentile curves are drawn in thin red, orange and yellow lines, with p50 passed
		// last. The child's series is passed with the opposite pair of flags from the standard
		// curves and a 1.5 line width.
		LineData data = ChartUtils.setLineDataSet(
				hoData,
				ChartUtils.setData(ageArray, p97Array, Color.parseColor("#fb9998"), true, false, 1, "97%"),
				ChartUtils.setData(ageArray, p3Array, Color.parseColor("#fb9998"), true, false, 1, "3%"),
				ChartUtils.setData(ageArray, p90Array, Color.parseColor("#fdd189"), true, false, 1, "%90"),
				ChartUtils.setData(ageArray, p10Array, Color.parseColor("#fdd189"), true, false, 1, "%10"),
				ChartUtils.setData(ageArray, babyArray, Color.parseColor("#48a0dc"), false, true, (float) 1.5, "宝宝体重"),
				ChartUtils.setData(ageArray, p50Array, Color.parseColor("#fdd189"), true, false, 1, "%50") );
		
		// These captions match the order in which the five labels are passed to setupChart below.
		aQuery.id(R.id.line_text1).text("97%");
		aQuery.id(R.id.line_text2).text("3%");
		aQuery.id(R.id.line_text3).text("90%");
		aQuery.id(R.id.line_text4).text("10%");
		aQuery.id(R.id.line_text5).text("50%");
		
		ChartUtils.setupChart(getActivity(), chart,
				  data,Color.parseColor("#ffffff"),index,
				  line_text1,line_text2,line_text3, 
				  line_text4,line_text5);
	}

	@Override
	public void closePop() {
		// Setting the reference to null after dismissing makes repeated calls to closePop do
		// nothing. The handler's message 2 and the hosting activity's IClosePop callback both
		// reach this method.
		if(showPopupWindow!=null && showPopupWindow.isShowing()){
			showPopupWindow.dismiss();
			showPopupWindow = null;
		}
	}
	
}
