/*
 * Bootstraps a mum ten days after a normal delivery through Mum, then opens recipe 100010's
 * detail. It shares through the ShareDialog's weibo entry and follows into ShareActivity. It
 * checks the prefilled text, the button label before authorization, and the toast shown when
 * authorization cannot be reached.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The confinement half: a recipe's detail → share → Sina Weibo page; no authorization service, so it says so. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void recipeShareToWeiboEndsInHonestFailure() {
		// paofu 0 is the normal delivery here, and ten days puts the mum inside the confinement
		// month.
		Mum.bootstrap(10, 0);
		CookBookDetailsActivity detail = AppRun.start(CookBookDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity.class).putExtra("food_id", 100010));
		detail.findViewById(R.id.share_button).performClick();
		((ShareDialog) ShadowDialog.getLatestDialog()).getmXinlangWeibo().performClick();
		ShareActivity share = (ShareActivity) AppRun.follow();

		String text = ((EditText) share.findViewById(R.id.content_edit)).getText().toString();
		// The text must quote the app name taken from resources and name the recipe.
		assertTrue(text, text.contains("“" + share.getText(R.string.app_name) + "”app") && text.contains("小米粥"));
		assertEquals("授权", ((TextView) share.findViewById(R.id.save_button)).getText().toString());
		share.findViewById(R.id.save_button).performClick();
		// The failure toast may come after the click returns, so it is polled.
		assertTrue(AppRun.idleUntil(() -> "授权失败:授权服务不可用".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
