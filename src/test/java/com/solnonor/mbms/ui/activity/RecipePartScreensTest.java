/*
 * Opens each recipe part screen on its own, for recipe 5004, after a signed-in bootstrap. It
 * checks that the ingredient and step screens show the recipe's served texts and that the comment
 * screen shows its prompt. Last, it checks that tapping the works screen's upload entry opens a
 * dialog even without the detail screen around it.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solnonor.AppRun;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The standalone ingredient, step, comment and works screens open on their own for a recipe. */
@RunWith(RobolectricTestRunner.class)
public class RecipePartScreensTest {

	/**
	 * Each screen gets only the food_id extra, the same id for all four screens.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return AppRun.start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("food_id", 5004));
	}

	@Test
	public void eachPartScreenShowsItsRecipe() {
		// signIn is given the backend that AppRun.backend() returns.
		CookBookDetailsActivity2Test.signIn(AppRun.backend());
		String ingredients = AppRun.texts(open(YongLiaoActivity.class));
		assertTrue(ingredients, ingredients.contains("南瓜泥") && ingredients.contains("50克") && ingredients.contains("南瓜味甜"));
		String steps = AppRun.texts(open(ZuoFaActivity.class));
		assertTrue(steps, steps.contains("南瓜去皮去籽，切小块。") && steps.contains("压成细泥，太稠可加少许温开水调稀。"));
		ShuoJiJuActivity comments = open(ShuoJiJuActivity.class);
		// The condition is never true, so this call serves only to let the screen run for 1.5
		// seconds; its result is ignored.
		AppRun.idleUntil(() -> false, 1500);
		assertTrue(AppRun.texts(comments).contains("说几句"));
		GenZheZuoActivity works = open(GenZheZuoActivity.class);
		AppRun.idleUntil(() -> false, 1500);
		// the upload entry works without the detail screen around it: the photo source chooser opens
		works.findViewById(R.id.content_layout_0).performClick();
		// Only the latest dialog is checked: it must exist and be showing.
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
