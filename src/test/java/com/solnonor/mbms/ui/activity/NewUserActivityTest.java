/*
 * Covers the baby-food half's user screens against the local backend. The static helpers post JSON
 * forms (post), make users of other devices (someone), make and load this device's user (me), and
 * send private messages (say). The tests build their data through these helpers and then drive the
 * Me tab and its conversations, both halves' time formatting, the older Me tab with rating and
 * settings, the message centre's dots, the login sheet and profile edit with a photo upload, guide
 * skipping with baby registration, and the person page. myMid is static and replaced by each
 * me(name) call; the login test reads it afterwards to fetch the stored profile.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solnonor.AppRun;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;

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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import backend.BackendServer;

/** The baby-food half's Me tab, private messages, message centre and notices, settings, profile edit, login. */
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

	private BackendServer server;
	/**
	 * The mid of the last user made by me(name); reset on every such call.
	 */
	public static String myMid;

	@Before
	public void setUp() {
		// Each test gets the backend before it builds data on it.
		server = AppRun.backend();
	}

	/** A POST to the backend as the app sends it; returns the whole reply. */
	public static JSONObject post(String path, String json) throws Exception {
		// The path is appended as given, with its leading slash.
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().serviceUrl() + path).openConnection();
		c.setDoOutput(true);
		// The body is sent as a form field, data= followed by the URL-encoded JSON, and the stream
		// is closed before the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A user of another device with a nickname (null: none); returns the uid. */
	public static int someone(String name) throws Exception {
		// A random mid makes every call a new user.
		int uid = post("/baby/user/create_2", "{\"mid\":\"" + UUID.randomUUID() + "\"}").getJSONObject("data").getInt("uid");
		if (name != null) {
			post("/baby/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"" + name + "\",\"desc\":\"\"}");
		}
		return uid;
	}

	/** This device's user with a nickname (null: none), loaded into the app as its start-up does. */
	public static int me(String name) throws Exception {
		return me(name, myMid = UUID.randomUUID().toString());
	}

	/** The user of the device mid (made on its first call), with the nickname set when one is given, loaded into the app. */
	public static int me(String name, String mid) throws Exception {
		// The first create2 call makes the user for this mid; the second, after the profile
		// update, returns the profile with the new name and desc to load.
		int uid = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}").getJSONObject("data").getInt("uid");
		if (name != null) {
			post("/baby/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"" + name + "\",\"desc\":\"爱做饭\"}");
		}
		JSONObject data = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}").getJSONObject("data");
		// The mum id and name are cleared first so that no earlier test's values remain in the
		// shared User.
		User.getInstance().setMum_id(0);
		User.getInstance().setMum_name(null);
		com.solnonor.mbms.utils.AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), data);
		// Both halves load the same data, so each half's screens see this user.
		com.solnonor.yueshi.utils.AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), data);
		return uid;
	}

	public static void say(int from, int to, String text) throws Exception {
		// Fails the test unless the server reports status true.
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
		home.findViewById(R.id.person_layout).performClick();
		NewUserActivity me = (NewUserActivity) home.getLocalActivityManager().getCurrentActivity();
		// Topics (0) appears once the profile has loaded, so this text marks that the tab is
		// ready.
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(me).contains("主题（0）"), 5000));
		String shown = AppRun.texts(me);
		assertTrue(shown, shown.contains("小雨妈妈") && shown.contains("爱做饭") && shown.contains("0颗爱心，可看0个视频"));

		me.findViewById(R.id.sixin_button).performClick();
		UserMessageActivity list = (UserMessageActivity) AppRun.follow();
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
		// populateItems builds the row views so that their texts can be read.
		shadowOf(rows).populateItems();
		String rowTexts = AppRun.texts(list);
		// Rows are expected in most-recent-first order: 豆豆妈 sent the last message, so her row
		// comes first and shows its text and her count of 2.
		assertTrue(rowTexts, rowTexts.indexOf("豆豆妈") < rowTexts.indexOf("乐乐妈") && rowTexts.contains("我家宝宝七个月了 | ")
				&& rowTexts.contains("2"));

		shadowOf(rows).performItemClick(0);
		UserSingleMessageActivity thread = (UserSingleMessageActivity) AppRun.follow();
		ListView messages = (ListView) thread.findViewById(R.id.xListView);
		assertTrue(AppRun.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 2, 5000));
		thread.findViewById(R.id.send).performClick();
		// An empty send is refused with a toast.
		assertEquals("发送消息不能为空！", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) thread.findViewById(R.id.edittext)).setText("用温水冲就好");
		thread.findViewById(R.id.send).performClick();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(thread).contains("用温水冲就好"), 5000));
		// Polls the server until the first conversation in 豆豆妈's list has the reply as its
		// content.
		assertTrue("the reply reaches the other mum's list", AppRun.idleUntil(() -> {
			try {
				JSONObject convs = post("/message/message/get_message_list", "{\"uid\":" + doudou + "}");
				return "用温水冲就好".equals(convs.getJSONArray("data").getJSONObject(0).getString("content"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 5000));
	}

	/** Message times in both halves: one from a month ago, on the same day of the month, is dated, not "今天". */
	@Test
	public void messageTimesOfAMonthAgoAreDated() {
		// Same time one calendar month back, so the day of the month usually matches today's.
		java.util.Date monthAgo = com.solnonor.mbms.utils.DateUtils.dateAdd(new java.util.Date(), java.util.Calendar.MONTH, -1);
		// The expected form is yyyy-MM-dd HH:mm, for example 2020-05-03 14:07, and both halves'
		// getTimeString2 must match it.
		String dated = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(monthAgo);
		assertEquals(dated, com.solnonor.mbms.utils.DateUtils.getTimeString2(monthAgo));
		assertEquals(dated, com.solnonor.yueshi.utils.DateUtils.getTimeString2(monthAgo));
	}

	/** 小雨妈妈's home with the older Me tab (UserActivity) loaded in it. */
	private static UserActivity oldMeTab() throws Exception {
		me("小雨妈妈");
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent());
		// Loads the older UserActivity into the home under body key "5".
		home.loadBody("5", UserActivity.class);
		return (UserActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/** A phone with no app store: rating the app opens nothing and leaves the Me screen running. */
	@Test
	public void ratingWithoutAnAppStoreKeepsTheMeScreen() throws Exception {
		UserActivity me = oldMeTab();
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
		// nothing can handle, so the market intent cannot open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		me.findViewById(R.id.my_toupiao).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		assertTrue(!me.isFinishing());
	}

	@Test
	public void oldMeScreenRatesTheAppAndSettingsShowVersionCacheAndFlag() throws Exception {
		UserActivity me = oldMeTab();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(me).contains("主题（0）"), 5000));
		me.findViewById(R.id.my_toupiao).performClick();
		// Two clicks must count 2 in doCommentCount and start a market intent for this package.
		me.findViewById(R.id.my_toupiao).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), market.getDataString());
		assertEquals(2, com.solnonor.mbms.utils.AppUtils.getConfig(me).getInt("doCommentCount", 0));
		// Drains started activities so later reads see only those started by the settings screen.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		// Exactly 3 × 1048576 bytes, shown by the settings as 3.00M.
		java.nio.file.Files.write(cached.toPath(), new byte[3 * 1048576]);
		me.findViewById(R.id.setting_button).performClick();
		SettingActivity setting = (SettingActivity) AppRun.follow();
		String shown = AppRun.texts(setting);
		assertTrue(shown, shown.contains("本机服务") && shown.contains("3.00M") && shown.contains("小雨妈妈")
				&& shown.contains("V" + RuntimeEnvironment.getApplication().getPackageManager()
						.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName));
		setting.findViewById(R.id.clear_memory).performClick();
		assertTrue(AppRun.texts(setting).contains("0.00M"));
		// Clearing deletes the cached file but keeps its img folder.
		assertTrue(!cached.exists() && cached.getParentFile().exists());
		setting.findViewById(R.id.alarm_clock).performClick();
		assertEquals(AlarmClockSettingActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageCentreMarksNewNoticesAndMessagesUntilSeen() throws Exception {
		int uid = me("小雨妈妈");
		say(someone("豆豆妈"), uid, "在吗");
		MyMessageActivity centre = AppRun.start(MyMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
		android.view.View messageDot = centre.findViewById(R.id.message_unread), noticeDot = centre.findViewById(R.id.official_unread);
		// A new private message and unseen notices show both dots within 5 s.
		assertTrue(AppRun.idleUntil(() -> messageDot.isShown() && noticeDot.isShown(), 5000));

		centre.findViewById(R.id.official_layout).performClick();
		GuangfanTongzhiActivity notices = (GuangfanTongzhiActivity) AppRun.follow();
		ListView rows = (ListView) notices.findViewById(R.id.xListView);
		AppRun.idleUntil(() -> rows.getAdapter() != null, 2000);
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		String shown = AppRun.texts(notices);
		// Two notices are listed, with 本周话题 above 欢迎来到妈妈社区.
		assertTrue(shown, shown.indexOf("本周话题") >= 0 && shown.indexOf("本周话题") < shown.indexOf("欢迎来到妈妈社区"));

		centre.findViewById(R.id.message_layout).performClick();
		// The message list is only recorded as started, never run, so its messages stay unseen.
		assertEquals(UserMessageActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		MyMessageActivity again = AppRun.start(MyMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
		assertTrue(AppRun.idleUntil(() -> again.findViewById(R.id.message_unread).isShown(), 5000));
		// A fresh centre still shows the message dot, but not the notice dot once the notices have
		// been opened.
		assertTrue(!again.findViewById(R.id.official_unread).isShown());
	}

	@Test
	public void loginSheetReportsTheFailureAndProfileEditUploadsThePhoto() throws Exception {
		// A user with no nickname, so posting a topic asks for a login.
		int uid = me(null);
		com.solnonor.yueshi.common.AppSetting.YueZhiOrFushiState = 0; // the baby-food half, as the launcher sets it
		SendTopicActivity send = AppRun.start(SendTopicActivity.class, new Intent().putExtra("class_id", 1));
		((android.widget.EditText) send.findViewById(R.id.topic_edit)).setText("宝宝不爱吃蔬菜怎么办");
		send.findViewById(R.id.send_button).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.xinlang_weibo).performClick();
		// The Weibo login fails with this toast and leaves mum_id at 0.
		assertTrue(AppRun.idleUntil(() -> "用户授权失败：授权服务不可用".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(0, User.getInstance().getMum_id());
		send.findViewById(R.id.send_button).performClick();
		// The sheet's login row leads to the profile edit screen.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.login_layout).performClick();

		BabyMamiEditActivity edit = (BabyMamiEditActivity) AppRun.follow();
		android.widget.EditText name = (android.widget.EditText) edit.findViewById(R.id.mami_name);
		edit.findViewById(R.id.save_button).performClick();
		// An empty name is refused first; with name and sign filled in, the missing photo is
		// refused next.
		assertEquals("妈妈名字不能为空！", ShadowToast.getTextOfLatestToast());
		name.setText("果果妈");
		((android.widget.EditText) edit.findViewById(R.id.mami_sign)).setText("双胞胎妈妈");
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.baby_info_icon).performClick();
		// Item 1 of the photo dialog starts a picker; its content URI result leads the screen to
		// start a crop intent.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(160, 160, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFE91E63);
		// The crop result carries a 160×160 bitmap under "data".
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		edit.findViewById(R.id.save_button).performClick();
		// Saving uploads and ends the screen within 8 s.
		assertTrue(AppRun.idleUntil(edit::isFinishing, 8000));

		assertTrue(User.getInstance().getMum_id() == uid && "果果妈".equals(User.getInstance().getMum_name()));
		JSONObject profile = post("/baby/user/create_2", "{\"mid\":\"" + myMid + "\"}").getJSONObject("data").getJSONObject("profile");
		assertEquals("果果妈 双胞胎妈妈", profile.getString("name") + " " + profile.getString("desc"));
		String key = profile.getString("head_key");
		// The stored head key begins with the uid and a slash.
		assertTrue(key, key.startsWith(uid + "/"));
		byte[] stored = new URL(server.staticUrl("img/" + key)).openStream().readAllBytes();
		// FF D8 is the JPEG start-of-image marker, so the photo was stored as JPEG.
		assertTrue(stored.length > 2 && (stored[0] & 0xFF) == 0xFF && (stored[1] & 0xFF) == 0xD8);
		com.solnonor.yueshi.common.AppSetting.YueZhiOrFushiState = 1;
	}

	/** A new phone enters the baby-food guide (as a clicked push does) and takes 跳过; the baby sheet starts from today. */
	@Test
	public void mumWhoSkippedTheGuideRegistersHerBaby() throws Exception {
		// A fresh process acts as a new phone, with no saved user.
		AppRun.freshProcess();
		android.app.Application app = RuntimeEnvironment.getApplication();
		AppRun.start(UploadActivity.class, new Intent(app, UploadActivity.class));
		assertTrue(AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
		Activity guide = AppRun.follow();
		guide.findViewById(R.id.jump_button).performClick();
		Activity food = ((HomeGroupActivity) AppRun.follow()).getLocalActivityManager().getCurrentActivity();
		food.findViewById(R.id.head_image).performClick();
		AppRun.idleUntil(() -> false, 600);
		android.widget.TextView birthday = food.findViewById(R.id.babybirthday);
		// An unset baby sheet shows today's date as yyyy年MM月dd日.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), birthday.getText().toString());

		LocalDate born = LocalDate.now().minusMonths(8);
		birthday.performClick();
		AppRun.pickDate(org.robolectric.shadows.ShadowDialog.getLatestDialog(), born);
		((android.widget.TextView) food.findViewById(R.id.babyname)).setText("豆豆");
		food.findViewById(R.id.saveBtn).performClick();
		// After saving, the sheet shows the name and 8个月了 (eight months old).
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(food).contains("豆豆") && AppRun.texts(food).contains("8个月了"), 10000));
		AppRun.idleUntil(() -> false, 1500); // the sheet's closing animation ends
		JSONObject baby = post("/baby/user/create_2", "{\"mid\":\"" + com.solnonor.mbms.utils.DeviceUtils.getUUID(app) + "\"}")
				.getJSONObject("data").getJSONObject("baby_profile");
		// The server keeps the name and the birthday in LocalDate's ISO form.
		assertEquals("豆豆 " + born, baby.getString("name") + " " + baby.getString("birthday"));
	}

	@Test
	public void personPageWithoutWorksShowsItsPlaceholderAndPassesTheServerFlag() throws Exception {
		me("小雨妈妈");
		PersonActivity person = AppRun.start(PersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class));
		// With no works, the person page shows its non_follow_listView placeholder.
		assertTrue(AppRun.idleUntil(() -> person.findViewById(R.id.non_follow_listView).isShown(), 5000));
		assertTrue(AppRun.texts(person).contains("小雨妈妈 | 爱做饭"));
		person.findViewById(R.id.setting_button).performClick();
		// The settings screen is started with server_flag set to 本机服务.
		assertEquals("本机服务", shadowOf(person).getNextStartedActivity().getStringExtra("server_flag"));
	}
}
