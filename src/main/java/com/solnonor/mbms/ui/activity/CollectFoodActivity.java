/*
 * Shows the user's favourite recipes in a pull-to-refresh XListView and lets them open or remove
 * one. RemoteFoodDao callbacks store each fetched list in testListItems and post message 0 (first
 * page) or 1 (next page) to the handler, which updates the views and adapter. A first page
 * rebuilds the adapter, while a next page hands the list to the existing adapter. Removing a
 * favourite through the long-press dialog sets the shared AppSetting.IS_COLLECT flag and reloads.
 * onResume and onActivityResult also trigger a reload when the flag is set or a detail screen
 * returns RESULT_OK.
 */
package com.solnonor.mbms.ui.activity;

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
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.ui.adapter.CollectListAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class CollectFoodActivity extends BaseActivity implements XListView.IXListViewListener {
    /** 提示对话框 */
    public static final int PROMPT_DIALOG = 0;
    private CollectListAdapter cookBookListAdapter;
    private ImageView mBackImage;
    private TextView mNoCollect;
    private XListView mCollectXListView;
    PromptDialog promptDialog;
    /**
     * Food id captured on long press and read later by the dialog's confirm button.
     */
    private int mFoodId;

    /**
     * Holds the most recently fetched page, which the handler and click listeners index into.
     */
    ArrayList<HashObject> testListItems = new ArrayList<HashObject>();
    private int mColloctStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_food);
        init();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A detail screen finishing with RESULT_OK means the favourites may have changed, so the
        // first page is fetched again.
        if(resultCode == RESULT_OK){
            getCollectFirstData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onResume() {
        // The flag is shared app-wide; it is cleared after reloading so each change causes only
        // one refetch on resume.
        if(AppSetting.IS_COLLECT){
            getCollectFirstData();
            AppSetting.IS_COLLECT = false;
        }
        super.onResume();
    }
    public void init() {
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mNoCollect = (TextView) findViewById(R.id.no_collect);
        mCollectXListView = (XListView) findViewById(R.id.collect_xListView);
        mCollectXListView.setPullLoadEnable(true);
        mCollectXListView.setXListViewListener(this);
        mCollectXListView.setAnimationCacheEnabled(false);
        // The list opens in its refreshing state; onLoad stops it once a fetch answers.
        mCollectXListView.startRefresh();
        LongItmeLis longItmeLis = new LongItmeLis();
        mCollectXListView.setOnItemLongClickListener(longItmeLis);
        mCollectXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止重复点击的方法
                if(!AppUtils.isFastDoubleClick()){
                    Intent intent = new Intent(CollectFoodActivity.this, CookBookDetailsActivity2.class);
                    // Row positions are offset by one from testListItems, so position 1 maps to
                    // index 0.
                    int food_id = Integer.valueOf(testListItems.get(position - 1).get("food_id").toString());
                    intent.putExtra("food_id", food_id);
                    startActivityForResult(intent, 0);
                    // The detail screen has already been started; a non-positive id is only
                    // reported to analytics together with the user id.
                    if(food_id<=0){
                        MobclickAgent.onEvent(CollectFoodActivity.this, "ex_handle", 
                                User.getInstance().getuId()+": 收藏入口传入菜谱id["+food_id+"]");
                    }
                }
            }
        });

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Before the size check, the footer is attached if it is not already present, so
                // the branches below can remove it or leave it.
                if (!mCollectXListView.getmIsFooterReady()) {
                    mCollectXListView.addFooterView();

                }

                // With 1 to 9 items the footer is removed, so no load-more row shows. For example,
                // 4 items show the list without a footer, 0 items show the empty-state text
                // instead, and 10 or more keep the footer.
                if (testListItems.size() < 10 && testListItems.size() > 0) {
                    mNoCollect.setVisibility(View.GONE);
                    mCollectXListView.setVisibility(View.VISIBLE);
                    mCollectXListView.removeFooterView();

                } else if (testListItems.size() == 0) {
                    mNoCollect.setVisibility(View.VISIBLE);
                    mCollectXListView.setVisibility(View.GONE);
                } else {
                    mNoCollect.setVisibility(View.GONE);
                    mCollectXListView.setVisibility(View.VISIBLE);
                }
                // Each first-page load replaces the adapter rather than updating the old one.
                cookBookListAdapter = new CollectListAdapter(CollectFoodActivity.this, testListItems);
                mCollectXListView.setAdapter(cookBookListAdapter);
                onLoad();
                break;

            case 1:
                // The adapter gets the list from the latest next-page response.
                cookBookListAdapter.setList(testListItems);
                cookBookListAdapter.notifyDataSetChanged();
                onLoad();

                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Ends both the refresh and load-more indicators, so it runs on both success and failure
     * paths.
     */
    private void onLoad() {
        mCollectXListView.stopRefresh();
        mCollectXListView.stopLoadMore();
        mCollectXListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        getCollectFirstData();
    }

    @Override
    public void onLoadMore() {
        // Once the server has reported the end, pulling up fetches nothing more.
        if (!isOver) {
            getCollectNextData();
        }
    }

    public boolean isOver = false;

    public void getCollectFirstData() {
        RemoteFoodDao.getFirstFavFoods(CollectFoodActivity.this, new BizCallback<HashObject>() {

            @Override
            public void callback(HashObject response) {
                if (response.getBool("status")) {
                    // A fresh first page starts over, so the end flag is reset and the footer
                    // shown again.
                    isOver = false;
                    mCollectXListView.visibleFooterView();
                    // The list is replaced here on the callback's thread, and the handler then
                    // applies it to the views.
                    testListItems = response.getList("data");
                    handler.sendEmptyMessage(0);
                } else {
                    // On failure the spinner is stopped and a network error toast shown, and the
                    // current list is kept.
                    onLoad();
                    CustomToast.toast(CollectFoodActivity.this, getResources().getString(R.string.network_err), 0);
                }
            }
        });
    }

    public void getCollectNextData() {

        RemoteFoodDao.getNextFavFoods(CollectFoodActivity.this, new BizCallback<HashObject>() {

            @Override
            public void callback(HashObject response) {
                if (response.getBool("status")) {
                    // When the response reports the end, the footer is hidden so no further
                    // load-more is offered.
                    isOver = response.getBool("isover");
                    if (isOver) {
                        mCollectXListView.goneFooterView();
                    }
                    testListItems = response.getList("data");
                    handler.sendEmptyMessage(1);
                } else {
                    onLoad();
                    CustomToast.toast(CollectFoodActivity.this, getResources().getString(R.string.network_err), 0);
                }
            }
        });

    }

    // long_item事件
    class LongItmeLis implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The id is saved in a field because the dialog is built separately and has no access
            // to the row.
            mFoodId = Integer.valueOf(testListItems.get(position - 1).get("food_id").toString());
            showDialog(PROMPT_DIALOG);
            return true;
        }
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
            break;
        }
        return dialog;
    }

    public Dialog getPromptDialog() {
        promptDialog = new PromptDialog(this);

        promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // The removal request is sent with the saved mFoodId and 0, and the result arrives
                // in the callback below.
                RemoteFoodDao.addFavFoods(CollectFoodActivity.this, mFoodId, 0,new BizCallback<HashObject>() {
                    
                    @Override
                    public void callback(HashObject response) {
                        boolean is_favorites = response.getBool("status");
                        // The result code and the shared flag are set whether or not the call
                        // succeeded, so the caller and onResume reload either way.
                        setResult(RESULT_OK);
                        AppSetting.IS_COLLECT = true;
                        if (is_favorites) {
                            // On success the first page is fetched again and message 0 is posted
                            // at once, so the views are redrawn from the list currently held.
                            getCollectFirstData();
                            handler.sendEmptyMessage(0);
                        } else {
                            CustomToast.toast(CollectFoodActivity.this, "您操作未成功！", 0);
                        }
                        dismissLoadingDialog();
                    }
                });
                // The dialog is closed right after the request is sent, without waiting for the
                // callback.
                dismissDialog(PROMPT_DIALOG);
                removeDialog(PROMPT_DIALOG);
            }
        });

        promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes and discards the dialog; the saved id stays until the
                // next long press.
                dismissDialog(PROMPT_DIALOG);
                removeDialog(PROMPT_DIALOG);
            }
        });
        return promptDialog;

    }

}
