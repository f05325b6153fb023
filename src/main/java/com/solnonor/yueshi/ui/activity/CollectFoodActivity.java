/*
 * Shows the user's favorite foods in a pull-to-refresh XListView. The first page comes from
 * RemoteFoodDao.getFirstFavFoods on refresh, on a RESULT_OK result and on resume when the shared
 * AppSetting.IS_COLLECT flag is set. Later pages come from getNextFavFoods until the reply's
 * isover is true. Each reply stores its list in testListItems and posts to handler: what 0
 * rebuilds the adapter and chooses between the list and the empty text, and what 1 puts the list
 * into the existing adapter. A long press asks to remove a food, and a tap opens its detail
 * screen.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.ui.adapter.CollectListAdapter;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;

public class CollectFoodActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageView mBackImage;
	private XListView mCollectXListView;
	private CollectListAdapter cookBookListAdapter;
	private TextView mNoCollect;
	ArrayList<HashObject> testListItems = new ArrayList<HashObject>();
	PromptDialog promptDialog;
	/**
	 * Food id from the last long press; read when the prompt's confirm button is clicked.
	 */
	private int mFoodId;
	/**
	 * Does not clash with the loading and share ids that BaseActivity handles, so those still fall
	 * through to it.
	 */
	public static final int PROMPT_DIALOG = 0;
	private int mColloctStatus = 1;
	/**
	 * Set from each next-page reply and reset by every first-page load; while true, load-more
	 * requests are skipped.
	 */
	public boolean isOver = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_collect_food);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK result reloads the first page; super then still forwards the result to
		// BaseActivity's login handling.
		if(resultCode == Activity.RESULT_OK){
			getCollectFirstData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		// Cleared right after the reload so that one change triggers one reload.
		if(AppSetting.IS_COLLECT){
			getCollectFirstData();
			AppSetting.IS_COLLECT = false;
		}
		super.onResume();
	}
	
	public void init(){
		mBackImage = (ImageView)findViewById(R.id.back_image);
		mBackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CollectFoodActivity.this.finish();
			}
		});
		
		mNoCollect = (TextView)findViewById(R.id.no_collect);
		
		mCollectXListView = (XListView)findViewById(R.id.collect_xListView);
		mCollectXListView.setPullLoadEnable(true);
		mCollectXListView.setXListViewListener(this);
		mCollectXListView.setAnimationCacheEnabled(false);
		mCollectXListView.startRefresh();
		
		LongItmeLis longItmeLis = new LongItmeLis();
        mCollectXListView.setOnItemLongClickListener(longItmeLis);
        mCollectXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while AppUtils.isFastDoubleClick returns true. Rows are read at
                // position - 1, so list position 1 maps to the first item; the stored food_id is
                // turned into text and parsed, e.g. "42" gives 42.
                if(!AppUtils.isFastDoubleClick()) {
	                Intent intent = new Intent(CollectFoodActivity.this,
	                        CookBookDetailsActivity.class);
	                intent.putExtra("food_id",
	                        Integer.valueOf(testListItems.get(position - 1).get("food_id").toString()));
	                startActivityForResult(intent, 0);
                }
            }
        });
	}
	
	/**
	 * Stops both the refresh and load-more indicators and sets the refresh time label; every list
	 * reply reaches this, on success or failure.
	 */
	private void onLoad() {
        mCollectXListView.stopRefresh();
        mCollectXListView.stopLoadMore();
        mCollectXListView.setRefreshTime("刚刚");
    }
	
	public void onRefresh() {
		getCollectFirstData();
	}

	public void onLoadMore() {
	    if(!isOver){
	        getCollectNextData();
	    }
	}
	
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A short list may have removed the footer earlier, so it is added back before
                    // the size check decides again.
                    if(!mCollectXListView.getmIsFooterReady()) {
                        mCollectXListView.addFooterView();
                    }
                    // Fewer than 10 items is treated as the last page, and the footer is removed.
                    // For example, 7 items show the list without a footer, 0 hides the list and
                    // shows the empty text, and 10 or more keep the footer for loading more.
                    if(testListItems.size() < 10 && testListItems.size() > 0){
                        mNoCollect.setVisibility(View.GONE);
                        mCollectXListView.setVisibility(View.VISIBLE);
                        mCollectXListView.removeFooterView();
                    } else if(testListItems.size() == 0){
                        mNoCollect.setVisibility(View.VISIBLE);
                        mCollectXListView.setVisibility(View.GONE);
                    } else {
                        mNoCollect.setVisibility(View.GONE);
                        mCollectXListView.setVisibility(View.VISIBLE);
                    }
                    
                    cookBookListAdapter = new CollectListAdapter(
                        CollectFoodActivity.this, testListItems);
                    mCollectXListView.setAdapter(cookBookListAdapter);
                    onLoad();
                    break;
            
                case 1:
                    // Reuses the adapter from an earlier case 0, so a next-page reply must follow
                    // a first-page load.
                    cookBookListAdapter.setList(testListItems);
                    cookBookListAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
            }
            super.handleMessage(msg);
        }
    };
	
	/**
	 * 首页数据请求
	 */
	public void getCollectFirstData(){
	    RemoteFoodDao.getFirstFavFoods(CollectFoodActivity.this, new BizCallback<HashObject>() {
            
            @Override
            public void callback(HashObject response) {
                // A failed reply keeps the current list and only stops the indicators and shows
                // the network error text.
                boolean status = response.getBool("status");
                if(status){ 
                    isOver = false;
                    // A fresh first page restarts paging, so isOver is cleared and the footer is
                    // shown again.
                    mCollectXListView.visibleFooterView();
                    testListItems = response.getList("data"); 
                    handler.sendEmptyMessage(0);
                } else {
                    onLoad();
                    CustomToast.toast(CollectFoodActivity.this, 
                    CollectFoodActivity.this.getResources().getString(R.string.network_err),0); 
                }
            }
        });
	}
	
	/**
	 * 加载更多数据请求
	 */
	public void getCollectNextData(){
	    RemoteFoodDao.getNextFavFoods(CollectFoodActivity.this, new BizCallback<HashObject>() {
        
	        @Override
	        public void callback(HashObject response) {
	            boolean status = response.getBool("status");
	            if (status) {
	                // When there is no more data, the footer is hidden; the returned list still
	                // replaces testListItems.
	                isOver = response.getBool("isover");
	                if(isOver){ 
	                    mCollectXListView.goneFooterView();
	                }
	                testListItems = response.getList("data");
	                handler.sendEmptyMessage(1);
	            } else {
	                onLoad();
	                CustomToast.toast(CollectFoodActivity.this, 
	                CollectFoodActivity.this.getResources().getString(R.string.network_err),0); 
	            }
	        }
	    });
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case PROMPT_DIALOG:
                dialog = getPromptDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
	
	/**
	 * Both buttons end with dismissDialog and then removeDialog, so each long press builds a new
	 * prompt.
	 */
	public Dialog getPromptDialog(){
        promptDialog = new PromptDialog(this);
        promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Sends addFavFoods with 0 for mFoodId under the loading dialog; the prompt closes
                // at once, without waiting for the reply.
                showLoadingDialog("删除中...");
                RemoteFoodDao.addFavFoods(CollectFoodActivity.this, 
                    mFoodId, 0, new BizCallback<HashObject>() {
                
                    @Override
                    public void callback(HashObject response) {
                        boolean status = response.getBool("status");
                        // RESULT_OK and IS_COLLECT are set even when the call fails, so both the
                        // caller and the next onResume reload.
                        setResult(Activity.RESULT_OK);
                        AppSetting.IS_COLLECT = true;
                        if(status){
                            // The reload is asynchronous, so the message sent right after it
                            // redraws from the current list until the reload posts its own
                            // message.
                            getCollectFirstData();
                            handler.sendEmptyMessage(0);
                        } else {
                            CustomToast.toast(CollectFoodActivity.this, "您操作未成功！", 0); 
                        }
                        dismissLoadingDialog();
                    }
                });
                dismissDialog(PROMPT_DIALOG);
                removeDialog(PROMPT_DIALOG);
            }
        });
        
        promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
        return promptDialog;
    }
	
	class LongItmeLis implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the row's food id for the confirm button; returning true consumes the long
            // press, so no item click follows it.
            mFoodId = Integer.valueOf(testListItems.get(position - 1).get("food_id").toString());
            showDialog(PROMPT_DIALOG);
            return true;
        }
    }
}
