package com.solnonor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the backend replacement on 127.0.0.1, then the app under Robolectric as Android runs it:
 * the manifest's Application, the launcher intent to com.solnonor.LauncherAtvt, and each activity the app starts,
 * printing every screen it reaches (activity class and the texts it shows). -Dstart.birthday=yyyy-MM-dd leaves the
 * baby's birthday in the app's settings as an earlier run would have (an older baby opens the baby-food half).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		AppRun.backend();
		String birthday = System.getProperty("start.birthday");
		if (birthday != null) {
			com.solnonor.yueshi.utils.AppUtils.getConfig(RuntimeEnvironment.getApplication()).put("local_baby_birthdays", birthday);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LauncherAtvt.class.getName());
		Activity screen = AppRun.start(LauncherAtvt.class, launcher);
		for (int step = 0; screen != null && step < 10; step++) {
			AppRun.idleUntil(() -> false, Long.getLong("start.wait", 4000));
			Activity current = screen instanceof ActivityGroup && ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() != null
					? ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() : screen;
			System.out.println("screen " + (step + 1) + ": " + screen.getClass().getName()
					+ (current != screen ? " > " + current.getClass().getName() : "") + "\n  " + AppRun.texts(screen));
			screen = AppRun.follow();
		}
	}
}
