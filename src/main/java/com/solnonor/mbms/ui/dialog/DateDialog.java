/*
 * Date picker dialog built from three ViewWheel columns for year, month and day. It sets its
 * layout in onCreate by calling setContentView directly, so the wheels exist only after the dialog
 * has been created, and the base class _setContentView window settings are not applied. initView
 * fills the years, the months and the days of the current month, and a month listener rebuilds the
 * day list. getDateString joins the three selected items and reformats them through DateUtils.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.widget.ViewWheel;
import com.solnonor.yueshi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateDialog extends DateBaseDialog {

	private ViewWheel mYear;

	private ViewWheel mMonth;

	private ViewWheel mDay;
	
	private int mCuryear;
	
	private int mCurMonth;
	
	private int mCurDays;
	
	public DateDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		initView();		
	}
	
	private void initView(){
		
		mYear = (ViewWheel) findViewById(R.id.year);
		mMonth = (ViewWheel) findViewById(R.id.month);
		mDay = (ViewWheel) findViewById(R.id.day);
		
		Calendar c=Calendar.getInstance();
		mCuryear = c.get(Calendar.YEAR);
		mCurMonth =c.get(Calendar.MONTH);
		mCurDays = c.get(Calendar.DATE);
		
		//mCurMonth与Calendar.JANUARY = 0是一样的
		
		List<String> yearList = new ArrayList<String>();
		// Produces 14 entries, running from twelve years before the current year through the year
		// after it.
		for (int i = mCuryear-12; i <= mCuryear+1; i++) {
			yearList.add(String.valueOf(i));
		}	
		mYear.setOffset(1);
		mYear.setItems(yearList);
		mYear.setSeletion(yearList.size()-1);
		
		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(String.valueOf(i));
		}
		mMonth.setOffset(1);
		mMonth.setItems(monthList);
		// Calendar.MONTH counts from zero, so it can be used directly as the index into the list
		// of 1 to 12. For example, March gives 2, which selects "3".
		mMonth.setSeletion(mCurMonth);
		mMonth.setOnWheelViewListener(new ViewWheel.OnWheelViewListener() {
			// Each branch replaces the whole day list. The 30-day and 28-day branches then select
			// index 1, while the 31-day branch keeps whatever selection setItems leaves.
			public void onSelected(int selectedIndex, String item) {
				
				// Indexes 4, 6, 9 and 11 rebuild the list with 30 days, index 2 rebuilds it with
				// 28, and any other index with 31.
				if( selectedIndex==4
						|| selectedIndex==6
						|| selectedIndex==9
						|| selectedIndex==11){
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 30; i++) {
						dayList.add(String.valueOf(i));
					}
					mDay.setItems(dayList);
					mDay.setSeletion(1);
				}
				else if (selectedIndex==2) {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 28; i++) {
						dayList.add(String.valueOf(i));
					}
					mDay.setItems(dayList);
					mDay.setSeletion(1);
				}
				else {
					List<String> dayList = new ArrayList<String>();
					for (int i = 1; i <= 31; i++) {
						dayList.add(String.valueOf(i));
					}
					mDay.setItems(dayList);
				}
			}
		});

		// The day list starts with the current month's days; the month listener rebuilds it.
		List<String> dayList = new ArrayList<String>();
		// getActualMaximum returns the number of days in the current month, for example 30 for a
		// 30-day month, so the first day list matches today's month.
		for (int i = 1; i <= c.getActualMaximum(Calendar.DATE); i++) {
			dayList.add(String.valueOf(i));
		}
		mDay.setOffset(1);
		mDay.setItems(dayList);
		// Days start at 1 but list indexes start at 0, so one is subtracted. For example, day 15
		// selects index 14.
		mDay.setSeletion(mCurDays - 1);
		
	}
	
	/**
	 * The default pattern gives the year, month and day, each followed by its Chinese unit
	 * character.
	 */
	public String getDateString(){
		return getDateString("yyyy年MM月dd日");
	}
	public String getDateString(String fomart){
		// Builds text such as year-3-7 from the unpadded selected items. If parsing throws
		// ParseException, the stack trace is printed and this unformatted text is returned as it
		// is.
		String cBirthday = mYear.getSeletedItem()+"-"+mMonth.getSeletedItem()+"-"+mDay.getSeletedItem();
		try {
			cBirthday = DateUtils.getTimeString(DateUtils.parse(cBirthday,"yyyy-MM-dd"),fomart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cBirthday;
	}
}
