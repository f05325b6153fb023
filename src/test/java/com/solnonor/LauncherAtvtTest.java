/*
 * Drives the app from its launcher intent through the splash screen against the backend
 * replacement and checks where it goes next. launchToSplashEnd() starts LauncherAtvt, follows it
 * to the splash (UploadActivity) and waits until the splash asks for another activity. The tests
 * then read that pending intent without starting it, except the baby-food test, which opens the
 * home it names. A new user goes to the newbie guide and a user with a stored baby birthday goes
 * to the baby-food home. A failed bootstrap shows a retry button that goes on once the backend is
 * back.
 */
package com.solnonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.solnonor.yueshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's start from the launcher, its user bootstrap and database sync, and its routing to either half. */
@RunWith(RobolectricTestRunner.class)
public class LauncherAtvtTest {

	private Application app;

	@Before
	public void setUp() {
		// Runs before each test, so the service url points at the live server again even if
		// offline() in an earlier test changed it.
		AppRun.backend();
		app = RuntimeEnvironment.getApplication();
	}

	public static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LauncherAtvt.class.getName());
	}

	/** Launcher, then the splash: returns the splash once it has asked for its next screen. */
	public static Activity launchToSplashEnd() {
		// The launcher only forwards; follow() starts the splash it asked for.
		AppRun.start(LauncherAtvt.class, launcher());
		Activity splash = AppRun.follow();
		assertEquals(com.solnonor.yueshi.ui.activity.UploadActivity.class, splash.getClass());
		// Waits up to 20 seconds of real time while the splash's network replies are handled on
		// the main looper; peek leaves the intent pending for the caller.
		assertTrue("the splash went on", AppRun.idleUntil(
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		return splash;
	}

	/**
	 * Peeks, so the intent stays queued; throws a NullPointerException if the app asked for no
	 * activity.
	 */
	private String nextScreen() {
		return shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newbornOpensTheConfinementHalfWithTheServersNewerRecipes() {
		Activity splash = launchToSplashEnd();
		assertEquals("a new mum has no birthday yet, and that is no failure", View.GONE, splash.findViewById(R.id.retry).getVisibility());
		assertEquals(com.solnonor.yueshi.ui.activity.NewbieGuideActivity.class.getName(), nextScreen());
		// The splash has stored the server's confinement database version in the app's settings;
		// trim() drops any whitespace around the stored value.
		assertEquals(AppRun.backend().dbVersion("YueZi.sqlite.new"),
				com.solnonor.yueshi.utils.AppUtils.getDBVersion(app).trim());
	}

	@Test
	public void olderBabyOpensTheBabyFoodHomeWithItsGrowthTables() throws Exception {
		// The user is created on the backend before the launch, with the id DeviceUtils gives this
		// device, so the launch below finds the same user.
		String mid = com.solnonor.yueshi.utils.DeviceUtils.getUUID(app);
		String created = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}");
		// Pulls the numeric uid out of the JSON reply with a regex; a reply with no "uid" field
		// would be left unchanged.
		String uid = created.replaceAll("(?s).*\"uid\":(\\d+).*", "$1");
		// Sixty days before now in milliseconds: 60 × 24 × 3600 × 1000 = 5,184,000,000, which is
		// past the int range and needs the long literal 60L.
		Date born = new Date(System.currentTimeMillis() - 60L * 24 * 3600 * 1000);
		String sixtyDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born);
		// the confinement guide saved the mum with her baby's birthday, and no baby of its own
		post("/yuezi/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"小雨\",\"birthday\":\"" + sixtyDaysAgo + "\"}");
		// The same birthday also goes into the app's local settings, as AppStart does with
		// start.birthday.
		com.solnonor.yueshi.utils.AppUtils.getConfig(app).put("local_baby_birthdays", sixtyDaysAgo);

		launchToSplashEnd();
		Intent home = shadowOf(app).peekNextStartedActivity();
		assertEquals(com.solnonor.mbms.ui.activity.HomeGroupActivity.class.getName(), home.getComponent().getClassName());
		// The extra must be present and true; a missing extra reads as false and fails.
		assertTrue(home.getBooleanExtra("yueshitiaozhuan_first", false));
		// The splash has filled the baby-food database; more than 1000 rows in hk_weight_girl
		// shows that the table holds data and is not just created.
		Cursor rows = com.solnonor.mbms.db.MobileStoreDbHelper.getInstance().execQuery("select count(*) from hk_weight_girl", null);
		rows.moveToFirst();
		assertTrue(rows.getInt(0) > 1000);
		rows.close();
		assertEquals(AppRun.backend().dbVersion("BabyFood.sqlite.new"), com.solnonor.mbms.utils.AppUtils.getDBVersion(app).trim());
		// The flag must be true after the splash; an absent key reads as false.
		assertTrue(com.solnonor.mbms.utils.AppUtils.getConfig(app).getBoolean("is_puthealth_data", false));

		// the baby sheet holds that birthday; a name saved with it registers the baby
		Activity food = AppRun.start(com.solnonor.mbms.ui.activity.HomeGroupActivity.class, home).getLocalActivityManager().getCurrentActivity();
		// Opens the baby sheet; the 600 ms wait lets it fill its views before they are read.
		food.findViewById(R.id.head_image).performClick();
		AppRun.idleUntil(() -> false, 600);
		TextView birthday = food.findViewById(R.id.babybirthday);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.US).format(born), birthday.getText().toString());
		birthday.performClick();
		// Clicking the birthday opens a date dialog, which is dismissed without a change, so the
		// stored birthday is kept.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		((TextView) food.findViewById(R.id.babyname)).setText("小雨宝");
		food.findViewById(R.id.saveBtn).performClick();
		// The head name changes only after the save's reply is handled, hence the wait of up to 10
		// seconds.
		assertTrue(AppRun.idleUntil(() -> ((TextView) food.findViewById(R.id.head_name)).getText().toString().equals("小雨宝"), 10000));
		AppRun.idleUntil(() -> false, 1500); // the sheet's closing animation ends
		// create2 with the same mid returns the stored user, so its reply shows whether the save
		// registered the baby.
		String stored = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}");
		assertTrue(stored, stored.contains("\"show_baby_download\":1") && stored.contains("\"name\":\"小雨宝\""));
	}

	@Test
	public void failedBootstrapOffersARetryThatGoesOn() throws Exception {
		// The service url now points at a closed port, so every bootstrap request fails at once.
		AppRun.offline();
		AppRun.start(LauncherAtvt.class, launcher());
		Activity splash = AppRun.follow();
		View retry = splash.findViewById(R.id.retry);
		assertTrue(AppRun.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
		assertEquals("获取用户资料失败，稍后再试", ((TextView) splash.findViewById(R.id.tips)).getText().toString());

		// Points the service url back at the live backend before retry is clicked.
		AppRun.backend();
		retry.performClick();
		assertTrue(AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		assertEquals(com.solnonor.yueshi.ui.activity.NewbieGuideActivity.class.getName(), nextScreen());
	}

	/** A POST to the backend replacement as the app sends it (one form field "data"); returns the reply. */
	public static String post(String path, String json) throws Exception {
		// Requests go to serviceUrl() plus the path; the body is one form field named data holding
		// the URL-encoded JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().serviceUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		// Reads the whole reply as UTF-8; a status of 400 or more makes getInputStream throw and
		// fails the test.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
