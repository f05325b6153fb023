/*
 * Runs the developer test screens of both halves against a local backend and watches the version
 * in the downloaded recipe database. Without a device id nothing changes. Once a phone id is
 * granted, the yueshi screen writes a database one version newer at BabyFood.sqlite.new. The mbms
 * screen then swaps in a new MobileStoreDbHelper whose info table shows that version.
 */
package com.solnonor.mbms.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.solnonor.AppRun;
import com.solnonor.mbms.db.MobileStoreDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer test screens of both halves fetch the recipe database the server offers and unzip it in place. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void bothTestScreensFetchAndUnzipTheServersDatabase() {
		AppRun.backend();
		android.app.Application app = RuntimeEnvironment.getApplication();
		String babyDb = app.getDatabasePath("BabyFood.sqlite.new").getPath();
		MobileStoreDbHelper opened = MobileStoreDbHelper.getInstance();
		// The version already at the .new path, read before either screen runs.
		int bundled = version(babyDb);

		// without a phone id the server refuses the account, and nothing is fetched
		AppRun.start(MainActivity.class, null);
		// There is nothing to wait for, so this runs the loopers for a fixed 1.5 s.
		AppRun.idleUntil(() -> false, 1500);
		assertSame(opened, MobileStoreDbHelper.getInstance());
		assertEquals(bundled, version(babyDb));

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Sets both the permission and the device id, so the screens get a phone id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860311023456789");
		AppRun.start(com.solnonor.yueshi.test.MainActivity.class, null);
		AppRun.idleUntil(() -> version(babyDb) == bundled + 1, 8000);
		assertEquals(bundled + 1, version(babyDb));
		AppRun.start(MainActivity.class, null);
		AppRun.idleUntil(() -> MobileStoreDbHelper.getInstance() != opened, 8000);
		// A new helper instance shows that the open database was replaced, not just the file.
		assertNotSame(opened, MobileStoreDbHelper.getInstance());
		Cursor info = MobileStoreDbHelper.getInstance().execQuery("select version from info", null);
		info.moveToFirst();
		assertEquals(bundled + 1, info.getInt(0));
		info.close();
	}

	private static int version(String path) {
		// Opened read-only and closed on each call, so polling never holds the file open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select version from info", null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
