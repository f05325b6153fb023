/*
 * Collects recipes through RemoteFoodDao against a local backend, then opens the collected-recipe
 * screens of both halves. The first test checks that each half lists only its own recipes, newest
 * first, that a tap opens the right detail, and that a confirmed long press removes a row. The
 * second checks that only recipes with a video show the badge. Rows are compared as joined names,
 * read from the adapter or from the visible child views.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The collected recipes of both halves, each list filled with its recipes, a long press removing one. */
@RunWith(RobolectricTestRunner.class)
public class CollectFoodActivityTest {

	private static void collect(int foodId) {
		// A one-element array lets the callback set the flag that the idle loop polls. A false
		// status leaves it false, and the wait fails after 5 s.
		boolean[] done = {false};
		RemoteFoodDao.addFavFoods(RuntimeEnvironment.getApplication(), foodId, 1, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				done[0] = response.getBool("status");
			}
		});
		assertTrue(AppRun.idleUntil(() -> done[0], 5000));
	}

	/** The names of the rows a list shows (header and footer left out). */
	private static String names(android.widget.ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty string. Items that are not maps, such as the header and
		// footer, are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof java.util.Map) {
				sb.append(((java.util.Map<?, ?>) adapter.getItem(i)).get("name")).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void collectedRecipesListNewestFirstAndALongPressRemovesOne() {
		CookBookDetailsActivity2Test.signIn(AppRun.backend());
		// Of these five ids, the mbms list below shows three names and the yueshi list shows two.
		for (int id : new int[] {4005, 5004, 100001, 5003, 100010}) {
			collect(id);
		}
		Activity screen = AppRun.start(CollectFoodActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectFoodActivity.class));
		XListView list = (XListView) screen.findViewById(R.id.collect_xListView);
		// The names are passed as the message, so a timeout shows what the list held.
		assertTrue(names(list), AppRun.idleUntil(() -> "胡萝卜米粉,南瓜泥,苹果泥,".equals(names(list)), 5000));

		// Position 1 is the first recipe row, 胡萝卜米粉, whose id must be 5003.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(5003, detail.getIntExtra("food_id", 0));

		// Position 2 is 南瓜泥. Once the prompt is confirmed it must leave the list, and the other
		// rows keep their order.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		((PromptDialog) ShadowDialog.getLatestDialog()).getmSureButton().performClick();
		assertTrue(AppRun.idleUntil(() -> "胡萝卜米粉,苹果泥,".equals(names(list)), 5000));

		// the confinement half lists its own recipes, with the fields the server joins in
		Activity yueshi = AppRun.start(com.solnonor.yueshi.ui.activity.CollectFoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.solnonor.yueshi.ui.activity.CollectFoodActivity.class));
		com.solnonor.yueshi.widget.XListView ylist = (com.solnonor.yueshi.widget.XListView) yueshi.findViewById(R.id.collect_xListView);
		// The yueshi list holds its own two recipes and none of the three mbms ones.
		assertTrue(names(ylist), AppRun.idleUntil(() -> "红糖小米粥,牛奶燕麦粥,".equals(names(ylist)), 5000));
		String shown = AppRun.texts(yueshi);
		// The names must also appear in the screen's shown text, not only in the adapter.
		assertTrue(shown, shown.contains("红糖小米粥") && shown.contains("牛奶燕麦粥"));
		// Position 1 is 红糖小米粥 here, so only 牛奶燕麦粥 must be left.
		ylist.getOnItemLongClickListener().onItemLongClick(ylist, null, 1, 1);
		((com.solnonor.yueshi.ui.dialog.PromptDialog) ShadowDialog.getLatestDialog()).getmSureButton().performClick();
		assertTrue(names(ylist), AppRun.idleUntil(() -> "牛奶燕麦粥,".equals(names(ylist)), 5000));
	}

	/** The names of the rows that show the video badge. */
	private static String videoBadges(android.widget.ListView list) {
		StringBuilder sb = new StringBuilder();
		// Only attached child views are checked, so rows off screen are not counted. Each badged
		// row is named by its title text.
		for (int i = 0; i < list.getChildCount(); i++) {
			View badge = list.getChildAt(i).findViewById(R.id.cookbook_item_isvideo);
			if (badge != null && badge.getVisibility() == View.VISIBLE) {
				sb.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.cookbook_item_title)).getText()).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void onlyACollectedRecipeWithAVideoShowsTheVideoBadge() throws Exception {
		CookBookDetailsActivity2Test.launchWithAnOlderBaby();
		for (int id : new int[] {4003, 4005, 100019, 100001}) {
			collect(id);
		}
		Activity screen = AppRun.start(CollectFoodActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectFoodActivity.class));
		XListView list = (XListView) screen.findViewById(R.id.collect_xListView);
		// Rows fill in after the server replies, so the test waits for two names before reading
		// the badges.
		assertTrue(names(list), AppRun.idleUntil(() -> names(list).split(",").length == 2, 5000));
		assertEquals("强化铁米粉糊,", videoBadges(list));

		Activity yueshi = AppRun.start(com.solnonor.yueshi.ui.activity.CollectFoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.solnonor.yueshi.ui.activity.CollectFoodActivity.class));
		com.solnonor.yueshi.widget.XListView ylist = (com.solnonor.yueshi.widget.XListView) yueshi.findViewById(R.id.collect_xListView);
		assertTrue(names(ylist), AppRun.idleUntil(() -> names(ylist).split(",").length == 2, 5000));
		// Of the two yueshi recipes, only 鲫鱼豆腐汤 may show the badge.
		assertEquals("鲫鱼豆腐汤,", videoBadges(ylist));
	}
}
