/*
 * Shows the latest comments for one food item and lets the user open the full comment screen.
 * onCreateView binds the views and reads the food id from the host activity's intent, then setData
 * fetches comments through RemoteFoodDao. The callback stores the list and total count in fields
 * and posts message 0 to the handler, which switches between the list and the empty view. Both
 * clickable views start AllCommentActivity for a result, and a RESULT_OK return runs setData
 * again. The host activity must be CookBookDetailsActivity2, because the click handler casts to it
 * to get the request code.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShuoJiJuFragment extends Fragment { 
	Context context;
	private ListView mListview;
	private View mNoComment;
	private TextView mCommentText;
	private int mFoodId,commnetNum;
	 /**
	  * Replaced as a whole by each successful fetch; the handler reads its size to pick the empty
	  * or list layout.
	  */
	 List<HashObject> maps = new ArrayList<HashObject>();
	 ShuoJiJuListAdapter shuoJiJuListAdapter;
	 private ImageView baby_info_icon;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    	    Bundle savedInstanceState) { 
	    	LayoutInflater mInflater = LayoutInflater.from(getActivity());
	    	View top = inflater.inflate(R.layout.activity_shuojiju, null);
	    	init(top);
			setData();
			setListener();
			
	    	return top;
	    }
	 @SuppressLint("NewApi")
	public void init(View view){
	    	// Falls back to 0 when the host intent has no food_id extra, and that 0 is then sent
	    	// as the id.
	    	mFoodId = getActivity().getIntent().getIntExtra("food_id", 0);
	    	mNoComment=view.findViewById(R.id.no_comment);
	    	mCommentText=(TextView)view.findViewById(R.id.comment_text);
			mListview=(ListView)view.findViewById(R.id.listview);
			baby_info_icon=(ImageView) view.findViewById(R.id.baby_info_icon);
			ImageUtils.setNetBitmap(baby_info_icon,
							User.getInstance().getMum_head_url());
			// setOverScrollMode exists from API level 9, so older devices skip the call; the
			// version arrives as a string and is parsed here.
			int currentapiVersion=Integer.parseInt(Build.VERSION.SDK);
			if(currentapiVersion>=9)mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    }
	 
    public void setListener(){
    	ButLis butLis=new ButLis();
    	mCommentText.setOnClickListener(butLis);
    	mNoComment.setOnClickListener(butLis);
    }
    /**
     * Message 0 is posted by the setData callback, so all view changes happen on the thread that
     * built this handler. An empty list shows only the no-comment view, and a non-empty list hides
     * that view and shows the count and the list.
     */
    Handler handler=new Handler() {       
		@Override
		public void handleMessage(Message msg) { 
           switch (msg.what) {
           case 0:
				mCommentText.setText("全部  " + commnetNum);
				if (maps.size() == 0) {
					mNoComment.setVisibility(View.VISIBLE);
					mCommentText.setVisibility(View.GONE);
					mListview.setVisibility(View.GONE);
				} else {
					// A new adapter is built on every reload instead of the old one being
					// refreshed.
					shuoJiJuListAdapter = new ShuoJiJuListAdapter(
							getActivity(), maps, false);
					mListview.setAdapter(shuoJiJuListAdapter);
					mNoComment.setVisibility(View.GONE);
					mCommentText.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	  /**
	   * Requests comments for mFoodId with the fixed arguments 1 and 5. If status is false, only a
	   * network-error toast is shown, and the fields and views keep their previous state.
	   */
	  public void setData() {
			RemoteFoodDao.getFoodComment(getActivity(), mFoodId, 1, 5,
					new BizCallback<HashObject>() {

						@Override
						public void callback(HashObject response) {
							
							if (response.getBool("status")) {
							// Both fields are set before the message is posted, so the handler
							// sees the new list and count together.
							maps=response.getHObject("data").getList("data");
							commnetNum=response.getHObject("data").getInt("count");
							handler.sendEmptyMessage(0);
							} else {
								CustomToast.toast(getActivity(), getActivity()
								.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	  
	  /**
	   * Both cases open the same screen and differ only in the closeInput extra: 0 from the count
	   * text, 1 from the empty view. A fast repeated tap is ignored, and the global flag is set
	   * before each launch.
	   */
	  class ButLis implements View.OnClickListener{
	    		@Override
	    		public void onClick(View view)
	    		{
	    			switch (view.getId())
	    			{ 
	    			case R.id.comment_text:
    					if(!AppUtils.isFastDoubleClick())
						{
							AppSetting.IS_INTENT_CONGIFRATION=true;
							Intent intent=new Intent(getActivity(),
									AllCommentActivity.class);
							intent.putExtra("closeInput", 0);
							intent.putExtra("food_id", mFoodId);
							startActivityForResult(intent,
									((CookBookDetailsActivity2)getActivity()).sjj_requestcode);
     					}						
						break;
	    			case R.id.no_comment:
	    				if(!AppUtils.isFastDoubleClick())
						{
							AppSetting.IS_INTENT_CONGIFRATION=true;
							Intent intent=new Intent(getActivity(),
									AllCommentActivity.class);
							intent.putExtra("closeInput", 1);
							intent.putExtra("food_id", mFoodId);
							startActivityForResult(intent,
									((CookBookDetailsActivity2)getActivity()).sjj_requestcode);
     					}						
						break;
	    			default:
						break;
	    			}
	    		}
	    	}
	  @Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
			// requestCode is not checked, so any RESULT_OK result reloads the comments.
			if (resultCode == Activity.RESULT_OK) {	
				setData();;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
}
