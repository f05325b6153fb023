/*
 * Drives the recipe detail screen under Robolectric against the test backend from AppRun. One test
 * makes a new user, opens recipe 100010, and checks its ingredients, its steps tab, the collect
 * toggle and the landscape steps screen. The other enters through the launcher on a new device and
 * opens recipe 100019, which has a video. It then raises the heart score from zero, first by
 * rating and then by two share tasks, until the video plays and its cost is taken. score() reads
 * the current user's hearts straight from the server, so the checks do not rely on what the screen
 * shows.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.VideoView;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.ui.dialog.VideoPlayDialog;
import com.solnonor.yueshi.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A confinement recipe's detail: ingredients, steps, collect, the video once hearts allow it, the reward, landscape steps. */
@RunWith(RobolectricTestRunner.class)
public class CookBookDetailsActivityTest {

	/**
	 * Asks the server for the current user's hearts and waits for the reply. The one-element array
	 * lets the anonymous callback hand back the number. The value -1 marks that no reply has come
	 * yet, so the wait ends on any score of zero or more. If nothing arrives within five seconds,
	 * -1 is returned.
	 */
	private static int score() {
		int[] out = {-1};
		RemoteFoodDao.getScore(RuntimeEnvironment.getApplication(), new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// The score sits under the reply's data object.
				out[0] = response.getHObject("data").getInt("score");
			}
		});
		// The boolean result is not checked here; a timeout shows up as -1 in the caller's
		// assertion.
		AppRun.idleUntil(() -> out[0] >= 0, 5000);
		return out[0];
	}

	@Test
	public void detailCollectsAndTurnsToTheSteps() throws Exception {
		BackendServer server = AppRun.backend();
		// Set before any screen is built, so image URLs formed from the oss.url property point at
		// the test server's static files.
		System.setProperty("oss.url", server.staticUrl("img/%s"));
		// a device of its own, so the test starts with a new user (no hearts, no collections)
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "recipes-y-" + System.nanoTime());
		// Clearing the id means the wait below can only pass once the create callback has loaded a
		// new profile, not one left by an earlier test.
		User.getInstance().setuId(0);
		RemoteUserDao.create(RuntimeEnvironment.getApplication(), new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				// The callback cannot throw checked exceptions, so a bad reply is rethrown
				// unchecked.
				try {
					AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), obj.getJSONObject("data"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// The new user must exist before the screen opens, since collecting and scoring are tied
		// to this id.
		assertTrue(AppRun.idleUntil(() -> User.getInstance().getuId() != 0, 5000));

		// setup() takes the activity through create, start and resume, so the screen starts its
		// loading as it would on a device.
		ActivityController<CookBookDetailsActivity> run = Robolectric.buildActivity(CookBookDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity.class).putExtra("food_id", 100010)).setup();
		CookBookDetailsActivity screen = run.get();
		// The condition never holds, so this call serves only as a one-second wait for the recipe
		// data; its result is ignored.
		AppRun.idleUntil(() -> false, 1000);
		String shown = AppRun.texts(screen);
		// The screen's full text is the failure message, so a missing ingredient shows what was
		// rendered instead.
		assertTrue(shown, shown.contains("共计3种") && shown.contains("红糖 | 10克") && shown.contains("小米粥养胃"));
		// a recipe without a video has no play button
		assertEquals(View.GONE, screen.findViewById(R.id.start_play_button).getVisibility());
		// The steps tab fills the same screen, which is why the steps are read from the same text
		// dump.
		screen.findViewById(R.id.zuofa).performClick();
		AppRun.idleUntil(() -> false, 500);
		String steps = AppRun.texts(screen);
		assertTrue(steps, steps.contains("小米淘洗干净。") && steps.contains("出锅前加入红糖搅匀。"));

		// collect and uncollect
		screen.findViewById(R.id.collcet_button).performClick();
		// mColloctStatus changes only after the server answers, so each click is followed by a
		// wait rather than an immediate check. The second click must bring it back to 0.
		assertTrue(AppRun.idleUntil(() -> screen.mColloctStatus == 1, 5000));
		screen.findViewById(R.id.collcet_button).performClick();
		assertTrue(AppRun.idleUntil(() -> screen.mColloctStatus == 0, 5000));

		// turned sideways with no video playing: the steps in full screen
		Configuration land = new Configuration(screen.getResources().getConfiguration());
		// A copy is changed, so the resources' own Configuration object is left as it was.
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Called directly instead of rotating the device; with no video playing, landscape starts
		// the steps screen for a result.
		screen.onConfigurationChanged(land);
		// Robolectric only records the started intent, so the test launches ZuoFaLandActivity
		// itself from it to read the pages.
		ZuoFaLandActivity pages = AppRun.start(ZuoFaLandActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
		assertTrue(AppRun.texts(pages).contains("小米淘洗干净。"));
		land.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Turning back to portrait reuses the same copy, with only the orientation flipped.
		screen.onConfigurationChanged(land);
	}

	@Test
	public void aRecipeWithAVideoPlaysTheServedVideoForFiveHearts() throws Exception {
		// The server is kept so the expected video URL can be built from its static path.
		BackendServer server = AppRun.backend();
		// a new device from the launcher: a new user (no hearts) with the server's recipe database
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "videos-y-" + System.nanoTime());
		// The launcher path creates the user for the new device id and leaves it loaded before the
		// screen opens.
		LauncherAtvtTest.launchToSplashEnd();
		ActivityController<CookBookDetailsActivity> run = Robolectric.buildActivity(CookBookDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity.class).putExtra("food_id", 100019)).setup();
		CookBookDetailsActivity screen = run.get();
		AppRun.idleUntil(() -> false, 1000);
		View play = screen.findViewById(R.id.start_play_button);
		// This recipe has a video, so unlike 100010 its play button is shown.
		assertEquals(View.VISIBLE, play.getVisibility());
		VideoView player = (VideoView) screen.findViewById(R.id.videoview);

		// no hearts: the play button offers ways to earn them; rating the app earns 2 (task 2) on return
		play.performClick();
		// The offers dialog can appear after the click returns, so the latest dialog is polled.
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VideoPlayDialog, 5000));
		VideoPlayDialog offers = (VideoPlayDialog) ShadowDialog.getLatestDialog();
		offers.getFabiao_layout().performClick();
		// Rating opens the store page for this package, and Robolectric records that intent.
		assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
		// Pausing and resuming stands in for coming back from the store; the reward shows up only
		// after this resume.
		run.pause().resume();
		View heart = screen.findViewById(R.id.add_anim_iamge);
		assertTrue(AppRun.idleUntil(() -> heart.getVisibility() == View.VISIBLE, 5000));
		// Traced: 0 hearts plus 2 for rating gives 2.
		assertEquals(2, score());

		// 2 hearts are too few for a video of 5: the offers again, nothing plays
		play.performClick();
		// The new dialog must be a different instance from offers, or the first dialog alone would
		// satisfy the wait.
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VideoPlayDialog && ShadowDialog.getLatestDialog() != offers, 5000));
		((VideoPlayDialog) ShadowDialog.getLatestDialog()).getClose_button().performClick();
		// A null video path means the player was never given a file.
		assertNull(shadowOf(player).getVideoPath());

		// two shares more (task 1) make 6: the player gets the server's video, and 5 hearts are spent
		for (int i = 0; i < 2; i++) {
			// Each pass waits for its own reply before the next task is sent, so the two
			// completions do not overlap.
			boolean[] done = {false};
			RemoteFoodDao.finishedTask(RuntimeEnvironment.getApplication(), 1, new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject response) {
					done[0] = response.getBool("status");
				}
			});
			assertTrue(AppRun.idleUntil(() -> done[0], 5000));
		}
		// Traced: 2 + 2 + 2 = 6 hearts, which is enough for the cost of 5.
		play.performClick();
		// The expected path is built from the server's static URL and the recipe id.
		assertTrue(AppRun.idleUntil(() -> server.staticUrl("video/baby-video/video/100019.mp4").equals(shadowOf(player).getVideoPath()), 5000));
		// score() inside the wait means each poll asks the server again. Traced: 6 − 5 = 1 once
		// the cost is taken.
		assertTrue(AppRun.idleUntil(() -> score() == 1, 5000));
	}
}
