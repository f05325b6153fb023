/*
 * Walks a first install through launcher and splash into the first-run guide. The flow enters a
 * name, picks the C-section button, and passes the later guide pages and the info page. It then
 * checks that HomeGroupActivity is started, that the server profile holds the name with paofu 1,
 * and that the User singleton was loaded. A second launch must go straight to the home.
 */
package com.solnonor.yueshi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The confinement half's first-run guide, from the splash of a new user to the home. */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideActivityTest {

	@Test
	public void guideSavesTheMumsNameDueDateAndDeliveryThenOpensTheHome() throws Exception {
		AppRun.backend();
		AppRun.freshProcess(); // a first install: no user left in the process by an earlier test of this JVM
		LauncherAtvtTest.launchToSplashEnd();
		Activity guide = AppRun.follow();
		EditText name = (EditText) guide.findViewById(R.id.baby_name);
		// The next button stays disabled until the name field has text.
		assertFalse("no name, no next", guide.findViewById(R.id.next_button).isEnabled());
		name.setText("小米妈");
		assertTrue(guide.findViewById(R.id.next_button).isEnabled());
		guide.findViewById(R.id.next_button).performClick();
		// The second page's views exist only once that page is shown, so the test waits for its
		// button before clicking.
		AppRun.idleUntil(() -> guide.findViewById(R.id.btnCPBirth) != null, 2000);
		guide.findViewById(R.id.btnCPBirth).performClick();
		guide.findViewById(R.id.page_two_next_button).performClick();
		AppRun.idleUntil(() -> guide.findViewById(R.id.page_three_next_button) != null, 2000);
		guide.findViewById(R.id.page_three_next_button).performClick();

		Activity info = AppRun.follow();
		// The day text is asserted right after the delivery choice.
		assertEquals("今天就要当妈妈了!", ((TextView) info.findViewById(R.id.txtDay)).getText().toString());
		info.findViewById(R.id.info_next_button).performClick();
		// Saving the profile may take a while, so the wait for the next started activity allows up
		// to ten seconds.
		assertTrue(AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		assertEquals(HomeGroupActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
		// The server is asked directly with this device's UUID, so the check does not rely only on
		// the app's own state.
		String reply = LauncherAtvtTest.post("/yuezi/user/create2", "{\"mid\":\""
				+ com.solnonor.yueshi.utils.DeviceUtils.getUUID(RuntimeEnvironment.getApplication()) + "\"}");
		assertTrue(reply, reply.contains("\"name\":\"小米妈\"") && reply.contains("\"paofu\":1"));
		assertEquals("小米妈", User.getInstance().getMum_name());
		assertTrue(User.getInstance().getMum_id() != 0);

		// the next start goes straight home: the guide is shown once
		AppRun.follow();
		LauncherAtvtTest.launchToSplashEnd();
		assertEquals(HomeGroupActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
	}
}
