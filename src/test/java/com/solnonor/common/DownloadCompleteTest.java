/*
 * Checks that a finished download reaches the package installer in both halves of the app. The
 * DownloadedFiles shadow supplies the local file name from a static map. finishLatestDownload
 * takes the newest queued request, checks its URL, writes a stub apk, records its path, marks the
 * request successful and broadcasts completion. The app's receiver should then start an
 * ACTION_VIEW for that file. The test downloads first from an mbms web page, then from the yueshi
 * home offer dialog, and after each checks the installer intent and that the receiver has
 * unregistered itself.
 */
package com.solnonor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.YsjyWebActivity;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.ui.dialog.DownloadDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** A finished download (ad/web page in mbms, the companion-app offer in yueshi) → the package installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadCompleteTest.DownloadedFiles.class)
public class DownloadCompleteTest {

	/**
	 * Host part: Robolectric's download manager has no COLUMN_LOCAL_FILENAME ("not implemented"); Android gives it to
	 * this app (targetSdkVersion 22 &lt; N) as the path the download manager stored the download at.
	 */
	@Implements(DownloadManager.class)
	public static class DownloadedFiles extends ShadowDownloadManager {
		/**
		 * Maps a download id to the path of its stored file. It is static, so entries outlive any
		 * one query and every wrapped cursor reads them. An id with no entry gives a null file
		 * name.
		 */
		static final Map<Long, String> files = new HashMap<Long, String>();

		@Override
		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// Only reads of the local file name column are redirected; every other column comes
			// from Robolectric's own cursor.
			return new CursorWrapper(super.query(query)) {
				@Override
				public String getString(int column) {
					// The row's own id column is the key, so each row gets the path put for its
					// download.
					return column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)
							? files.get(getLong(getColumnIndex(DownloadManager.COLUMN_ID))) : super.getString(column);
				}
			};
		}
	}

	/** The download manager stores the newest request's file (the backend serves no apk) and announces it done. */
	private static File finishLatestDownload(Application app, String url) throws Exception {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Starts below any real id, so the loop leaves the largest id the manager reports, taken
		// here as the newest request.
		long id = -1;
		Cursor all = dm.query(new DownloadManager.Query());
		while (all.moveToNext()) {
			id = Math.max(id, all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
		}
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		// Fails early if the newest request is not the expected download.
		assertEquals(url, shadowOf(request).getUri().toString());
		File apk = File.createTempFile("download-" + id, ".apk");
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		// Status and path are set before the broadcast, so the receiver's query already sees a
		// successful download with a file.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		DownloadedFiles.files.put(id, apk.getPath());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The condition never holds, so this just runs the loopers for 200 ms to let the receiver
		// act.
		AppRun.idleUntil(() -> false, 200);
		return apk;
	}

	private static void assertInstallerStartedAndReceiverGone(Application app, File apk, Class<? extends BroadcastReceiver> receiver) {
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Checks every receiver still registered for the completion action; an instance of the
		// given class means it did not unregister.
		for (BroadcastReceiver left : shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))) {
			assertTrue("unregistered after installing", !receiver.isInstance(left));
		}
	}

	@Test
	public void finishedDownloadsStartTheInstaller() throws Exception {
		BackendServer server = AppRun.backend();
		Application app = RuntimeEnvironment.getApplication();

		// mbms: a web page's download link
		YsjyWebActivity web = AppRun.start(YsjyWebActivity.class, new Intent(app, YsjyWebActivity.class)
				.putExtra("title", "萌宝辅食").putExtra("url", server.staticUrl("pages/share/app.html")).putExtra("ad_id", 7));
		// Calls the web view's download listener directly, as if the page's apk link had been
		// tapped.
		shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getDownloadListener()
				.onDownloadStart(server.staticUrl("apk/mbms.apk"), "", "", "application/vnd.android.package-archive", 0);
		// a completion for another download (none the manager knows): nothing is installed, the receiver waits on
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 9999L));
		AppRun.idleUntil(() -> false, 200);
		assertNull(shadowOf(app).getNextStartedActivity());
		File apk = finishLatestDownload(app, server.staticUrl("apk/mbms.apk"));
		assertInstallerStartedAndReceiverGone(app, apk, com.solnonor.common.DownloadCompleteReceiver.class);

		// yueshi: a mum with a baby is offered the baby-food app on the home; she takes it
		String created = LauncherAtvtTest.post("/yuezi/user/create2", "{\"mid\":\"" + com.solnonor.yueshi.utils.DeviceUtils.getUUID(app) + "\"}");
		// LauncherAtvtTest.post returns a string, so the uid is cut out of the raw reply with a
		// regex.
		LauncherAtvtTest.post("/baby/user/baby_update", "{\"uid\":" + created.replaceAll("(?s).*\"uid\":(\\d+).*", "$1")
				+ ",\"name\":\"小米\",\"birthday\":\"2026-01-02\"}");
		// A one-element array lets the anonymous callback set the flag that the idle loop polls.
		final boolean[] done = { false };
		com.solnonor.yueshi.dao.RemoteUserDao.create(app, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					com.solnonor.yueshi.utils.AppUtils.loadUserProfile(app, obj.getJSONObject("data"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				done[0] = true;
			}
		});
		assertTrue(AppRun.idleUntil(() -> done[0], 5000));
		// The profile loaded above must mark the offer as shown, since the home's DownloadDialog
		// is read from this.
		assertEquals(1, User.getInstance().getShow_baby_download());
		AppRun.start(com.solnonor.yueshi.ui.activity.HomeGroupActivity.class, new Intent(app, com.solnonor.yueshi.ui.activity.HomeGroupActivity.class));
		DownloadDialog offer = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last DownloadDialog among all the shown dialogs.
			offer = d instanceof DownloadDialog ? (DownloadDialog) d : offer;
		}
		offer.getAdvertisement().performClick();
		// Clears earlier starts, so the installer check reads the intent this download produces.
		shadowOf(app).clearNextStartedActivities();
		apk = finishLatestDownload(app, User.getInstance().getBaby_download_url());
		assertInstallerStartedAndReceiverGone(app, apk, com.solnonor.yueshi.common.DownloadCompleteReceiver.class);
	}
}
