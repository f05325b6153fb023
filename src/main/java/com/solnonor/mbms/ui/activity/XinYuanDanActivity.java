/*
 * Shows the user's saved favourites and lets them open or remove an entry. getData fetches the
 * list, and setListData binds it on the UI thread, showing the noTopic view instead when it is
 * empty. A tap opens the item either in TeMaiXiangQingActivity_ or through the AlibabaSDK item
 * service, depending on its open_type. A long press stores commodity_id and shows the confirmation
 * dialog, whose confirm button calls removeFove to clear the favour and fetch the list again.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteTeMaiDao;
import com.solnonor.mbms.ui.adapter.XinYuanDanAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xinyuandan)
public class XinYuanDanActivity extends BaseActivity {
    /**
     * AndroidAnnotations binds each of these fields to the view whose id matches the field name,
     * before initData runs.
     */
    @ViewById
    ImageView backImage;
    @ViewById 
    ListView listview;
    @ViewById
    TextView title,noTopic;
    HashObjectList hashObjectList;
    XinYuanDanAdapter xinYuanDanAdapter;
    PromptDialog promptDialog;
    /**
     * Set by the long-press listener and read by removeFove. The tap listener declares its own
     * local commodity_id, which leaves this field untouched.
     */
    int commodity_id;
    public static final int PROMPT_DIALOG = 0;
    
    @AfterViews
    void initData() {
        setKuangHuaTextType(title);
        getData();
    }
    
    /**
     * Bound by its method name to the backImage view.
     */
    @Click
    void backImage(){
        finish();
    }
    

    @Override
    public void onResume() {
        // initData and onResume each call getData, so opening the screen sends the request twice.
        // Each later return to the screen fetches the list once.
        getData();
        super.onResume();
    }
    public void getData(){
    	RemoteTeMaiDao.getFavors(this, User.getInstance().getuId(), new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					hashObjectList = response.getList("data");
					setListData();
				} else {
					toast("网络连接失败！",2);
				}
			}
		});
    }
    /**
     * The generated subclass posts this call to the UI thread, so the callback in getData can call
     * it directly.
     */
    @UiThread
    public void setListData(){
    	if(hashObjectList.size()>0){
    		xinYuanDanAdapter = new XinYuanDanAdapter(this, hashObjectList);
    		listview.setAdapter(xinYuanDanAdapter);
    		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Positions index hashObjectList directly, with no offset.
					HashObject hashObject = hashObjectList.get(position);
					int open_type = hashObject.getInt("open_type");
					int commodity_id = hashObject.getInt("commodity_id");
					// open_type 0 opens the in-app detail screen. 1 opens the item through the SDK
					// service by its open_iid and shop_type. Any other value does nothing.
					if(open_type == 0){
						MobclickAgent.onEvent(XinYuanDanActivity.this, "yx_detail","进入商品详情");
						Intent intent = new Intent(XinYuanDanActivity.this, TeMaiXiangQingActivity_.class);
						intent.putExtra("id", commodity_id);
						startActivity(intent);
					}else if(open_type ==1){
						MobclickAgent.onEvent(XinYuanDanActivity.this, "yx_goumai","点击去购买进入淘宝详情");
						ItemService itemService = AlibabaSDK.getService(ItemService.class);
	                    // If the SDK service is unavailable, the tap does nothing.
	                    if (itemService != null) {
	                    	itemService.showItemDetailByOpenItemId(XinYuanDanActivity.this, 
	                    			AppUtils.getTaeTradeCallback(XinYuanDanActivity.this), null,
	                    			hashObject.getString("open_iid"),
	                    			hashObject.getInt("shop_type"), 
	                    			null);     
	                    }
					}
					
				}
			});
    		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					commodity_id = hashObjectList.get(position).getInt("commodity_id");
					showDialog(0);
					return true;
				}
			});
    		listview.setVisibility(View.VISIBLE);
			noTopic.setVisibility(View.GONE);
    	}else {
    		listview.setVisibility(View.GONE);
			noTopic.setVisibility(View.VISIBLE);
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
    			    removeFove();
    				// Dismissing and then removing the dialog lets the next long press build a
    				// fresh one through onCreateDialog.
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
    public void removeFove(){
    	showLoadingDialog("删除中...");
    	// The third argument, 0, is sent as the favour state for commodity_id. On success the list
    	// is fetched again.
    	RemoteTeMaiDao.setFavor(this, commodity_id, 0, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					getData();
					toast("操作成功！",2);
				} else {
					toast("操作失败！",2);
				}
				// The loading dialog opened at the start is closed on both outcomes.
				dismissLoadingDialog();
			}
		});
    }
}
