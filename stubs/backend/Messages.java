/*
 * Part of the backend stand-in (see BackendServer): private messages, announcements, unread state, and the person centres of both halves.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps private messages and announcements in memory. The constructor seeds two announcements and
 * three HTML pages, then registers the routes. Each announcement is put in front, so the one
 * seeded later lists first. Message ids count up from 1, and messages are never removed: deleting
 * one message or a whole conversation only adds the caller to hiddenFor, which between() and
 * hasUnread() skip. Fetching a thread marks everything the other person sent the caller as read,
 * including messages outside the returned page, so that person's unread count drops to zero.
 */
class Messages {

	static class Message {
		int id, from, to;
		String content;
		long time;
		boolean read;
		/** Users who removed this conversation from their list. */
		Set<Integer> hiddenFor = new HashSet<Integer>();

		boolean between(int uid, int other) {
			return (from == uid && to == other || from == other && to == uid) && !hiddenFor.contains(uid);
		}
	}

	static final String SERVER_FLAG = "本机服务";

	private final BackendServer server;
	final List<Message> messages = new ArrayList<Message>();
	private final List<Map<String, Object>> announcements = new ArrayList<Map<String, Object>>();
	private int nextId = 1;

	Messages(BackendServer server) {
		this.server = server;
		long now = System.currentTimeMillis() / 1000;
		announce(1, "欢迎来到妈妈社区！发帖、晒作品前请先设置昵称和头像，私信功能只对已设置昵称的妈妈开放。", now - 3 * 24 * 3600);
		announce(2, "本周话题：<a href=\"" + server.staticUrl("pages/notice_2.html") + "\">宝宝第一口辅食吃什么？</a>欢迎到社区分享你的经验。", now - 5 * 3600);
		server.files.put("pages/notice_2.html", page("宝宝第一口辅食吃什么？", "从强化铁的米粉开始，一次只加一种新食物，观察三天再加下一种。"));
		server.files.put("pages/qq_group.html", page("妈妈交流群", "用QQ扫码或搜索群号加入妈妈交流群。"));
		server.files.put("pages/share_app.html", page("宝宝辅食和月子餐", "每天的月子餐和宝宝辅食安排，扫码下载。"));
		server.route("/message/message/add", d -> {
			int uid = server.users.user(d).uid;
			int to = BackendServer.intOf(d, "to");
			String content = BackendServer.strOf(d, "content");
			if (!server.users.byUid.containsKey(to) || to == uid) {
				throw new BackendServer.Fail("收信人不存在", null);
			}
			if (content.trim().isEmpty()) {
				throw new BackendServer.Fail("内容不能为空", null);
			}
			Message m = new Message();
			m.id = nextId++;
			m.from = uid;
			m.to = to;
			m.content = content;
			m.time = System.currentTimeMillis() / 1000;
			messages.add(m);
			return null;
		});
		server.route("/message/message/get_message_with_one", d -> Users.mapOf("messages", thread(d)));
		server.route("/message/message/get_message_list", d -> conversations(server.users.user(d).uid));
		server.route("/message/message/remove_messages_for_one", d -> {
			int uid = server.users.user(d).uid;
			int to = BackendServer.intOf(d, "to");
			for (Message m : messages) {
				if (m.between(uid, to)) {
					m.hiddenFor.add(uid);
				}
			}
			return null;
		});
		server.route("/message/message/remove", d -> {
			int uid = server.users.user(d).uid;
			int id = BackendServer.intOf(d, "message_id");
			for (Message m : messages) {
				if (m.id == id && (m.from == uid || m.to == uid)) {
					m.hiddenFor.add(uid);
					return null;
				}
			}
			throw new BackendServer.Fail("消息不存在", null);
		});
		server.route("/message/message/get_unread_status", d -> Users.mapOf("has_newmsg", hasUnread(server.users.user(d).uid) ? 1 : 0));
		server.route("/message/message/announcement", d -> announcements);
		server.route("/baby/user/person_center", d -> personCenter(server.users.user(d), true, false));
		server.route("/baby/user/person_1_4_center", d -> personCenter(server.users.user(d), false, true));
		server.route("/yuezi/user/person_1_4_center", d -> personCenter(server.users.user(d), true, true));
		server.route("/baby/user/share_baby_app", d -> {
			server.users.user(d);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("title", "宝宝辅食和月子餐");
			m.put("desc", "每天吃什么不用愁：月子餐、宝宝辅食和成长记录，妈妈们都在用。");
			m.put("tinyurl", server.staticUrl("pages/share_app.html"));
			m.put("icon", server.staticUrl("img/logo.png"));
			return m;
		});
	}

