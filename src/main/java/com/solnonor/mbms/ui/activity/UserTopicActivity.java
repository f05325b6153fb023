/*
 * Lists the current user's own forum topics in a pull-to-refresh list, with paging and removal.
 * onRefresh calls setFristData and onLoadMore calls setNextData. Both store the server's "data"
 * list in hashObjects and post a message to handler, which rebinds the adapter and ends the list's
 * loading indicators through onLoad. A long press records the topic id in mTopicId and opens the
 * confirmation dialog. Its confirm button removes that topic on the server and then fetches the
 * first page again.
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
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteForumDao;
import com.solnonor.mbms.ui.adapter.UserTopicAdapter;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class UserTopicActivity extends BaseActivity implements XListView.IXListViewListener{
    private ImageView mBackImage;
    private XListView mTopicXListView;
    private TextView mNoTopic;
    /**
     * Replaced as a whole by each successful load, never appended to. The click listeners and the
     * adapter all read it by index.
     */
    ArrayList<HashObject> hashObjects = new ArrayList<HashObject>();
    /**
     * Created on the first ADD_DATA message. The REFRESH_DATA branch uses it as it already is.
     */
    UserTopicAdapter topicAdapter ;
    PromptDialog promptDialog;
    /**
     * Set by the long-press listener and read later by removeMyTopic, so it holds whichever topic
     * was pressed last before the confirm button.
     */
    public int mTopicId;
    /**
     * PROMPT_DIALOG and ADD_DATA are both 0 but belong to separate id spaces: dialog ids and
     * handler message codes.
     */
    public static final int PROMPT_DIALOG = 0;
    public static final int ADD_DATA = 0;
    public static final int REFRESH_DATA = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_topic);    
        init();
        setListener();
    }
    public void init(){
        mBackImage = (ImageView)findViewById(R.id.back_image);
        mTopicXListView = (XListView)findViewById(R.id.topic_xListView);
        mNoTopic = (TextView)findViewById(R.id.no_topic);
        
        mTopicXListView.setPullLoadEnable(true);
        mTopicXListView.setXListViewListener(this);
        mTopicXListView.setAnimationCacheEnabled(false);
        mTopicXListView.startRefresh();
    }
    public void setListener(){
        ButLis butLis = new ButLis();
        mBackImage.setOnClickListener(butLis);
        mTopicXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
            		View view, int position, long id) {
                Intent intent = new Intent(UserTopicActivity.this, ForumDetailActivity.class);
                // Positions are shifted by one against hashObjects: position 1 reads element 0.
                // The topic id and title go to the detail screen, which is started with request
                // code 3.
                intent.putExtra("topicId", hashObjects.get(position-1).getInt("topic_id"));
                intent.putExtra("topic", hashObjects.get(position-1).getString("topic"));
                startActivityForResult(intent, 3);
			}
		});
        mTopicXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is remembered here. The removal itself runs later from the dialog's
                // confirm button.
                mTopicId = hashObjects.get(position-1).getInt("topic_id");
                // 0 is PROMPT_DIALOG, so onCreateDialog builds the confirmation dialog.
                showDialog(0);
				return true;
			}
		});
    }
    
    class ButLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();  
                    break;
            }
        }
    }                                  
    
    @Override
    public void onRefresh() {
        setFristData();
    }
    @Override
    public void onLoadMore() {
        setNextData();
    }
    /**
     * Ends both the pull-to-refresh and the load-more state, whichever was active, and stamps the
     * refresh-time label. It is called after every load, whether or not it succeeded.
     */
    private void onLoad() {
    	mTopicXListView.stopRefresh();
    	mTopicXListView.stopLoadMore();
    	mTopicXListView.setRefreshTime("刚刚");
    }
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_DATA:
                    // An empty result swaps the list for the "no topic" text view instead of
                    // showing an empty list.
                    if(hashObjects.size() == 0){
                        mTopicXListView.setVisibility(View.GONE);
                        mNoTopic.setVisibility(View.VISIBLE);
                    }else{
                        mTopicXListView.setVisibility(View.VISIBLE);
                        mNoTopic.setVisibility(View.GONE);
                    }
                    if(topicAdapter == null){
                        topicAdapter = new UserTopicAdapter(UserTopicActivity.this,hashObjects);
                        mTopicXListView.setAdapter(topicAdapter);
                    }else{
                    	topicAdapter.setList(hashObjects);
                    	topicAdapter.notifyDataSetChanged();
                    }	
    				// A first page shorter than 12 entries is taken as the whole set, so the
    				// load-more footer is hidden. For example, 8 topics hide it, while 12 or more
    				// keep it visible.
    				if(hashObjects.size()<12){
    					mTopicXListView.goneFooterView();
    				}else{
    					if(!mTopicXListView.isFootervisible())
    					mTopicXListView.visibleFooterView();
    				}
                    onLoad();
                    break;
                // Posted by setNextData. Only the adapter's list changes here, because footer
                // visibility is decided in that callback.
                case REFRESH_DATA:
                    topicAdapter.setList(hashObjects);
                    topicAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
            }
            super.handleMessage(msg);
        };
    };
    public void setFristData(){
        RemoteForumDao.getMyFristForum(this, User.getInstance().getuId(), new BizCallback<HashObject>() {	
			@Override
			public void callback(HashObject response) {
		        // On failure hashObjects keeps its previous contents and only the loading
		        // indicators are stopped.
		        if(response.getBool("status")){
		        	hashObjects = response.getList("data");
			        handler.sendEmptyMessage(ADD_DATA);
		        }else{
		        	CustomToast.show(UserTopicActivity.this, "网络连接失败！", 0);
		        	onLoad();
		        }
			}
		});
    }
    public void setNextData(){
    	RemoteForumDao.getMyNextForum(this, User.getInstance().getuId(), new BizCallback<HashObject>() {	
			@Override
			public void callback(HashObject response) {
		        if(response.getBool("status")){
		        	hashObjects = response.getList("data");
			        handler.sendEmptyMessage(REFRESH_DATA);
			        // The server's "isover" flag, not the list size, decides whether the footer
			        // stays for further loads.
			        if(response.getBool("isover")){
			            mTopicXListView.goneFooterView();
	                }else{
	                    if(!mTopicXListView.isFootervisible())
	                        mTopicXListView.visibleFooterView();
	                }
		        }else{
		        	CustomToast.show(UserTopicActivity.this, "网络连接失败！", 0);
		        	onLoad();
		        }
			}
		});
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any screen that returns 3 reloads the first page,
        // including the detail screen opened with request code 3.
        if(resultCode == 3){
            System.out.println("------刷新------");
            setFristData();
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
    			    // Calling removeDialog after dismissDialog drops the cached instance, so the
    			    // next showDialog(0) builds a fresh PromptDialog through onCreateDialog.
    			    removeMyTopic();
    				dismissDialog(0);
    				removeDialog(0);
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
    public void removeMyTopic(){
        // Both flags are set before the request is sent, so they are true even when the server
        // rejects the removal.
        AppSetting.IS_TPOIC_DELETE = true;
        AppSetting.IS_TPOIC_DELETE_RE = true;
    	RemoteForumDao.removeTopic(this, User.getInstance().getuId(), mTopicId, new BizCallback<Response>() {			
			@Override
			public void callback(Response response) {
				if(response.isStatus()){
				    // On success the first page is fetched again rather than dropping the entry
				    // locally, so the list shows the server's state.
				    setFristData();
				    CustomToast.show(UserTopicActivity.this, "删除成功！", Toast.LENGTH_SHORT);
				}else{
					CustomToast.show(UserTopicActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
			}
		});   
    }
}
