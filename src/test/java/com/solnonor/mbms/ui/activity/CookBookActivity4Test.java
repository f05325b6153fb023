/*
 * Drives CookBookActivity4 and SearchActivity against the test backend. The first test checks the
 * twelve age tabs, the rows listed for the first month, opening a recipe's detail, and the search
 * box with its history. The second stores a history entry, searches from it, checks the toast for
 * no results, then asks BabyFoodDao whether a month's first page is its last. Lists load
 * asynchronously, so checks poll with AppRun.idleUntil, and a poll on a constant false is a fixed
 * wait.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solnonor.AppRun;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recipe browser by age (twelve tabs over the local recipes) and its search with history. */
@RunWith(RobolectricTestRunner.class)
public class CookBookActivity4Test {

	@Test
	public void ageTabsListLocalRecipesAndSearchKeepsHistory() {
		AppRun.backend();
		CookBookActivity4 screen = AppRun.start(CookBookActivity4.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookActivity4.class));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
		// Twelve age pages, the first titled "4个月".
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals("4个月", pager.getAdapter().getPageTitle(0));
		XListView list = (XListView) screen.findViewById(R.id.xListView);
		// month 4 holds 5 recipes, 3 of them neither milk nor water; one of those is new (苹果泥)
		assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 3, 5000));
		String first = AppRun.texts(screen);
		assertTrue(first, first.contains("苹果泥") && first.contains("大米汤") && !first.contains("温开水"));
		// The 苹果泥 row is found by name among data positions 1 to 3 (position 0 is the header), so
		// the row order doesn't matter.
		int row = -1;
		for (int i = 1; i <= 3; i++) {
			if ("苹果泥".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) row = i;
		}
		View rowView = list.getAdapter().getView(row, null, list);
		list.performItemClick(rowView, row, row);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CookBookDetailsActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(4005, detail.getIntExtra("food_id", 0));
		// Opening the recipe has cleared its is_new flag in the local recipe data.
		assertEquals(0, BabyFoodDao.getFood(4005).getInt("is_new"));

		// search: an empty box is refused, a name finds its recipes and is kept in the history
		screen.findViewById(R.id.search_button).performClick();
		EditText box = (EditText) screen.findViewById(R.id.search_edit);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("您还没有输入要搜索的关键字！", ShadowToast.getTextOfLatestToast());
		box.setText("泥");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The condition never holds, so this is a fixed 300 ms wait for the search to finish.
		AppRun.idleUntil(() -> false, 300);
		ListView results = (ListView) screen.findViewById(R.id.search_result);
		// More than one row, since "泥" matches both 苹果泥 and 南瓜泥.
		assertTrue(results.getAdapter().getCount() > 1);
		String shown = AppRun.texts(screen);
		assertTrue(shown, shown.contains("苹果泥") && shown.contains("南瓜泥"));
		// Pressing the search button again shows the history, whose first entry is the last word
		// searched.
		screen.findViewById(R.id.search_button).performClick();
		AppRun.idleUntil(() -> false, 300);
		ListView history = (ListView) screen.findViewById(R.id.search_history);
		assertEquals("泥", ((com.solnonor.data.HashObject) history.getAdapter().getItem(0)).getString("name"));
	}

	@Test
	public void searchScreenFindsByNameFromItsHistoryAndAPageKnowsWhenItHoldsTheWholeMonth() {
		AppRun.backend();
		// The history entry is written before the screen starts, so the history list already shows
		// it.
		new com.solnonor.mbms.dao.RecordManager(RuntimeEnvironment.getApplication()).addSearchRecord("米粉");
		SearchActivity search = AppRun.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ListView history = (ListView) search.findViewById(R.id.search_history);
		// Child 0 is the "米粉" entry, and tapping it runs that search.
		history.performItemClick(history.getChildAt(0), 0, 0);
		AppRun.idleUntil(() -> false, 300);
		ListView results = (ListView) search.findViewById(R.id.search_result);
		assertTrue(results.getAdapter().getCount() > 1);
		String shown = AppRun.texts(search);
		assertTrue(shown, shown.contains("强化铁米粉糊") && shown.contains("胡萝卜米粉"));
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertEquals(CookBookDetailsActivity2.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// nothing found: the toast says so
		((EditText) search.findViewById(R.id.search_edit)).setText("披萨");
		((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idleUntil(() -> false, 300);
		assertEquals("没有找到您搜索的食物！", ShadowToast.getTextOfLatestToast());
		// a month's first page of 10 that holds all its recipes is the last one
		assertEquals(Boolean.TRUE, BabyFoodDao.queryFirsttCookBook(13).get(0).get("isover"));
	}
}
