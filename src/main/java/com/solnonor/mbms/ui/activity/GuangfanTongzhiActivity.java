/*
 * Lists announcements handed over as a JSON string in the "jSonString" extra. onCreate binds the
 * list and its empty-state text, then calls setListData. setListData parses the JSON, takes its
 * "data" list and posts a message so the handler attaches a new adapter. It then stores the
 * announce_id values under the config key "guangfangtongzhishu". A missing or empty string shows
 * the empty text and a toast instead.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.ui.adapter.GuangFanTongZhiAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.JSONUtils;
import com.solnonor.yueshi.R;

import java.util.Map;

public class GuangfanTongzhiActivity extends BaseActivity {
	GuangFanTongZhiAdapter guangFanTongZhiAdapter;
	String jSonString;
	TextView no_collect;
	ListView xListView;
	HashObjectList hashObjectList = new HashObjectList();
	/**
	 * Builds the adapter from hashObjectList as it is when the message is handled, so it must be
	 * assigned before the message is sent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			guangFanTongZhiAdapter = new GuangFanTongZhiAdapter(
					GuangfanTongzhiActivity.this, hashObjectList);
			xListView.setAdapter(guangFanTongZhiAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jSonString = getIntent().getStringExtra("jSonString");
		setContentView(R.layout.activity_guangfantongzhi);
		xListView = (ListView) findViewById(R.id.xListView);
		no_collect = (TextView) findViewById(R.id.no_collect);
		setListData();
	}

	public void setListData() {
		if (jSonString != null && !jSonString.equals("")) {
			Map<String, Object> map = JSONUtils.fromJson(jSonString,
					new TypeToken<Map<String, Object>>() {
					});
			HashObject ho = new HashObject();
			ho.putAll(map);
			hashObjectList = ho.getList("data");
			handler.sendEmptyMessage(0);
			// Each id is followed by a comma, so ids 3 and 7 are stored as "3,7,"; any exception
			// here is only printed, and the list still shows.
			try {
				String announceId = "";
				for (HashObject iterable_element : hashObjectList) {
					announceId = announceId
							+ iterable_element.getInt("announce_id") + ",";
				}
				announceId.substring(0, announceId.lastIndexOf(","));
				AppUtils.getConfig(this).put("guangfangtongzhishu", announceId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			no_collect.setVisibility(View.GONE);

		} else {
			no_collect.setVisibility(View.VISIBLE);
			toast("网络连接失败！", 2);
		}
	}
}
