/*
 * Shows a baby's doctor-advice screen with three parts: reference growth ranges for the baby's
 * age, a summary of the latest measurements, and a list of advice articles. onCreate sets the
 * layout, then init binds the views, then getData fills them. For the summary, getData finds the
 * newest date among the last height, weight and head records and reads height, weight and BMI for
 * that date. HealthDao.addRate attaches percentile rates, which pick the HTML text. The article
 * rows are built in a callback passed to HealthDao.getHealthSuggestion, and each row opens
 * YsjyWebActivity.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.yueshi.R;

import java.text.ParseException;
import java.util.Date;

/**
 * 医生建议页面
 */
public class YsjyActivity extends BaseActivity {

	
	ImageView back_image;//返回按钮
	
	/**
	 * Each of these is assigned in init and written once by getData.
	 */
	TextView zhibiao_text,baobao_shenggao_text,baobao_tizhong_text,baobao_touwei_text,zhongshu_text,baobao_zhibiao_text;
	/**
	 * Used inside the suggestion callback to inflate one row per article, and each row is appended
	 * to read_layout.
	 */
	private LayoutInflater listContainer;
	private LinearLayout read_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_yishengjianyi);
		// init must come first, because getData and its callback write into the fields init
		// assigns, and they would be null otherwise.
		init();
		getData();
	}
	public void init(){
		listContainer = LayoutInflater.from(this);
		read_layout=(LinearLayout)findViewById(R.id.add_read_layout);//医生建议列表容器
		back_image=(ImageView)findViewById(R.id.back_image);//返回按钮
		zhibiao_text=(TextView)findViewById(R.id.zhibiao_text);//生长发育指标
		baobao_shenggao_text=(TextView)findViewById(R.id.baobao_shenggao_text);//身高指标
		baobao_tizhong_text=(TextView)findViewById(R.id.baobao_tizhong_text);//体重指标
		baobao_touwei_text=(TextView)findViewById(R.id.baobao_touwei_text);//头围指标
		zhongshu_text=(TextView)findViewById(R.id.zhongshu_text);//综述
		baobao_zhibiao_text=(TextView)findViewById(R.id.baobao_zhibiao_text);//男/女宝宝指标
		// The back button only closes this activity.
		back_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getData(){
		// The age in days is the key for the three reference-range lookups below.
		long days=HealthDao.getBabyDays();//算出宝宝当前的日子
		// If the birthday is missing or cannot be parsed, the exception is printed and the heading
		// text is left unchanged.
		try {
			Date birth_date=DateUtils.parse(User.getInstance().getBaby_birthday(), "yyyy-MM-dd");
			String xstime=DateUtils.getBeforeDateString2(birth_date, new Date());
			zhibiao_text.setText("生长发育指标（" + xstime + "）");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 宝宝指标类型
		if (User.getInstance().getSex() == 1) {
			baobao_zhibiao_text.setText("男宝宝指标");
		} else {
			baobao_zhibiao_text.setText("女宝宝指标");
		}
		// Each range runs from p25 to p75, formatted to one decimal, so 68.04 and 71.96 display as
		// "68.0-72.0".
		HashObject ho=HealthDao.getBaobaoZhibiao(days, "sg_data");
		baobao_shenggao_text.setText(" · 身高：" + String.format("%.1f", ho.getDouble("p25")) + "-" + String.format("%.1f",ho.getDouble("p75")) + "cm");
		ho=HealthDao.getBaobaoZhibiao(days, "tz_data");
		baobao_tizhong_text.setText(" · 体重：" + String.format("%.1f", ho.getDouble("p25")) + "-" + String.format("%.1f", ho.getDouble("p75")) + "kg");
		ho=HealthDao.getBaobaoZhibiao(days, "tw_data");
		baobao_touwei_text.setText(" · 头围：" + String.format("%.1f", ho.getDouble("p25")) + "-" + String.format("%.1f", ho.getDouble("p75")) + "cm");
		
		

		long newTime =0;
		String newDate;
		Double newSg;
		Double newTz;
		Double newBmi;
		long sgTime;
		long tzTime;
		long twTime;
		HashObject newSgObject;
		HashObject newTzObject;
		HashObject newBmiObject;
		
		HealthDao.getLastUserData(this, "bmi_data");
		HashObject sgObject = HealthDao.getLastUserData(this, "sg_data");
		HashObject tzObject = HealthDao.getLastUserData(this, "tz_data");
		HashObject twObject = HealthDao.getLastUserData(this, "tw_data");
		
		//计算三个最近的日期的最大值
		sgTime=0;
		// A time stays 0 when its record is missing or its date fails to parse, so that
		// measurement never wins the comparison below. If all three stay 0, newDate is built from
		// a zero time.
		tzTime=0;
		twTime=0;
		if(sgObject!=null){
			try {
				sgTime = DateUtils.parse(sgObject.getString("date"),"yyyy-MM-dd").getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		if(tzObject!=null){
			try {
				tzTime = DateUtils.parse(tzObject.getString("date"),"yyyy-MM-dd").getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		if(twObject!=null){
			try {
				twTime = DateUtils.parse(twObject.getString("date"),"yyyy-MM-dd").getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		
		// Picks the largest of the three times, and ties favour height, then weight. For example,
		// sg=100, tz=300 and tw=200 fails the first test, then tzTime>=twTime gives 300.
		if(sgTime>=tzTime){
			if(sgTime>=twTime){
				newTime=sgTime;
			}else{
				newTime=twTime;
			}
		}else{
			if(tzTime>=twTime){
				newTime=tzTime;
			}else{
				newTime=twTime;
			}
		}
		newDate = DateUtils.getDateString(new Date(newTime), false);
		// All three values are read for the same newDate, so the summary judges one day's
		// measurements. The head-circumference date can choose that day, but its value is not
		// read. A value missing on that day comes back null.
		newSg = 
				HealthDao.getHealthValue(this, newDate, "sg_data");
		newTz = 
				HealthDao.getHealthValue(this, newDate, "tz_data");
		newBmi = 
				HealthDao.getHealthValue(this, newDate, "bmi_data");
		
		// Each branch creates a fresh object, so the three results stay separate even though the
		// variable is reused.
		HashObject hashObject = null;
		if(newBmi !=null ){
			hashObject = new HashObject();
			hashObject.put("value", newBmi);
			hashObject.put("date", newDate);
			// The summary below reads "rate" from each object, and "ratestr" from the BMI one, so
			// addRate has to store them here.
			HealthDao.addRate(hashObject, "bmi_data");
			newBmiObject = hashObject;
		}else{
			newBmiObject = null;
		}
		
		if(newSg != null){
			hashObject = new HashObject();
			hashObject.put("value", newSg);
			hashObject.put("date", newDate);
			HealthDao.addRate(hashObject, "sg_data");
			newSgObject = hashObject;
		}else{
			newSgObject = null;
		}
		
		if(newTz != null ){
			hashObject = new HashObject();
			hashObject.put("value", newTz);
			hashObject.put("date", newDate);
			HealthDao.addRate(hashObject, "tz_data");
			newTzObject = hashObject;
		}else{
			newTzObject = null;
		}
		String zsString=null;
		// A summary is judged only when all three objects exist; otherwise the fixed "not
		// available, cannot assess" text is shown.
		if(newBmiObject!=null && newSgObject!=null && newTzObject!=null ){
			
			double bmiRate  = newBmiObject.getDouble("rate");
			double sgRate = newSgObject.getDouble("rate");
			double tzRate = newTzObject.getDouble("rate");
			// Below 3 counts as low, above 97 as high, and 3 through 97 inclusive as normal. BMI
			// picks the outer group (thin, obese or normal proportion), then height and then
			// weight add their flagged words. For example, bmi 50, sg 2 and tz 60 reaches the
			// normal-proportion, height-too-short text.
			if(bmiRate<3){
				if(sgRate<3){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、体重偏轻、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、体重过重、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}else if(sgRate>97){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、体重偏轻、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、体重过重、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}else{
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>体重偏轻、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>体重过重、整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>整体过于消瘦。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}
			}else if(bmiRate>97){
				if(sgRate<3){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、体重偏轻、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、体重过重、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高过矮、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}else if(sgRate>97){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、体重偏轻、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、体重过重、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>身高偏高、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}else{
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>体重偏轻、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>体重过重、整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝<font color='#ed7161'>整体过于肥胖。</font>建议进一步咨询医生或到正规医院就诊检查，查明原因";
					}
				}
			}else{
				if(sgRate<3){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高过矮、体重偏轻。</font>建议多注意观察或咨询医生，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高过矮、体重过重。</font>建议多注意观察或咨询医生，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高过矮。</font>建议多注意观察或咨询医生，查明原因";
					}
				}else if(sgRate>97){
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高偏高、体重偏轻。</font>建议多注意观察或咨询医生，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高偏高、体重过重。</font>建议多注意观察或咨询医生，查明原因";
					}else{
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>身高偏高。</font>建议多注意观察或咨询医生，查明原因";
					}
				}else{
					if(tzRate<3){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>体重偏轻。</font>建议多注意观察或咨询医生，查明原因";
					}else if(tzRate>97){
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性<font color='#93bc5e'>正常</font>，但<font color='#ed7161'>体重过重。</font>建议多注意观察或咨询医生，查明原因";
					}else{
						// This is the only case with all three rates normal, and it shows the BMI
						// percentile string instead of a warning.
						zsString="综合身高、体重两项指标来看宝宝的体型，匀称性百分位为" + newBmiObject.getString("ratestr") + "，匀称性方面发育<font color='#93bc5e'>正常</font>";
					}
				}
			}
		}else{
			zsString="综合身高、体重两项指标来看宝宝的体型，匀称性百分位为<font color='#ed7161'>暂无</font>，匀称性方面发育<font color='#ed7161'>无法评估</font>";
		}
		// Every branch above assigns zsString, so it is never null here, and fromHtml turns the
		// font tags into coloured text.
		zhongshu_text.setText(Html.fromHtml(zsString));//实现身高与体重水平的对比
		
		// The result's "data" list supplies one advice row per entry, showing its title and
		// doctor.
		HealthDao.getHealthSuggestion(this, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject result) {
			final	HashObjectList hashObjectList = result.getList("data");
			// An empty list adds nothing. Rows are appended after whatever read_layout already
			// holds, so each call to getData adds another set.
			if(hashObjectList.size()>0){
				for(int i=0;i<hashObjectList.size();i++){
					// The listener needs a final copy of i, and it looks up the item only when the
					// row is clicked.
					final int index=i;
					View convertView = listContainer.inflate(R.layout.view_add_yishengjianyi, null);
					TextView tuijian_text_title1 = (TextView) convertView.findViewById(R.id.tuijian_text_title1);
					TextView tuijian_text_subtitle1 = (TextView) convertView.findViewById(R.id.tuijian_text_subtitle1);
					View view=convertView.findViewById(R.id.view);
					
					tuijian_text_title1.setText(hashObjectList.get(i).getString("title"));
					tuijian_text_subtitle1.setText(hashObjectList.get(i).getString("doctor"));
					// 最后一项不显示分隔线
					if(i==hashObjectList.size()-1){
						view.setVisibility(View.GONE);
					}else{
						view.setVisibility(View.VISIBLE);
					}
					// The click passes the row's title and url to YsjyWebActivity as extras.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(YsjyActivity.this,YsjyWebActivity.class);
							intent.putExtra("title", hashObjectList.get(index).getString("title"));
							intent.putExtra("url", hashObjectList.get(index).getString("url"));
							startActivity(intent);
						}
					});
					read_layout.addView(convertView);
				}
			}
			}

		});

	}
}
