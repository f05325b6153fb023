/*
 * Searches cookbook entries by keyword and keeps a list of past searches. The history comes from
 * RecordManager and the results from BabyFoodDao.searchCookBook. Both lists are held in fields and
 * pushed into their adapters by the handler: message 0 shows results, message 2 shows history, and
 * message 1 only switches the history view back on. A search started from the keyboard or from a
 * history tap is saved through addSearchRecord. Clearing the text box brings the history back, and
 * tapping a result opens CookBookDetailsActivity2 for its food_id.
 */
package com.solnonor.mbms.ui.activity;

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
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.RecordManager;
import com.solnonor.mbms.ui.adapter.SearchHistoryListAdapter;
import com.solnonor.mbms.ui.adapter.SearchResultListAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {
	private EditText mSearchEdit;

	private TextView mCancelButton;

	private ListView mSearchHistory;

	private ListView mSearchResult;

	private LayoutInflater mListContainer;

	/**
	 * Clear-history row inside the history footer. It is set only in setHistoryListFooter, so
	 * setListener must run after init.
	 */
	private RelativeLayout mClearLayout;

	SearchResultListAdapter resultListAdapter;

	SearchHistoryListAdapter historyListAdapter;

	/**
	 * Search history from recordManager. setTestListData reassigns it, and message 2 hands it to
	 * the history adapter.
	 */
	ArrayList<HashObject> testListItems = new ArrayList<HashObject>();

	/**
	 * Current search results, one map per cookbook entry. The click listener reads each entry's
	 * food_id key.
	 */
	List<Map<String, Object>> testListItemsTwo = new ArrayList<Map<String, Object>>();

	RecordManager recordManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// init must run first, because it creates the footer row and the views that setListener
		// attaches to.
		init();
		setListener();
		openInput();
	}

	public void init() {
		// recordManager is created before any list is loaded, since setTestListData reads from it.
		recordManager = new RecordManager(this);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mCancelButton = (TextView) findViewById(R.id.cancel_button);
		mSearchHistory = (ListView) findViewById(R.id.search_history);
		mSearchResult = (ListView) findViewById(R.id.search_result);
		// The screen starts with history visible and results hidden.
		setVisibilityView(View.GONE, View.VISIBLE);
		setTestListData();
		setResultList();
		setHistoryList();
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Only a box that has become empty triggers anything here. Typing does not search;
				// the search runs from the keyboard action.
				if (s.length() == 0) {
					setTestListData();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
		mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				if (!AppUtils.isFastDoubleClick()) {
					// food_id is stored as an Object and converted through its string form, so the
					// value must print as a plain integer.
					int food_id = Integer.valueOf(testListItemsTwo.get(arg2)
							.get("food_id").toString());
					BabyFoodDao.setCookbookNew(food_id);
					Intent intent = new Intent(SearchActivity.this,
							CookBookDetailsActivity2.class);
					intent.putExtra("food_id", food_id);
					startActivity(intent);
				}
			}
		});
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mSearchResult.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mSearchHistory.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mCancelButton.setOnClickListener(butLis);
		mClearLayout.setOnClickListener(butLis);
		mSearchEdit.setOnEditorActionListener(editorActionListener);
	}

	public void setResultList() {
		resultListAdapter = new SearchResultListAdapter(SearchActivity.this,
				testListItemsTwo);
		mSearchResult.setAdapter(resultListAdapter);
	}

	public void setHistoryList() {
		// The footer is added before setAdapter, because ListView on older platform versions
		// rejects addFooterView once an adapter is set.
		setHistoryListFooter();
		historyListAdapter = new SearchHistoryListAdapter(SearchActivity.this,
				testListItems);
		mSearchHistory.setAdapter(historyListAdapter);
		mSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Puts the stored keyword in the box and runs the same search as the keyboard
				// action.
				mSearchEdit.setText(testListItems.get(arg2).getString("name")
						.toString());
				searchData();
				closeInput();
			}
		});
		handler.sendEmptyMessage(2);
	}

	public void setHistoryListFooter() {
		mListContainer = LayoutInflater.from(SearchActivity.this);
		View view = mListContainer.inflate(
				R.layout.search_history_list_itme_footer, null);
		mClearLayout = (RelativeLayout) view.findViewById(R.id.clear_layout);
		mSearchHistory.addFooterView(view);
	}

	public void setTestListData() {
		testListItems = recordManager.getSearchRecord();
	}

	public void setSearchListData(String string) {
		testListItemsTwo = BabyFoodDao.searchCookBook(string);
	}

	public void setVisibilityView(int result, int history) {
		mSearchResult.setVisibility(result);
		mSearchHistory.setVisibility(history);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An empty result still shows the toast and then switches to the result view,
				// which has no rows.
				if (testListItemsTwo.size() == 0) {
					CustomToast.toast(SearchActivity.this, "没有找到您搜索的食物！",
							Toast.LENGTH_SHORT);
				}
				resultListAdapter.setList(testListItemsTwo);
				resultListAdapter.notifyDataSetChanged();
				setVisibilityView(View.VISIBLE, View.GONE);
				break;
			case 1:
				setVisibilityView(View.GONE, View.VISIBLE);
				break;
			case 2:
				// History is shown when records exist; with none stored, both lists are hidden.
				setVisibilityView(View.GONE, View.VISIBLE);
				if (testListItems.size() != 0) {
					historyListAdapter.setList(testListItems);
					historyListAdapter.notifyDataSetChanged();
				} else {
					setVisibilityView(View.GONE, View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_button:
				finish();
				break;
			case R.id.clear_layout:
				// Deletes the stored records and reloads the now-empty list, so message 2 hides
				// both views.
				recordManager.clearSearchRecord();
				setTestListData();
				handler.sendEmptyMessage(2);
				break;
			}
		}
	}

	/**
	 * The keyword is saved even when it finds nothing; message 0 then shows whatever came back.
	 */
	public void searchData() {
		setSearchListData(mSearchEdit.getText().toString());
		recordManager.addSearchRecord(mSearchEdit.getText().toString());
		handler.sendEmptyMessage(0);
	}

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean go = false;
			// With text present, only the search action runs a search, and false is returned so
			// normal handling continues. With an empty box, a toast is shown, history is reloaded,
			// and true consumes the action.
			if (mSearchEdit.getText().toString().length() > 0) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchData();
					closeInput();
				}
			} else {
				Toast.makeText(SearchActivity.this, "您还没有输入要搜索的关键字！",
						Toast.LENGTH_SHORT).show();
				setTestListData();
				handler.sendEmptyMessage(2);
				go = true;
			}
			return go;
		}
	};

	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	public void openInput() {
		// The box is made focusable and given focus first, because showSoftInput only opens the
		// keyboard for a focused view.
		mSearchEdit.setFocusable(true);
		mSearchEdit.setFocusableInTouchMode(true);
		mSearchEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSearchEdit
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchEdit, 0);
	}
}
