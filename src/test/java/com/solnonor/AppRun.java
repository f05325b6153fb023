package com.solnonor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonor.mbms.widget.ViewWheel;
import com.solnonor.yueshi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, shared by the job tests and the start command: the backend replacement on 127.0.0.1 (one per JVM)
 * with the app's settings pointed at it, starting an activity from an intent as Android would, waiting for the
 * network replies on the main looper, and reading what a screen shows.
 */
public final class AppRun {

	private static BackendServer server;
	/** The activities started through the host, to end each one once it has finished, as Android does. */
	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();
	private static Object runningApp;

	private AppRun() {
	}

	/** Starts the backend replacement once and points the app's settings at it; readies the host. */
	public static synchronized BackendServer backend() {
		if (server == null) {
			try {
				server = BackendServer.start(Integer.getInteger("backend.port", 0));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("mbms.service.url", server.serviceUrl());
		System.setProperty("qiniu.upload.host", server.uploadHost());
		System.setProperty("oss.url", server.staticUrl("img/%s"));
		System.setProperty("tmall.detail.url", server.staticUrl("pages/tmall/detail.html"));
		System.setProperty("mbms.share.app.url", server.staticUrl("pages/share/app.html"));
		System.setProperty("mbms.share.logo.url", server.staticUrl("img/logo"));
		allowActivityGroupChildren();
		return server;
	}

	/** Points the app's service address at a closed local port, as a phone without a network meets it; backend() points it back. */
	public static void offline() throws java.io.IOException {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			System.setProperty("mbms.service.url", "http://127.0.0.1:" + socket.getLocalPort() + "/index.php/");
		}
	}

	/**
	 * Android 15's ActivityThread asks the SDK-sandbox flags while it launches a LocalActivityManager child (the tabs of
	 * both homes); Robolectric has no value for that flag, so the host sets it off as a device without the sandbox has it.
	 */
	private static void allowActivityGroupChildren() {
		try {
			com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
					new com.android.sdksandbox.flags.FeatureFlagsImpl());
			flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			java.lang.reflect.Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		if (runningApp != RuntimeEnvironment.getApplication()) {
			running.clear();
			runningApp = RuntimeEnvironment.getApplication();
		}
		running.add(controller);
		return controller.setup().get();
	}

	/** Pauses, stops and destroys each started activity that has called finish(). */
	private static void endFinished() {
		if (runningApp != RuntimeEnvironment.getApplication()) {
			running.clear();
		}
		for (Iterator<ActivityController<?>> it = running.iterator(); it.hasNext();) {
			ActivityController<?> controller = it.next();
			if (controller.get().isFinishing()) {
				it.remove();
				controller.pause().stop().destroy();
			}
		}
	}

	/** A new process: the app's user (a process-wide singleton) is dropped, to be read back from what the app cached. */
	public static void freshProcess() throws ReflectiveOperationException {
		java.lang.reflect.Field instance = com.solnonor.data.User.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Turns the year, month and day wheels of the app's open date dialog (years from 12 back) to day, then confirms. */
	public static void pickDate(android.app.Dialog date, java.time.LocalDate day) {
		((ViewWheel) date.findViewById(R.id.year)).setSeletion(day.getYear() - (java.time.LocalDate.now().getYear() - 12));
		((ViewWheel) date.findViewById(R.id.month)).setSeletion(day.getMonthValue() - 1);
		((ViewWheel) date.findViewById(R.id.day)).setSeletion(day.getDayOfMonth() - 1);
		date.findViewById(R.id.okBtn).performClick();
	}

	/** The next activity the app asked to start, started; null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		endFinished();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper with its clock keeping pace with real time (so delayed messages fire), letting background
	 * threads and network replies in, until the condition holds.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			endFinished();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** The texts a screen shows, in view order. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
