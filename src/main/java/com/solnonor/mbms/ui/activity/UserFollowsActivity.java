/*
 * Lists the items the current user follows in an XListView that supports pull-to-refresh and
 * load-more. onRefresh and onLoadMore call setFirstData and getNextData. Their DAO callbacks
 * replace hashObjects and post ADD_DATA or REFRESH_DATA to handler, which binds the list to the
 * adapter and ends the list animations through onLoad. Tapping a row opens AllFollowsActivity for
 * that row's res_id. A long press stores res_id in longResId and shows PromptDialog, whose confirm
 * button deletes that follow and reloads the first page.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.ui.adapter.UserFollowListViewAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class UserFollowsActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView mBackImage;
    private XListView mFollowsXListView;
    private RelativeLayout mNoTopic;
    /**
     * Created on the first ADD_DATA message and only given new lists after that.
     */
    UserFollowListViewAdapter followListViewAdapter;
    /**
     * Written by the long-press listener and read by the prompt's confirm button to choose which
     * follow to delete.
     */
    public int longResId = 0;

    /**
     * Each successful callback replaces the whole list rather than appending to it; both click
     * listeners index into it.
     */
    ArrayList<HashObject> hashObjects = new ArrayList<HashObject>();

    /**
     * ADD_DATA and PROMPT_DIALOG share the value 0, but one is a handler message code and the
     * other a dialog id, so they never meet.
     */
    public static final int ADD_DATA = 0;
    public static final int REFRESH_DATA = 1;
    public static final int PROMPT_DIALOG = 0;
    PromptDialog promptDialog;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ADD_DATA:
                    // An empty result hides the list and shows the no_topic placeholder instead.
                    if (hashObjects.size() == 0) {
                        mFollowsXListView.setVisibility(View.GONE);
                        mNoTopic.setVisibility(View.VISIBLE);
                    } else {
                        mFollowsXListView.setVisibility(View.VISIBLE);
                        mNoTopic.setVisibility(View.GONE);
                    }

                    // The first load creates and attaches the adapter; later loads hand the
                    // existing adapter the new list.
                    if (followListViewAdapter == null) {
                        followListViewAdapter = new UserFollowListViewAdapter(UserFollowsActivity.this, hashObjects);
                        mFollowsXListView.setAdapter(followListViewAdapter);
                    } else {
                        followListViewAdapter.setList(hashObjects);
                        followListViewAdapter.notifyDataSetChanged();
                    }

                    // Fewer than 12 items hides the load-more footer; for example 8 items hide it,
                    // while 12 or more make sure it is visible.
                    if (hashObjects.size() < 12) {
                        mFollowsXListView.goneFooterView();
                    } else if (!mFollowsXListView.isFootervisible()) {
                        mFollowsXListView.visibleFooterView();
                    }

                    onLoad();
                    break;
                case REFRESH_DATA:
                    // This path uses the adapter without a null check, so it expects an earlier
                    // ADD_DATA to have created it; getNextData is its only sender.
                    followListViewAdapter.setList(hashObjects);
                    followListViewAdapter.notifyDataSetChanged();

                    onLoad();
                    break;
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follows);
        init();
        setListener();

    }


    public void init() {
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mFollowsXListView = (XListView) findViewById(R.id.follows_xListView);
        mNoTopic = (RelativeLayout) findViewById(R.id.no_topic);

        // Enables load-more and registers this activity to receive onRefresh and onLoadMore.
        mFollowsXListView.setPullLoadEnable(true);
        mFollowsXListView.setXListViewListener(this);

        mFollowsXListView.setAnimationCacheEnabled(false);
        mFollowsXListView.startRefresh();
    }

    public void setListener() {
        BitLis bitLis = new BitLis();
        mBackImage.setOnClickListener(bitLis);

        mFollowsXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The detail screen opens only when the tap is not a fast repeat and the device
                // reports a network connection.
                if (!AppUtils.isFastDoubleClick() && NetUtils.isConnected(UserFollowsActivity.this)) {
                    Intent intent = new Intent(UserFollowsActivity.this, AllFollowsActivity.class);
                    intent.putExtra("all", false);
                    intent.putExtra("res_id",
                            hashObjects.get(position - 1).getInt("res_id"));
                    startActivity(intent);
                }
            }
        });
        mFollowsXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                longResId = hashObjects.get(position - 1).getInt("res_id");
                UserFollowsActivity.this.showDialog(PROMPT_DIALOG);
                // Returning true consumes the long press so the item click does not also run.
                return true;
            }
        });
    }

    class BitLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    UserFollowsActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        setFirstData();
    }

    @Override
    public void onLoadMore() {
        getNextData();
    }

    /**
     * Called after every load, whether it succeeds or fails, so both the refresh and load-more
     * indicators stop.
     */
    private void onLoad() {
        mFollowsXListView.stopRefresh();
        mFollowsXListView.stopLoadMore();
        mFollowsXListView.setRefreshTime("刚刚");
    }

    public void setFirstData() {
        RemoteUserDao.getFristUserFollows(UserFollowsActivity.this, User
                .getInstance().getuId(), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject hashObj) {
                if (hashObj.getBool("status")) {
                    // On failure the old list is kept and only the indicators are stopped.
                    hashObjects = hashObj.getList("data");
                    handler.sendEmptyMessage(ADD_DATA);
                } else {
                    CustomToast.show(UserFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
                    onLoad();
                }
            }
        });
    }

    public void getNextData() {
        RemoteUserDao.getNextUserFollows(UserFollowsActivity.this, User.getInstance().getuId(), new BizCallback<HashObject>() {
            @Override
            public void callback(HashObject hashObj) {
                if (hashObj.getBool("status")) {
                    // The DAO hands back every page so far under "data", so replacing the list
                    // keeps the earlier pages.
                    hashObjects = hashObj.getList("data");
                    handler.sendEmptyMessage(REFRESH_DATA);
                    // The footer is updated here at once, while the list redraw waits for handler:
                    // isover true hides the footer, and otherwise it is made visible if hidden.
                    if (hashObj.getBool("isover")) {
                        mFollowsXListView.goneFooterView();
                    } else if (!mFollowsXListView.isFootervisible()) {
                        mFollowsXListView.visibleFooterView();
                    }
                } else {
                    CustomToast.show(UserFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
                    onLoad();
                }

            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            // showDialog reuses a cached dialog, but both prompt buttons call removeDialog, so
            // each long press rebuilds it here.
            case PROMPT_DIALOG:
                dialog = this.getPromptDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    public Dialog getPromptDialog() {
        // Each build creates a new PromptDialog and attaches fresh listeners to its two buttons.
        promptDialog = new PromptDialog(this);

        promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading dialog is dismissed inside the callback on both success and failure.
                showLoadingDialog();
                RemoteFoodDao.delFollow(UserFollowsActivity.this, User
                                .getInstance().getuId(), longResId,
                        new BizCallback<HashObject>() {

                            @Override
                            public void callback(HashObject hashObj) {
                                // A successful delete reloads the first page through setFirstData;
                                // otherwise a network-error toast is shown.
                                if (hashObj.getBool("status"))
                                    setFirstData();
                                else
                                    CustomToast.toast(UserFollowsActivity.this,
                                            getResources().getString(
                                                    R.string.network_err),
                                            Toast.LENGTH_SHORT);
                                dismissLoadingDialog();
                            }
                        });
                // The prompt closes right after the request is sent, without waiting for the
                // reply; removeDialog discards it so the next show rebuilds it.
                dismissDialog(PROMPT_DIALOG);
                removeDialog(PROMPT_DIALOG);
            }
        });
        promptDialog.getmCancelButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(PROMPT_DIALOG);
                        removeDialog(PROMPT_DIALOG);
                    }
                });
        return promptDialog;
    }

}
