/*
 * Loads the forum sections from the server and shows them in a list, with the first returned ad as
 * a list header. setData requests the data asynchronously; its callback stores the lists and posts
 * REFRESH_DATA, and the handler then adds the ad header and rebuilds the adapter on the thread the
 * fragment was created on. Tapping a row opens ForumListActivity for that section, and onResume
 * repeats the request when a shared flag asks for it.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteForumDao;
import com.solnonor.mbms.ui.adapter.ForumListAdapter;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

import java.util.ArrayList;

public class ForumFragment extends XFragment  {
	public static final int REFRESH_DATA = 0;
	private ListView listView;
	/**
	 * Created only on the first ad refresh of this instance and reused by later refreshes.
	 */
	private ImageView header_img;
	ForumListAdapter adapter;
	ArrayList<HashObject> listData = new ArrayList<HashObject>();
	/**
	 * Replaced by the server's "ads" list on each successful load; it is empty until then, so no
	 * header is added before the first response.
	 */
	HashObjectList listAds = new HashObjectList();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before setData, because the refresh handler uses listView.
		init();
		setData();
		setListViewAnimation();
	}
	
	protected void initAds()
	{
		if(listAds.size()>=1){
			if(header_img==null)
			header_img = new ImageView(getContext());
		AppUtils.addAds(getContext(), listView, header_img, listAds.get(0), "ads_idkey_1");
		}
	}
	public void init()
	{
		listView = (ListView) findViewById(R.id.listview);
		// Over-scroll is turned off only where the parsed SDK level is 9 or higher.
		if(Integer.parseInt(Build.VERSION.SDK)>=9)
			listView. setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Header views such as the ad image take the first list positions, so they are
				// subtracted; with one header, tapped position 3 maps to listData index 2.
				int pos = arg2-listView.getHeaderViewsCount();
				Intent intent = new Intent(getContext(),ForumListActivity.class);
				intent.putExtra("name", listData.get(pos).getString("name"));
				intent.putExtra("class_id", listData.get(pos).getInt("class_id"));
				getContext().startActivity(intent);
			}
		});
	}
	protected void setListViewAnimation()
	{
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// The header is set up before the adapter is attached, and a fresh adapter is
				// built from the latest listData on every refresh.
				initAds();
				adapter = new ForumListAdapter(getContext(), listData);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	public void setData()
	{
		RemoteForumDao.getForumList(getContext(), new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				if(ho.getBool("status"))
				{
					// Both lists are replaced whole rather than merged, so each load discards the
					// previous data.
					listData = ho.getHObject("data").getList("discuss_list");
					listAds = ho.getHObject("data").getList("ads");
					handler.sendEmptyMessage(REFRESH_DATA);
				}else{
					CustomToast.show(getContext(), "网络连接失败！",
							Toast.LENGTH_SHORT);
				}
			}
		});
	}
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1000 re-enables the list; any other value is read as a visible child
			// index, and that child is shown and slid in from half the screen width.
			if(msg.what == 1000)
			{
				listView.setEnabled(true);
			}else{
				listView.getChildAt(msg.what).setVisibility(View.VISIBLE);
				AnimUtils.setMoveX( 0.36f, 1.21f, 0.62f, 1.08f, 500, DeviceUtils.getScreenWidth(getContext())/2, 0,
						listView.getChildAt(msg.what));
			}
		}
		
	};

	@Override
	public void onResume() {
		// The flag is cleared once the reload starts, so later resumes do not request again until
		// it is set once more.
		if(AppSetting.IS_TPOIC_DELETE_RE){
			setData();
			AppSetting.IS_TPOIC_DELETE_RE = false;
		}
		super.onResume();
	}
}
