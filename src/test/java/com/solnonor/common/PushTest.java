/*
 * Feeds intents straight into the Xiaomi and Baidu push receivers and NotifyClickReceiver, against
 * a local backend with a signed-in user. Registration must reach the server as the user's token.
 * Messages must turn into app broadcasts and a config flag. Clicked notifications must start an
 * activity that carries the deep link's class name and typed params. A second test checks that
 * LOG.neti posts one error log to the server.
 */
package com.solnonor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solnonor.AppRun;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.TeMaiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import backend.SalesState;

/** The Xiaomi and Baidu push receivers, the deep link and the notification click; the error log. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The param is typed int with the value "103", and the tests read it back as an int from the
	 * more_params bundle.
	 */
	static final String DEEP_LINK = "{\"title\":\"萌宝特卖\",\"custom_content\":{\"class_name\":\"com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_\","
			+ "\"params\":[{\"type\":\"int\",\"param\":\"id\",\"value\":\"103\"}]}}";

	static Intent miPush(String content, boolean notified) {
		return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("mipush_content", content).putExtra("mipush_notified", notified);
	}

	/**
	 * Scans every broadcast sent since the last clear, so one earlier broadcast of the action is
	 * enough.
	 */
	static boolean broadcastSent(Application app, String action) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pushReceiversAndDeepLink() {
		BackendServer server = AppRun.backend();
		TeMaiTest.signIn();
		Application app = RuntimeEnvironment.getApplication();
		MiPushMessageReceiver mi = new MiPushMessageReceiver();

		// register: the token goes to the server
		Intent register = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("mipush_command", "register")
				.putStringArrayListExtra("mipush_command_arguments", new ArrayList<String>(Arrays.asList("mi-reg-7788")))
				.putExtra("mipush_command_result_code", 0L);
		mi.onReceive(app, register);
		// Waits until the server holds the registration argument as this user's push token.
		assertTrue(AppRun.idleUntil(() -> "mi-reg-7788".equals(SalesState.pushToken(server, User.getInstance().getuId())), 5000));

		// messages: new message, health data, sale prompt → their broadcasts
		mi.onReceive(app, miPush("{\"has_newmsg\":1}", false));
		mi.onReceive(app, miPush("{\"has_healthdata\":1}", false));
		mi.onReceive(app, miPush("{\"has_remind\":1,\"title\":\"开抢啦\",\"description\":\"磨牙饼干开抢了\",\"id\":103}", false));
		// Each of the three messages must have produced its own broadcast action.
		assertTrue(broadcastSent(app, "new_message") && broadcastSent(app, "has_healthdata") && broadcastSent(app, "showPrompt"));
		assertTrue(com.solnonor.mbms.utils.AppUtils.getConfig(app).getBoolean("push_has_message", false));

		// a clicked notification (Xiaomi) → the deep link, through the splash while the app isn't running
		mi.onReceive(app, miPush(DEEP_LINK, true));
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals("com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_", link.getStringExtra("class_name"));
		// The params arrive as a bundle under more_params, not as plain extras.
		assertEquals(103, link.getBundleExtra("more_params").getInt("id"));

		// Baidu: a message and a click
		shadowOf(app).clearBroadcastIntents();
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "{\"has_newmsg\":1}"));
		assertTrue(broadcastSent(app, "new_message"));
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.notification.CLICK").putExtra("message", DEEP_LINK));
		assertEquals(103, shadowOf(app).getNextStartedActivity().getBundleExtra("more_params").getInt("id"));
		// a message that is no JSON is dropped
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "hello"));

		// the notification's click receiver hands the deep link on to the home, which opens it
		Bundle params = new Bundle();
		params.putInt("id", 101);
		new NotifyClickReceiver().onReceive(app, new Intent(app, NotifyClickReceiver.class).putExtra("isnew_msg", true)
				.putExtra("class_name", "com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_").putExtra("more_params", params));
		Intent home = shadowOf(app).getNextStartedActivity();
		// The home is started with the intent the click receiver produced, and it in turn must
		// start the deep-linked screen.
		com.solnonor.mbms.ui.activity.HomeGroupActivity group = AppRun.start(com.solnonor.mbms.ui.activity.HomeGroupActivity.class, home);
		Intent opened = shadowOf(group).getNextStartedActivity();
		assertEquals("com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_", opened.getComponent().getClassName());
		// At this step the id reaches the detail screen as a plain int extra.
		assertEquals(101, opened.getIntExtra("id", 0));
	}

	@Test
	public void errorLogSent() {
		BackendServer server = AppRun.backend();
		TeMaiTest.signIn();
		// Counting first lets the check ignore logs the server already holds; get(before) below is
		// then the new entry.
		int before = SalesState.errLogs(server).size();
		LOG.neti(RuntimeEnvironment.getApplication(), "db", "unzip failed: BabyFood.sqlite");
		assertTrue(AppRun.idleUntil(() -> SalesState.errLogs(server).size() == before + 1, 5000));
		assertEquals("unzip failed: BabyFood.sqlite", SalesState.errLogs(server).get(before).get("err_msg"));
	}
}
