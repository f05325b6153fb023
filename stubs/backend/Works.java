/*
 * Part of the backend stand-in (see BackendServer): comments on recipes and works, and users' works ("跟着做"): upload, lists, love, delete.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Works {

	static class Comment {
		int id, uid, replyUid;
		/** true: on a work (target = res_id); false: on a recipe (target = food_id). */
		boolean onWork;
		int target;
		String text, prefix;
		long time;
	}

	static class Work {
		int resId, uid, foodId;
		String text, key;
		long time;
		/** The uids that like it, in the order they did. */
		final Set<Integer> favors = new LinkedHashSet<Integer>();
	}

	private final BackendServer server;
	/** Newest first. */
	private final List<Comment> comments = new ArrayList<Comment>();
	/** Newest first. */
	private final List<Work> works = new ArrayList<Work>();
	private int nextCommentId = 1, nextResId = 1;

	Works(BackendServer server) {
		this.server = server;
		server.route("/baby/comment/get_food_comment", d -> commentPage(false, BackendServer.intOf(d, "food_id"), d));
		server.route("/baby/comment/get_resource_comment", d -> commentPage(true, BackendServer.intOf(d, "res_id"), d));
		server.route("/baby/comment/put_food_comment", d -> {
			addComment(d, false);
			return null;
		});
		server.route("/baby/comment/put_resource_comment", d -> {
			work(d);
			addComment(d, true);
			return null;
		});
		server.route("/baby/comment/remove", d -> {
			int id = BackendServer.intOf(d, "comment_id");
			int uid = BackendServer.intOf(d, "uid");
			if (!comments.removeIf(c -> c.id == id && c.uid == uid)) {
				throw new BackendServer.Fail("只能删除自己的评论", null);
			}
			return null;
		});
		server.route("/baby/resource/upload", d -> {
			Users.User u = server.users.user(d);
			String key = BackendServer.strOf(d, "key");
			if (!server.files.containsKey("img/" + key)) {
				throw new BackendServer.Fail("图片还没有上传", Users.mapOf("img_url", ""));
			}
			Work w = new Work();
			w.resId = nextResId++;
			w.uid = u.uid;
			w.foodId = BackendServer.intOf(d, "food_id");
			w.text = BackendServer.strOf(d, "text");
			w.key = key;
			w.time = now();
			works.add(0, w);
			Map<String, Object> out = Users.mapOf("img_url", server.staticUrl("img/" + key));
			out.put("tinyurl", sharePage(w));
			return out;
		});
		server.route("/baby/foods/all_follows", d -> {
			int foodId = BackendServer.intOf(d, "food_id");
			int page = Math.max(BackendServer.intOf(d, "page"), 1), perPage = BackendServer.intOf(d, "per_page");
			List<Map<String, Object>> all = views(w -> w.foodId == foodId, BackendServer.intOf(d, "uid"));
			Map<String, Object> out = Users.mapOf("total", all.size());
			out.put("follows", page(all, page, perPage));
			out.put("isover", page * perPage >= all.size());
			return out;
		});
		server.route("/baby/foods/get_user_resource", d -> Users.mapOf("follows", view(work(d), BackendServer.intOf(d, "uid"))));
		server.route("/baby/foods/love", d -> {
			Users.User u = server.users.user(d);
			Work w = work(d);
			if (BackendServer.intOf(d, "status") == 1) {
				w.favors.add(u.uid);
			} else {
				w.favors.remove(u.uid);
			}
			return null;
		});
		server.route("/baby/resource/remove", d -> {
			Work w = work(d);
			if (w.uid != BackendServer.intOf(d, "uid")) {
				throw new BackendServer.Fail("只能删除自己的作品", null);
			}
			works.remove(w);
			comments.removeIf(c -> c.onWork && c.target == w.resId);
			server.files.remove("pages/work-" + w.resId + ".html");
			return null;
		});
		server.route("/baby/resource/get_follows", d -> {
			int uid = BackendServer.intOf(d, "uid");
			return page(views(w -> w.uid == uid, uid), Math.max(BackendServer.intOf(d, "page"), 1), BackendServer.intOf(d, "per_page"));
		});
		seed();
	}

	/** The works a user posted, newest first, as the Work object (person centres read it). */
	List<Map<String, Object>> worksOf(int uid) {
		return views(w -> w.uid == uid, uid);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private Work work(Map<String, Object> d) throws BackendServer.Fail {
		int resId = BackendServer.intOf(d, "res_id");
		for (Work w : works) {
			if (w.resId == resId) {
				return w;
			}
		}
		throw new BackendServer.Fail("作品不存在", Users.mapOf("follows", null));
	}

	private void addComment(Map<String, Object> d, boolean onWork) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		if (u.profile == null) {
			throw new BackendServer.Fail("请先设置昵称", null);
		}
		String text = BackendServer.strOf(d, "text");
		if (text.trim().isEmpty()) {
			throw new BackendServer.Fail("评论不能为空", null);
		}
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.uid = u.uid;
		c.onWork = onWork;
		c.target = BackendServer.intOf(d, "res_id");
		c.text = text;
		c.replyUid = BackendServer.intOf(d, "reply_uid");
		c.prefix = BackendServer.strOf(d, "prefix");
		c.time = now();
		comments.add(0, c);
	}

	private List<Map<String, Object>> commentsOf(boolean onWork, int target) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Comment c : comments) {
			if (c.onWork == onWork && c.target == target) {
				Map<String, Object> m = Users.mapOf("comment_id", c.id);
				m.put("text", c.text);
				m.put("prefix", c.prefix);
				m.put("timestamp", c.time);
				m.put("profile", profile(c.uid));
				out.add(m);
			}
		}
		return out;
	}

	private Map<String, Object> commentPage(boolean onWork, int target, Map<String, Object> d) {
		List<Map<String, Object>> all = commentsOf(onWork, target);
		Map<String, Object> out = Users.mapOf("count", all.size());
		out.put("data", page(all, Math.max(BackendServer.intOf(d, "page"), 1), BackendServer.intOf(d, "per_page")));
		return out;
	}

	/** One page (1-based) of a list; [] past its end. */
	private static <T> List<T> page(List<T> all, int page, int perPage) {
		int from = (page - 1) * perPage;
		return from >= all.size() || perPage <= 0 ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(from + perPage, all.size())));
	}

	/** {uid, name, head_url} of a user with a nickname, else null (shown as "匿名"). */
	private Map<String, Object> profile(int uid) {
		Users.User u = server.users.byUid.get(uid);
		Map<String, Object> p = u == null ? null : server.users.profileView(u);
		if (p == null) {
			return null;
		}
		Map<String, Object> m = Users.mapOf("uid", uid);
		m.put("name", p.get("name"));
		m.put("head_url", p.get("head_url"));
		return m;
	}

	private List<Map<String, Object>> views(Predicate<Work> which, int viewer) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Work w : works) {
			if (which.test(w)) {
				out.add(view(w, viewer));
			}
		}
		return out;
	}

	/** The Work object as the viewer sees it. */
	private Map<String, Object> view(Work w, int viewer) {
		Map<String, Object> m = Users.mapOf("res_id", w.resId);
		m.put("food_id", w.foodId);
		m.put("text", w.text);
		m.put("pic_url", server.staticUrl("img/" + w.key));
		m.put("timestamp", w.time);
		m.put("profile", profile(w.uid));
		m.put("favor_status", w.favors.contains(viewer) ? 1 : 0);
		List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
		for (int uid : w.favors) {
			likers.add(0, Users.mapOf("profile", profile(uid)));
		}
		Map<String, Object> favors = Users.mapOf("count", likers.size());
		favors.put("data", likers);
		m.put("favors", favors);
		List<Map<String, Object>> said = commentsOf(true, w.resId);
		Map<String, Object> cs = Users.mapOf("count", said.size());
		cs.put("data", said);
		m.put("comments", cs);
		return m;
	}

	/** The share page of a work (its tinyurl). */
	private String sharePage(Work w) {
		String path = "pages/work-" + w.resId + ".html";
		String html = "<html><head><meta charset=\"utf-8\"><title>跟着做</title></head><body><img src=\""
				+ server.staticUrl("img/" + w.key) + "\"><p>" + w.text.replace("<", "&lt;") + "</p></body></html>";
		server.files.put(path, html.getBytes(StandardCharsets.UTF_8));
		return server.staticUrl(path);
	}

	/** A few mums who have already cooked, liked and commented on some recipes of both halves. */
	private void seed() {
		String[] names = {"豆豆妈", "小米粒妈妈", "糖糖妈"};
		for (int i = 0; i < names.length; i++) {
			Users.User u = new Users.User();
			u.uid = 9001 + i;
			u.mid = "seed-" + u.uid;
			u.isNew = 0;
			u.isGuest = 0;
			u.profile = new LinkedHashMap<String, Object>();
			u.profile.put("name", names[i]);
			u.profile.put("desc", "");
			u.profile.put("head_bucket", "baby-picture");
			u.profile.put("head_key", "head/seed-" + u.uid + ".png");
			u.profile.put("birthday", "");
			server.users.byUid.put(u.uid, u);
		}
		long t = now() - 5 * 24 * 3600;
		Object[][] seedWorks = {
				{9001, 4005, "第一次给宝宝做苹果泥，吃得很香"},
				{9002, 4005, "蒸过再压泥，颜色不会变"},
				{9003, 4003, "米粉糊调稀一点宝宝更爱吃"},
				{9002, 100010, "月子里天天喝，暖胃"},
				{9003, 100010, "加了几颗红枣，味道更好"},
		};
		for (Object[] s : seedWorks) {
			Work w = new Work();
			w.resId = nextResId++;
			w.uid = (Integer) s[0];
			w.foodId = (Integer) s[1];
			w.text = (String) s[2];
			w.key = "works/seed-" + w.resId + ".jpg";
			w.time = t += 3600;
			w.favors.add(w.uid == 9001 ? 9002 : 9001);
			works.add(0, w);
		}
		Object[][] seedComments = {
				{9001, false, 4005, "苹果要选甜一点的"},
				{9002, false, 4005, "六个月可以吃了吗？"},
				{9003, false, 100010, "顺产第三天开始喝的"},
				{9001, false, 100010, "红糖不要放太多"},
				{9003, true, 1, "看着就好吃"},
				{9001, true, 4, "学到了"},
		};
		for (Object[] s : seedComments) {
			Comment c = new Comment();
			c.id = nextCommentId++;
			c.uid = (Integer) s[0];
			c.onWork = (Boolean) s[1];
			c.target = (Integer) s[2];
			c.text = (String) s[3];
			c.prefix = "";
			c.time = t += 600;
			comments.add(0, c);
		}
	}
}
