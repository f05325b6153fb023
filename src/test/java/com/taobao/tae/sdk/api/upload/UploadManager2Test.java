package com.taobao.tae.sdk.api.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.solnonor.AppRun;
import com.taobao.tae.sdk.api.upload.Constants.UploadState;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.fileserver.Md5Util;
import com.taobao.tae.sdk.api.upload.listener.EmptyUploadListener;
import com.taobao.tae.sdk.api.upload.task.FileUploadTask;
import com.taobao.tae.sdk.api.upload.utils.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The TAE upload SDK as an app would use it, against the file-server replacement: the SDK runs in its own
 * mock-session mode (no Taobao session exists), gets its token and chunk sizes from the replacement, and sends images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManager2Test {

	private static final BackendServer SERVER = AppRun.backend();

	static {
		// Read once, when UploadConfig is loaded.
		System.setProperty("tae.upload.server", "http://127.0.0.1:" + SERVER.port() + "/tae");
		UploadConfig.isMockToken = true;
	}

	@Test
	public void uploadsSmallAndSegmentedImagesWithPauseResumeAndCancel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		final List<Bundle> events = new ArrayList<Bundle>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				events.add(intent.getExtras());
			}
		}, new IntentFilter("com.taobao.tae.action.UPLOAD_STATE_CHANGE"));
		final UploadManager2 mgr = UploadManager2.getInstance();
		mgr.init(context);

		File small = image("small.jpg", 20000, 1);
		File big = image("big.jpg", 60 * 32768 + 1000, 2); // 61 segments of the server's Wi-Fi chunk size
		File third = image("third.jpg", 40 * 32768, 3);

		// A harmless mistake: an empty alias is refused without a task.
		assertNull(mgr.upload(small, new UploadOptions.Builder().aliases("").build()));
		String smallId = mgr.upload(small.getPath(), new UploadOptions.Builder().dir("photos").aliases("small").build());
		final String bigId = mgr.upload(big);
		final UploadTaskItem bigTask = (UploadTaskItem) mgr.getUploadTask(bigId);

		// Pause the big one once its first segments are on the server (the server's lock holds the rest back).
		assertTrue(whileServerWaits(() -> done(bigTask) > 0, () -> mgr.pauseUpload(bigId)));
		assertTrue(AppRun.idleUntil(() -> bigTask.getState() == UploadState.PAUSE && settled(bigTask), 20000));
		int n = bigTask.getSegments().length;
		int done = done(bigTask);
		assertTrue(done + " of " + n, done > 0 && done < n);
		String[] doneIds = new String[n];
		for (int i = 0; i < n; i++) {
			doneIds[i] = bigTask.getSegments()[i].getState() == 2 ? bigTask.getSegments()[i].getSegId() : null;
		}
		UploadTaskItem stored = mgr.taskStore.queryByKey(bigId);
		assertEquals(UploadState.PAUSE, stored.getState());
		assertTrue(done(stored) > 0 && done(stored) <= done); // written by each segment as it ends

		// Resumed, it sends only the missing segments, and the server joins them into the same file.
		mgr.resumeUpload(bigId);
		assertTrue(AppRun.idleUntil(() -> bigTask.getState() == UploadState.SUCCESS, 60000));
		for (int i = 0; i < n; i++) {
			if (doneIds[i] != null) {
				assertEquals(doneIds[i], bigTask.getSegments()[i].getSegId());
			}
		}
		assertEquals(Md5Util.md5File(big, 8192), md5(mgr.taskStore.queryByKey(bigId).getResultUri()));

		UploadTask smallTask = mgr.getUploadTask(smallId);
		assertTrue(AppRun.idleUntil(() -> smallTask.getState() == UploadState.SUCCESS, 20000));
		assertEquals(SERVER.staticUrl("tae/photos/small.jpg"), smallTask.getResultUri());
		assertEquals(Md5Util.md5File(small, 8192), md5(smallTask.getResultUri()));

		// Cancelled, a task stays cancelled.
		final String thirdId = mgr.upload(third);
		final UploadTaskItem thirdTask = (UploadTaskItem) mgr.getUploadTask(thirdId);
		assertTrue(whileServerWaits(() -> done(thirdTask) > 0, () -> mgr.cancelUpload(thirdId)));
		mgr.resumeUpload(thirdId);
		assertTrue(AppRun.idleUntil(() -> settled(thirdTask), 20000));
		assertEquals(UploadState.CANCEL, mgr.getUploadTask(thirdId).getState());
		assertNull(mgr.getUploadTask(thirdId).getResultUri());

		// The task store answers by state; the listener heard every outcome.
		final List<ArrayList<UploadTask>> found = new ArrayList<ArrayList<UploadTask>>();
		mgr.getUploadTasks(UploadState.SUCCESS, tasks -> found.add(tasks));
		mgr.getUploadingTasks(tasks -> found.add(tasks));
		assertTrue(AppRun.idleUntil(() -> found.size() == 2, 10000));
		assertEquals(2, found.get(0).size());
		assertEquals(smallId, found.get(0).get(0).getTaskId());
		assertEquals(bigId, found.get(0).get(1).getTaskId());
		assertNull(found.get(1));
		assertTrue(heard(events, null, UploadState.FAIL, " options alias cannot be empty"));
		assertTrue(heard(events, bigId, UploadState.PAUSE, null));
		assertTrue(heard(events, bigId, UploadState.SUCCESS, null));
		assertTrue(heard(events, smallId, UploadState.SUCCESS, null));
		assertTrue(heard(events, thirdId, UploadState.CANCEL, null));

		// Outside the SDK's mock-session mode there is no sid (no one is signed in to Taobao): after its retries the
		// task ends interrupted.
		UploadConfig.isMockToken = false;
		SessionStore.saveSession(context, null, 0L, null);
		final String unsignedId = mgr.upload(image("unsigned.jpg", 5000, 7));
		assertTrue(AppRun.idleUntil(() -> heard(events, unsignedId, UploadState.INTERRUPT, "get TAE SID failure"), 20000));
		UploadConfig.isMockToken = true;
	}

	@Test
	public void segmentsCoverTheFileAndOnlyFinishedOnesSurviveAReload() throws Exception {
		Segment[] segments = SegmentUtils.splitFile(image("ten.jpg", 10, 4), 4);
		assertEquals(3, segments.length);
		assertEquals(8, segments[2].getOffset());
		assertEquals(2, segments[2].getLength());
		assertEquals(2, SegmentUtils.splitFile(image("eight.jpg", 8, 5), 4).length);
		assertEquals(10, SegmentUtils.splitFile(image("ten.jpg", 10, 4), 0)[0].getLength());

		segments[0].setState(2);
		segments[0].setSegId("s0");
		segments[0].setCrc(7);
		segments[1].setState(1);
		Segment[] reloaded = SegmentUtils.parseSegments(SegmentUtils.toJson(segments));
		assertEquals(2, reloaded[0].getState());
		assertEquals("s0", reloaded[0].getSegId());
		assertEquals(7, reloaded[0].getCrc());
		assertEquals(0, reloaded[1].getState());
		assertEquals(4, reloaded[1].getOffset());
	}

	@Test
	public void progressOfAResumedUploadCountsTheFinishedSegments() throws Exception {
		UploadTaskItem item = new UploadTaskItem(image("resumed.jpg", 100 * 1024, 6));
		item.setOptions(new UploadOptions.Builder().build());
		item.setBodyLength(32768);
		item.setSegments(SegmentUtils.splitFile(item.getFile(), 32768));
		item.getSegments()[0].setState(2);
		item.getSegments()[1].setState(2);
		final List<Long> reported = new ArrayList<Long>();
		FileUploadTask task = new FileUploadTask(item, null, new EmptyUploadListener() {
			@Override
			public void onProgress(UploadTaskItem i) {
				reported.add(i.getCurrent());
			}
		}, TaskStore.getInstance());
		task.onBytesWritten(30000); // 65536 bytes were already on the server
		task.onBytesWritten(32768); // less than a progress step more
		task.onBytesWritten(60000); // capped at the file's length
		assertEquals(2, reported.size());
		assertEquals(95536L, (long) reported.get(0));
		assertEquals(102400L, (long) reported.get(1));
	}

	/** A file with a JPEG header and random bytes. */
	private static File image(String name, int length, long seed) throws Exception {
		byte[] bytes = new byte[length];
		new Random(seed).nextBytes(bytes);
		byte[] header = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0};
		System.arraycopy(header, 0, bytes, 0, Math.min(4, length));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** Runs the action as soon as the condition holds, while the server's lock keeps further requests waiting. */
	private static boolean whileServerWaits(BooleanSupplier condition, Runnable action) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (SERVER) {
				if (condition.getAsBoolean()) {
					action.run();
					return true;
				}
			}
			Thread.sleep(1);
		}
		return false;
	}

	private static int done(UploadTaskItem task) {
		int done = 0;
		if (task.getSegments() != null) {
			for (Segment segment : task.getSegments()) {
				done += segment != null && segment.getState() == 2 ? 1 : 0;
			}
		}
		return done;
	}

	/** No segment is on its way any more. */
	private static boolean settled(UploadTaskItem task) {
		for (Segment segment : task.getSegments()) {
			if (segment.getState() == 1) {
				return false;
			}
		}
		return true;
	}

	private static String md5(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return Md5Util.md5(in.readAllBytes());
		}
	}

	private static boolean heard(List<Bundle> events, String taskId, UploadState state, String failMessage) {
		for (Bundle e : events) {
			if ((taskId == null ? e.getString("taskId") == null : taskId.equals(e.getString("taskId")))
					&& e.getInt("uploadState") == state.ordinal()
					&& (failMessage == null ? e.getString("failMessage") == null : failMessage.equals(e.getString("failMessage")))) {
				return true;
			}
		}
		return false;
	}
}
