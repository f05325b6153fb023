package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solnonor.AppRun;
import com.solnonor.data.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import backend.BackendServer;

/** M12: the baby-food half's Me tab, private messages, message centre and notices, settings, profile edit, login. */
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.backend();
	}

	/** A POST to the backend as the app sends it; returns the whole reply. */
	static JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().serviceUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A user of another device with a nickname (null: none); returns the uid. */
	static int someone(String name) throws Exception {
		int uid = post("/baby/user/create_2", "{\"mid\":\"" + UUID.randomUUID() + "\"}").getJSONObject("data").getInt("uid");
		if (name != null) {
			post("/baby/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"" + name + "\",\"desc\":\"\"}");
		}
		return uid;
	}

	/** This device's user with a nickname (null: none), loaded into the app as its start-up does. */
	static int me(String name) throws Exception {
		String mid = UUID.randomUUID().toString();
		int uid = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}").getJSONObject("data").getInt("uid");
		if (name != null) {
			post("/baby/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"" + name + "\",\"desc\":\"爱做饭\"}");
		}
		JSONObject data = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}").getJSONObject("data");
		User.getInstance().setMum_id(0);
		User.getInstance().setMum_name(null);
		com.solnonor.mbms.utils.AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), data);
		com.solnonor.yueshi.utils.AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), data);
		return uid;
	}

	static void say(int from, int to, String text) throws Exception {
		assertTrue(post("/message/message/add", "{\"uid\":" + from + ",\"to\":" + to + ",\"content\":\"" + text + "\"}").getBoolean("status"));
	}

	@Test
	public void meTabShowsCountsAndOpensTheConversations() throws Exception {
		int uid = me("小雨妈妈");
		int doudou = someone("豆豆妈"), lele = someone("乐乐妈");
		say(doudou, uid, "你好，请问米粉怎么冲？");
		say(lele, uid, "周末一起去公园吗");
		say(doudou, uid, "我家宝宝七个月了");

		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent());
		home.findViewById(com.solnonor.yueshi.R.id.person_layout).performClick();
		NewUserActivity me = (NewUserActivity) home.getLocalActivityManager().getCurrentActivity();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(me).contains("主题（0）"), 5000));
		String shown = AppRun.texts(me);
		assertTrue(shown, shown.contains("小雨妈妈") && shown.contains("爱做饭") && shown.contains("0颗爱心，可看0个视频"));

		me.findViewById(com.solnonor.yueshi.R.id.sixin_button).performClick();
		UserMessageActivity list = (UserMessageActivity) AppRun.follow();
		ListView rows = (ListView) list.findViewById(com.solnonor.yueshi.R.id.xListView);
		assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
		shadowOf(rows).populateItems();
		String rowTexts = AppRun.texts(list);
		assertTrue(rowTexts, rowTexts.indexOf("豆豆妈") < rowTexts.indexOf("乐乐妈") && rowTexts.contains("我家宝宝七个月了 | ")
				&& rowTexts.contains("2"));

		shadowOf(rows).performItemClick(0);
		UserSingleMessageActivity thread = (UserSingleMessageActivity) AppRun.follow();
		ListView messages = (ListView) thread.findViewById(com.solnonor.yueshi.R.id.xListView);
		assertTrue(AppRun.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 2, 5000));
		thread.findViewById(com.solnonor.yueshi.R.id.send).performClick();
		assertEquals("发送消息不能为空！", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) thread.findViewById(com.solnonor.yueshi.R.id.edittext)).setText("用温水冲就好");
		thread.findViewById(com.solnonor.yueshi.R.id.send).performClick();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(thread).contains("用温水冲就好"), 5000));
		JSONObject convs = post("/message/message/get_message_list", "{\"uid\":" + doudou + "}");
		assertEquals("用温水冲就好", convs.getJSONArray("data").getJSONObject(0).getString("content"));
	}
}
