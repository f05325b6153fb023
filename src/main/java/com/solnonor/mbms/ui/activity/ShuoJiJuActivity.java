/*
 * Shows a short preview of comments for one food. setData requests comments from RemoteFoodDao,
 * stores the list and the total count, and posts message 0 to a Handler that draws either the list
 * or an empty view. Tapping the header or the empty view opens AllCommentActivity for a result. A
 * return with RESULT_OK reloads the preview, so new comments appear.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.ui.adapter.ShuoJiJuListAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;

public class ShuoJiJuActivity extends BaseActivity {
	
	private View mNoComment;
	private TextView mCommentText;
	private ImageView baby_info_icon;
	/**
	 * The server's total count, shown in the header; it can be larger than the number of items
	 * listed.
	 */
	private int commnetNum;
	/**
	 * Replaced wholesale by each successful response rather than added to.
	 */
	List<HashObject> maps = new ArrayList<HashObject>();
	ShuoJiJuListAdapter shuoJiJuListAdapter;
	private ListView mListview;
	private int mFoodId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuojiju);
		
		init();
		setData();
		setListener();
	}
	@SuppressLint("NewApi")
	public void init() {
		// Defaults to 0 when the extra is missing, and that value is still sent in the comment
		// request.
		mFoodId = getIntent().getIntExtra("food_id", 0);
		mNoComment = findViewById(R.id.no_comment);
		mCommentText = (TextView) findViewById(R.id.comment_text);
		mListview = (ListView) findViewById(R.id.listview);
		baby_info_icon = (ImageView) findViewById(R.id.baby_info_icon);
		ImageUtils.setNetBitmap(baby_info_icon, User.getInstance().getMum_head_url());
		// Build.VERSION.SDK is the API level as a string; disabling over-scroll needs API 9 or
		// later.
		if(Integer.parseInt(Build.VERSION.SDK) >= 9){
			mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mCommentText.setOnClickListener(butLis);
		mNoComment.setOnClickListener(butLis);
	}
	
	public void setData() {
		// Requests comments for mFoodId with the fixed arguments 1 and 5. The callback only stores
		// data, and the views are updated through the handler.
		RemoteFoodDao.getFoodComment(this, mFoodId, 1, 5, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// When status is false, the previous list stays as it was and a network-error
				// toast appears.
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(0);
				} else {
					CustomToast.toast(ShuoJiJuActivity.this, getResources()
							.getString(R.string.network_err),
							Toast.LENGTH_SHORT);
					}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from AllCommentActivity reloads the comments; any other result
		// leaves the preview unchanged.
		if(resultCode == RESULT_OK){//返回后刷新评论
			setData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class ButLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_text:
				// The fast-double-click guard stops a quick second tap from opening the comment
				// screen twice.
				if(!AppUtils.isFastDoubleClick()){
					AppSetting.IS_INTENT_CONGIFRATION = true;
					Intent intent = new Intent(ShuoJiJuActivity.this,AllCommentActivity.class);
					// The two entry points differ only in closeInput: 0 from the header and 1 from
					// the empty view.
					intent.putExtra("closeInput", 0);
					intent.putExtra("food_id", mFoodId);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.no_comment:
				if(!AppUtils.isFastDoubleClick()){
					AppSetting.IS_INTENT_CONGIFRATION = true;
					Intent intent1 = new Intent(ShuoJiJuActivity.this,AllCommentActivity.class);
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
	
	/**
	 * The Handler is built during construction on the main thread, so handleMessage updates the
	 * views there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCommentText.setText("全部  " + commnetNum);
				// An empty list shows the no-comment view and hides the header and list; otherwise
				// each refresh builds a new adapter over the current maps.
				if(maps.size() == 0){
					mNoComment.setVisibility(View.VISIBLE);
					mCommentText.setVisibility(View.GONE);
					mListview.setVisibility(View.GONE);
				}else{
					shuoJiJuListAdapter = new ShuoJiJuListAdapter(ShuoJiJuActivity.this, maps, false);
					mListview.setAdapter(shuoJiJuListAdapter);
					 
					mNoComment.setVisibility(View.GONE);
					mCommentText.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
}
