/*
 * Tests the confinement home as a returning user reaches it. openHome seeds the backend for this
 * device: it creates the user, marks it old, saves a mum and a baby born a given number of days
 * ago, then follows launcher and splash into HomeGroupActivity. One test covers the unread dot,
 * which screen each of the four tabs shows, and the companion app offer and its download. The
 * other shows that the switch dialog appears only from day 22 and only three times, with the count
 * kept in the app config.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.mbms.ui.activity.NewForumActivity;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.dialog.DownloadDialog;
import com.solnonor.yueshi.ui.dialog.YueZiToFuShiDialogForYueShiUI;
import com.solnonor.yueshi.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The confinement half's home: four tabs, the unread dot, the switch-to-baby-food dialog, the companion app. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupActivityTest {

	private Application app;

	@Before
	public void setUp() {
		// Each test gets the backend and the application before it builds its own user.
		AppRun.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** A returning mum whose baby was born the given days ago, with the baby saved: launcher → splash → home. */
	private HomeGroupActivity openHome(int daysSinceBirth) throws Exception {
		// The 24L makes the whole product a long. In int, the milliseconds would overflow past
		// about 24.8 days.
		String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(new Date(System.currentTimeMillis() - daysSinceBirth * 24L * 3600 * 1000));
		String created = LauncherAtvtTest.post("/yuezi/user/create2",
				"{\"mid\":\"" + com.solnonor.yueshi.utils.DeviceUtils.getUUID(app) + "\"}");
		// Takes the digits after "uid": in the reply; (?s) lets .* cross line breaks. With no
		// match, the whole reply would be left unchanged.
		String uid = created.replaceAll("(?s).*\"uid\":(\\d+).*", "$1");
		// The user is marked old before launch, so the splash goes to the home and not to the
		// first-run guide.
		LauncherAtvtTest.post("/yuezi/user/set_old_user", "{\"uid\":" + uid + "}");
		LauncherAtvtTest.post("/yuezi/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"小米妈\",\"birthday\":\"" + birthday + "\",\"paofu\":0}");
		LauncherAtvtTest.post("/baby/user/baby_update", "{\"uid\":" + uid + ",\"name\":\"小米\",\"birthday\":\"" + birthday + "\"}");
		LauncherAtvtTest.launchToSplashEnd();
		// The home is the activity the splash starts last, so the follow result is cast to it.
		return (HomeGroupActivity) AppRun.follow();
	}

	/**
	 * getShownDialogs also keeps dialogs that were since dismissed, so only those still showing
	 * are returned.
	 */
	private List<Dialog> dialogsShown() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				shown.add(d);
			}
		}
		return shown;
	}

	@Test
	public void tabsUnreadDotAndCompanionAppDownload() throws Exception {
		HomeGroupActivity home = openHome(10);
		View dot = home.findViewById(R.id.unread_image);
		app.sendBroadcast(new Intent("new_message"));
		app.sendBroadcast(new Intent("new_message"));
		// The wait result is ignored; the next line makes the assertion.
		AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 1000);
		assertEquals(View.VISIBLE, dot.getVisibility());
		home.findViewById(R.id.person_layout).performClick();
		// Opening the Me tab clears the dot.
		assertEquals(View.GONE, dot.getVisibility());

		Class<?>[] screens = {BabyFoodActivity.class, CookBookActivity.class, NewForumActivity.class, UserActivity.class};
		int[] tabs = {R.id.food_layout, R.id.cookbook_layout, R.id.collect_layout, R.id.person_layout};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			AppRun.idleUntil(() -> false, 200);
			// tabs[i] must show screens[i], checked through the LocalActivityManager that hosts
			// the tab screens.
			assertEquals(screens[i], home.getLocalActivityManager().getCurrentActivity().getClass());
		}

		DownloadDialog offer = null;
		for (Dialog d : dialogsShown()) {
			// If more than one download offer was shown, the last one found is used.
			if (d instanceof DownloadDialog) {
				offer = (DownloadDialog) d;
			}
		}
		assertTrue("a baby-food user without the companion app is offered it", offer != null);
		offer.getAdvertisement().performClick();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is queued. Its URI is then fetched to prove the server serves the
		// file, with HTTP 200.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		java.net.URL apk = new java.net.URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		assertEquals(200, ((java.net.HttpURLConnection) apk.openConnection()).getResponseCode());
		assertEquals("正在下载萌宝辅食", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchToBabyFoodIsOfferedFromDay22AtMostThreeTimes() throws Exception {
		// Day 21 is the last day without the offer, even after tapping the tips view.
		HomeGroupActivity home = openHome(21);
		home.findViewById(R.id.tips).performClick();
		for (Dialog d : dialogsShown()) {
			assertTrue("no switch offer on day 21", !(d instanceof YueZiToFuShiDialogForYueShiUI));
		}
		assertEquals(0, AppUtils.getConfig(app).getInt("yueshitiaozhuan_count", 0));

		// Dialogs from the day-21 home must not be counted in the loop below.
		ShadowDialog.reset();
		openHome(22);
		int offers = 0;
		// Traced: pass 0 counts the dialogs of openHome(22), and passes 1 to 3 count those of the
		// homes started at the end of passes 0 to 2; the home started in pass 3 is never counted.
		// So four openings are counted, and 3 offers means the fourth shows none.
		for (int open = 0; open < 4; open++) {
			for (Dialog d : dialogsShown()) {
				if (d instanceof YueZiToFuShiDialogForYueShiUI) {
					offers++;
				}
			}
			// Reset before each start, so each opening's dialogs are counted once.
			ShadowDialog.reset();
			AppRun.start(HomeGroupActivity.class, new Intent(app, HomeGroupActivity.class)).finish();
		}
		assertEquals(3, offers);
		// The stored count matches the offers shown.
		assertEquals(3, AppUtils.getConfig(app).getInt("yueshitiaozhuan_count", 0));
	}
}
