/*
 * Shows the top-level list of forum boards with an ad pager above it, fetched in one remote call
 * and rebuilt on each reload. setData asks RemoteForumDao2 for the boards. On success the callback
 * stores boards and ads in listData and listAds, posts REFRESH_DATA to the handler and shows the
 * list. On failure it hides the list and shows a refresh layout whose button calls setData again.
 * The handler builds the ad header and a fresh ForumListAdapter, and tapping a board opens one of
 * two board screens depending on its open_type.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.ui.adapter.ForumListAdapter;
import com.solnonor.mbms.utils.AnimUtils;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;

import java.util.ArrayList;

public class NewForumActivity extends BaseActivity {
	private static RoundAngleImageView header_img;
	private ListView listView;
	KangHuaTextView text_title;

	private RelativeLayout refersh_layout;
	private Button refresh_button;

	private LayoutInflater listContainer;

	private ImageView[] tips;

	/**
	 * Replaced wholesale by each successful fetch, not appended to; the item click listener
	 * indexes into it, so it must stay the same list the adapter was built over.
	 */
	ArrayList<HashObject> listData = new ArrayList<HashObject>();
	public static final int REFRESH_DATA = 0;
	HashObjectList listAds = new HashObjectList();
	ArrayList<View> mImageViews = new ArrayList<View>();
	View layoutAdsContainer;
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity;
	 * callbacks post here instead of touching the adapter directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// Inflated only on the first refresh; later refreshes hand the same container to
				// addViewPagerAds instead of inflating a new one.
				if (NewForumActivity.this.layoutAdsContainer == null) {
					NewForumActivity.this.layoutAdsContainer = getLayoutInflater().inflate(
							R.layout.forum_viewpager_layout, null);
				}
				AppUtils.addViewPagerAds(NewForumActivity.this, NewForumActivity.this.layoutAdsContainer,
						NewForumActivity.this.listView, NewForumActivity.this.listAds, "论坛列表");

				// A new adapter is built on every refresh over whatever list listData points to at
				// that moment.
				adapter = new ForumListAdapter(NewForumActivity.this, listData);
				listView.setAdapter(adapter);// 绑定数据
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * A what of 1000 re-enables the list; any other value is read as the index of a visible child
	 * row, which is made visible and slid in from half the screen width.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				listView.setEnabled(true);
			} else {
				listView.getChildAt(msg.what).setVisibility(View.VISIBLE);
				AnimUtils.setMoveX(0.36f, 1.21f, 0.62f, 1.08f, 500, DeviceUtils.getScreenWidth(NewForumActivity.this) / 2, 0,
						listView.getChildAt(msg.what));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);

		init();
		setData();
		setListViewAnimation();
		listContainer = LayoutInflater.from(this);
	}

	protected void setListViewAnimation() {
	};

	ForumListAdapter adapter;

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always count as a fresh press.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 shows the toast and stores 10000; a second press at
			// 11500 (gap 1500) finishes the activity and falls through to super; a press at 12500
			// instead (gap 2500) shows the toast again.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {// 两次按键小于2秒时，退出应用
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);

	}

	public void init() {

		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);

		// A value of 1 selects the alternate title colour; any other value gets the default one.
		if (AppSetting.YueZhiOrFushiState == 1) {
			title_layout.setBackgroundColor(getResources().getColor(R.color.yueshi_title_bg));
		} else {
			title_layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		}

		refersh_layout = (RelativeLayout) findViewById(R.id.refersh_layout);
		refresh_button = (Button) findViewById(R.id.refresh_button);
		text_title=(KangHuaTextView) findViewById(R.id.text_title);
		setKuangHuaTextType(text_title);
		listView = (ListView) findViewById(R.id.listview);

		// Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing;
		// over-scroll mode is only set from API 9 up.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions count header views added to the list, so the header count is
				// subtracted to get the index into listData.
				int pos = position - listView.getHeaderViewsCount();
				// open_type 1 opens the image-style board; any other value opens the plain topic
				// list, and both receive the same name and class_id extras.
				if (listData.get(pos).getInt("open_type") == 1) {

					Intent intent = new Intent(NewForumActivity.this, NewForumImageActivity.class);
					intent.putExtra("name", listData.get(pos).getString("name"));
					intent.putExtra("class_id", listData.get(pos).getInt("class_id"));
					startActivity(intent);

				} else {

					Intent intent = new Intent(NewForumActivity.this, ForumListActivity.class);
					intent.putExtra("name", listData.get(pos).getString("name"));
					intent.putExtra("class_id", listData.get(pos).getInt("class_id"));
					startActivity(intent);

				}

			}

		});

		refresh_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setData();

			}
		});

	}

	public void setData() {

		RemoteForumDao2.getForumList(NewForumActivity.this, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {

				// Both lists are replaced before the message is posted, so the handler binds the
				// new data; visibility switches at once while the adapter is rebuilt when the
				// message is handled.
				if (response.getBool("status")) {
					listData = response.getHObject("data").getList("discuss_list");
					listAds = response.getHObject("data").getList("ads");
					handler.sendEmptyMessage(REFRESH_DATA);

					listView.setVisibility(View.VISIBLE);
					refersh_layout.setVisibility(View.GONE);

				} else {
					listView.setVisibility(View.GONE);
					refersh_layout.setVisibility(View.VISIBLE);
					CustomToast.show(NewForumActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
			}

		});

	}

	/**
	 * 返回rrefresh
	 */
	@Override
	public void onResume() {

		// This flag lives in the mbms AppSetting, not the imported one; it is cleared right after
		// the reload, so later resumes skip fetching until it is set again.
		if (com.solnonor.mbms.common.AppSetting.IS_TPOIC_DELETE_RE) {
			setData();
			com.solnonor.mbms.common.AppSetting.IS_TPOIC_DELETE_RE = false;
		}
		super.onResume();
	}

}
