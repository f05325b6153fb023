/*
 * Shows a baby's growth records for one measurement kind, picked by the "babyType" intent extra (0
 * height, 1 weight, 2 head circumference, 3 BMI), with the latest value and date at the top and
 * the history in a ListView under an inflated header. onCreate runs init, getData, setListHeader,
 * setListAdapter and setListener in that order. getData refills the shared maps list, and the
 * adapter, the click handlers and the delete dialog all index into it. Tapping a row opens
 * EditBabyDataActivity for that record, long-pressing asks to delete it, and after a delete a
 * delayed handler message reloads the list. onResume reloads only when
 * AppSetting.IS_UPDATA_BABY_EDIT_INFO has been set.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.ui.adapter.BabyDataListAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class BabyDataListActivity extends BaseActivity{

	private TextView text_date_survey;
	private TextView baby_current;
	private TextView unit_text;
	/**
	 * Lives in the list header, so it is null until setListHeader runs; getData checks for null
	 * because onCreate calls it before the header exists.
	 */
	TextView history_time;
	private ListView listview;
	//后退按钮
	private ImageView back_image;
	TextView add_text;
	//标题和子标题
	private KangHuaTextView title_text;
	private TextView text_sub_title;
	//适配器
	BabyDataListAdapter babyDataListAdapter;
	//页面改变背景
	RelativeLayout layout_bg;//布局的背景
	/**
	 * 0 height, 1 weight, 2 head circumference, 3 BMI; read once in init and defaulting to 0 when
	 * the extra is absent.
	 */
	int babyType;//宝宝的类型
	RelativeLayout top_layout;
	/**
	 * Row i of the list maps to index i here; a ListView position must have the header count
	 * subtracted before it is used as an index.
	 */
	HashObjectList maps=new HashObjectList();
	//当前选中行的位置
	int mPosition = 0;
	
	//弹出的对话框常量
	public static final int PROMPT_DIALOG = 0;
	//弹出的对话框
	PromptDialog promptDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babydatalist);
		// init must come first: it reads babyType and finds every view that getData writes to.
		init();
		getData();
		//添加头视图，添加适配器，监听
		setListHeader();
		setListAdapter();
		setListener();
	}
	
	@Override
	public void onResume() {
		// The flag is cleared before reloading, so later resumes skip the reload until something
		// sets it again.
		if(AppSetting.IS_UPDATA_BABY_EDIT_INFO){
			AppSetting.IS_UPDATA_BABY_EDIT_INFO = false;
			getData();
			setListAdapter();
		}
		super.onResume();
	}
	
	/**
	 * Picks the DAO query, titles, unit and backgrounds by babyType, then shows the current value
	 * from getLastUserData rather than from maps, formatted with one decimal, so a stored 7.26
	 * shows as 7.3.
	 */
	public void getData(){
		if( babyType == 0 ){
			maps=HealthDao.getUserSgData(this,false,true);
			title_text.setText("身高");
			text_sub_title.setText("宝宝当前身高");
			unit_text.setText("cm");
			top_layout.setBackgroundResource(R.drawable.shg_topbg);
		}else if( babyType == 1 ){
			maps=HealthDao.getUserTzData(this,false,true);
			title_text.setText("体重");
			text_sub_title.setText("宝宝当前体重");
			unit_text.setText("kg");
			layout_bg.setBackgroundResource(R.drawable.tizhong_bg);
			top_layout.setBackgroundResource(R.drawable.tzh_topbg);
		}else if(babyType==2){
			maps=HealthDao.getUserTwData(this,false,true);
			title_text.setText("头围");
			text_sub_title.setText("宝宝当前头围");
			unit_text.setText("cm");
			layout_bg.setBackgroundResource(R.drawable.touwei_bg);
			top_layout.setBackgroundResource(R.drawable.tw_topbg);
		}else if( babyType==3){
			title_text.setText("综合");
			text_sub_title.setText("宝宝当前综合");
			unit_text.setText("BMI");
			top_layout.setBackgroundResource(R.drawable.bmi_topbg);
			maps=HealthDao.getUserBmiData(this,false,true);
			// BMI has no add button, matching the click handlers that leave BMI rows read-only.
			add_text.setVisibility(View.GONE);
		}
		// With rows present, the current value can still fall back to the placeholder when
		// getLastUserData returns null; the unit text is then blanked.
		if(maps!=null && maps.size()>0 ){
			HashObject currentMap = null;
			if( babyType == 0 ){
				currentMap=HealthDao.getLastUserData(this,"sg_data");
				if(currentMap!=null){
					baby_current.setText(String.format("%.1f",currentMap.get("value")));//宝宝当前的身高
				}else{
					baby_current.setText("暂无数据");//宝宝当前的身高
					unit_text.setText("");
				}
			}else if(babyType==1){
				currentMap=HealthDao.getLastUserData(this,"tz_data");
				if(currentMap!=null){
					baby_current.setText(String.format("%.1f",currentMap.get("value")));//宝宝当前的体重
				}else{
					baby_current.setText("暂无数据");//宝宝当前的体重
					unit_text.setText("");
				}
			}else if(babyType==2){
				currentMap=HealthDao.getLastUserData(this,"tw_data");
				if(currentMap!=null){
					baby_current.setText(String.format("%.1f",currentMap.get("value")));//宝宝当前头围
				}else{
					baby_current.setText("暂无数据");//宝宝当前的头围
					unit_text.setText("");
				}
			}else if(babyType==3){
				currentMap=HealthDao.getLastUserData(this,"bmi_data");
				if(currentMap!=null){
					baby_current.setText(String.format("%.1f",currentMap.get("value")));//宝宝当前BMI
				}else{
					baby_current.setText("暂无数据");//宝宝当前的BMI
					unit_text.setText("");
				}
			}
			if(currentMap!=null){
				// Dashes in the stored date become slashes and 测量 is appended, so yyyy-MM-dd shows
				// as yyyy/MM/dd测量.
				text_date_survey.setText(new StringBuilder(currentMap.get("date").toString().replace("-", "/"))
						.append("测量").toString());//上次测量的时间
			}else{
				text_date_survey.setText("暂无数据");//上次测量的时间
			}
			if(history_time!=null){
				history_time.setText("共测量过"+maps.size()+"次");
			}
		}else{
			// A null or empty list shows 0.0 and keeps the unit set above.
			baby_current.setText("0.0");//宝宝当前的生长值
			text_date_survey.setText("暂无数据");//上次测量的时间
			if(history_time!=null){
				history_time.setText("共测量过0次");
			}
		}
		
	}
	
	public void init(){
		//获取数值
		babyType=getIntent().getIntExtra("babyType", 0);
		//初始化控件
		title_text=(KangHuaTextView) findViewById(R.id.title_text);
		listview=(ListView) findViewById(R.id.listView);
		back_image=(ImageView) findViewById(R.id.back_image);
		text_sub_title=(TextView)findViewById(R.id.text_sub_title);
		text_date_survey=(TextView) findViewById(R.id.text_date_survey);//宝宝上次时间的更新时间
		baby_current=(TextView) findViewById(R.id.baby_current);//宝宝当前生长值
		unit_text=(TextView) findViewById(R.id.unit_text);
		//底部布局的背景
		layout_bg=(RelativeLayout) findViewById(R.id.layout_bg);
		top_layout = (RelativeLayout)findViewById(R.id.top_layout);
		add_text=(TextView) findViewById(R.id.add_text);
		//判断
		if(Integer.parseInt(Build.VERSION.SDK)>=9){
			listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view added in setListHeader, so it is ignored, and BMI
				// rows (type 3) cannot be edited.
				if(  babyType != 3 && position != 0	 ){//点击的时候
					
					Intent intent = new Intent( BabyDataListActivity.this, EditBabyDataActivity.class);
					// With one header, list position 3 becomes record index 2 in maps.
					intent.putExtra("dataIndex", position - listview.getHeaderViewsCount());
					intent.putExtra("dataString", ((HashObject)maps.get( position - listview.getHeaderViewsCount())).get("date").toString());
					// The editor receives babyType plus one: height is sent as 1, weight as 2 and
					// head circumference as 3.
					intent.putExtra("babyType", babyType+1);
					startActivity(intent);
				}
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if( babyType != 3 && position != 0){//长按弹出删除对话框
					// Saved for the dialog's sure button, which reads it later to find the row to
					// delete.
					mPosition = position;
					showDialog(PROMPT_DIALOG);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
			
		});
		
	}
	
	//添加头视图
	public void setListHeader(){
		View convertView=LayoutInflater.from(this).inflate(R.layout.baby_datalist_header, null);
		//初始化控件
		TextView view=(TextView) convertView.findViewById(R.id.history_data);//历史数据
		history_time = (TextView) convertView.findViewById(R.id.history_time);//历史测量次数
		
		// The count comes from the maps loaded by getData in onCreate; with no rows the header
		// keeps its layout text.
		if(maps!=null && maps.size()>0){
			history_time.setText("共测量过"+maps.size()+"次");		
		}
		listview.addHeaderView(convertView);
	}
	
	//添加适配器
	public void setListAdapter(){
		// The adapter is only built once maps has rows, and while it is still null every later
		// call retries here; after that, new data is swapped in with setList.
		if(babyDataListAdapter==null){
			if(maps!=null && maps.size() >0){
				babyDataListAdapter=new BabyDataListAdapter(this, maps, babyType);
			}
			listview.setAdapter(babyDataListAdapter);
		}else{
			babyDataListAdapter.setList(maps);
			babyDataListAdapter.notifyDataSetChanged();
		}
		
		
	}
	
	//按键监听
	public void setListener(){
		ButLis butLis=new ButLis();
		back_image.setOnClickListener(butLis);
		add_text.setOnClickListener(butLis);
	}
	
    /**
     * 对话框创建回调
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// showDialog(PROMPT_DIALOG) reaches this method; removeDialog in both buttons discards the
    	// instance, so each long press builds a fresh one.
    	Dialog dialog = null;
       
            switch (id) {
            case PROMPT_DIALOG:
                dialog = getPromptDialog();
                break;
            
            default:
                dialog = super.onCreateDialog(id);
                break;
            }
        return dialog;
    }

    public Dialog getPromptDialog(){
    	promptDialog = new PromptDialog(this);
    	promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is looked up again from mPosition, so maps must still match the list
				// shown at long-press time; type 3 never gets here because the long press filters
				// it out.
				if(babyType==0){//身高
					HealthDao.deleteHealthData(BabyDataListActivity.this,((HashObject)maps.get( mPosition - listview.getHeaderViewsCount())).get("date").toString(),"sg_data");
				}else if(babyType==1){//体重
					HealthDao.deleteHealthData(BabyDataListActivity.this,((HashObject)maps.get( mPosition - listview.getHeaderViewsCount())).get("date").toString(),"tz_data");
				}else if(babyType==2){//头围
					HealthDao.deleteHealthData(BabyDataListActivity.this,((HashObject)maps.get( mPosition - listview.getHeaderViewsCount())).get("date").toString(),"tw_data");
				}
				// Pushes the stored data after the local delete; the response is ignored.
				HealthDao.uploadHealthData(BabyDataListActivity.this, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
					}
				});
				showLoadingDialog();
				// The message only triggers a reload one second later; the handler ignores its
				// what value.
				handler.sendEmptyMessageDelayed(PROMPT_DIALOG, 1000);
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
    	promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
    	
    	return promptDialog;
    }
	
	/**
	 * Reloads the data, refreshes the adapter and closes the loading dialog opened by the delete
	 * button.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getData();
			setListAdapter();
			dismissLoadingDialog();
		}
	};
	
	//提供测试数据
	public ArrayList<HashObject> setTestData(){
		ArrayList<HashObject> mList = new ArrayList<HashObject>();
		for(int i = 0 ; i < 20 ; i++){
			HashObject pMap = new HashObject();
			mList.add(pMap);
		}
		return mList;
		
	}
	
	 class ButLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image://后退的图像
				finish();
				break;
			case R.id.add_text://增加的文本
				Intent intent=new Intent(BabyDataListActivity.this, EditBabyDataActivity.class);
				// Only today's date string is passed; no babyType or dataIndex extra is sent.
				intent.putExtra("dataString", DateUtils.getCurrentDateString());
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		 
	 }

}
