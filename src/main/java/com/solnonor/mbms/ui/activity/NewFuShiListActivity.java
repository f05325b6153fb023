/*
 * Shows one module's items under sticky group headers and scrolls to the item the caller came
 * from. setData fetches the groups and the current item for module_id and item_id behind a loading
 * dialog; on success the callback stores them and posts ADD_DATA. The handler flattens the groups
 * into one item list with getItmeData, binds the adapter over both lists and selects the flat
 * index from scrollToItme. Tapping an item opens NewFushiWebActivity with that item's id plus the
 * title, colour and icon this screen received.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.mbms.dao.HomePageDao;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.solnonor.mbms.ui.adapter.NewFuShiListAdapter;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.yueshi.R;

public class NewFuShiListActivity extends BaseActivity {

	/**
	 * Holds group_index and item_index, which scrollToItme turns into the first row to show.
	 */
	HashObject currentItmeHashObject;

	int module_id;
	String titleString;
	String title_color;
	String title_iconString;

	private StickyListHeadersListView list_view;

	/**
	 * Flat list of all items across groups, rebuilt by getItmeData; click positions index into it.
	 */
	HashObjectList itmeHashObjectList;
	HashObjectList moduleListObject;

	private ImageView back_image;
	private KangHuaTextView title_text;

	int item_id;
	NewFuShiListAdapter newFuShiListAdapter;

	public static final int ADD_DATA = 0;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ADD_DATA:
				// Must run before the adapter is built, since it creates the flat list the adapter
				// and click listener use.
				getItmeData();
				newFuShiListAdapter = new NewFuShiListAdapter(NewFuShiListActivity.this, moduleListObject,itmeHashObjectList);
				list_view.setAdapter(newFuShiListAdapter);
				list_view.setSelection(scrollToItme(currentItmeHashObject));
				break;

			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fushilist_activity);

		init();
		setLis();
		setData();

	}

	public void init() {
		module_id = getIntent().getIntExtra("module_id", 0);
		titleString = getIntent().getStringExtra("title");
		title_color = getIntent().getStringExtra("title_color");
		title_iconString = getIntent().getStringExtra("title_icon");
		item_id = getIntent().getIntExtra("item_id", 0);

		back_image = (ImageView) findViewById(R.id.back_image);
		title_text = (KangHuaTextView) findViewById(R.id.title_text);
		list_view = (StickyListHeadersListView) findViewById(R.id.list);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewFuShiListActivity.this, NewFushiWebActivity.class);
				intent.putExtra("module_id", module_id);
				// The position indexes the flat list, and each entry keeps its id under a nested
				// "item" object.
				intent.putExtra("item_id", itmeHashObjectList.get(position).getHObject("item").getInt("item_id"));
				intent.putExtra("title", titleString);
				intent.putExtra("title_color", title_color);
				intent.putExtra("title_icon", title_iconString);
				intent.putExtra("isfinsh", 1);
				startActivity(intent);
			}
		});

		title_text.setText(titleString);
	}

	public void setLis() {
		ButLis butLis = new ButLis();

		back_image.setOnClickListener(butLis);

	}

	public void setData() {

		showLoadingDialog();
		HomePageDao.getFuShiListContent(NewFuShiListActivity.this, module_id, item_id,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						// Dismissed before the status check, so the dialog closes on success and
						// failure alike.
						dismissLoadingDialog();
						if (response.getBool("status")) {
							moduleListObject = response.getHObject("data").getList("group");
							currentItmeHashObject = response.getHObject("data").getHObject("current_item");
							handler.sendEmptyMessage(ADD_DATA);
							System.out.println("000000moduleListObject = " + moduleListObject.toString());
						} else {
							CustomToast.show(NewFuShiListActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
						}
					}

				});

	}
	
	/**
	 * Walks the groups in order and appends each group's items, tagging every item in place with
	 * its group's title under title_name. Example: groups of 3 and 2 items give 5 entries, the
	 * first 3 tagged with the first title.
	 */
	public void getItmeData() {
		
		itmeHashObjectList = new HashObjectList();
		for(HashObject moduleGroup:moduleListObject)
		{
			HashObjectList hashObjectList =moduleGroup.getList("items");
			for(HashObject itme:hashObjectList)
			{
				itme.put("title_name", moduleGroup.getString("title"));
				itmeHashObjectList.add(itme);
			}
		}
	}
	
	/**
	 * Adds the item counts of all groups before group_index, then item_index. Example: group sizes
	 * 3, 2 and 4 with group_index 2 and item_index 1 give 3 + 2 + 1 = 6.
	 */
	public int scrollToItme(HashObject currentItmeHashObject) {

		int itmeIndex = 0;
		int group = currentItmeHashObject.getInt("group_index");
		int item_index = currentItmeHashObject.getInt("item_index");

		for (int i = 0; i < moduleListObject.size(); i++) {
			// Every group is visited, but only groups before the current one add to the count.
			if (i < group) {
				itmeIndex = itmeIndex + moduleListObject.get(i).getList("items").size();
			}
		}
		itmeIndex = itmeIndex + item_index;
		return itmeIndex;
	}

	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_image:
				finish();
				break;

			}
		}

	}

}
