package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteForumDao2;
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
 * M11, the forum as the baby-food home's forum tab runs it against the backend replacement: classes, topic lists with
 * pinned topics and paging, the picture wall, a topic with its replies, likes and reports, the picture viewer, a new
 * topic with a photo, and my topics.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/** The app's user as its start makes it (create_2); with a nickname, its profile saved as the mum-profile screen saves it. */
	private static void user(String nickname) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		User.getInstance().setMum_id(0);
		final JSONObject[] created = new JSONObject[1];
		RemoteUserDao.create(ctx, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject response) {
				created[0] = response;
			}
		});
		AppRun.idleUntil(() -> created[0] != null, 20000);
		AppUtils.loadUserProfile(ctx, created[0].getJSONObject("data"));
		if (nickname != null) {
			RemoteUserDao.mumUpdate(ctx, nickname, "", "baby-picture", "", new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject ho) {
					AppUtils.updateMumProfile(ho.getHObject("data").getHObject("profile"));
				}
			});
			AppRun.idleUntil(() -> User.getInstance().getMum_id() != 0, 5000);
		}
	}

	/** A request to the backend replacement as the app sends it; the reply as a map. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> call(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().serviceUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return BackendServer.GSON.fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
	}

	/** The forum tab of the baby-food home, its class list loaded. */
	private static NewForumActivity forumTab() {
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class));
		home.findViewById(R.id.collect_layout).performClick();
		NewForumActivity forum = (NewForumActivity) home.getLocalActivityManager().getCurrentActivity();
		AppRun.idleUntil(() -> forum.listData.size() > 0, 5000);
		return forum;
	}

	/** Taps the row of the class named so; returns the screen it opens, its first page loaded. */
	private static Activity openClass(NewForumActivity forum, String name) {
		ListView list = (ListView) forum.findViewById(R.id.listview);
		for (int i = 0; i < forum.listData.size(); i++) {
			if (name.equals(forum.listData.get(i).getString("name"))) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		Activity screen = AppRun.follow();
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
		assertEquals(12, list.listItems.size());
		assertEquals("【置顶】论坛发帖须知", list.listItems.get(0).getString("topic"));
		assertEquals("【置顶】月子餐每日搭配指南", list.listItems.get(1).getString("topic"));
		assertTrue(list.listItems.get(2).getInt("rank") >= 10);
		// load more: the rest, then an empty page that hides the footer
		int all = ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) call("/discuss/discuss2/get_list_2", "{}").get("data"))
				.get("discuss_list")).get(0)).get("count")).intValue();
		list.onLoadMore();
		AppRun.idleUntil(() -> list.listItems.size() > 12, 5000);
		assertEquals(all, list.listItems.size());
		list.onLoadMore();
		AppRun.idleUntil(() -> list.loadTrue, 5000);
		assertEquals(all, list.listItems.size());
		assertFalse(((com.solnonor.mbms.widget.XListView) list.findViewById(R.id.forum_xListView)).isFootervisible());
	}

	@Test
	public void pictureWallAndLike() throws Exception {
		BackendServer server = AppRun.backend();
		user(null);
		NewForumActivity forum = forumTab();
		NewForumImageActivity wall = (NewForumImageActivity) openClass(forum, "晒娃晒美食");
		assertTrue(wall.listItems.size() >= 4);
		assertTrue(wall.listItems.get(0).getString("image").contains("/static/img/"));
		com.solnonor.mbms.me.maxwin.view.XListView grid = (com.solnonor.mbms.me.maxwin.view.XListView) wall.findViewById(R.id.list);
		View row = grid.getAdapter().getView(0, null, grid);
		// not logged in: the login dialog instead of a like
		row.findViewById(R.id.dianzan).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		user("晒图妈妈");
		int topicId = wall.listItems.get(0).getInt("topic_id");
		row.findViewById(R.id.dianzan).performClick();
		AppRun.idleUntil(() -> row.findViewById(R.id.dianzan).isEnabled(), 5000);
		Map<String, Object> wallPage = call("/discuss/discuss2/get_img_topic_list_2",
				"{\"uid\":" + User.getInstance().getuId() + ",\"class_id\":3,\"page\":1,\"per_page\":12}");
		assertEquals(1, ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) wallPage.get("data")).get("topic_list")).get(0)).get("favor_status")).intValue());
		assertEquals(topicId, ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) wallPage.get("data")).get("topic_list")).get(0)).get("topic_id")).intValue());
	}
}
