/*
 * Boots a mum at day 5, opens the recipe tab of HomeGroupActivity, and reads its list and the
 * search screen through adapter items that are Maps. The single test runs in order: tapping a new
 * recipe clears its badge and starts the detail, then search is opened, each typed word joins the
 * history, a preset key searches by type, and clearing the history leaves only the presets. names
 * collects one key's values from Map items, and isNew reads the is_new column straight from the
 * yuezi_food table.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnonor.AppRun;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.db.MobileStoreDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home's recipe tab lists every recipe (a tapped new one loses its badge) and its search finds by name, material or preset key. */
@RunWith(RobolectricTestRunner.class)
public class CookBookActivityTest {

	@Test
	public void listsRecipesAndSearchesWithHistory() {
		Mum.bootstrap(5, 0);
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		home.findViewById(R.id.cookbook_layout).performClick();
		// Idles the main looper so the tab's activity exists and its list is filled before the
		// cast and the count.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CookBookActivity book = (CookBookActivity) home.getLocalActivityManager().getActivity("2");
		ListView list = (ListView) book.findViewById(R.id.xListView);
		List<String> names = names(list.getAdapter(), "name");
		// Header rows are not Map items, so names counts only the 37 recipes.
		assertEquals(37, names.size());
		assertTrue(names.contains("通草鲫鱼汤") && names.contains("待产包清单"));

		// a new recipe loses its badge once tapped, in the list and in the database, and opens its recipe
		int row = names.indexOf("通草鲫鱼汤") + list.getHeaderViewsCount();
		View rowView = list.getAdapter().getView(row, null, list);
		assertEquals(View.VISIBLE, rowView.findViewById(R.id.cookbook_item_new).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.performItemClick(rowView, row, row);
		assertEquals(View.GONE, rowView.findViewById(R.id.cookbook_item_new).getVisibility());
		assertEquals(0, isNew(100031));
		Intent recipe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CookBookDetailsActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals(100031, recipe.getIntExtra("food_id", 0));

		// search: preset keys are offered; a word finds by name or material and is kept in the history
		AppRun.idleUntil(() -> false, 600); // a second tap within 0.5 s is ignored
		book.findViewById(R.id.search_button).performClick();
		SearchActivity search = (SearchActivity) AppRun.follow();
		ListView history = (ListView) search.findViewById(R.id.search_history);
		ListView results = (ListView) search.findViewById(R.id.search_result);
		assertEquals(List.of("鲫鱼汤", "小米粥", "红糖"), names(history.getAdapter(), "name"));
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		// An empty word only toasts and is not kept: the history below gains just 火锅 and 鸡蛋.
		edit.setText("");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("您还没有输入要搜索的关键字！", ShadowToast.getTextOfLatestToast());
		edit.setText("鸡蛋");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Idled so the result adapter is filled before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> found = names(results.getAdapter(), "name");
		assertTrue(found.toString(), found.contains("蒸鸡蛋羹") && found.contains("番茄鸡蛋面") && found.contains("红糖荷包蛋"));
		assertEquals(View.VISIBLE, results.getVisibility());
		edit.setText("火锅");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A word with no match still toasts and still joins the history.
		assertEquals("没有找到您搜索的食物！", ShadowToast.getTextOfLatestToast());
		edit.setText("");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Emptying the edit shows the history again; typed words follow the presets, newest first,
		// so 火锅 comes before 鸡蛋.
		assertEquals(List.of("鲫鱼汤", "小米粥", "红糖", "火锅", "鸡蛋"), names(history.getAdapter(), "name"));

		// a preset key searches the recipe type and is not added to the history; a result opens its recipe
		history.performItemClick(null, 2, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of("红糖小米粥", "红糖荷包蛋", "红糖醪糟蛋"), names(results.getAdapter(), "name"));
		// Waits past the 0.5 s tap guard before opening a result.
		AppRun.idleUntil(() -> false, 600);
		// Result position 1 is 红糖荷包蛋, whose started intent carries food_id 100021.
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
		assertEquals(100021, shadowOf(search).getNextStartedActivity().getIntExtra("food_id", 0));
		// Clearing removes the typed words but keeps the three presets.
		search.findViewById(R.id.clear_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of("鲫鱼汤", "小米粥", "红糖"), names(history.getAdapter(), "name"));
		assertFalse(AppRun.texts(search).contains("鸡蛋 |"));
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(ListAdapter adapter, String key) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Map) {
				names.add(String.valueOf(((Map<String, Object>) item).get(key)));
			}
		}
		return names;
	}

	/**
	 * Queries by food id and reads the first column of the first row, so a row for the id must
	 * exist.
	 */
	private static int isNew(int foodId) {
		android.database.Cursor c = MobileStoreDbHelper.getInstance().execQuery("select is_new from yuezi_food where food_id=?",
				new String[] { String.valueOf(foodId) });
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		return v;
	}
}
