/*
 * Exercises the forum screens of the baby-food home against the local backend, and each test
 * starts the backend and a user first. user creates the app's user through the same remote call
 * the app's start uses and, given a nickname, saves it through the mum-profile update. call posts
 * JSON straight to the backend, so tests can set or read server state the screens don't show.
 * Screen helpers open the forum tab, a class, a topic list or a topic and wait for their first
 * data. The last test checks server rules with no screen at all.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.ForumPopWindow;
import com.solnonor.yueshi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The forum as the baby-food home's forum tab runs it against the backend replacement: classes, topic lists with
 * pinned topics and paging, the picture wall, a topic with its replies, likes and reports, the picture viewer, a new
 * topic with a photo, and my topics.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/** The app's user as its start makes it (create_2); with a nickname, its profile saved as the mum-profile screen saves it. */
	private static void user(String nickname) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Reset to 0 so the wait below sees only this call's profile update.
		User.getInstance().setMum_id(0);
		// A one-element array lets the anonymous callback hand the response back.
		final JSONObject[] created = new JSONObject[1];
		RemoteUserDao.create(ctx, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject response) {
				created[0] = response;
			}
		});
		AppRun.idleUntil(() -> created[0] != null, 20000);
		// The create reply's data object becomes the app's user profile.
		AppUtils.loadUserProfile(ctx, created[0].getJSONObject("data"));
		// With null, the user keeps no nickname, which the forum treats as not logged in.
		if (nickname != null) {
			RemoteUserDao.mumUpdate(ctx, nickname, "", "baby-picture", "", new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject ho) {
					// Writing the returned profile into the app's user sets the mum id that the
					// wait below watches.
					AppUtils.updateMumProfile(ho.getHObject("data").getHObject("profile"));
				}
			});
			AppRun.idleUntil(() -> User.getInstance().getMum_id() != 0, 5000);
		}
	}

	/** A request to the backend replacement as the app sends it; the reply as a map. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> call(String path, String json) throws Exception {
		// The service URL comes from the same backend the app talks to.
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().serviceUrl() + path).openConnection();
		c.setDoOutput(true);
		// The body is one form field named data holding the URL-encoded JSON, e.g. data=%7B%7D for
		// {}.
		c.getOutputStream().write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Callers read numbers from the map through Number, whatever concrete type the parser
		// gives them.
		return BackendServer.GSON.fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
	}

	/** The forum tab of the baby-food home, its class list loaded. */
	private static NewForumActivity forumTab() {
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		// Tapping collect_layout switches the tab group to the forum tab.
		home.findViewById(R.id.collect_layout).performClick();
		NewForumActivity forum = (NewForumActivity) home.getLocalActivityManager().getCurrentActivity();
		// listData fills when the class request returns.
		AppRun.idleUntil(() -> forum.listData.size() > 0, 5000);
		return forum;
	}

	/** Taps the row of the class named so; returns the screen it opens, its first page loaded. */
	private static Activity openClass(NewForumActivity forum, String name) {
		ListView list = (ListView) forum.findViewById(R.id.listview);
		for (int i = 0; i < forum.listData.size(); i++) {
			if (name.equals(forum.listData.get(i).getString("name"))) {
				// Header views shift list positions, so the adapter index i is offset by the
				// header count; every row with that name is clicked.
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		Activity screen = AppRun.follow();
		// A fixed 600 ms wait lets the opened screen load its first page.
		AppRun.idleUntil(() -> false, 600);
		return screen;
	}

	private static ForumDetailActivity openTopic(ForumListActivity list, String title) {
		for (int i = 0; i < list.listItems.size(); i++) {
			if (title.equals(list.listItems.get(i).getString("topic"))) {
				ListView view = (ListView) list.findViewById(R.id.forum_xListView);
				view.performItemClick(null, i + view.getHeaderViewsCount(), i);
			}
		}
		ForumDetailActivity detail = (ForumDetailActivity) AppRun.follow();
		// The topic counts as loaded once the reply list exists and the poster's name has text.
		AppRun.idleUntil(() -> detail.findViewById(R.id.xListView) != null && ((TextView) detail.findViewById(R.id.mama_name)).length() > 0, 5000);
		return detail;
	}

	@Test
	public void classesAndTopicListWithPinnedTopicsAndPaging() throws Exception {
		AppRun.backend();
		user("小鱼妈妈");
		NewForumActivity forum = forumTab();
		assertEquals(4, forum.listData.size());
		assertTrue(AppRun.texts(forum).contains("月子交流"));
		ForumListActivity list = (ForumListActivity) openClass(forum, "月子交流");
		assertEquals("月子交流", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		// The first page holds 12 topics with the pinned ones first: the two 【置顶】 topics, then
		// ordinary topics whose rank is 10 or more.
		assertEquals(12, list.listItems.size());
		assertEquals("【置顶】论坛发帖须知", list.listItems.get(0).getString("topic"));
		assertEquals("【置顶】月子餐每日搭配指南", list.listItems.get(1).getString("topic"));
		assertTrue(list.listItems.get(2).getInt("rank") >= 10);
		// load more: the rest, then an empty page that hides the footer
		int all = ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_list_2", "{}").get("data"))
				.get("discuss_list")).get(0)).get("count")).intValue();
		list.onLoadMore();
		// The second page arrives, after which the list holds every topic of the class.
		AppRun.idleUntil(() -> list.listItems.size() > 12, 5000);
		assertEquals(all, list.listItems.size());
		// A further load gets an empty page, so the count stays at the total and the footer is
		// hidden.
		list.onLoadMore();
		AppRun.idleUntil(() -> list.loadTrue, 5000);
		assertEquals(all, list.listItems.size());
		assertFalse(((com.solnonor.mbms.widget.XListView) list.findViewById(R.id.forum_xListView)).isFootervisible());
	}

	@Test
	public void pictureWallAndLike() throws Exception {
		AppRun.backend();
		user(null);
		NewForumActivity forum = forumTab();
		NewForumImageActivity wall = (NewForumImageActivity) openClass(forum, "晒娃晒美食");
		assertTrue(wall.listItems.size() >= 4);
		assertTrue(wall.listItems.get(0).getString("image").contains("/static/img/"));
		com.solnonor.mbms.me.maxwin.view.XListView grid = (com.solnonor.mbms.me.maxwin.view.XListView) wall.findViewById(R.id.list);
		// A row built straight from the adapter, not from the on-screen list, so its like button
		// can be clicked without layout.
		View row = grid.getAdapter().getView(0, null, grid);
		// not logged in: the login dialog instead of a like
		row.findViewById(R.id.dianzan).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		// After logging in, the same row's button sends a real like.
		user("晒图妈妈");
		int topicId = wall.listItems.get(0).getInt("topic_id");
		row.findViewById(R.id.dianzan).performClick();
		// The button is enabled again once the like request has been answered.
		AppRun.idleUntil(() -> row.findViewById(R.id.dianzan).isEnabled(), 5000);
		Map<String, Object> wallPage = call("/discuss/discuss2/get_img_topic_list_2",
				"{\"uid\":" + User.getInstance().getuId() + ",\"class_id\":3,\"page\":1,\"per_page\":12}");
		assertEquals(1, ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) wallPage.get("data")).get("topic_list")).get(0)).get("favor_status")).intValue());
		assertEquals(topicId, ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) wallPage.get("data")).get("topic_list")).get(0)).get("topic_id")).intValue());
	}

	private static ForumListActivity topicList(String name, int classId) {
		ForumListActivity list = AppRun.start(ForumListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ForumListActivity.class).putExtra("name", name).putExtra("class_id", classId));
		AppRun.idleUntil(() -> list.listItems.size() > 0, 5000);
		return list;
	}

	private static android.widget.ListAdapter floors(ForumDetailActivity detail) {
		// The detail list wraps its adapter with header views; the wrapped adapter counts only
		// reply floors.
		return ((android.widget.HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> detailOf(int topicId) throws Exception {
		// A first-page detail read in the shape the screen uses, to see what the server stored.
		return (Map<String, Object>) call("/discuss/discuss2/get_topic_detail", "{\"uid\":" + User.getInstance().getuId()
				+ ",\"topic_id\":" + topicId + ",\"review\":0,\"order\":0,\"page\":1,\"page_count\":1,\"per_page\":12}").get("data");
	}

	@Test
	public void topicDetailRepliesLikeAndReport() throws Exception {
		AppRun.backend();
		user("回帖妈妈");
		ForumDetailActivity detail = openTopic(topicList("辅食心得", 2), "宝宝第一口米粉怎么冲");
		String shown = AppRun.texts(detail);
		assertTrue(shown, shown.contains("辅食心得") && shown.contains("按说明书比例") && shown.contains("小米粒妈妈"));
		// At least one floor exists before replying, so floors + 1 below identifies the new reply.
		int floors = floors(detail).getCount();
		assertTrue(floors >= 1);
		// an empty reply is refused on the screen
		detail.findViewById(R.id.send_button).performClick();
		assertEquals("回复内容为空", ShadowToast.getTextOfLatestToast());
		// a reply to the topic: a new floor
		detail.mEditText.setText("谢谢分享，明天试试");
		detail.findViewById(R.id.send_button).performClick();
		AppRun.idleUntil(() -> floors(detail).getCount() == floors + 1, 5000);
		assertEquals(floors + 1, floors(detail).getCount());
		// a reply to the first floor: under that floor
		View first = floors(detail).getView(0, null, (ListView) detail.findViewById(R.id.xListView));
		// Tapping a floor's reply count targets that floor, and the input hint then names its
		// author.
		first.findViewById(R.id.reply_num).performClick();
		assertEquals("回复糖糖妈...", detail.mEditText.getHint().toString());
		detail.mEditText.setText("冲多稀合适？");
		detail.findViewById(R.id.send_button).performClick();
		int topicId = detail.getIntent().getIntExtra("topicId", 0);
		// The sub-reply is finished when the screen clears both the input's tag and its text.
		AppRun.idleUntil(() -> detail.mEditText.getTag() == null && detail.mEditText.length() == 0, 5000);
		// The new sub-reply is the last entry under the first floor's sub_reply.
		List<?> subs = (List<?>) ((Map<?, ?>) ((List<?>) detailOf(topicId).get("reply")).get(0)).get("sub_reply");
		assertEquals("冲多稀合适？", ((Map<?, ?>) subs.get(subs.size() - 1)).get("content"));
		// like the topic
		int likes = ((Number) detailOf(topicId).get("favor_count")).intValue();
		AppRun.idleUntil(() -> false, 800); // a person's taps lie further apart than the screen's double-tap guard
		detail.findViewById(R.id.zan_layout).performClick();
		// the screen counts the like at once; the button comes back when the server has answered
		AppRun.idleUntil(() -> detail.findViewById(R.id.zan_layout).isEnabled(), 5000);
		assertEquals(likes + 1, ((Number) detailOf(topicId).get("favor_count")).intValue());
		assertEquals(String.valueOf(likes + 1), ((TextView) detail.findViewById(R.id.favors_text)).getText().toString());
		// report the topic from the title menu: a reason is needed
		detail.findViewById(R.id.right_button).performClick();
		// The report item of the title menu is reached through a static getter on ForumPopWindow.
		ForumPopWindow.getJubao_popForForumDatails().performClick();
		JuBaoActivity jubao = (JuBaoActivity) AppRun.follow();
		assertTrue(AppRun.texts(jubao).contains("举报帖子"));
		jubao.findViewById(R.id.send_button).performClick();
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		((ListView) jubao.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		jubao.findViewById(R.id.send_button).performClick();
		// The report screen finishes itself once the server accepts the report.
		AppRun.idleUntil(jubao::isFinishing, 5000);
		assertEquals("举报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureViewerShowsTheTopicsPictures() throws Exception {
		AppRun.backend();
		user(null);
		ForumDetailActivity detail = openTopic(topicList("辅食心得", 2), "宝宝第一口米粉怎么冲");
		detail.findViewById(R.id.image).performClick();
		ForumImageViewPagerActivity viewer = (ForumImageViewPagerActivity) AppRun.follow();
		AppRun.idleUntil(() -> viewer.mPicList.size() > 0, 5000);
		// The counter shows position/total, so the topic's own picture opens at 1 of 2.
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.text_num)).getText().toString());
		// the first floor's picture opens the viewer on the second page
		AppRun.idleUntil(() -> false, 1500);
		floors(detail).getView(0, null, (ListView) detail.findViewById(R.id.xListView)).findViewById(R.id.image).performClick();
		ForumImageViewPagerActivity second = (ForumImageViewPagerActivity) AppRun.follow();
		AppRun.idleUntil(() -> second.mPicList.size() > 0, 5000);
		assertEquals("2/2", ((TextView) second.findViewById(R.id.text_num)).getText().toString());
		// Index 1 holds the floor's picture, after the topic's picture at index 0.
		assertTrue(second.mPicList.get(1).getString("pic_url").endsWith("/img/reply_rice_bowl"));
	}

	@Test
	public void newTopicWithPhoto() throws Exception {
		AppRun.backend();
		user(null);
		ForumListActivity list = topicList("辅食心得", 2);
		list.findViewById(R.id.send_button).performClick();
		// Only peeked, not taken, so follow can still open the screen; the intent is kept to send
		// the result back later.
		Intent toSend = shadowOf(list).peekNextStartedActivityForResult().intent;
		SendTopicActivity send = (SendTopicActivity) AppRun.follow();
		send.findViewById(R.id.send_button).performClick();
		assertEquals("发送内容为空", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.topic_edit)).setText("宝宝不爱吃蔬菜怎么办");
		((EditText) send.findViewById(R.id.conent_edit)).setText("试了好几种都不吃");
		// The counter shows the characters left: 5000 minus the 8 typed into the content gives
		// 4992; the title is not counted.
		assertEquals("4992字", ((TextView) send.findViewById(R.id.text_num)).getText().toString());
		// not logged in: the login dialog, nothing sent
		send.findViewById(R.id.send_button).performClick();
		// The login prompt is a ShareDialog; it is dismissed before the user logs in.
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.solnonor.mbms.ui.dialog.ShareDialog);
		ShadowDialog.getLatestDialog().dismiss();
		user("发帖妈妈");
		// a photo from the gallery, previewed
		send.findViewById(R.id.photo_image).performClick();
		// Answered with a real PNG file in the cache directory, so the screen has an image to
		// decode.
		Intent gallery = shadowOf(send).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "soup.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, send.findViewById(R.id.image).getVisibility());
		send.findViewById(R.id.image).performClick();
		Intent preview = shadowOf(send).getNextStartedActivity();
		// The preview receives the file path, not the URI.
		assertEquals(photo.getAbsolutePath(), preview.getStringExtra("bitmappath"));
		send.findViewById(R.id.send_button).performClick();
		AppRun.idleUntil(send::isFinishing, 15000);
		assertEquals(SendTopicActivity.BACK_REUSLT, shadowOf(send).getResultCode());
		// Robolectric does not return the result to the list on its own, so it is delivered by
		// hand.
		shadowOf(list).receiveResult(toSend, shadowOf(send).getResultCode(), null);
		// The list reloads, and the new topic heads it with one image and the poster's nickname.
		AppRun.idleUntil(() -> "宝宝不爱吃蔬菜怎么办".equals(list.listItems.get(0).getString("topic")), 5000);
		assertEquals("宝宝不爱吃蔬菜怎么办", list.listItems.get(0).getString("topic"));
		assertEquals(1, list.listItems.get(0).getArray("images").length);
		assertEquals("发帖妈妈", list.listItems.get(0).getHObject("profile").getString("name"));
	}

	@Test
	public void myTopicsListAndDelete() throws Exception {
		AppRun.backend();
		user("我的帖子妈妈");
		int uid = User.getInstance().getuId();
		// Two topics are posted straight to the backend in class 4; the later one, 出牙期吃什么, lists
		// first.
		call("/discuss/discuss2/submit_topic", "{\"uid\":" + uid + ",\"class_id\":4,\"topic\":\"宝宝几个月能坐稳\",\"content\":\"\",\"key\":\"\"}");
		call("/discuss/discuss2/submit_topic", "{\"uid\":" + uid + ",\"class_id\":4,\"topic\":\"出牙期吃什么\",\"content\":\"\",\"key\":\"\"}");
		// The server's own count of this user's topics, so the expectation does not depend on seed
		// data.
		int mine = ((List<?>) call("/discuss/discuss/get_my_topic_list_1_2", "{\"uid\":" + uid + ",\"page\":1,\"per_page\":50}").get("data")).size();
		UserTopicActivity topics = AppRun.start(UserTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserTopicActivity.class));
		AppRun.idleUntil(() -> topics.hashObjects.size() == mine, 5000);
		assertEquals("出牙期吃什么", topics.hashObjects.get(0).getString("topic"));
		ListView view = (ListView) topics.findViewById(R.id.topic_xListView);
		// Position 1 is the newest topic; deleting it leaves 宝宝几个月能坐稳 on top.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
		((com.solnonor.mbms.ui.dialog.PromptDialog) ShadowDialog.getLatestDialog()).getmSureButton().performClick();
		AppRun.idleUntil(() -> topics.hashObjects.size() == mine - 1, 5000);
		assertEquals("宝宝几个月能坐稳", topics.hashObjects.get(0).getString("topic"));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(mine - 1, ((List<?>) call("/discuss/discuss/get_my_topic_list_1_2", "{\"uid\":" + uid + ",\"page\":1,\"per_page\":50}").get("data")).size());
		// a refresh that fails ends the refresh indicator
		AppRun.offline();
		((com.solnonor.mbms.widget.XListView) view).startRefresh();
		assertTrue(AppRun.idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// Brings the backend back for later tests.
		AppRun.backend();
	}

	@Test
	public void serverRules() throws Exception {
		AppRun.backend();
		// Two users are made with fixed device ids, and only the second gets a name, so only it
		// counts as logged in.
		String guest = ((Map<?, ?>) call("/baby/user/create_2", "{\"mid\":\"forum-rules-guest\"}").get("data")).get("uid").toString();
		String named = ((Map<?, ?>) call("/baby/user/create_2", "{\"mid\":\"forum-rules-named\"}").get("data")).get("uid").toString();
		call("/baby/user/profile_update", "{\"uid\":" + named + ",\"name\":\"规则妈妈\"}");
		// login needed: no nickname, no topic, reply or like
		Map<String, Object> refused = call("/discuss/discuss2/submit_topic", "{\"uid\":" + guest + ",\"class_id\":1,\"topic\":\"游客发帖\"}");
		assertEquals(false, refused.get("status"));
		assertEquals("请先登录", refused.get("reason"));
		assertEquals(false, call("/discuss/discuss2/reply_topic", "{\"uid\":" + guest + ",\"topic_id\":3,\"content_id\":0,\"content\":\"游客回复\"}").get("status"));
		// pinned order: a fresh reply lifts a topic above the others, never above the pinned ones
		List<?> page1 = (List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_topic_list_2", "{\"class_id\":1,\"page\":1,\"per_page\":12}").get("data")).get("topic_list");
		// The last topic on page one gets a reply, after which it sits third, right under the two
		// topics with rank below 10.
		Object last = ((Map<?, ?>) page1.get(page1.size() - 1)).get("topic_id");
		assertEquals(true, call("/discuss/discuss2/reply_topic", "{\"uid\":" + named + ",\"topic_id\":" + last + ",\"content_id\":0,\"content\":\"顶一下\"}").get("status"));
		page1 = (List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_topic_list_2", "{\"class_id\":1,\"page\":1,\"per_page\":12}").get("data")).get("topic_list");
		assertTrue(((Number) ((Map<?, ?>) page1.get(0)).get("rank")).intValue() < 10);
		assertTrue(((Number) ((Map<?, ?>) page1.get(1)).get("rank")).intValue() < 10);
		assertEquals(last, ((Map<?, ?>) page1.get(2)).get("topic_id"));
		// paging end: [] past the last page; a floor page past the end too
		assertEquals(0, ((List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_topic_list_2", "{\"class_id\":1,\"page\":9,\"per_page\":12}").get("data")).get("topic_list")).size());
		// Floor page 2 of a topic read with page_count 1 also returns an empty reply list.
		assertEquals(0, ((List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_topic_detail", "{\"topic_id\":" + last + ",\"page\":2,\"page_count\":1,\"per_page\":12}").get("data")).get("reply")).size());
		// only the poster deletes a topic; a report needs a reason 1..5
		assertEquals(false, call("/discuss/discuss/remove_topic", "{\"uid\":" + named + ",\"topic_id\":1}").get("status"));
		// against_type 0 falls outside 1..5 and is refused, while 3 is accepted.
		assertEquals(false, call("/discuss/discuss2/topic_against", "{\"uid\":" + named + ",\"topic_id\":1,\"content_id\":0,\"against_type\":0}").get("status"));
		assertEquals(true, call("/discuss/discuss2/topic_against", "{\"uid\":" + named + ",\"topic_id\":1,\"content_id\":0,\"against_type\":3}").get("status"));
	}
}
