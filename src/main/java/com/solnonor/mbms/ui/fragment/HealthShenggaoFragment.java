/*
 * Draws a height percentile chart: standard curves p3, p10, p50, p90 and p97 plus the user's
 * "sg_data" points, all loaded from HealthDao and rendered through ChartUtils. The latest record
 * also sets a warning text. The chart reports each user point's screen position through an
 * AddButtonClass callback. The fragment records that position and places an invisible button on
 * it, and a tap on a button, or a touch near a point, opens a popup with that record's ratestr and
 * date. When the fragment becomes visible, handler4 waits one second and then opens the popup on
 * the last user point; hiding the fragment or calling closePop dismisses it.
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
import com.solnonor.mbms.github.mikephil.charting.data.LineDataSet;
import com.solnonor.mbms.ui.activity.AddButtonClass;
import com.solnonor.mbms.ui.activity.HealthActivity;
import com.solnonor.mbms.utils.ChartUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.PopWindowsShow;
import com.solnonor.yueshi.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class HealthShenggaoFragment extends Fragment implements HealthActivity.IClosePop{
	AQuery aQuery;
	
	private LineChart mCharts;

	/**
	 * Screen coordinates [x, y] of user points as the chart reports them; index i here matches
	 * index i in buttons2, and both lists are cleared together in refreshChart.
	 */
	ArrayList<float []> mCharts2fs = new ArrayList<float []>();
	ArrayList<Button> buttons2 = new ArrayList<Button>();
	
	HashObject sgHealthData;
	TextView line_text1,line_text2,line_text3,line_text4,line_text5;
	RelativeLayout layout_button_add;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_data, null);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any exception during view lookup or setup is printed and swallowed, so later fields may
		// stay unset.
		try{
		aQuery = new AQuery(getView());
		
		mCharts = (LineChart) getView().findViewById(R.id.chart1);
		layout_button_add = (RelativeLayout) getView().findViewById(R.id.layout_button_add);
		line_text1 = (TextView) getView().findViewById(R.id.line_text1);
		line_text2 = (TextView) getView().findViewById(R.id.line_text2);
		line_text3 = (TextView) getView().findViewById(R.id.line_text3);
		line_text4 = (TextView) getView().findViewById(R.id.line_text4);
		line_text5 = (TextView) getView().findViewById(R.id.line_text5);
		
		init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After one second, message 0 shows the popup on the last point; if buttons2 has no entry
		// at that index by then, nothing is shown.
		if (isVisibleToUser) { // 可见
			handler4.sendEmptyMessageDelayed(0, 1000);
		} else { // 不可见
			// The pending show is cancelled first so a hidden fragment does not pop up later, then
			// message 2 closes any popup already open.
			handler4.removeMessages(0);
			handler4.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only the delayed show is cancelled here; an open popup stays until closePop runs.
		handler4.removeMessages(0);
	}
	
	private void init(){
		initView();
		initData();
	}
	
	private void initData(){
		sgHealthData = HealthDao.getLastUserData(getActivity(), "sg_data");
		refreshChart("sg_data",mCharts, 1);
		TextView yc_text = (TextView) getView().findViewById(R.id.yc_text);
		// 8 is View.GONE and 0 is View.VISIBLE; the warning stays hidden when there is no latest
		// record.
		yc_text.setVisibility(8);
		// The out-of-bound check wins over rate. For example, an in-bound value with rate 2.5
		// shows the short message and rate 98 shows the tall one, while an out-of-bound value
		// shows the deviation message with its datestr whatever its rate.
		if(sgHealthData != null){
			double rate = sgHealthData.getDouble("rate");
			boolean isOverBound = HealthDao.isOverBound("sg_data", sgHealthData.getDouble("value"));
			if(isOverBound){
				yc_text.setVisibility(0);
				yc_text.setText(new StringBuilder(String.valueOf(sgHealthData.getString("datestr"))).append("的身高数据与正常生长数据偏差太大，请核实").toString());
			}else if(rate<3){
				yc_text.setVisibility(0);
				yc_text.setText("发育水平：过矮\n请多注意观察或就医咨询");
			}else if(rate>97){
				yc_text.setVisibility(0);
				yc_text.setText("发育水平：偏高\n请多注意观察或就医咨询");
			}else{
				yc_text.setVisibility(8);
			}
		}
		aQuery.id(R.id.title_text).text("身高百分位");
		aQuery.id(R.id.y_unit_text).text("    身高\n（厘米）");
		// X-axis unit by age: up to 120 days uses days, over 1140 uses years, and anything
		// between, such as 400, uses months.
		if(HealthDao.getBabyDays() <= 120){
			aQuery.id(R.id.x_unit_text).text("年龄(天)");
		}else if(HealthDao.getBabyDays() > 1140){
			aQuery.id(R.id.x_unit_text).text("年龄(年)");
		}else{
			aQuery.id(R.id.x_unit_text).text("年龄(月)");
		}
	}
	
	private void initView(){
		initChart();
	}
	PopupWindow showPopupWindow;
	
	private void initChart(){
		// The chart receives the shared layout and both lists, then calls getLocation once for
		// each user point it places.
		mCharts.setLayoutButtonAdd(layout_button_add);
		mCharts.setmChartsfs(mCharts2fs);
		mCharts.setbuttons1(buttons2);
		mCharts.addAddButtonLis(new AddButtonClass() {
			
			@Override
			public void getLocation(float f1[],int x) {
				// The position is stored before the button is added, so mCharts2fs and buttons2
				// grow in step.
				mCharts2fs.add(f1);
				showChartPopwin(f1,x,layout_button_add,buttons2);
			}
		});
		mCharts.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// only the first point hit by a touch gets a popup
				int n = 0;
				int x = (int) arg1.getX();
				int y = (int) arg1.getY();
				int action = arg1.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					for(int i=0;i<mCharts2fs.size();i++){
						// Only x is tested, within ±20 px, and y is ignored; a point at x=100
						// matches touches from 80 to 120.
						if(x>= mCharts2fs.get(i)[0]-20 && x<=mCharts2fs.get(i)[0]+20){
								HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "sg_data");
								if(n==0){
								n++;
								// The touched index may not have a button yet, so the lookup is
								// guarded.
								if (buttons2.size()>i) {
									showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater", buttons2.get(i), DptoPx.dip2px(getActivity(),8), -DptoPx.dip2px(getActivity(),45), R.style.PopShow, "百分位"+hoList.get((int)buttons2.get(i).getTag(R.id.tag_second)).getString("ratestr"),((HashObject) hoList.get((int)buttons2.get(i).getTag(R.id.tag_second))).get("date").toString());
								}
								}
						}
					}
					// Returning false leaves the touch to the chart's own handling.
					return false;
				}
				return false;
			}
		});
	}
	
	
	private void showChartPopwin(float f1[], int x, RelativeLayout layout_button_add,ArrayList<Button> buttons1){
		Button button = new Button(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DptoPx.dip2px(getActivity(),26), DptoPx.dip2px(getActivity(),26));
		// A fully transparent background makes the button an invisible hit area over the point.
		button.setBackgroundColor(Color.parseColor("#00000000"));
		button.setLayoutParams(lp);
		// The 26dp button is centred on the point by shifting it half its size, 13dp, on each
		// axis.
		ViewHelper.setY(button, f1[1]-DptoPx.dip2px(getActivity(),13));
		ViewHelper.setX(button, f1[0]-DptoPx.dip2px(getActivity(),13));
		layout_button_add.addView(button);
		// tag_first keeps the point's coordinates, and tag_second keeps the index the chart
		// passed, which selects the record in getUserChartHoData.
		button.setTag(R.id.tag_first, f1);
		button.setTag(R.id.tag_second, x);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(),"sg_data");
				// The record list is reloaded on each click and the tagged index is checked
				// against its current size before the lookup.
				if((int)v.getTag(R.id.tag_second)<hoList.size()){
						showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater", (Button)v, DptoPx.dip2px(getActivity(),8), -DptoPx.dip2px(getActivity(),45), R.style.PopShow, "百分位"+hoList.get((int)v.getTag(R.id.tag_second)).getString("ratestr"), ((HashObject) hoList.get((int)v.getTag(R.id.tag_second))).get("date").toString());
				}
			}
		});
		buttons1.add(button);
	}
	
	/**
	 * 设置数据
	 * 刷新折线图
	 * @param type 数据类型
	 * @param chart 折线图
	 * @param type2 传给图表设置的类型
	 */
	private void refreshChart(String type,LineChart chart, int type2) {
		// 调用获取折线图数据的方法
		HashObject hoData = HealthDao.getStandardData(type);
		// Logs how many entries the standard data holds.
		LOG.i("tag", new StringBuilder().append(hoData.size()).toString());
		ArrayList<String> ageArray = (ArrayList<String>) hoData.get("age");
		ArrayList<Entry> p97Array = (ArrayList<Entry>) hoData.get("p97");
		ArrayList<Entry> p3Array = (ArrayList<Entry>) hoData.get("p3");
		ArrayList<Entry> p90Array = (ArrayList<Entry>) hoData.get("p90");
		ArrayList<Entry> p10Array = (ArrayList<Entry>) hoData.get("p10");
		ArrayList<Entry> p50Array = (ArrayList<Entry>) hoData.get("p50");
		ArrayList<Entry> chartArray = HealthDao.getUserChartData(getActivity(), type);		
		
		LineDataSet p97DataSet = ChartUtils.setData(ageArray, p97Array, Color.parseColor("#fb9998"), true, false, 1f, "97%");
		LineDataSet p3DataSet = ChartUtils.setData(ageArray, p3Array, Color.parseColor("#fb9998"), true, false, 1f, "3%");
		LineDataSet p90DataSet = ChartUtils.setData(ageArray, p90Array,Color.parseColor("#fdd189"), true, false, 1f, "%90");
		LineDataSet p10DataSet = ChartUtils.setData(ageArray, p10Array,Color.parseColor("#fdd189"), true, false, 1f, "%10");
		LineDataSet p50DataSet = ChartUtils.setData(ageArray, p50Array,Color.parseColor("#fdd189"), true, false, 1f, "%50");
		LineDataSet userDataSet = null;
		// Old buttons and positions are dropped so that only positions reported after this refresh
		// remain.
		buttons2.clear();
		mCharts2fs.clear();
		// Index of the last user point, for example 4 when there are 5 points; with no points it
		// is -1, which handler case 0 skips.
		babyDateLastIndex1=chartArray.size()-1;
		// The user series is blue with a 1.5 line width, and its two flags are the reverse of
		// those on the percentile curves.
		userDataSet = ChartUtils.setData(ageArray, chartArray, Color.parseColor("#48a0dc"), false, true, 1.5f, "宝宝身高");
		LineData data = ChartUtils.setLineDataSet(hoData, p97DataSet,p3DataSet,p90DataSet,p10DataSet,userDataSet,p50DataSet);
		aQuery.id(R.id.line_text1).text("97%");
		aQuery.id(R.id.line_text2).text("3%");
		aQuery.id(R.id.line_text3).text("90%");
		aQuery.id(R.id.line_text4).text("10%");
		aQuery.id(R.id.line_text5).text("50%");
		ChartUtils.setupChart(getActivity(), chart, data, Color.parseColor("#ffffff"),type2,line_text1,line_text2,line_text3,line_text4,line_text5);
	}
	
	
	@Override
	public void closePop() {
		// Dismissing and then nulling makes repeated calls, such as a close message after a close
		// from the activity, do nothing.
		if (showPopupWindow != null && showPopupWindow.isShowing() == true) {
			showPopupWindow.dismiss();
			showPopupWindow = null;
		}
	}
	/**
	 * Set in refreshChart and read by handler4 to find the most recent point.
	 */
	int babyDateLastIndex1 = 0;
	/**
	 * Message 0 opens the popup on the last user point and message 2 closes any open popup; the
	 * handler is bound to the thread that constructs the fragment.
	 */
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				HashObjectList hoList = HealthDao.getUserChartHoData(getActivity(), "sg_data");
				// Shows nothing unless there is user data and the last point already has a button.
				if(babyDateLastIndex1>=0 && buttons2.size()>babyDateLastIndex1){
				showPopupWindow = PopWindowsShow.showChartPopupWindow(getActivity(), "layout_inflater", buttons2.get(babyDateLastIndex1), DptoPx.dip2px(getActivity(),8), -DptoPx.dip2px(getActivity(),45), R.style.PopShow, "百分位"+hoList.get((int)buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second)).getString("ratestr"),((HashObject) hoList.get((int)buttons2.get(babyDateLastIndex1).getTag(R.id.tag_second))).get("date").toString());
				}
				break;

			case 2:
				closePop();
				break;
			}
		}
	};
}
