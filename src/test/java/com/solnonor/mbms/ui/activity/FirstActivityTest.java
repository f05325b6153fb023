/*
 * Runs the first-start screen against the local backend. In the first test, a new user passes the
 * photo, name and birthday steps and lands on home, and a second start goes straight home without
 * reloading the growth tables. The second test damages the recipe-database file the backend serves
 * and checks that the screen still reaches its profile step while nothing from that file is
 * installed. The start helper counts set-up as done when either the profile layout shows or a
 * launch is queued.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.solnonor.AppRun;
import com.solnonor.data.User;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.ViewWheel;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

/** The baby-food first run (FirstActivity): user, recipe database, growth tables, the new baby's profile, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	/**
	 * The Robolectric application, used both to start screens and to read which activity the app
	 * asked for next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newUserSavesPhotoNameAndBirthdayThenHome() throws Exception {
		AppRun.backend();
		FirstActivity first = start();
		// The user created on this start must carry the new-user flag 1.
		assertEquals(User.getInstance().getIs_new(), 1);
		// The row count of one growth table after the first load; the second start must leave it
		// unchanged.
		int rows = count("hk_head_boy");
		assertTrue(rows > 0);
		// photo from the gallery, cropped
		first.findViewById(R.id.btnHeadGrayy).performClick();
		// The first result answers the gallery picker with an image URI. The screen then asks for
		// a crop, which the next result answers with a 160×160 bitmap under the data extra.
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
		// A condition that is never true turns this into a fixed wait of 1500 ms.
		AppRun.idleUntil(() -> false, 1500);
		EditText name = (EditText) first.findViewById(R.id.edBabyName);
		first.findViewById(R.id.tvNext).performClick(); // no name yet: stays on the name
		AppRun.idleUntil(() -> false, 600);
		// The name field is still enabled, so the screen did not move past the name step.
		assertTrue(name.isEnabled());
		name.setText("小米粒");
		first.findViewById(R.id.tvNext).performClick();
		AppRun.idleUntil(() -> false, 1500);
		ViewWheel year = (ViewWheel) first.findViewById(R.id.year);
		ViewWheel month = (ViewWheel) first.findViewById(R.id.month);
		ViewWheel day = (ViewWheel) first.findViewById(R.id.day);
		// These are wheel indexes, not dates. The birthday is read back from the selected items,
		// so it follows whatever the wheels list.
		year.setSeletion(10);
		month.setSeletion(4);
		day.setSeletion(8);
		String birthday = year.getSeletedItem() + "-" + month.getSeletedItem() + "-" + day.getSeletedItem();
		// Empties the queue of earlier launches, so the next started activity seen is the one the
		// finish button causes.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the picker and the cropper, answered above
		}
		first.findViewById(R.id.tvJrck).performClick();
		// Finishing may wait on downloads, hence up to 15 s for a launch to be queued.
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
		Activity home = AppRun.follow();
		assertTrue(home instanceof HomeGroupActivity);
		AppRun.idleUntil(() -> false, 1500);
		String shown = AppRun.texts(home);
		assertTrue(shown, shown.startsWith("小米粒 | "));
		assertEquals(birthday, User.getInstance().getBaby_birthday());
		// For example, 20 months gives 12 + 20/12 = 13, 30 months gives 14, and 36 months or more
		// is capped at 15. Up to 12 months, the id is the month count itself.
		long months = ChronoUnit.MONTHS.between(LocalDate.parse(birthday), LocalDate.now());
		assertEquals(months <= 12 ? months : Math.min(15, 12 + months / 12), User.getInstance().getBaby_months()); // the app's month ids
		// The uploaded photo's URL lies under the user's id in the backend's static image path.
		assertTrue(User.getInstance().getBaby_head_url().contains("/static/img/" + User.getInstance().getuId() + "/"));

		// the next start: the tables are loaded once, the old user goes home at once
		start();
		// An unchanged row count shows the tables were not loaded a second time.
		assertEquals(rows, count("hk_head_boy"));
		assertTrue(shadowOf(app).peekNextStartedActivity().getComponent().getClassName().endsWith("HomeGroupActivity"));
	}

	@Test
	public void aDownloadWithTheWrongMd5IsNotInstalled() throws Exception {
		BackendServer server = AppRun.backend();
		// The backend keeps the files it serves in a private map; reflection reaches it so one
		// entry can be swapped.
		Field field = BackendServer.class.getDeclaredField("files");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, byte[]> files = (Map<String, byte[]>) field.get(server);
		String zip = files.keySet().stream().filter(k -> k.startsWith("db/BabyFood")).findFirst().get();
		byte[] good = files.get(zip);
		// A single extra zero byte is enough to change the file's md5.
		files.put(zip, Arrays.copyOf(good, good.length + 1)); // a damaged download
		try {
			FirstActivity first = start();
			assertTrue("goes on", first.findViewById(R.id.layoutShzt).isShown());
			// The stored database version must not be the one the damaged zip names, so the file
			// was not recorded as installed.
			assertNotEquals(zip, "db/BabyFood-" + AppUtils.getDBVersion(app) + ".zip");
			assertFalse(AppUtils.getConfig(app).getBoolean("is_puthealth_data", false));
			// An empty growth table shows that nothing from the rejected file was loaded.
			assertEquals(0, count("hk_head_boy"));
		} finally {
			// Puts the original bytes back whether the assertions passed or not.
			files.put(zip, good);
		}
	}

	/** Starts the screen as the reminder's notification does, and waits for its set-up (the photo step or home). */
	private FirstActivity start() {
		FirstActivity first = AppRun.start(FirstActivity.class, new Intent(app, FirstActivity.class));
		// A new user shows the profile layout, while a returning user queues a launch instead; 20
		// s leaves room for the downloads.
		AppRun.idleUntil(() -> first.findViewById(R.id.layoutShzt).isShown() || shadowOf(app).peekNextStartedActivity() != null, 20000);
		// Half a second more lets pending UI work run before the caller inspects the screen.
		AppRun.idleUntil(() -> false, 500);
		return first;
	}

	private static int count(String table) {
		Cursor c = MobileStoreDbHelper.getInstance().execQuery("select count(*) from " + table, null);
		// count(*) always yields one row, so moveToFirst needs no check.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
