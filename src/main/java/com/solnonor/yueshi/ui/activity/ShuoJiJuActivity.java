/*
 * Shows the first few comments for one food item and links to the full comment screen. init reads
 * food_id from the launching intent, setData asks RemoteFoodDao for the comments, and its callback
 * stores the list and total count in fields before posting message 0 to the handler, which updates
 * the count label and binds the list. Both buttons open AllCommentActivity, and a RESULT_OK return
 * reloads the data.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.ui.adapter.ShuoJiJuListAdapter;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class ShuoJiJuActivity extends BaseActivity{
	
	private TextView mCommentText;
	private TextView mGotoText;
	private TextView mNoComment;
	private ListView mListview;
	private int mFoodId;
	private int commnetNum;
	
	ShuoJiJuListAdapter shuoJiJuListAdapter;
	List<HashObject> maps=new ArrayList<HashObject>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_shuojiju);
		init();
		setData();
		setListener();
	}
	
	 @SuppressLint("NewApi")
	public void init(){
		// Without a food_id extra this stays 0, and that id is still sent in the request.
		mFoodId=getIntent().getIntExtra("food_id", 0);
		mNoComment=(TextView)findViewById(R.id.no_comment);
		mCommentText=(TextView)findViewById(R.id.comment_text);
		mGotoText=(TextView)findViewById(R.id.goto_text);
		mListview=(ListView)findViewById(R.id.listview);
		// setOverScrollMode exists from API level 9, so older devices skip the call.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mListview.setOverScrollMode(View.OVER_SCROLL_NEVER); // 设置滑到头的效果
		}
	}
	
	public void setListener(){
		ButLis butLis=new ButLis();
		mCommentText.setOnClickListener(butLis);
		mGotoText.setOnClickListener(butLis);
	}
	
	/**
	 * Both buttons open the same screen for mFoodId. They differ only in the closeInput extra (0
	 * or 1), and the fast double click check stops a second launch from a quick repeat tap.
	 */
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_text:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent=new Intent(ShuoJiJuActivity.this, AllCommentActivity.class);
					intent.putExtra("closeInput", 0);
					intent.putExtra("food_id", mFoodId);
					// Request code 0 is not checked in onActivityResult, so both buttons lead to
					// the same reload.
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.goto_text:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent1=new Intent(ShuoJiJuActivity.this, AllCommentActivity.class);
					intent1.putExtra("closeInput", 1);
					intent1.putExtra("food_id", mFoodId);
					startActivityForResult(intent1, 0);
				}
				break;

			default:
				break;
			}
		}
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mCommentText.setText("全部"+commnetNum+"条评论");
				// The callback has already made the list visible, so an empty result has to swap
				// back to the no-comment view here.
				if(maps.size()==0){
					mNoComment.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				}else{
					// A new adapter is built on every reload, so a refresh replaces the old rows
					// instead of adding to them.
					shuoJiJuListAdapter=new ShuoJiJuListAdapter(ShuoJiJuActivity.this, maps,false);
					mListview.setAdapter(shuoJiJuListAdapter);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void setData(){
		// Passes mFoodId with the arguments 1 and 5. The response's data object holds the row list
		// under data and the total under count.
		RemoteFoodDao.getFoodComment(ShuoJiJuActivity.this, mFoodId,1,5,
				new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject respon) {
				if(respon.getBool("status")){
					mListview.setVisibility(View.VISIBLE);
					mNoComment.setVisibility(View.GONE);
					maps=respon.getHObject("data").getList("data");
					commnetNum=respon.getHObject("data").getInt("count");
					handler.sendEmptyMessage(0);
				}else{
					CustomToast.toast(ShuoJiJuActivity.this,getResources().getString(R.string.network_err),0);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; other results, such as a cancelled back press, leave the list
		// as it is.
		if(resultCode==-1){
			setData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

}