	private void announce(int id, String content, long time) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("announce_id", id);
		a.put("name", "官方");
		a.put("head_url", server.staticUrl("img/official_head"));
		a.put("content", content);
		a.put("timestamp", time);
		a.put("url_opentype", 0);
		announcements.add(0, a);
	}

	private static byte[] page(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** Whether a user has unread private messages. */
	boolean hasUnread(int uid) {
		for (Message m : messages) {
			if (m.to == uid && !m.read && !m.hiddenFor.contains(uid)) {
				return true;
			}
		}
		return false;
	}

	/** A page of the conversation with person_uid in ascending order: the newest per_page, or those just older than
	 * last_message; what the other one sent is then read. */
	private List<Map<String, Object>> thread(Map<String, Object> d) throws BackendServer.Fail {
		int uid = server.users.user(d).uid;
		int other = BackendServer.intOf(d, "person_uid");
		int perPage = BackendServer.intOf(d, "per_page") > 0 ? BackendServer.intOf(d, "per_page") : 20;
		int last = BackendServer.intOf(d, "last_message");
		List<Message> held = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.between(uid, other) && (last <= 0 || m.id < last)) {
				held.add(m);
			}
		}
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Message m : held.subList(Math.max(0, held.size() - perPage), held.size())) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("message_id", m.id);
			row.put("fromuid", m.from);
			row.put("content", m.content);
			row.put("timestamp", m.time);
			page.add(row);
		}
		for (Message m : messages) {
			if (m.from == other && m.to == uid) {
				m.read = true;
			}
		}
		return page;
	}

	/** One row per person the user has a conversation with, the latest first. */
	private List<Map<String, Object>> conversations(int uid) {
		Map<Integer, Map<String, Object>> rows = new LinkedHashMap<Integer, Map<String, Object>>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			int other = m.from == uid ? m.to : m.from;
			if (!m.between(uid, other)) {
				continue;
			}
			Map<String, Object> row = rows.get(other);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				row.put("to", other);
				row.put("profile", shortProfile(other));
				row.put("content", m.content);
				row.put("timestamp", m.time);
				row.put("unread_count", 0);
				rows.put(other, row);
			}
			if (m.to == uid && !m.read) {
				row.put("unread_count", (Integer) row.get("unread_count") + 1);
			}
		}
		return new ArrayList<Map<String, Object>>(rows.values());
	}

	private Map<String, Object> shortProfile(int uid) {
		Users.User u = server.users.byUid.get(uid);
		Map<String, Object> full = u == null ? null : server.users.profileView(u);
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("uid", uid);
		p.put("name", full == null ? "匿名" : full.get("name"));
		p.put("head_url", full == null ? "" : full.get("head_url"));
		return p;
	}

	/** The person centre: the user's works (person_center), the counts, badge and hearts (person_1_4_center), or both. */
	private Map<String, Object> personCenter(Users.User u, boolean works, boolean counts) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (works) {
			m.put("follows", server.works.worksOf(u.uid));
		}
		if (counts) {
			m.put("topic_num", server.forum.topicCount(u.uid));
			m.put("has_newmsg", hasUnread(u.uid) ? 1 : 0);
			m.put("score", u.score);
			m.put("share_app_erweima", server.staticUrl("img/share_app_erweima"));
		}
		m.put("server_flag", SERVER_FLAG);
		m.put("qq_key", "mqqopensdkapi://bizAgent/qm/qr?url=" + java.net.URLEncoder.encode(server.staticUrl("pages/qq_group.html"),
				StandardCharsets.UTF_8));
		return m;
	}
}
