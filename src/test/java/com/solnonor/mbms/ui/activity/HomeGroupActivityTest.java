/*
 * Tests the baby-food home (HomeGroupActivity) reached two ways: from the launcher for a saved
 * ten-month-old baby, and from a push message routed through UploadActivity. savedBaby prepares
 * each run with direct POSTs to the backend and one local config value. throughSplash then starts
 * the entry screen, follows the splash it leads to and returns the home it starts. The launcher
 * test checks the one-time switch dialog, the alarm, the unread dot and the tab changes; the push
 * test checks the screen and extras the home opens.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvt;
import com.solnonor.common.PushMessageUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.dialog.YueZiToFuShiDialogForFuShiUI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The baby-food home, reached from the launcher for an older baby and from a push through the mbms splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupActivityTest {

	/**
	 * The application whose shadow records started activities and alarms, and whose config is
	 * written in savedBaby.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherOpensTheTabsOfAnOlderBaby() throws Exception {
		// This test seeds the user under the yueshi DeviceUtils id, while the push test uses the
		// mbms one.
		savedBaby(com.solnonor.yueshi.utils.DeviceUtils.getUUID(app));
		HomeGroupActivity home = (HomeGroupActivity) throughSplash(new Intent(Intent.ACTION_MAIN).setClass(app, LauncherAtvt.class), LauncherAtvt.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof YueZiToFuShiDialogForFuShiUI && dialog.isShowing());
		((YueZiToFuShiDialogForFuShiUI) dialog).getmSureButton().performClick();
		assertFalse(dialog.isShowing());
		// Confirming the dialog must leave an alarm scheduled with the AlarmManager.
		assertNotNull("feeding reminder armed", shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof NewFuShiActivity);
		// a new message shows the dot; the Me tab, finding nothing unread on the server, clears it
		View dot = home.findViewById(R.id.unread_image);
		// A new_message broadcast with from=1 must show the unread dot within 3 s.
		app.sendBroadcast(new Intent("new_message").putExtra("from", 1));
		assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 3000));
		home.findViewById(R.id.person_layout).performClick();
		// The Me tab asks the server, finds nothing unread, and hides the dot.
		assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.GONE, 5000));
		home.findViewById(R.id.food_layout).performClick();
		// the baby sheet hides the tab bar
		NewFuShiActivity food = (NewFuShiActivity) home.getLocalActivityManager().getCurrentActivity();
		// Tapping the baby's head image opens the baby sheet, which hides the tab bar.
		food.findViewById(R.id.head_image).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.buttom_layout).getVisibility());
		home.findViewById(R.id.cookbook_layout).performClick();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof CookBookActivity4);
		// the next start from the launcher shows no switch dialog
		ShadowDialog.reset();
		throughSplash(new Intent(Intent.ACTION_MAIN).setClass(app, LauncherAtvt.class), LauncherAtvt.class);
		assertFalse(ShadowDialog.getLatestDialog() instanceof YueZiToFuShiDialogForFuShiUI);
	}

	@Test
	public void pushOpensItsScreenThroughTheSplash() throws Exception {
		savedBaby(com.solnonor.mbms.utils.DeviceUtils.getUUID(app));
		// The payload names the target class and its extras, each with a type, a name and a value;
		// handling it starts UploadActivity rather than the target.
		PushMessageUtils.handlePassMessage(app, "{\"custom_content\":{\"class_name\":\"com.solnonor.mbms.ui.activity.CookBookDetailsActivity2\","
				+ "\"params\":[{\"type\":\"int\",\"param\":\"food_id\",\"value\":12},{\"type\":\"string\",\"param\":\"from\",\"value\":\"push\"}]}}");
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(UploadActivity.class.getName(), splash.getComponent().getClassName());
		Activity home = throughSplash(splash, UploadActivity.class);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(CookBookDetailsActivity2.class.getName(), opened.getComponent().getClassName());
		// The home passes the typed extras on: food_id as an int and from as a string.
		assertEquals(12, opened.getIntExtra("food_id", 0));
		assertEquals("push", opened.getStringExtra("from"));
	}

	/** Starts the entry screen, waits for the splash to hand over, and starts the home it asks for. */
	private <T extends Activity> Activity throughSplash(Intent intent, Class<T> entry) {
		AppRun.start(entry, intent);
		// The launcher starts a splash that the test must follow; UploadActivity is itself the
		// splash, so nothing is followed then.
		Activity splash = entry == LauncherAtvt.class ? AppRun.follow() : null;
		// Waits up to 30 s for the splash to start the next screen.
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
		Activity home = AppRun.follow();
		// The failure message names both the followed activity and the splash for diagnosis.
		assertTrue(String.valueOf(home) + splash, home instanceof HomeGroupActivity);
		AppRun.idleUntil(() -> false, 1000);
		return home;
	}

	/** An earlier run: this device's user saved a baby born ten months ago (so it is no longer new). */
	private void savedBaby(String mid) throws Exception {
		AppRun.backend();
		// create_2 with this device's mid returns the uid under data.
		int uid = post("/baby/user/create_2", "{\"mid\":\"" + mid + "\"}").getInt("uid");
		String birthday = LocalDate.now().minusMonths(10).toString();
		post("/baby/user/baby_update", "{\"uid\":" + uid + ",\"name\":\"豆豆\",\"birthday\":\"" + birthday + "\",\"head_key\":\"default_baby_header\"}");
		// The same birthday is written to the local config, so the app also has it on the device.
		com.solnonor.yueshi.utils.AppUtils.getConfig(app).put("local_baby_birthdays", birthday);
	}

	private static JSONObject post(String path, String json) throws Exception {
		// The leading slash is dropped before the path goes to LauncherAtvtTest.post, and only the
		// reply's data object is returned.
		return new JSONObject(com.solnonor.LauncherAtvtTest.post(path.substring(1), json)).getJSONObject("data");
	}
}
