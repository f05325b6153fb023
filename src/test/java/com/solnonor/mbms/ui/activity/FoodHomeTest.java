/*
 * Checks the food tab hosted in the home's tab group against the local backend. It covers the
 * header and module rows for an eight-month-old, row taps that launch the article or product
 * screen, and the profile sheet's empty-name check and save. A second test checks that fourteen
 * months shows as one year on the home and in the plan's tips. The package-visible helpers tapItem
 * and find locate a row by its tag data or by its text.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FoodHomeTest {

	/** The food tab of the mbms home shows the baby and the server's modules for its age; a row opens its
	 * article; the profile sheet refuses an empty name, then saves name and sex and refetches the modules. */
	@Test
	public void foodHome() throws Exception {
		BackendServer server = HomeFixture.user("小米", LocalDate.now().minusMonths(8).minusDays(3).toString(), 1);
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		// The tab group hosts child activities, and the current one is the food tab.
		NewFuShiActivity food = (NewFuShiActivity) home.getLocalActivityManager().getCurrentActivity();
		ViewGroup rows = (ViewGroup) food.findViewById(R.id.add_layout);
		// Module rows are added only after the modules request returns.
		AppRun.idleUntil(() -> rows.getChildCount() > 0, 10000);
		String shown = AppRun.texts(food);
		assertTrue(shown, shown.startsWith("小米 | 8个月了"));
		// One title that must be absent is checked along with the present ones, so an extra row
		// also fails the test.
		assertTrue(shown, shown.contains("我的辅食计划") && shown.contains("早教课堂 | 认识身体的部位") && shown.contains("学着搭积木")
				&& shown.contains("育儿百科 | 出牙期的护理") && !shown.contains("和宝宝玩躲猫猫"));

		// find returns the clickable ancestor of the text, so the click reaches the row's
		// listener.
		View row = find(rows, "认识身体的部位");
		row.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewFushiWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(105, next.getIntExtra("module_id", 0));
		assertEquals(2, next.getIntExtra("item_id", 0));

		// the ad of type 309, a Baichuan item, opens its product page
		next = tapItem(food, 3092);
		assertEquals(ALiPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3092, next.getIntExtra("item_id", 0));

		food.findViewById(R.id.head_image).performClick();
		// Gives the profile sheet time to open before its fields are used.
		AppRun.idleUntil(() -> false, 600);
		((EditText) food.findViewById(R.id.babyname)).setText("");
		food.findViewById(R.id.saveBtn).performClick();
		// The empty name is refused at once with a toast, with no server call awaited.
		assertEquals("宝宝名字不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) food.findViewById(R.id.babyname)).setText("小米粒");
		food.findViewById(R.id.woman_layout).performClick();
		food.findViewById(R.id.saveBtn).performClick();
		AppRun.idleUntil(() -> ((TextView) food.findViewById(R.id.head_name)).getText().toString().equals("小米粒"), 10000);
		// After the header shows the new name, the extra wait lets the module refetch finish.
		AppRun.idleUntil(() -> false, 1500);
		java.util.Map<String, Object> stored = HomeFixture.stored(server);
		// sex 2 follows the woman_layout tap and is compared as the Long 2L.
		assertEquals(2L, stored.get("sex"));
		assertEquals("小米粒", ((java.util.Map<?, ?>) stored.get("baby_profile")).get("name"));
		assertTrue(AppRun.texts(food).contains("学着搭积木"));
	}

	/** The app's month id for a baby of 14 months is 1岁: the home and the plan's tips say so. */
	@Test
	public void fourteenMonthsIsOneYear() throws Exception {
		// Three days beyond fourteen months keeps the whole-month count at 14 on any run date.
		HomeFixture.user("小米", LocalDate.now().minusMonths(14).minusDays(3).toString(), 1);
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		NewFuShiActivity food = (NewFuShiActivity) home.getLocalActivityManager().getCurrentActivity();
		AppRun.idleUntil(() -> ((ViewGroup) food.findViewById(R.id.add_layout)).getChildCount() > 0, 10000);
		assertTrue(AppRun.texts(food), AppRun.texts(food).startsWith("小米 | 1岁了"));
		NewFuShiPlanActivity plan = AppRun.start(NewFuShiPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewFuShiPlanActivity.class));
		plan.footer_tips.performClick();
		assertTrue(AppRun.texts(AppRun.follow()).startsWith("1岁宝宝饮食小贴士"));
	}

	/** Taps the home's row of the server's item itemId; returns the screen it asks for. */
	static Intent tapItem(NewFuShiActivity food, int itemId) {
		ViewGroup rows = (ViewGroup) food.findViewById(R.id.add_layout);
		// Fails here, rather than later, if no row arrives within ten seconds.
		assertTrue(AppRun.idleUntil(() -> rows.getChildCount() > 0, 10000));
		// Matches the HashObject under tag_second, so the row is chosen by its server item id, not
		// its text.
		TeMaiTest.find(rows, View.class, v -> v.getTag(R.id.tag_second) instanceof HashObject
				&& ((HashObject) v.getTag(R.id.tag_second)).getInt("item_id") == itemId).performClick();
		// The launch the click queued, or null if there was none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					// On the way back up, a match without a click listener is replaced by the
					// nearest enclosing view that has one. For example, a title TextView inside a
					// clickable row returns the row. If no enclosing view has a listener, the
					// TextView itself is returned.
					return found.hasOnClickListeners() || !(v instanceof ViewGroup) ? found : v.hasOnClickListeners() ? v : found;
				}
			}
		}
		// null when nothing in this subtree matches.
		return null;
	}
}
