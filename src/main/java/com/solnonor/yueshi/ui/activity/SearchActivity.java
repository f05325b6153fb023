/*
 * Runs a food search screen with a keyword box, a history list and a result list, and shows only
 * one list at a time. The history list holds the user's preset search keys followed by the stored
 * search records. A search starts from the keyboard's search action or from a tap on a history
 * row; either way searchData queries BabyFoodDao and posts message 0 to the handler, which swaps
 * the visible list and refreshes the adapter. Text that matches a preset key is searched as type 1
 * and not recorded; any other text is searched as type 0 and saved through RecordManager. init
 * must run before setListener, because mClearLayout only exists after setHistoryList has inflated
 * the footer.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.dao.RecordManager;
import com.solnonor.mbms.ui.adapter.SearchHistoryListAdapter;
import com.solnonor.yueshi.ui.adapter.SearchResultListAdapter;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.widget.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    
    private ListView mSearchHistory, mSearchResult;
    private EditText mSearchEdit;
    private TextView mCancelButton;
    private RelativeLayout mClearLayout;
    private LayoutInflater mListContainer;
    /**
     * Reads, adds and clears the stored search records; it is created first in init because
     * setTestListData needs it.
     */
    RecordManager recordManager; 
    HashObjectList searchRecordList;
    /**
     * Rows of the history list. setTestListData refills this same list in place, so the history
     * adapter built from it keeps pointing at current data.
     */
    ArrayList<HashObject> testListItems = new ArrayList<HashObject>();
    /**
     * Rows of the result list. setSearchListData replaces this reference instead of refilling it,
     * so handler case 0 must pass the new list to the adapter with setList, and the result click
     * listener reads rows from it by position.
     */
    List<Map<String, Object>> testListItemsTwo =new ArrayList<Map<String, Object>>();
    SearchHistoryListAdapter historyListAdapter ;
    SearchResultListAdapter resultListAdapter ;
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuezi_activity_search);  
        init();

        setListener();
        openInput();
    }
    /**
     * Message codes: 0 shows the results, 1 shows the history, and 2 shows the history with fresh
     * rows or hides both lists when there is no history.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:             
                    // An empty result still switches to the result view, after the not-found
                    // toast.
                    if(testListItemsTwo.size() ==0){
                        CustomToast.toast(SearchActivity.this, "没有找到您搜索的食物！", 0);
                    }
                    resultListAdapter.setList(testListItemsTwo);
                    resultListAdapter.notifyDataSetChanged();
                    setVisibilityView(View.VISIBLE, View.GONE);
                    break;
                case 1:
                    setVisibilityView(View.GONE, View.VISIBLE);  
                    break;

                case 2:
                    setVisibilityView(View.GONE, View.VISIBLE); 
                    if(testListItems.size() !=0){
                        historyListAdapter.setList(testListItems);
                        historyListAdapter.notifyDataSetChanged();
                    }else {
                        // With no preset keys and no records, neither list is shown.
                        setVisibilityView(View.GONE, View.GONE); 
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    public void init(){
        recordManager = new RecordManager(this);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mCancelButton = (TextView)findViewById(R.id.cancel_button);
       
        mSearchHistory = (ListView) findViewById(R.id.search_history);
        mSearchResult = (ListView) findViewById(R.id.search_result);
        // The screen opens on the history view.
        setVisibilityView(View.GONE,View.VISIBLE);
        // 初始化数据 
        setTestListData();       
        setResultList();
        setHistoryList();
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the box reacts here: it reloads the history and shows it again.
                // Typing does not search; a search waits for the search action or a history tap.
                if(s.length() ==0){
                    setTestListData();
                    handler.sendEmptyMessage(2);             
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Ignores a second tap that comes too soon, so one tap opens only one detail
                // screen.
                if(AppUtils.isFastDoubleClick()) {
                    return;
                }
                // 跳转到食谱详情
                int food_id = Integer.valueOf(testListItemsTwo.get(position).get("food_id").toString()) ;
                // Marks the cookbook as no longer new and hides the badge on the tapped row at
                // once, without reloading the list.
                BabyFoodDao.setCookbookNew( food_id );
                View xView = view.findViewById(R.id.cookbook_item_new);
                if( xView != null ) xView.setVisibility(View.GONE);
                Intent intent = new Intent(SearchActivity.this,CookBookDetailsActivity.class);
                intent.putExtra("food_id", food_id);
                startActivity(intent);
            }
        });
        // Build.VERSION.SDK is the API level as a string; setOverScrollMode exists only from API
        // level 9.
        if( Integer.parseInt(Build.VERSION.SDK) >= 9  ) {                       
            mSearchResult.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mSearchHistory.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setListener(){
        ButLis butLis = new ButLis();
        // 取消按钮被点击后
        mCancelButton.setOnClickListener(butLis);       
        // 清空 搜索 记录
        mClearLayout.setOnClickListener(butLis);
        mSearchEdit.setOnEditorActionListener(editorActionListener);
        
    }
    // 获取搜索结果数据，并绑定适配器
    public void setResultList(){        
        resultListAdapter = new SearchResultListAdapter(SearchActivity.this, testListItemsTwo);
        mSearchResult.setAdapter(resultListAdapter);
    }    
    // 添加搜索记录
    public void setHistoryList(){
        // The footer is added before setAdapter because older Android versions accept a footer
        // only before an adapter is set.
        setHistoryListFooter();
        historyListAdapter = new SearchHistoryListAdapter(this, testListItems);
        mSearchHistory.setAdapter(historyListAdapter);
        // 单击搜索记录中的某一项进行搜索。。。
        mSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                mSearchEdit.setText(testListItems.get(position).getString("name").toString());
                // The check is a substring match against the string form of the whole preset key
                // list, not an exact comparison with one key. A match searches with type 1;
                // anything else searches with type 0.
                if(User.getInstance().getSearch_key().toString().contains(mSearchEdit.getText().toString())){
                    searchData(1);
                    closeInput();
                }else {
                    searchData(0);
                    closeInput();
                }
            }
           
        });
        // Shows the history right after the adapter is attached.
        handler.sendEmptyMessage(2);
    }
    // 添加清除搜索记录的添加尾部布局
    public void setHistoryListFooter(){
        mListContainer = LayoutInflater.from(this);
        View view = mListContainer.inflate(R.layout.yuezi_search_history_list_itme_footer, null);
        mClearLayout = (RelativeLayout) view.findViewById(R.id.clear_layout);
        mSearchHistory.addFooterView(view);
    }
    // 获取搜索关键字和搜索记录（记录按倒序）
    public void setTestListData(){
        testListItems.clear();
        searchRecordList = recordManager.getSearchRecord();
        // The records are reversed in place before they are appended, so they appear in the
        // opposite of the order getSearchRecord returns them, after all preset keys.
        Collections.reverse(searchRecordList);
        HashObjectList searchKeyList =User.getInstance().getSearch_key();
        testListItems.addAll(searchKeyList);
        testListItems.addAll(searchRecordList);
    }

    // 获取搜索结果数据
    public void setSearchListData(int type ,String name){
               // Runs the query on the calling thread and replaces the result list reference; the
               // caller must then post message 0 so the adapter picks up the new list.
               testListItemsTwo = BabyFoodDao.searchCookBook(type,name);
    }

    // 设置控件显示样式
    public void setVisibilityView(int resultVisibility,int historyVisibility){
        // The first argument is applied to the result list and the second to the history list.
        mSearchResult.setVisibility(resultVisibility);
        mSearchHistory.setVisibility(historyVisibility);
    }
    // 搜索监听事件
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A non-empty box is handled only for the search action and then returns false, so
            // default editor handling still runs. An empty box shows a toast, reloads the history
            // and returns true to consume the event.
            if(mSearchEdit.getText().toString().length()>0){
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ){
                    if(User.getInstance().getSearch_key().toString().contains(mSearchEdit.getText().toString())){
                            searchData(1);
                            closeInput();
                        }else {
                            searchData(0);
                            closeInput();
                        }
                }
            }else {
                // 没有输入要搜索的关键字
                Toast.makeText(SearchActivity.this, "您还没有输入要搜索的关键字！", 0).show();
                setTestListData();
                handler.sendEmptyMessage(2);
                return true;
            }
            return false;
        }
    };

    // 点击事件内部类
    class ButLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_button:
                    finish();
                    break;
                case R.id.clear_layout:
                    // The records are cleared and the history is reloaded; preset keys stay in the
                    // list because they come from the user object.
                    recordManager.clearSearchRecord();
                    setTestListData();
                    handler.sendEmptyMessage(2);

                    break;
            }
        }     
    }
    
    public void searchData(int type){
        setSearchListData(type,mSearchEdit.getText().toString());
        // The query has already finished, so the message only switches the view. It is handled
        // after the current listener returns, which lets closeInput run first.
        handler.sendEmptyMessage(0);
        // Only text that does not match a preset key is stored as a search record.
        if(!User.getInstance().getSearch_key().toString().contains(mSearchEdit.getText().toString())){
            recordManager.addSearchRecord(mSearchEdit.getText().toString());
        }
        
    }

    public void closeInput(){
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(   
                Context.INPUT_METHOD_SERVICE);   
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }
    // 让输入框获得焦点，键盘弹出
    public void openInput(){
        // 让输入框获得焦点
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        // The box takes focus before showSoftInput, because the keyboard is only shown for a
        // focused view.
        mSearchEdit.requestFocus();

        InputMethodManager inputManager =
            (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mSearchEdit, 0);
    }

}
