/*
 * Lists baby recipes for one age tab in a pull-to-refresh XListView. The tab title passed through
 * newInstance's arguments is mapped to an age code in onCreateView. Half a second later the
 * handler calls startRefresh on the list. The list's callbacks onRefresh and onLoadMore run
 * refreshData with true or false, which replaces mCookBookMaps with the DAO result and feeds it to
 * a single adapter created on first load. Tapping an item clears its "new" flag in memory and
 * through BabyFoodDao, updates its badges, and opens the detail screen with its food_id.
 */
package com.solnonor.mbms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.ui.activity.CookBookDetailsActivity2;
import com.solnonor.mbms.ui.adapter.CookBookListAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewCookBookFragment extends Fragment implements XListView.IXListViewListener {
   public static final int REFRESH_DATA = 0;
   public static final int ADD_DATA = 1;
   private XListView mXListView;
   private CookBookListAdapter cookBookListAdapter;
   boolean isRefresh = true;
   boolean isLoad = true;
   Intent intent;



   public Context context;
   public String title;
   HashObjectList mNewsClassInfoList;


   int mBabyMonths = 4;
   List<Map<String,Object>> mCookBookMaps = new ArrayList<Map<String,Object>>();

    /**
     * Stores the title in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static NewCookBookFragment newInstance(String type,Context c) {
        NewCookBookFragment newFragment = new NewCookBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances built through newInstance.
        title = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBabyMonths = monthToType(title);
        mNewsClassInfoList = new HashObjectList();
        View view = inflater.inflate(R.layout.new_fragment_cookbook, null);
        mXListView = (XListView) view.findViewById(R.id.xListView);
        // Reset so the next refreshData builds a fresh adapter for this newly inflated list view.
        cookBookListAdapter = null;
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setAnimationCacheEnabled(false);
        handler.sendEmptyMessageDelayed(0, 500);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastDoubleClick()) {
                    // position counts header rows, so the header count is subtracted to index
                    // mCookBookMaps; with one header, position 3 reads map 2.
                    int food_id =  Integer.valueOf(mCookBookMaps.get(position - mXListView.getHeaderViewsCount()).get("food_id").toString());
                    // Clears the flag both in the shown map and in storage, so a rebuilt list
                    // keeps the item marked as seen.
                    mCookBookMaps.get(position - mXListView.getHeaderViewsCount()).put("is_new", 0);
                    BabyFoodDao.setCookbookNew(food_id);
                    View xViewNew = view.findViewById(R.id.cookbook_item_isnew);
                    View xViewTu = view.findViewById(R.id.cookbook_item_istu);
                    View xViewVedio = view.findViewById(R.id.cookbook_item_isvideo);
                    // When the item has a "new" badge, the badge is hidden and the video or
                    // picture icon is shown according to isvideo.
                    if (xViewNew != null) {
                        xViewNew.setVisibility(View.GONE);
                        if ((Boolean) mCookBookMaps.get(position - mXListView.getHeaderViewsCount()).get("isvideo")) {
                            xViewTu.setVisibility(View.INVISIBLE);
                            xViewVedio.setVisibility(View.VISIBLE);
                        }else {
                            xViewTu.setVisibility(View.VISIBLE);
                            xViewVedio.setVisibility(View.INVISIBLE);
                        }
                    }

                    Intent intent = new Intent(getActivity(), CookBookDetailsActivity2.class);
                    intent.putExtra("food_id", food_id);
                    getActivity().startActivity(intent);
                    // A food_id of 0 or below still opens the detail screen, but it is also
                    // reported as an analytics event tagged with the user id.
                    if (food_id <= 0) {
                        MobclickAgent.onEvent(getActivity(),"ex_handle", new StringBuilder().append(User.getInstance().getuId()).append(": 菜谱列表入口传入菜谱id[").append(food_id).append("]").toString());
                    }
                }
            }
        });
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




    }

    @Override
    public void onRefresh() {
        setFirstData();
    }

    @Override
    public void onLoadMore() {
      setNextData();
    }

    /**
     * Stops both indicators whichever one ran, and stamps the refresh time text.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }


    public void setFirstData(){
      refreshData(true);
    }
    public void setNextData(){
        refreshData(false);
    }


    /**
     * "4个月" to "12个月" map to 4–12, and "1岁", "2岁" and "3岁" map to 13, 14 and 15; any other title
     * falls back to 4. A null title throws at the first equals call.
     */
    public int monthToType(String title){
        int i;
        if (title.equals("4个月")){
            i = 4;
        } else if(title.equals("5个月")){
            i = 5;
        }else if(title.equals("6个月")){
            i = 6;
        }else if(title.equals("7个月")){
            i = 7;
        }else if(title.equals("8个月")){
            i = 8;
        }else if(title.equals("9个月")){
            i = 9;
        }else if(title.equals("10个月")){
            i = 10;
        }else if(title.equals("11个月")){
            i = 11;
        }else if(title.equals("12个月")){
            i = 12;
        }else if(title.equals("1岁")){
            i = 13;
        }else if(title.equals("2岁")){
            i = 14;
        }else if(title.equals("3岁")){
            i = 15;
        }else{
            i = 4;
        }
        return i;
    }

    /**
     * Both paths replace the whole list with the DAO's result instead of appending. The "next"
     * query gets only the age code, so any paging position is kept by BabyFoodDao.
     */
    private void refreshData(boolean isFirst) {

        if (isFirst) {
            mCookBookMaps = BabyFoodDao.queryFirsttCookBook(mBabyMonths);
        }else {
            mCookBookMaps = BabyFoodDao.queryNextCookBook(mBabyMonths);

        }
        if (cookBookListAdapter == null) {
            cookBookListAdapter = new CookBookListAdapter(getActivity(),mCookBookMaps);
            mXListView.setAdapter(cookBookListAdapter);
        } else {
            cookBookListAdapter.setList(mCookBookMaps);
            cookBookListAdapter.notifyDataSetChanged();
        }
        onLoad();
    }
    /**
     * Only REFRESH_DATA is handled, and it makes the list start its refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_DATA:
                   mXListView.startRefresh();
                    break;
            }
        }
    };
}
