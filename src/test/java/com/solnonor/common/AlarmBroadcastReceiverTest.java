/*
 * Drives the feeding-reminder receivers against a local backend that holds a baby seven months
 * old. setUp creates an account, saves the baby, and caches the refreshed create reply as the
 * profile. Each test moves the wall clock with at(), which swaps the default time zone, and
 * restoreZone puts the zone back after every test. The boot test checks that booting arms an
 * alarm, and that firing it posts a dish notification and arms again. The other test calls
 * AlarmBroadcastReceiver directly and counts the notifications it posts at different times and
 * config switches.
 */
package com.solnonor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.solnonor.AppRun;
import com.solnonor.data.User;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The feeding reminder, armed at boot, posting ten minutes before a meal of the baby's month. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	private Application app;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;
	/**
	 * Captured when the test instance is built, before any at() call, so restoreZone can bring
	 * back the zone that at() replaces.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		AppRun.backend();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// an earlier run: a baby of seven months saved on the server, its create reply cached by the app
		String create = "{\"mid\":\"alarm-" + System.nanoTime() + "\"}";
		JSONObject user = post("/baby/user/create_2", create);
		// Seven months and ten days back keeps the baby inside month 7 whatever today's day of the
		// month is; freshProcess checks that 7.
		post("/baby/user/baby_update", "{\"uid\":" + user.getInt("uid") + ",\"name\":\"豆豆\",\"birthday\":\""
				+ LocalDate.now().minusMonths(7).minusDays(10) + "\",\"head_key\":\"default_baby_header\"}");
		// The create is posted again after baby_update, so the reply cached as the profile already
		// carries the baby.
		AppUtils.loadUserProfile(app, post("/baby/user/create_2", create));
	}

	@Test
	public void bootArmsTheAlarmThatRemindsBeforeAMealOfTheBabysMonth() throws Exception {
		freshProcess();
		at(9, 50);
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The first alarm must fall one minute from now, give or take a second.
		assertEquals(System.currentTimeMillis() + 60 * 1000, alarm.triggerAtTime, 1000);
		alarms.fireAlarm(alarm);
		// Idling the main looper runs whatever the receiver posted there, so the notification
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// month 7 has 泥糊 at 10:00: one of that month's purées is named
		String text = shadowOf(notifications).getNotification(123123).extras.getString(Notification.EXTRA_TEXT);
		// The fixed sentence around the dish is stripped off. What remains must be one of month
		// 7's 泥糊 dishes in the local database.
		assertTrue(text, dishes(7, "泥糊").contains(text.replace("爸比、妈咪可以给我准备", "").replace("了", "")));
		assertNotNull("re-armed", alarms.peekNextScheduledAlarm());
	}

	@Test
	public void remindsOnlyTenMinutesAheadWithinTheHoursAndWhenSwitchedOn() throws Exception {
		AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
		AppUtils.getConfig(app).put("_MBFS_CONFIG_ISNOON_", false);
		at(6, 20); // 06:30 milk, but before 8 o'clock
		assertEquals(0, receive(receiver));
		AppUtils.getConfig(app).put("_MBFS_CONFIG_ISNOON_", true);
		assertEquals(1, receive(receiver));
		AppUtils.getConfig(app).put("_MBFS_CONFIG_ISNOON_", false);
		// Nothing posts at 09:49 or at 09:51: the 10:00 meal is reminded only at exactly 09:50.
		at(9, 49);
		assertEquals(0, receive(receiver));
		at(9, 51);
		assertEquals(0, receive(receiver));
		at(17, 50); // 18:00 is still within the hours
		assertEquals(1, receive(receiver));
		at(20, 50);
		assertEquals(0, receive(receiver));
		// With _MBFS_CONFIG_ISREMIND_ false, the same 17:50 that posted above now posts nothing.
		AppUtils.getConfig(app).put("_MBFS_CONFIG_ISREMIND_", false);
		at(17, 50);
		assertEquals(0, receive(receiver));
		assertNotNull("re-armed while switched off", alarms.peekNextScheduledAlarm());
	}

	private int receive(AlarmBroadcastReceiver receiver) {
		// Cancelling first makes the returned count cover only this onReceive, so here it is 0 or
		// 1.
		notifications.cancelAll();
		receiver.onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
		return shadowOf(notifications).size();
	}

	/**
	 * Makes the wall clock read hh:mm now: the app reads the real clock (System.currentTimeMillis), so the local time
	 * zone is moved instead.
	 */
	private static void at(int hour, int minute) {
		long day = 24 * 3600 * 1000L;
		// Example: with the UTC clock at 03:00 (10,800,000 ms into the epoch day) and 09:50 wanted
		// (35,400,000 ms), the offset is 24,600,000 ms, a zone of UTC+6:50. With UTC at 20:00 the
		// difference is -10h10m, which floorMod turns into 13h50m.
		long offset = Math.floorMod((hour * 60L + minute) * 60000 - System.currentTimeMillis() % day, day);
		// An offset of half a day or more is moved down by a day, so 13h50m becomes -10h10m and
		// every offset lies from -12h to just under +12h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "test"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** A new process: the user is read back from what the app cached. */
	private static void freshProcess() throws Exception {
		AppRun.freshProcess();
		assertEquals(7, User.getInstance().getBaby_months());
	}

	private static List<String> dishes(int month, String type) {
		List<String> names = new ArrayList<String>();
		Cursor c = MobileStoreDbHelper.getInstance().execQuery("select name from baby_food where month_id=? and type=?",
				new String[] { String.valueOf(month), type });
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	private static JSONObject post(String path, String json) throws Exception {
		// Drops the leading slash, passes the path to LauncherAtvtTest.post, and returns only the
		// reply's data object.
		return new JSONObject(com.solnonor.LauncherAtvtTest.post(path.substring(1), json)).getJSONObject("data");
	}
}
