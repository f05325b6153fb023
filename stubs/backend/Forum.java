/*
 * Part of the backend stand-in (see BackendServer): the forum: classes, topics, replies, pictures, likes and votes, my topics.
 * Topics and their floors are kept in memory; the lists are computed from them on each request. The official account
 * uid 8888 ("官方") posts the pinned topics. topic_against is the report of a topic or floor: its against_type is the
 * reason the reporter picked (1..5).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Forum {

	static final int ADMIN_UID = 8888;
	/** Ranks below 10 are pinned (the lists show the "顶" badge); ordinary topics get this one. */
	static final int NORMAL_RANK = 100;

	static class ForumClass {
		int classId, openType;
		String name, describ, icon;
	}

	static class Topic {
		int topicId, classId, uid, rank = NORMAL_RANK, jinghua, review, imgWidth, imgHeight;
		String topic, content, picKey = "";
		long time, lastTime;
		final List<Floor> floors = new ArrayList<Floor>();
		final Set<Integer> favors = new HashSet<Integer>();
	}

	static class Floor {
		int contentId, topicId, uid, lou, imgWidth, imgHeight;
		String content, picKey = "";
		long time;
		final List<SubReply> subs = new ArrayList<SubReply>();
	}

	static class SubReply {
		int uid, repliedUid;
		String content;
		long time;
	}

	/** A report: who reported which topic (content_id 0) or floor, and for which reason. */
	static class Report {
		int uid, topicId, contentId, reason;
		long time;
	}

	private final BackendServer server;
	final List<ForumClass> classes = new ArrayList<ForumClass>();
	final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
	final List<Report> reports = new ArrayList<Report>();
	private int nextTopicId = 1, nextContentId = 1;

	Forum(BackendServer server) {
		this.server = server;
		seed();
		BackendServer.Route classList = d -> classList();
		server.route("/discuss/discuss2/get_list_2", classList);
		server.route("/discuss/discuss/get_list_2", classList);
		BackendServer.Route topicList = d -> topicList(d);
		server.route("/discuss/discuss2/get_topic_list_2", topicList);
		server.route("/discuss/discuss/get_topic_list_2", topicList);
		server.route("/discuss/discuss2/get_img_topic_list_2", d -> imageTopicList(d));
		server.route("/discuss/discuss2/get_topic_detail", d -> detail(d));
		server.route("/discuss/discuss/get_topic_detail_pics_1_2", d -> pictures(d));
		server.route("/discuss/discuss2/submit_topic", d -> {
			submit(d);
			return null;
		});
		server.route("/discuss/discuss2/reply_topic", d -> {
			reply(d);
			return null;
		});
		server.route("/discuss/discuss/remove_topic", d -> {
			remove(d);
			return null;
		});
		server.route("/discuss/discuss/get_my_topic_list_1_2", d -> myTopics(d));
		BackendServer.Route favor = d -> {
			favor(d);
			return null;
		};
		server.route("/discuss/discuss2/topic_favor", favor);
		server.route("/discuss/discuss2/img_topic_favor", favor);
		server.route("/discuss/discuss/topic_favor_1_2", favor);
		server.route("/discuss/discuss2/topic_against", d -> {
			report(d);
			return null;
		});
	}

	/** How many topics a user has posted (person centres read it). */
	int topicCount(int uid) {
		int n = 0;
		for (Topic t : topics.values()) {
			if (t.uid == uid) {
				n++;
			}
		}
		return n;
	}

	// ---- paths

	private Map<String, Object> classList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (ForumClass c : classes) {
			Set<Integer> people = new HashSet<Integer>();
			int count = 0;
			for (Topic t : topics.values()) {
				if (t.classId == c.classId) {
					count++;
					people.add(t.uid);
					for (Floor f : t.floors) {
						people.add(f.uid);
						for (SubReply s : f.subs) {
							people.add(s.uid);
						}
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("class_id", c.classId);
			m.put("name", c.name);
			m.put("describ", c.describ);
			m.put("icon", server.staticUrl("img/" + c.icon));
			m.put("count", count);
			m.put("replys", people.size());
			m.put("open_type", c.openType);
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("discuss_list", list);
		data.put("ads", ads());
		return data;
	}

	/** The forum's one banner: the forum rules page, opened in the app's web screen (ad type 2). */
	private List<Map<String, Object>> ads() {
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("ad_id", 301);
		ad.put("type", 2);
		ad.put("img", server.staticUrl("img/forum_ad_rules"));
		ad.put("url", server.staticUrl("pages/forum-rules.html"));
		ad.put("web_title", "论坛须知");
		ad.put("packet_name", "");
		ad.put("download_url", "");
		ad.put("disappear_tag", 0);
		ad.put("class_name", "");
		ad.put("params", new ArrayList<Object>());
		ad.put("open_iid", "");
		ad.put("shop_type", 0);
		List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
		ads.add(ad);
		return ads;
	}

	/** Pinned first (rank ascending), then by last activity, newest first. */
	private List<Topic> topicsOf(int classId) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (t.classId == classId) {
				list.add(t);
			}
		}
		list.sort(Comparator.comparingInt((Topic t) -> t.rank).thenComparing(t -> -t.lastTime)
				.thenComparing(t -> -t.topicId));
		return list;
	}

	/** The rows of a 1-based page (page <= 0 is the first); [] past the end. */
	static <T> List<T> page(List<T> all, Map<String, Object> d, int pages) {
		int perPage = BackendServer.intOf(d, "per_page");
		if (perPage <= 0) {
			perPage = 12;
		}
		int from = (Math.max(1, BackendServer.intOf(d, "page")) - 1) * perPage;
		int to = Math.min(all.size(), from + perPage * Math.max(1, pages));
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
	}

	private Map<String, Object> topicList(Map<String, Object> d) throws BackendServer.Fail {
		ForumClass c = forumClass(d, "topic_list");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Topic t : page(topicsOf(c.classId), d, 1)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("topic_id", t.topicId);
			m.put("topic", t.topic);
			m.put("timestamp", t.lastTime);
			m.put("profile", profile(t.uid));
			m.put("reply_count", replyCount(t));
			m.put("review_count", t.review);
			m.put("rank", t.rank);
			m.put("hot", replyCount(t) >= 10 ? 1 : 0);
			m.put("jinghua", t.jinghua);
			List<String> images = new ArrayList<String>();
			for (String key : pictureKeys(t)) {
				if (images.size() < 4) {
					images.add(server.staticUrl("img/" + key));
				}
			}
			m.put("images", images);
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("topic_list", list);
		data.put("ads", new ArrayList<Object>());
		return data;
	}

	/** The picture wall: the class's topics that carry a picture, pinned first, then newest first. */
	private Map<String, Object> imageTopicList(Map<String, Object> d) throws BackendServer.Fail {
		ForumClass c = forumClass(d, "topic_list");
		int uid = BackendServer.intOf(d, "uid");
		List<Topic> withPicture = new ArrayList<Topic>();
		for (Topic t : topicsOf(c.classId)) {
			if (!t.picKey.isEmpty()) {
				withPicture.add(t);
			}
		}
		withPicture.sort(Comparator.comparingInt((Topic t) -> t.rank).thenComparing(t -> -t.time)
				.thenComparing(t -> -t.topicId));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Topic t : page(withPicture, d, 1)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("topic_id", t.topicId);
			m.put("topic", t.topic);
			m.put("image", server.staticUrl("img/" + t.picKey));
			m.put("width", t.imgWidth);
			m.put("height", t.imgHeight);
			m.put("review_count", t.review);
			m.put("reply_count", replyCount(t));
			m.put("timestamp", t.time);
			m.put("favor_status", t.favors.contains(uid) ? 1 : 0);
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("topic_list", list);
		data.put("ads", new ArrayList<Object>());
		return data;
	}

	private Map<String, Object> detail(Map<String, Object> d) throws BackendServer.Fail {
		Topic t = topic(d, emptyDetail());
		if (BackendServer.intOf(d, "review") == 1) {
			t.review++;
		}
		int uid = BackendServer.intOf(d, "uid");
		List<Floor> floors = new ArrayList<Floor>(t.floors);
		if (BackendServer.intOf(d, "order") == 1) {
			floors.sort(Comparator.comparingInt((Floor f) -> -f.lou));
		}
		List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
		for (Floor f : page(floors, d, BackendServer.intOf(d, "page_count"))) {
			reply.add(floorView(f));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("content_id", 0);
		data.put("topic_id", t.topicId);
		data.put("uid", t.uid);
		data.put("profile", profile(t.uid));
		data.put("topic", t.topic);
		data.put("content", t.content);
		data.put("url_opentype", t.uid == ADMIN_UID ? 1 : 0);
		data.put("timestamp", t.time);
		data.put("lou_num", 0);
		data.put("pic_url", t.picKey.isEmpty() ? "" : server.staticUrl("img/" + t.picKey));
		data.put("img_width", t.imgWidth);
		data.put("img_height", t.imgHeight);
		data.put("class_name", forumClass(t.classId).name);
		data.put("review_count", t.review);
		data.put("reply_count", replyCount(t));
		data.put("favor_status", t.favors.contains(uid) ? 1 : 0);
		data.put("favor_count", t.favors.size());
		data.put("is_pic", pictureKeys(t).isEmpty() ? 0 : 1);
		int perPage = Math.max(1, BackendServer.intOf(d, "per_page") <= 0 ? 12 : BackendServer.intOf(d, "per_page"));
		data.put("total_pages", (t.floors.size() + perPage - 1) / perPage);
		data.put("reply", reply);
		return data;
	}

	private Map<String, Object> floorView(Floor f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("content_id", f.contentId);
		m.put("topic_id", f.topicId);
		m.put("uid", f.uid);
		m.put("profile", profile(f.uid));
		m.put("content", f.content);
		m.put("url_opentype", f.uid == ADMIN_UID ? 1 : 0);
		m.put("timestamp", f.time);
		m.put("lou_num", f.lou);
		m.put("pic_url", f.picKey.isEmpty() ? "" : server.staticUrl("img/" + f.picKey));
		m.put("img_width", f.imgWidth);
		m.put("img_height", f.imgHeight);
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		for (SubReply s : f.subs) {
			Map<String, Object> sm = new LinkedHashMap<String, Object>();
			sm.put("uid", s.uid);
			sm.put("profile", profile(s.uid));
			sm.put("replied_profile", s.repliedUid == 0 ? null : profile(s.repliedUid));
			sm.put("content", s.content);
			sm.put("timestamp", s.time);
			subs.add(sm);
		}
		m.put("sub_reply", subs);
		return m;
	}

	/** The topic's pictures: the opening post's first, then the floors' in floor order. */
	private List<Map<String, Object>> pictures(Map<String, Object> d) throws BackendServer.Fail {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String key : pictureKeys(topic(d, list))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("pic_url", server.staticUrl("img/" + key));
			list.add(m);
		}
		return list;
	}

	private void submit(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = poster(d);
		ForumClass c = forumClass(d, null);
		String title = BackendServer.strOf(d, "topic").trim();
		if (title.isEmpty()) {
			throw new BackendServer.Fail("标题不能为空", null);
		}
		addTopic(c.classId, u.uid, title, BackendServer.strOf(d, "content"), BackendServer.strOf(d, "key"),
				BackendServer.intOf(d, "img_width"), BackendServer.intOf(d, "img_height"), now());
	}

	private void reply(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = poster(d);
		Topic t = topic(d, null);
		String content = BackendServer.strOf(d, "content").trim();
		if (content.isEmpty()) {
			throw new BackendServer.Fail("回复内容为空", null);
		}
		int contentId = BackendServer.intOf(d, "content_id");
		long now = now();
		if (contentId == 0) {
			addFloor(t, u.uid, content, BackendServer.strOf(d, "key"), BackendServer.intOf(d, "img_width"),
					BackendServer.intOf(d, "img_height"), now);
		} else {
			Floor floor = null;
			for (Floor f : t.floors) {
				if (f.contentId == contentId) {
					floor = f;
				}
			}
			if (floor == null) {
				throw new BackendServer.Fail("该楼层已不存在", null);
			}
			SubReply s = new SubReply();
			s.uid = u.uid;
			s.repliedUid = BackendServer.intOf(d, "replied_uid");
			s.content = content;
			s.time = now;
			floor.subs.add(s);
			t.lastTime = now;
		}
	}

	private void remove(Map<String, Object> d) throws BackendServer.Fail {
		Topic t = topic(d, null);
		if (t.uid != BackendServer.intOf(d, "uid")) {
			throw new BackendServer.Fail("只能删除自己的帖子", null);
		}
		topics.remove(t.topicId);
	}

	private List<Map<String, Object>> myTopics(Map<String, Object> d) {
		int uid = BackendServer.intOf(d, "uid");
		List<Topic> mine = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (t.uid == uid) {
				mine.add(0, t);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Topic t : page(mine, d, 1)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("topic_id", t.topicId);
			m.put("topic", t.topic);
			m.put("timestamp", t.time);
			m.put("reply_count", replyCount(t));
			m.put("is_pic", pictureKeys(t).isEmpty() ? 0 : 1);
			list.add(m);
		}
		return list;
	}

	private void favor(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = poster(d);
		Topic t = topic(d, null);
		if (BackendServer.intOf(d, "status") == 1) {
			t.favors.add(u.uid);
		} else {
			t.favors.remove(u.uid);
		}
	}

	/** A report of the topic (content_id 0) or of one floor; a second report by the same user replaces the first. */
	private void report(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		Topic t = topic(d, null);
		int contentId = BackendServer.intOf(d, "content_id");
		int reason = BackendServer.intOf(d, "against_type");
		if (reason < 1 || reason > 5) {
			throw new BackendServer.Fail("请选择举报原因", null);
		}
		boolean found = contentId == 0;
		for (Floor f : t.floors) {
			found |= f.contentId == contentId;
		}
		if (!found) {
			throw new BackendServer.Fail("该楼层已不存在", null);
		}
		reports.removeIf(r -> r.uid == u.uid && r.topicId == t.topicId && r.contentId == contentId);
		Report r = new Report();
		r.uid = u.uid;
		r.topicId = t.topicId;
		r.contentId = contentId;
		r.reason = reason;
		r.time = now();
		reports.add(r);
	}

	// ---- helpers

	/** The user posting, replying or liking: known, and with a nickname saved (the app's "logged in"). */
	private Users.User poster(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		if (u.profile == null) {
			throw new BackendServer.Fail("请先登录", null);
		}
		return u;
	}

	private Topic topic(Map<String, Object> d, Object skeleton) throws BackendServer.Fail {
		Topic t = topics.get(BackendServer.intOf(d, "topic_id"));
		if (t == null) {
			throw new BackendServer.Fail("帖子不存在或已删除", skeleton);
		}
		return t;
	}

	private ForumClass forumClass(Map<String, Object> d, String listKey) throws BackendServer.Fail {
		ForumClass c = forumClass(BackendServer.intOf(d, "class_id"));
		if (c == null) {
			Map<String, Object> skeleton = null;
			if (listKey != null) {
				skeleton = new LinkedHashMap<String, Object>();
				skeleton.put(listKey, new ArrayList<Object>());
				skeleton.put("ads", new ArrayList<Object>());
			}
			throw new BackendServer.Fail("没有这个版块", skeleton);
		}
		return c;
	}

	private ForumClass forumClass(int classId) {
		for (ForumClass c : classes) {
			if (c.classId == classId) {
				return c;
			}
		}
		return null;
	}

	private static Map<String, Object> emptyDetail() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("reply", new ArrayList<Object>());
		return m;
	}

	private Map<String, Object> profile(int uid) {
		Users.User u = server.users.byUid.get(uid);
		Map<String, Object> p = u == null ? null : server.users.profileView(u);
		if (p == null) {
			p = new LinkedHashMap<String, Object>();
			p.put("uid", uid);
			p.put("name", "匿名妈妈");
			p.put("head_url", "");
		}
		return p;
	}

	/** Floors plus the replies under them. */
	private static int replyCount(Topic t) {
		int n = t.floors.size();
		for (Floor f : t.floors) {
			n += f.subs.size();
		}
		return n;
	}

	private static List<String> pictureKeys(Topic t) {
		List<String> list = new ArrayList<String>();
		if (!t.picKey.isEmpty()) {
			list.add(t.picKey);
		}
		for (Floor f : t.floors) {
			if (!f.picKey.isEmpty()) {
				list.add(f.picKey);
			}
		}
		return list;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private Topic addTopic(int classId, int uid, String title, String content, String key, int w, int h, long time) {
		Topic t = new Topic();
		t.topicId = nextTopicId++;
		t.classId = classId;
		t.uid = uid;
		t.topic = title;
		t.content = content;
		t.picKey = key == null ? "" : key;
		t.imgWidth = w;
		t.imgHeight = h;
		t.time = time;
		t.lastTime = time;
		topics.put(t.topicId, t);
		return t;
	}

	private Floor addFloor(Topic t, int uid, String content, String key, int w, int h, long time) {
		Floor f = new Floor();
		f.contentId = nextContentId++;
		f.topicId = t.topicId;
		f.uid = uid;
		int lou = 0;
		for (Floor other : t.floors) {
			lou = Math.max(lou, other.lou);
		}
		f.lou = lou + 1;
		f.content = content;
		f.picKey = key == null ? "" : key;
		f.imgWidth = w;
		f.imgHeight = h;
		f.time = time;
		t.floors.add(f);
		t.lastTime = Math.max(t.lastTime, time);
		return f;
	}

	// ---- seed: four classes (the third a picture wall), the official account's pinned topics, a few mums' topics

	private Users.User seedUser(int uid, String name) {
		Users.User u = server.users.byUid.get(uid);
		if (u == null) {
			u = new Users.User();
			u.uid = uid;
			u.isNew = 0;
			u.isGuest = 0;
			u.profile = new LinkedHashMap<String, Object>();
			u.profile.put("name", name);
			u.profile.put("desc", "");
			u.profile.put("head_bucket", "baby-picture");
			u.profile.put("head_key", "head_" + uid);
			u.profile.put("birthday", "");
			server.users.byUid.put(uid, u);
		}
		return u;
	}

	private void addClass(int id, String name, String describ, int openType) {
		ForumClass c = new ForumClass();
		c.classId = id;
		c.name = name;
		c.describ = describ;
		c.icon = "forum_class_" + id;
		c.openType = openType;
		classes.add(c);
	}

	private void seed() {
		seedUser(ADMIN_UID, "官方");
		int[] mums = { seedUser(9011, "糖糖妈").uid, seedUser(9012, "小米粒妈妈").uid, seedUser(9013, "豆豆麻麻").uid };
		addClass(1, "月子交流", "坐月子的经验和困惑，大家一起聊", 0);
		addClass(2, "辅食心得", "宝宝辅食添加的点滴心得", 0);
		addClass(3, "晒娃晒美食", "晒出宝宝和自己做的美食", 1);
		addClass(4, "育儿问答", "宝宝吃睡玩的问题，一起来问一起答", 0);
		long base = now() - 40 * 24 * 3600;
		Topic rules = addTopic(1, ADMIN_UID, "【置顶】论坛发帖须知", "请文明发言，勿发广告。发帖请选对版块，违规帖子会被删除。"
				+ "详见 <a href=\"" + server.staticUrl("pages/forum-rules.html") + "\">论坛须知</a>", "", 0, 0, base);
		rules.rank = 1;
		Topic guide = addTopic(1, ADMIN_UID, "【置顶】月子餐每日搭配指南", "顺产和剖腹产妈妈第一周的饮食重点，以清淡、易消化为主。", "", 0, 0, base + 60);
		guide.rank = 2;
		addFloor(guide, mums[0], "收藏了，谢谢官方！", "", 0, 0, base + 3600);
		String[] titles = { "剖腹产第三天可以喝鱼汤吗", "月子里能不能洗头", "产后第一周吃什么下奶", "红糖水要喝多久",
				"月子里总出汗正常吗", "小米粥每天喝会不会腻", "坐月子可以吃水果吗", "产后腰疼怎么办", "月嫂推荐的猪蹄汤做法",
				"晚上喂奶总是饿，加餐吃什么", "产后多久可以吃鸡蛋", "月子里可以刷牙吗" };
		Topic fish = null;
		for (int i = 0; i < titles.length; i++) {
			Topic t = addTopic(1, mums[i % mums.length], titles[i], "各位妈妈有经验的说一说，谢谢！", "", 0, 0, base + 3600 * 24 * (i + 1));
			t.review = 20 + i * 3;
			fish = i == 0 ? t : fish;
			if (i % 3 == 0) {
				addFloor(t, mums[(i + 1) % mums.length], "我是听医生的，一般问题不大。", "", 0, 0, t.time + 600);
			}
		}
		addFloor(fish, mums[2], "我第三天喝的鲫鱼汤，没放盐，奶水多了不少。", "reply_fish_soup", 640, 480, fish.time + 1200);
		Topic rice = addTopic(2, mums[1], "宝宝第一口米粉怎么冲", "按说明书比例，先稀后稠，温水冲调。", "topic_rice_cereal", 640, 480, base + 3600 * 30);
		rice.jinghua = 1;
		addFloor(rice, mums[0], "我家先冲得很稀，一勺一勺喂的。", "reply_rice_bowl", 480, 480, rice.time + 1800);
		addTopic(2, mums[2], "蛋黄几个月开始加", "听说要八个月以后，有没有早加的妈妈？", "", 0, 0, base + 3600 * 24 * 31);
		addTopic(2, mums[0], "南瓜泥宝宝爱吃", "蒸熟压成泥，宝宝一口气吃完。", "topic_pumpkin", 640, 640, base + 3600 * 24 * 32);
		String[] pictures = { "我做的月子餐第一天", "宝宝满月照", "自制蔬菜泥", "今天的蒸蛋羹" };
		for (int i = 0; i < pictures.length; i++) {
			Topic t = addTopic(3, mums[i % mums.length], pictures[i], "", "wall_" + (i + 1), 600, 450 + 100 * i,
					base + 3600 * 24 * (33 + i));
			t.review = 10 + i;
			t.favors.add(mums[(i + 1) % mums.length]);
		}
		addTopic(4, mums[1], "宝宝晚上总醒怎么办", "六个月了，一晚上醒三四次。", "", 0, 0, base + 3600 * 24 * 38);
		addTopic(4, mums[2], "一岁宝宝一天喝多少奶", "现在一天三顿饭两顿奶，够不够？", "", 0, 0, base + 3600 * 24 * 39);
		server.files.put("pages/forum-rules.html", ("<html><head><meta charset=\"utf-8\"><title>论坛须知</title></head><body>"
				+ "<h3>论坛须知</h3><p>请文明发言，勿发广告和违法信息。</p><p>发帖请选对版块，违规帖子会被删除。</p></body></html>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
