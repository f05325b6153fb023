/*
 * Shows month-by-month baby recipes as tabs in a ViewPager driven by a PagerSlidingTabStrip, with
 * a search overlay on top of them. Tapping the search button plays an expand animation and shows
 * stored search history from RecordManager. Submitting from the keyboard, or tapping a history
 * row, queries BabyFoodDao, saves the keyword and posts a message to `handler`, which swaps the
 * result list in. The flags mIsSearch, isShareFoodTrue and mXListViewIsShow decide whether the
 * pager or the result list comes back when the overlay closes. Keyboard show and hide go through
 * delayed messages to handler5, and the field animations go through handler4.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.RecordManager;
import com.solnonor.mbms.ui.adapter.CookBookListAdapter;
import com.solnonor.mbms.ui.adapter.SearchHistoryListAdapter;
import com.solnonor.mbms.ui.adapter.SearchResultListAdapter;
import com.solnonor.mbms.ui.dialog.LoadingDialog;
import com.solnonor.mbms.ui.fragment.NewCookBookFragment;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.CustomViewPager;
import com.solnonor.mbms.widget.PagerSlidingTabStrip;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookBookActivity4 extends BaseActivity {

    /**
     * Time of the last accepted back press. It starts at 0, so the first press is always more than
     * 2000 ms later and shows the toast instead of exiting.
     */
    private long firstTime;
    /**
     * 通知更新UI
     */
    public static final int NOTIFY_DATA = 0x00;
    /**
     * 搜索历史数据
     */
    ArrayList<HashObject> testListItems = new ArrayList<HashObject>();
    /**
     * 搜索结果数据
     */
    List<Map<String, Object>> testListItemsTwo = new ArrayList<Map<String, Object>>();
    /**
     * Holds the raw result of the latest query, even when it is empty. testListItemsTwo is only
     * replaced when this list has rows, so `handler` checks this list, not that one, to detect "no
     * results".
     */
    List<Map<String, Object>> testList = new ArrayList<Map<String, Object>>();
    /**
     * 本地存储
     */
    RecordManager recordManager;
    SearchHistoryListAdapter historyListAdapter;
    SearchResultListAdapter resultListAdapter;
    /**
     * 用于加载搜索历史Footer布局
     */
    private LayoutInflater mListContainer;
    /**
     * 搜索历史ListView
     */
    private ListView mSearchHistory;
	/* 搜索历史FOOTER */
    /**
     * 清除历史记录按钮
     */
    private RelativeLayout mClearLayout;
    /**
     * 搜索结果ListView
     */
    private ListView mSearchResult;
    /**
     * 输入框删除按钮
     */
    ImageView mEditCleanButton;
    /**
     * 放大镜按钮
     */
    private ImageView mSearchButton;
    /**
     * 搜索框灰色遮罩
     */
    View mViewSearch;
    /**
     * 搜索框
     */
    private EditText mSearchEdit;
    /**
     * 搜索框灰底
     */
    ImageView mSearchNonButton;
    /**
     * 取消按钮
     */
    private TextView mCancelButton;
    /**
     * 分割线
     */
    View mViewLine;
    /**
     * 本页标题名称
     */
    private TextView mTitleText;
    /**
     * 本页显示月份的文本
     */
    private TextView mSelectText;
    /**
     * 搜索关键字
     */
    String mKeyWord;
    RelativeLayout mPopAbove;
    /**
     * 是否已执行过搜索
     */
    public boolean mIsSearch = false;

    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;
    /**
     * Dialog id that onCreateDialog maps to a new LoadingDialog.
     */
    public static final int LOADING_DIALOG = 100;
    /**
     * Stays true until handler4 first receives message 1. That run stores the resting screen
     * positions of the edit field, divider and cancel button into location5–7, and every later
     * expand animation reuses those stored positions.
     */
    public boolean mIsQuXiao = true;
    private ImageView gaosi_iamge;
    CustomViewPager view_pager;
    PagerSlidingTabStrip tabStrip;

    /**
     * The order matters. initViewPager must run before any handler message, because the messages
     * touch tabStrip and view_pager. initSearch creates mClearLayout through the history footer,
     * and setListenerSearch needs it to attach its click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_cookbook);
        init();
        initViewPager();
        setListener();
        initSearch();   //搜索初始化
        setListenerSearch();  //搜索事件
        setTextType();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ends the whole process when back is released twice within 2000 ms; otherwise it shows the
     * toast and consumes the key. Example: with a first press at 10000 and a second at 11500, the
     * gap of 1500 is at most 2000, so System.exit(0) runs. A second press at 12500 gives a gap of
     * 2500, so the toast shows again and firstTime becomes 12500.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(CookBookActivity4.this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 初始化搜索
     */
    @SuppressWarnings("deprecation")
	public void initSearch() {
        // recordManager has to exist before setTestListData reads the stored history on the next
        // lines.
        recordManager = new RecordManager(this);
        mEditCleanButton = (ImageView) findViewById(R.id.edit_clean_button);
        mSearchNonButton = (ImageView) findViewById(R.id.search_non_button);
        mViewSearch = (View) findViewById(R.id.view_search);
        mViewLine = (View) findViewById(R.id.view);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);

        mSearchHistory = (ListView) findViewById(R.id.search_history);
        mSearchResult = (ListView) findViewById(R.id.search_result);

        // The history and result data are loaded before the adapters are built, so each adapter
        // starts with the current lists. setHistoryList also adds the footer that holds
        // mClearLayout.
        setTestListData();
        setResultList();
        setHistoryList();

        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There is no live search while typing. Clearing the text reloads the history and
                // posts NOTIFY_DATA + 2 to show it again. Any non-empty text only reveals the
                // clear button.
                if (s.length() == 0) {
                    mEditCleanButton.setVisibility(View.INVISIBLE);
                    setTestListData();
                    handler.sendEmptyMessage(NOTIFY_DATA + 2);          
                } else {
                    mEditCleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // isFastDoubleClick drops rapid repeat taps so the detail screen opens once. The
                // position indexes testListItemsTwo, the same list `handler` passes to the
                // adapter. food_id is parsed from that row's "food_id" value by toString and
                // Integer.valueOf, so a non-numeric value throws NumberFormatException.
                // BabyFoodDao.setCookbookNew is called before the detail activity starts.
                if (!AppUtils.isFastDoubleClick()) {
                    int food_id = Integer.valueOf(testListItemsTwo.get(position).get("food_id").toString());
                    BabyFoodDao.setCookbookNew(food_id);
                    Intent intentfood = new Intent(CookBookActivity4.this, CookBookDetailsActivity2.class);
                    intentfood.putExtra("food_id", food_id);
                    startActivity(intentfood);
                }
            }
        });

        // Build.VERSION.SDK is a string, so it is parsed before the comparison. setOverScrollMode
        // exists from API 9; here it turns off the overscroll effect on both lists.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            mSearchResult.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mSearchHistory.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 给搜索相关按钮设置点击事件
     */
    public void setListenerSearch() {
        // mClearLayout is only non-null after setHistoryListFooter has run. editorActionListener
        // is a field initializer, so it is already set when the constructor finishes.
        ButLis1 butLis = new ButLis1();
        mViewSearch.setOnClickListener(butLis);
        mCancelButton.setOnClickListener(butLis);
        mClearLayout.setOnClickListener(butLis);
        mEditCleanButton.setOnClickListener(butLis);
        mSearchEdit.setOnEditorActionListener(editorActionListener);
    }

    public void setResultList() {
        resultListAdapter = new SearchResultListAdapter(this, testListItemsTwo);
        mSearchResult.setAdapter(resultListAdapter);
    }

    /**
     * Adds the footer before setAdapter, which ListView requires on Android versions below API 19.
     */
    public void setHistoryList() {
        setHistoryListFooter();
        historyListAdapter = new SearchHistoryListAdapter(this, testListItems);
        mSearchHistory.setAdapter(historyListAdapter);

        mSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // Setting "" first fires the text watcher with length 0, which reloads the history
                // and posts NOTIFY_DATA + 2. Setting the name then shows the clear button.
                // searchData then posts NOTIFY_DATA. The queue handles the two messages in that
                // order, so the result view is applied last.
                mSearchEdit.setText("");
                mSearchEdit.setText(testListItems.get(pos).getString("name").toString());

                mViewSearch.setVisibility(View.GONE);
                searchData();
                closeInput();
            }
        });
    }

    /**
     * 设置Footer布局并初始化
     */
    public void setHistoryListFooter() {
        // The footer is inflated with a null root. Its clear_layout is kept in mClearLayout so the
        // click listener can be attached to it later.
        mListContainer = LayoutInflater.from(this);
        View footView = mListContainer.inflate(
                R.layout.search_history_list_itme_footer, null, false);
        mClearLayout = (RelativeLayout) footView
                .findViewById(R.id.clear_layout);
        mSearchHistory.addFooterView(footView);
    }

    /**
     * Closes the search overlay and restores either the tab pager or the result list. If no search
     * has run yet, the collapse animation plays, and the result list stays only if it is already
     * showing; otherwise the pager returns. After a search, results are shown first. The
     * isShareFoodTrue and mXListViewIsShow checks then set the same views in turn, so the
     * mXListViewIsShow outcome is what remains: pager if it was visible when search opened,
     * results otherwise.
     */
    public void closeSearchView() {
        mViewSearch.setVisibility(View.GONE);     
        isSearchViewShow = false;
        if (mIsSearch == false) {
            tabStrip.setIsShowRectFBg(true);
            mEditCleanButton.setVisibility(View.GONE);
            // Message 0 scales the grey box and fades the field, divider and cancel button out,
            // then queues message 2 300 ms later to slide and fade the title back in.
            handler4.sendEmptyMessage(0);
            if (mSearchResult.isShown()) {
                mSearchHistory.setVisibility(View.GONE);
                mViewSearch.setVisibility(View.GONE);
                mSearchResult.setVisibility(View.VISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                tabStrip.setIsShowRectFBg(false);
                view_pager.setVisibility(View.GONE);
                System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@111111111111111111111111111111111");
                mTitleText.setText("月份食谱");
                // Hides the keyboard 800 ms later through handler5, not immediately.
                closeInput();
            } else {
                mSearchHistory.setVisibility(View.GONE);
                mViewSearch.setVisibility(View.GONE);
                mSearchResult.setVisibility(View.GONE);
                mSearchButton.setVisibility(View.VISIBLE);
                tabStrip.setIsShowRectFBg(true);
                view_pager.setVisibility(View.VISIBLE);
                System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@2222222222222222222222222222222222");
                mTitleText.setText("月份食谱");
                closeInput();
            }

        } else {
            // Same collapse animation as the branch above, but the result list is made visible
            // before the flag checks below decide between it and the pager.
            mEditCleanButton.setVisibility(View.GONE);
            handler4.sendEmptyMessage(0);
            mSearchHistory.setVisibility(View.GONE);
            mViewSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.VISIBLE);
            mSearchButton.setVisibility(View.VISIBLE);
            if (!isShareFoodTrue) {
                tabStrip.setIsShowRectFBg(false);
                view_pager.setVisibility(View.GONE);
            } else {
                tabStrip.setIsShowRectFBg(true);
                view_pager.setVisibility(View.VISIBLE);  
            }
            if (mXListViewIsShow) {
                tabStrip.setIsShowRectFBg(true);
                view_pager.setVisibility(View.VISIBLE);
                mSearchResult.setVisibility(View.GONE);
            } else {
                tabStrip.setIsShowRectFBg(false);
                view_pager.setVisibility(View.GONE);
                mSearchResult.setVisibility(View.VISIBLE);
            }

            closeInput();

        }
    }

    /**
     * 初始化搜索历史数据
     */
    public void setTestListData() {
        // Only replaces the field. historyListAdapter sees the new list when `handler` handles
        // NOTIFY_DATA + 2 and calls setList.
        testListItems = recordManager.getSearchRecord();
    }

    /**
     * Receives the search box text from searchData. An empty result leaves testListItemsTwo
     * untouched, so the result adapter keeps the previous rows, while testList.size() == 0 makes
     * `handler` report no results.
     */
    public void setSearchListData(String sql) {
        testList = BabyFoodDao.searchCookBook(sql);
        if (testList.size() > 0) {
        	testListItemsTwo = testList;
        }
    }

    /**
     * show1 applies to the result list and show2 to the history list.
     */
    public void setVisibilityView(int show1, int show2) {
        mSearchResult.setVisibility(show1);
        mSearchHistory.setVisibility(show2);
    }

    /**
     * Runs a search for the current box text. It logs an analytics event, hides the overlay, sets
     * mIsSearch, queries, then saves the keyword to history. The UI change is posted as
     * NOTIFY_DATA rather than done inline, so it runs after the calling listener returns.
     */
    public void searchData() {
        MobclickAgent.onEvent(this, "shipu-search", "搜索食谱：" + mSearchEdit.getText().toString());
        tabStrip.setIsShowRectFBg(false);
        isSearchViewShow = false;
        mViewSearch.setVisibility(View.GONE);
        mIsSearch = true;      
        view_pager.setVisibility(View.GONE);
        setSearchListData(mSearchEdit.getText().toString());    
        recordManager.addSearchRecord(mSearchEdit.getText().toString());
        handler.sendEmptyMessage(NOTIFY_DATA);      
    }

    /**
     * 延时隐藏软键盘
     */
    public void closeInput() {
        // Each call queues its own hide message. Calls from searchData's callers, closeSearchView
        // and onStop can each queue one.
        handler5.sendEmptyMessageDelayed(0, 800);
    }

    /**
     * 延时显示软键盘
     */
    public void openInput() {
        // A delay of 1100 ms lets the expand animation finish first. handler4 message 1 is sent
        // 300 ms after the tap and runs 500 ms, ending near 800 ms.
        handler5.sendEmptyMessageDelayed(1, 1100);

    }

    /**
     * Filled from User in init.
     */
    public int mBabyMonths=0;
    /**
     * 初始化
     */
    public void init() {
        mBabyMonths = User.getInstance().getBaby_months();
        gaosi_iamge = (ImageView) findViewById(R.id.gaosi_iamge);
        mPopAbove = (RelativeLayout) findViewById(R.id.pop_above);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mSelectText = (TextView) findViewById(R.id.select_text);
        mSearchButton = (ImageView) findViewById(R.id.search_button);
    }

    /**
     * 设置监听
     */
    public void setListener() {
        ButLis1 butLis = new ButLis1();
        mSearchButton.setOnClickListener(butLis);
    }

    public void setTextType() {
    }


    /**
     * One listener class serves the search button, overlay, cancel button, clear button and
     * history footer, dispatching on view id. It has no fields, so the two instances created in
     * setListener and setListenerSearch behave the same.
     */
    class ButLis1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_button:
                    mViewSearch.setVisibility(View.VISIBLE);//灰色
                    // The expand sequence runs when showPopupWindow is null or not shown.
                    if (showPopupWindow == null || !showPopupWindow.isShown()) {              
                        isSearchViewShow = true;
                        mTitleText.getLocationOnScreen(location3);

                        // Clearing the text also fires the watcher, which reloads history and
                        // posts NOTIFY_DATA + 2. The next two lines do the same again.
                        mSearchEdit.setText("");
                        setTestListData();

                        handler.sendEmptyMessage(NOTIFY_DATA + 2);
                        // The field is made invisible here, and handler4 message 1 fades it in 300
                        // ms later, while the grey background shows at once.
                        mSearchEdit.setVisibility(View.INVISIBLE);//输入框隐藏
                        mSearchNonButton.setVisibility(View.VISIBLE);//输入框灰色背景展示

                        mViewLine.setVisibility(View.VISIBLE);//分割线展示
                        mCancelButton.setVisibility(View.VISIBLE);//取消按钮展示

                        handler4.sendEmptyMessageDelayed(1, 300);
                        mTitleText.setVisibility(View.GONE);
                        mSearchButton.setVisibility(View.GONE);
                        mSearchHistory.setVisibility(View.VISIBLE);
                        setHistoryListViewAnimation();
                        mViewSearch.setVisibility(View.VISIBLE);//灰色背景
                        mEditCleanButton.setVisibility(View.INVISIBLE);//删除输入框信息按钮隐藏
                        // Records whether the pager was on screen when search opened. After a
                        // search, closeSearchView uses it to choose between the pager and the
                        // result list.
                        mXListViewIsShow = view_pager.isShown();
                        openInput();
                    }
                    break;
                case R.id.age_button://点击---月份食谱---
                    if(!AppUtils.isFastDoubleClick()){
                    }
                    break;
                case R.id.edit_clean_button:
                    mSearchEdit.setText("");
                    break;
                case R.id.cancel_button:
                    closeSearchView();
                    break;
                case R.id.view_search:
                    closeSearchView();
                    break;            
                // After clearing, the reloaded history is whatever recordManager returns. When it
                // is empty, NOTIFY_DATA + 2 hides both lists and keeps the grey overlay visible.
                case R.id.clear_layout:
                    recordManager.clearSearchRecord();
                    setTestListData();
                    handler.sendEmptyMessage(NOTIFY_DATA + 2);
                    break;
            }

        }

    }

    /**
     * With empty text it shows a toast, refreshes the history view and returns true to consume the
     * action. With text, only IME_ACTION_SEARCH starts a search, and false is returned either way,
     * so the keyboard still does its default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (mSearchEdit.getText().toString().length() > 0) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mViewSearch.setVisibility(View.GONE);
                    searchData();
                    closeInput();
                }
            } else {
                Toast.makeText(CookBookActivity4.this, "您还没有输入要搜索的关键字！", Toast.LENGTH_SHORT).show();
                setTestListData();
                handler.sendEmptyMessage(NOTIFY_DATA + 2);         
                return true;
            }
            return false;
        }
    };

    /**
     * Used by the Activity showDialog mechanism. Ids other than LOADING_DIALOG fall back to the
     * base implementation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case LOADING_DIALOG:
                dialog = getLoadingDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public Dialog getLoadingDialog() {
        // Each call builds a new LoadingDialog and keeps the latest one in loadingDialog.
        loadingDialog = new LoadingDialog(this);
        return loadingDialog;
    }

    /**
     * 设置本页中 搜索历史列表 的动画
     */
    protected void setHistoryListViewAnimation() {
        // The layout animation replays on the history rows at their next layout. A delay of 0.5
        // starts each row half an animation length after the one before: with a 400 ms animation,
        // rows start at 0, 200 and 400 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_cook_book_anim);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        mSearchHistory.setLayoutAnimation(controller);
    }

    @Override
    protected void onStop() {
        // The hide message still runs 800 ms later, after the activity has stopped.
        closeInput();
        super.onStop();
    }


    /**
     * 搜索无结果时为true
     */
    boolean isShareFoodTrue = false;
    /**
     * Main UI message handler. NOTIFY_DATA + 0 applies a finished search, NOTIFY_DATA + 1 shows
     * only the history list, and NOTIFY_DATA + 2 refreshes history and then chooses results or
     * pager from mIsSearch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_DATA + 0:
                    // Empty results hide both the pager and the result list and show a toast. The
                    // search overlay stays as it was, and the title does not change.
                    if (testList.size() == 0) {
                        isShareFoodTrue = true;
                        tabStrip.setIsShowRectFBg(false);
                        view_pager.setVisibility(View.GONE);
                        mSearchResult.setVisibility(View.GONE);
                        CustomToast.toast(CookBookActivity4.this, "没有找到您搜索的食物！", 0);
                    } else {
                        // Keeps the keyword, collapses the search bar, shows the keyword as the
                        // title and loads testListItemsTwo into the result adapter.
                        mKeyWord = mSearchEdit.getText().toString();
                        isShareFoodTrue = false;
                        mSearchEdit.setVisibility(View.GONE);
                        // The x values come from the screen and title widths. With a 1080 px
                        // screen and a 300 px title, the two values passed are 540 − 200 = 340 and
                        // 540 − 150 = 390.
                        AnimUtils.setMoveX(0.54f, 0.68f, 0.59f, 0.91f, 500, DeviceUtils.getScreenWidth(CookBookActivity4.this) / 2 - mTitleText.getWidth() * 2 / 3,
                                DeviceUtils.getScreenWidth(CookBookActivity4.this) / 2 - mTitleText.getWidth() / 2, mTitleText);                      
                        mSearchNonButton.setVisibility(View.GONE);
                        mEditCleanButton.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                        mCancelButton.setVisibility(View.GONE);
                        handler4.sendEmptyMessage(0);
                        mViewSearch.setVisibility(View.GONE);
                        mSearchButton.setVisibility(View.VISIBLE);
                        mTitleText.setText(mSearchEdit.getText().toString());
                        resultListAdapter.setList(testListItemsTwo);
                        resultListAdapter.notifyDataSetChanged();

                        setVisibilityView(View.VISIBLE, View.GONE);
                    }

                    break;
                case NOTIFY_DATA + 1:
                    setVisibilityView(View.GONE, View.VISIBLE);
                    setHistoryListViewAnimation();
                    break;
                case NOTIFY_DATA + 2:

                    // Both lists are shown first. The history-size check and the mIsSearch check
                    // below then overwrite those visibilities, so the last setting of each view
                    // wins.
                    setVisibilityView(View.VISIBLE, View.VISIBLE);
                    setHistoryListViewAnimation();
                    if (testListItems.size() != 0) {
                        historyListAdapter.setList(testListItems);
                        historyListAdapter.notifyDataSetChanged();
                    } else {                    
                        // With no stored history, both lists hide and only the grey overlay
                        // remains.
                        setVisibilityView(View.GONE, View.GONE);
                        mViewSearch.setVisibility(View.VISIBLE);

                    }
                    // After a search, the result list stays under the history and the pager stays
                    // hidden. Before any search, the pager is shown instead.
                    if (mIsSearch) {
                        mSearchResult.setVisibility(View.VISIBLE);
                        tabStrip.setIsShowRectFBg(false);
                        view_pager.setVisibility(View.GONE);
                        mViewSearch.setVisibility(View.VISIBLE);
                    } else {
                        tabStrip.setIsShowRectFBg(true);
                        mSearchResult.setVisibility(View.GONE);
                        view_pager.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * When true, the next NOTIFY_DATA to mHandler builds a fresh CookBookListAdapter and resets
     * this flag to false.
     */
    boolean isTop = false;
    List<Map<String, Object>> mCookBookMaps = new ArrayList<Map<String, Object>>();

    private CookBookListAdapter cookBookListAdapter;
    /**
     * NOTIFY_DATA either pushes mCookBookMaps into the existing adapter, which does nothing while
     * the adapter is null, or creates a new adapter when isTop is set. Either way it resets the
     * title.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_DATA + 0:
                    if (isTop == false) {
                        if (cookBookListAdapter != null) {
                            cookBookListAdapter.setList(mCookBookMaps);
                            System.out.println("mCookBookMaps onLoadMore = " + mCookBookMaps.size());
                            cookBookListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cookBookListAdapter = new CookBookListAdapter(CookBookActivity4.this, mCookBookMaps);
                        isTop = false;
                    }
                    mTitleText.setText("月份食谱");
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * One tab per CONTENT entry. Each page is a NewCookBookFragment built from that tab's label
     * and this activity. The tab text colour comes from getPageTextColor.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TextColorTabProvider {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position % CONTENT.length keeps the index inside the array. getCount equals the
            // length, so this only matters for out-of-range positions.
            return NewCookBookFragment.newInstance(CONTENT[position % CONTENT.length], CookBookActivity4.this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        /**
         * The empty override skips FragmentPagerAdapter's detach, so fragments for pages that
         * scroll away stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getPageTextColor(int position) {
            // Positions 0–11 each get a colour. Any other position returns 0, which as an ARGB int
            // is fully transparent.
            int result = 0;
            switch (position) {
                case 0:
                    result = Color.parseColor("#FF8787");
                    break;
                case 1:
                    result = Color.parseColor("#8bb9f8");
                    break;
                case 2:
                    result = Color.parseColor("#b88ff1");
                    break;
                case 3:
                    result = Color.parseColor("#feaa72");
                    break;
                case 4:
                    result = Color.parseColor("#ff87ba");
                    break;
                case 5:
                    result = Color.parseColor("#48d9db");
                    break;
                case 6:
                    result = Color.parseColor("#8bd76d");
                    break;
                case 7:
                    result = Color.parseColor("#ff8d6f");
                    break;
                case 8:
                    result = Color.parseColor("#ef9ad0");
                    break;
                case 9:
                    result = Color.parseColor("#8bb9f8");
                    break;
                case 10:
                    result = Color.parseColor("#ff8787");
                    break;
                case 11:
                    result = Color.parseColor("#b88ff1");
                    break;
            }
            return result;
        }
    }


    /**
     * 月龄标签页标题
     */
    String[] CONTENT = new String[]{"4个月", "5个月", "6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月", "1岁", "2岁", "3岁"};

    /**
     * 初始化 view_pager
     */
    public void initViewPager() {
        // The adapter is set before tabStrip.setViewPager, so the strip can read the titles and
        // count when it is attached.
        view_pager = (CustomViewPager) findViewById(R.id.view_pager);
        FragmentPagerAdapter fragmentPagerAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
        view_pager.setAdapter(fragmentPagerAdapter);
        view_pager.setPagingEnabled(true);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        // Text size is 14 sp and the indicator line is 2 dp, both converted to pixels first.
        tabStrip.setTextSize(DptoPx.sp2px(CookBookActivity4.this, 14.0f));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorLineHeight(DptoPx.dip2px(CookBookActivity4.this, 2.0f));
        tabStrip.setIndicatorStyle(PagerSlidingTabStrip.IndicatorStyle.Line);
        tabStrip.setIndicatorColor(Color.parseColor("#d3cfd5"));
        tabStrip.setViewPager(view_pager);
        // Tapping a tab leaves any search state: history, overlay and results hide, the pager
        // shows at that index and the title resets. The return value is always 0.
        tabStrip.setGetTabIndexLis(new PagerSlidingTabStrip.TabIndex() {
            @Override
            public int getTabIndex(int index) {
                tabStrip.setIsShowRectFBg(true);
                tabStrip.invalidate();      
                mSearchHistory.setVisibility(View.GONE);
                mViewSearch.setVisibility(View.GONE);      
                mSearchResult.setVisibility(View.GONE);
                view_pager.setVisibility(View.VISIBLE);
                view_pager.setCurrentItem(index);
                mTitleText.setText("月份食谱");
                return 0;
            }
        });
    }

    View showPopupWindow;
    int[] location2 = new int[2];

    /**
     * 搜索框展开与收起动画
     */
    Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mIsQuXiao) {
                        mIsQuXiao = false;
                        // Screen positions are read only on the first expand, 300 ms after the
                        // tap, once the views are laid out. Later expands reuse them as animation
                        // end points.
                        mSearchEdit.getLocationOnScreen(location5);
                        mViewLine.getLocationOnScreen(location6);
                        mCancelButton.getLocationOnScreen(location7);
                    }

                    AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.38f, 500, 0, 1f, mSearchNonButton);
                    AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.38f, 500, 0, 1f, mSearchNonButton);
                    // The field slides in from a fifth of the screen width. On a 1080 px screen it
                    // starts at 216 and ends at the stored x in location5[0].
                    AnimUtils.setMoveX(0.54f, 0.68f, 0.59f, 0.91f, 500, DeviceUtils.getScreenWidth(CookBookActivity4.this) * 1 / 5, location5[0], mSearchEdit);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 0, 1f, mSearchEdit);
                    // The divider and cancel button start at the full screen width, the right
                    // edge, and slide over 1000 ms to their stored positions.
                    AnimUtils.setMoveX(0.54f, 0.68f, 0.59f, 0.91f, 1000, DeviceUtils.getScreenWidth(CookBookActivity4.this), location6[0], mViewLine);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 0, 1f, mViewLine);
                    AnimUtils.setMoveX(0.54f, 0.68f, 0.59f, 0.91f, 1000, DeviceUtils.getScreenWidth(CookBookActivity4.this), location7[0], mCancelButton);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 0, 1f, mCancelButton);
                    AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mSearchButton);
                    AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mSearchButton);
                    break;
                case 2:
                    // With a 1080 px screen and a 300 px title, this starts at 540 − 1800/11 = 540
                    // − 163 = 377 (integer division) and ends at 390.
                    AnimUtils.setMoveX(0.54f, 0.68f, 0.59f, 0.91f, 300, DeviceUtils.getScreenWidth(CookBookActivity4.this) / 2 - mTitleText.getWidth() * 6 / 11,
                            DeviceUtils.getScreenWidth(CookBookActivity4.this) / 2 - mTitleText.getWidth() / 2, mTitleText);  
 
                    AnimUtils.setZheZhaoAlpha(0.00f, 0.43f, 0.76f, 1.00f, 300, 0f, 1f, mTitleText);

                    break;

                case 0:
                    AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mSearchNonButton);
                    AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mSearchNonButton);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mSearchEdit);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mViewLine);
                    AnimUtils.setZheZhaoAlpha(0.36f, 1.21f, 0.62f, 1.08f, 500, 1f, 0f, mCancelButton);
                    AnimUtils.setScaleX(0.36f, 1.21f, 0.62f, 1.38f, 500, 0f, 1f, mSearchButton);
                    AnimUtils.setScaleY(0.36f, 1.21f, 0.62f, 1.38f, 500, 0f, 1f, mSearchButton);
                    handler4.sendEmptyMessageDelayed(2, 300);
                    break;
            }
        }
    };

    /**
     * Any message, whatever its `what` value, fades mSelectText in over 400 ms.
     */
    Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnimUtils.setZheZhaoAlpha(0f, 0f, 1.00f, 1.00f, 400, 0, 1f, mSelectText);
        }
    };
    /**
     * Message 0 hides the keyboard for the search field's window. Message 1 makes the field
     * focusable and focuses it before showSoftInput, because the keyboard only opens for a focused
     * view.
     */
    Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    break;
                case 1:
                    mSearchEdit.setFocusable(true);
                    mSearchEdit.setFocusableInTouchMode(true);
                    mSearchEdit.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mSearchEdit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mSearchEdit, 0);
                    break;
            }
        }
    };
    /**
     * location3 is filled on each search tap. location5–7 are filled once by handler4 and then
     * reused as the expand animation's end positions.
     */
    int[] location3 = new int[2];
    int[] location5 = new int[2];
    int[] location6 = new int[2];
    int[] location7 = new int[2];
    /**
     * 搜索框是否展开
     */
    boolean isSearchViewShow = false;
    boolean isAgeViewShow = false;
    /**
     * Set each time the search bar opens, from whether view_pager was visible at that moment.
     */
    boolean mXListViewIsShow;
}
