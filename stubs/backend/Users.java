/*
 * Part of the backend stand-in (see BackendServer): users, one per device id (mid), shared by both halves of the app;
 * the mum's profile (null until a nickname is saved), the baby, the score, push tokens, and the bootstrap reply that
 * both create paths send (the 256-int matrix, web styles, and the recipe-database infos).
 */
package backend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Users {

	static class User {
		int uid;
		String mid;
		int midType, tokenType, isNew = 1, isGuest = 1, invitated, sex = 1, paofu;
		long healthVersion;
		String token = "", version = "", type = "", taoid = "";
		int[] matrix = new int[256];
		/** Mum: null until a nickname is saved. */
		Map<String, Object> profile;
		/** Baby: null until the baby is saved. */
		Map<String, Object> baby;
		int score;
	}

	private final BackendServer server;
	/** The splash ad FirstActivity shows while it starts: {img, stay_time (seconds)}; null when there is none. */
	Map<String, Object> splash = new LinkedHashMap<String, Object>();
	/** Error reports of LOG.neti: {uid, err_type, err_msg, time}. */
	final List<Map<String, Object>> errLog = new ArrayList<Map<String, Object>>();
	final Map<Integer, User> byUid = new LinkedHashMap<Integer, User>();
	private final Map<String, User> byMid = new LinkedHashMap<String, User>();
	private final Random random = new Random();
	private int nextUid = 10001;

	Users(BackendServer server) {
		this.server = server;
		server.route("/baby/user/create_2", d -> baby(create(d)));
		server.route("/baby/user/create_3", d -> baby(create(d)));
		server.route("/baby/user/create", d -> baby(create(d)));
		server.route("/yuezi/user/create2", d -> yuezi(create(d)));
		server.route("/yuezi/user/create", d -> yuezi(create(d)));
		BackendServer.Route setOld = d -> {
			user(d).isNew = 0;
			return null;
		};
		server.route("/baby/user/set_old_user", setOld);
		server.route("/yuezi/user/set_old_user", setOld);
		server.route("/baby/user/update_token", d -> {
			User u = user(d);
			u.tokenType = BackendServer.intOf(d, "token_type");
			u.token = BackendServer.strOf(d, "dev_token");
			return null;
		});
		server.route("/baby/user/update_taoid", d -> {
			user(d).taoid = BackendServer.strOf(d, "taoid");
			return null;
		});
		server.route("/baby/user/profile_update", d -> mapOf("profile", profileUpdate(d)));
		server.route("/yuezi/user/profile_update", d -> mapOf("profile", profileUpdate(d)));
		server.route("/baby/user/baby_update", d -> {
			User u = user(d);
			if (BackendServer.strOf(d, "name").isEmpty() || BackendServer.strOf(d, "birthday").isEmpty()) {
				throw new BackendServer.Fail("宝宝的名字和生日不能为空", mapOf("baby_profile", babyView(u)));
			}
			u.baby = new LinkedHashMap<String, Object>();
			u.baby.put("name", BackendServer.strOf(d, "name"));
			u.baby.put("birthday", BackendServer.strOf(d, "birthday"));
			u.baby.put("head_bucket", BackendServer.strOf(d, "head_bucket"));
			u.baby.put("head_key", BackendServer.strOf(d, "head_key"));
			u.isNew = 0;
			return mapOf("baby_profile", babyView(u));
		});
		splash.put("img", server.staticUrl("img/splash_ad"));
		splash.put("stay_time", 3);
		// the companion app and the update package at android_url: a placeholder, an empty zip (what an .apk is)
		server.files.put("apk/mbms.apk", new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		server.route("/baby/user/get_splash_img", d -> {
			if (splash == null) {
				throw new BackendServer.Fail("没有启动广告", null);
			}
			return new LinkedHashMap<String, Object>(splash);
		});
		server.route("/msxxlog/msxxlog/err_log", d -> {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("uid", BackendServer.intOf(d, "uid"));
			entry.put("err_type", BackendServer.strOf(d, "err_type"));
			entry.put("err_msg", BackendServer.strOf(d, "err_msg"));
			entry.put("time", System.currentTimeMillis() / 1000);
			errLog.add(entry);
			return null;
		});
		server.route("/baby/user/set_baby_sex", d -> {
			user(d).sex = BackendServer.intOf(d, "sex");
			return null;
		});
	}

	User user(Map<String, Object> d) throws BackendServer.Fail {
		User u = byUid.get(BackendServer.intOf(d, "uid"));
		if (u == null) {
			throw new BackendServer.Fail("用户不存在", null);
		}
		return u;
	}

	boolean isUploadToken(String token) {
		for (User u : byUid.values()) {
			if (server.uploadToken(u.uid).split(":")[0].equals(token.split(":")[0])) {
				return true;
			}
		}
		return false;
	}

	private User create(Map<String, Object> d) throws BackendServer.Fail {
		String mid = BackendServer.strOf(d, "mid");
		if (mid.isEmpty()) {
			throw new BackendServer.Fail("缺少设备号", null);
		}
		User u = byMid.get(mid);
		if (u == null) {
			u = new User();
			u.uid = nextUid++;
			u.mid = mid;
			for (int i = 0; i < u.matrix.length; i++) {
				u.matrix[i] = random.nextInt(256);
			}
			byMid.put(mid, u);
			byUid.put(u.uid, u);
		}
		u.midType = BackendServer.intOf(d, "mid_type");
		u.tokenType = BackendServer.intOf(d, "token_type");
		u.token = BackendServer.strOf(d, "token");
		u.version = BackendServer.strOf(d, "version");
		u.type = BackendServer.strOf(d, "type");
		return u;
	}

	/** The mum's profile as both halves read it (mbms reads id, yueshi uid). */
	Map<String, Object> profileView(User u) {
		if (u.profile == null) {
			return null;
		}
		Map<String, Object> p = new LinkedHashMap<String, Object>(u.profile);
		p.put("id", u.uid);
		p.put("uid", u.uid);
		p.put("head_url", headUrl((String) p.get("head_key")));
		p.put("paofu", u.paofu);
		return p;
	}

	/** The baby as saved; before one is saved, a mum's profile birthday (the confinement guide's date) stands for the
	 * baby's, with no name or head, as the app takes it. */
	Map<String, Object> babyView(User u) {
		Map<String, Object> b;
		if (u.baby != null) {
			b = new LinkedHashMap<String, Object>(u.baby);
		} else if (u.profile != null && !"".equals(u.profile.get("birthday"))) {
			b = new LinkedHashMap<String, Object>();
			b.put("name", "");
			b.put("birthday", u.profile.get("birthday"));
			b.put("head_bucket", "");
			b.put("head_key", "");
		} else {
			return null;
		}
		b.put("months", monthId(months((String) b.get("birthday"))));
		b.put("head_url", headUrl((String) b.get("head_key")));
		return b;
	}

	/** The app's month id for whole months: the months up to 12, then 13 for 1岁, 14 for 2岁 and 15 from 3岁 on. */
	static int monthId(int months) {
		return months <= 12 ? months : months < 24 ? 13 : months < 36 ? 14 : 15;
	}

	/** Whole months from the birthday to today; negative while the baby is not born yet. */
	static int months(String birthday) {
		try {
			LocalDate born = LocalDate.parse(birthday);
			LocalDate today = LocalDate.now();
			return (int) (today.isBefore(born) ? -ChronoUnit.MONTHS.between(today, born) - 1 : ChronoUnit.MONTHS.between(born, today));
		} catch (Exception e) {
			return 0;
		}
	}

	String headUrl(String key) {
		return key == null || key.isEmpty() ? "" : server.staticUrl("img/" + key);
	}

	private Map<String, Object> profileUpdate(Map<String, Object> d) throws BackendServer.Fail {
		User u = user(d);
		String name = BackendServer.strOf(d, "name");
		if (name.trim().isEmpty()) {
			throw new BackendServer.Fail("昵称不能为空", mapOf("profile", profileView(u)));
		}
		if (u.profile == null) {
			u.profile = new LinkedHashMap<String, Object>();
			u.profile.put("birthday", "");
		}
		u.profile.put("name", name);
		u.profile.put("desc", BackendServer.strOf(d, "desc"));
		u.profile.put("head_bucket", BackendServer.strOf(d, "head_bucket"));
		u.profile.put("head_key", BackendServer.strOf(d, "head_key"));
		if (d.containsKey("birthday")) {
			u.profile.put("birthday", BackendServer.strOf(d, "birthday"));
		}
		if (d.containsKey("paofu")) {
			u.paofu = BackendServer.intOf(d, "paofu");
		}
		u.isGuest = 0;
		u.isNew = 0;
		return profileView(u);
	}

	/** The bootstrap reply of /baby/user/create_2 (mbms AppUtils.loadUserProfile). */
	private Map<String, Object> baby(User u) {
		Map<String, Object> m = common(u);
		m.put("sex", u.sex);
		m.put("health_version", u.healthVersion);
		m.put("invitated", u.invitated);
		// the release this server offers (settings backend.release.version / .min / .notes; unset, the version the
		// app runs): older than the lowest still supported is a forced update (2), older than the latest an optional one (1)
		String last = System.getProperty("backend.release.version", u.version);
		m.put("need_update", olderThan(u.version, System.getProperty("backend.release.min", "0")) ? 2 : olderThan(u.version, last) ? 1 : 0);
		m.put("update_prompt", System.getProperty("backend.release.notes", ""));
		m.put("android_url", server.staticUrl("apk/mbms.apk"));
		m.put("last_version", last);
		m.put("taoid", u.taoid);
		m.put("default_show_youxuan", 0);
		m.put("baby_profile", babyView(u));
		Map<String, Object> score = new LinkedHashMap<String, Object>();
		score.put("share", Foods.SHARE);
		score.put("dianzan", Foods.DIANZAN);
		score.put("consumer", Foods.CONSUMER);
		score.put("invitated", 5);
		m.put("score", score);
		List<Map<String, Object>> styles = new ArrayList<Map<String, Object>>();
		Map<String, Object> style = new LinkedHashMap<String, Object>();
		style.put("name", "default");
		style.put("content", "<html><head><meta charset=\"utf-8\"></head><body><!--{$body_content}--></body></html>");
		styles.add(style);
		m.put("web_styles", styles);
		m.put("db_info", server.dbInfo("BabyFood.sqlite.new"));
		return m;
	}

	/** The bootstrap reply of /yuezi/user/create2: the yueshi keys and all of the mbms ones (the launcher feeds an
	 * older baby's reply to the mbms loader). */
	private Map<String, Object> yuezi(User u) {
		Map<String, Object> m = baby(u);
		m.put("show_baby_download", u.baby != null ? 1 : 0);
		m.put("baby_download_url", server.staticUrl("apk/mbms.apk"));
		m.put("search_key", Arrays.asList("鲫鱼汤", "小米粥", "红糖"));
		m.put("yuezi_db_info", server.dbInfo("YueZi.sqlite.new"));
		m.put("baby_db_info", server.dbInfo("BabyFood.sqlite.new"));
		return m;
	}

	private Map<String, Object> common(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", u.uid);
		m.put("video_enable", 1);
		m.put("is_new", u.isNew);
		m.put("is_guest", u.isGuest);
		m.put("qiniu_upload_token", server.uploadToken(u.uid));
		m.put("profile", profileView(u));
		m.put("matrix", u.matrix);
		return m;
	}

	/** Whether dotted version a is older than b ("3.5.6" < "3.6.0"). */
	static boolean olderThan(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	static Map<String, Object> mapOf(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}
}
