/*
 * Drives the baby-food first-run guide end to end against the local backend. The splash is started
 * and the test waits for it to launch the guide. It then fills in the name, pages through, and
 * feeds the gallery and cropper results back by hand. Next it checks the info screen's greeting
 * and that the home is started. Last, it asks the backend for this device's user to confirm the
 * name was stored and the user is no longer new. skipOutsideScreens removes the implicit gallery
 * and cropper intents so that the next queued start is one of the app's own screens.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The baby-food half's first-run guide, from its splash for a new user: the baby's name, birthday, photo, home. */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideActivityTest {

	/**
	 * Robolectric's application; the launches of all screens are queued on it and read back
	 * through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void guideSavesTheBabyThenOpensTheHome() throws Exception {
		AppRun.backend();
		AppRun.start(UploadActivity.class, new Intent(app, UploadActivity.class));
		// The splash decides where to go only after the backend answers, so this waits up to 30
		// seconds for any started activity.
		assertTrue(AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
		Activity guide = AppRun.follow();
		assertEquals(NewbieGuideActivity.class, guide.getClass());

		EditText name = (EditText) guide.findViewById(R.id.baby_name);
		// The next button stays disabled until a name is typed.
		assertFalse("no name, no next", guide.findViewById(R.id.next_button).isEnabled());
		name.setText("小米");
		guide.findViewById(R.id.next_button).performClick();
		// Page two is shown inside the same activity, so the wait is on its button appearing. The
		// result is not asserted; a missing button fails on the click below instead.
		AppRun.idleUntil(() -> guide.findViewById(R.id.page_two_next_button) != null, 2000);
		guide.findViewById(R.id.page_two_next_button).performClick();
		AppRun.idleUntil(() -> guide.findViewById(R.id.photo_album_button) != null, 2000);
		guide.findViewById(R.id.photo_album_button).performClick();
		// the gallery answers with a photo, the cropper with its 160x160 cut
		shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Order matters: the gallery result is delivered first, which starts the cropper. Only
		// then is the cropper's request popped and answered with a 160x160 bitmap in the "data"
		// extra.
		shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));

		// Both outside screens were started by implicit intents with no component, and they sit in
		// the queue ahead of the info screen.
		skipOutsideScreens();
		Activity info = AppRun.follow();
		assertEquals(NewbieGuideInfoActivity.class, info.getClass());
		// The greeting is built from the typed name, so "小米" must appear in it; on failure the
		// message shows all texts on screen.
		assertTrue(AppRun.texts(info), AppRun.texts(info).contains("小米该吃辅食了"));
		skipOutsideScreens();
		info.findViewById(R.id.info_next_button).performClick();
		assertTrue(AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		assertEquals(HomeGroupActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		// Repeats the bootstrap call with this device's id; the reply must carry the saved name
		// and is_new 0.
		String reply = LauncherAtvtTest.post("/baby/user/create_2",
				"{\"mid\":\"" + com.solnonor.mbms.utils.DeviceUtils.getUUID(app) + "\"}");
		assertTrue(reply, reply.contains("\"name\":\"小米\"") && reply.contains("\"is_new\":0"));
	}

	/** The gallery and the cropper are other apps' screens, answered above. */
	private void skipOutsideScreens() {
		// Stops at an empty queue or at the first intent naming a component, so an app screen
		// queued after the outside ones is kept.
		while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
			shadowOf(app).getNextStartedActivity();
		}
	}
}
